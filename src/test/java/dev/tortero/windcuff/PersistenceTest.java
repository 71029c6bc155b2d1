package dev.tortero.windcuff;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PersistenceTest extends ServerTest {

    void cuffedAndGaggedSurviveRestart(String... settings) throws Exception {
        start(settings);
        steveAndAlex();
        cuffAlex();
        run("Steve /wc gag Alex");
        server.stop();
        start();
        String show = run("join Alex", "Alex show");
        assertTrue(show.contains("You are cuffed by Steve"), show);
        assertTrue(show.contains("[Cuffed]"), show);
        assertTrue(run("Alex chat hello").contains("[Alex toast] You can't talk with a gag!"));
        assertTrue(run("join Steve op", "Steve /wc forceuncuff Alex").contains("[Alex toast] You were uncuffed by Steve!"));
    }

    @Test // persistence with SQLite
    void survivesRestartWithSQLite() throws Exception {
        cuffedAndGaggedSurviveRestart();
    }

    @Test // persistence with MySQL (the MariaDB that .ci/run starts)
    void survivesRestartWithMySQL() throws Exception {
        cuffedAndGaggedSurviveRestart("DatabaseType: MySQL", "MySQLHost: 127.0.0.1", "MySQLTableName: cuffed_" + System.nanoTime());
        // Every query borrows a pooled connection: more than the pool's ten in a row must answer
        for (int i = 0; i < 12; i++) {
            assertTrue(run("Steve /wc about plugin").contains("Cuffed players count: 0"));
        }
    }
}
