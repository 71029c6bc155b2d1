/*
 * Starts the server on a fresh folder and checks its startup and shutdown logs, the files the
 * plug-in writes, the merging of a partial config.yml, and the SQLite fallback for an unknown
 * database type.
 */
package dev.tortero.windcuff;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class StartTest extends ServerTest {

    @Test // start and stop
    void startsWithItsFilesAndStops() throws Exception {
        String out = start();
        assertTrue(out.contains("Your server version: v1_20_R1"), out);
        assertTrue(out.contains("NMSHandler was enabled!"), out);
        assertTrue(out.contains("Found PlaceholderAPI! Hooking..."), out);
        assertTrue(out.contains("Successfully connected to SQLite!"), out);
        assertTrue(out.contains("Started in"), out);
        Path data = folder.resolve("plugins/Windcuff");
        assertTrue(Files.exists(data.resolve("config.yml")));
        assertTrue(Files.exists(data.resolve("license.txt")));
        assertTrue(Files.exists(data.resolve("database.db")));
        assertTrue(Files.exists(folder.resolve("plugins/bStats/config.yml")));
        assertTrue(run("join Steve op", "Steve /wc about").contains("Available commands:"));
        assertTrue(run("Steve /followme Nobody").contains("[Steve actionbar] Player not found!"));
        server.stop();
        out = server.output();
        // Clearing server keeps the after-each stop from stopping it a second time.
        server = null;
        assertTrue(out.contains("Disconnected from SQLite!"), out);
        assertTrue(out.contains("Stopped!"), out);
    }

    @Test // config.yml gets the keys it lacks
    void updatesConfigWithMissingKeys() throws Exception {
        Path config = folder.resolve("plugins/Windcuff/config.yml");
        Files.createDirectories(config.getParent());
        // The config has only two keys: the set value must stay, and a key it lacks must be added
        // with its default.
        Files.writeString(config, "DatabaseType: SQLite\nCrackChance: 77\n");
        start();
        String text = Files.readString(config);
        assertTrue(text.contains("CrackChance: 77"), text);
        assertTrue(text.contains("GAGShout: true"), text);
    }

    @Test // an unknown DatabaseType falls back to SQLite
    void unknownDatabaseTypeFallsBackToSQLite() throws Exception {
        String out = start("DatabaseType: Oracle");
        assertTrue(out.contains("force set DataBase type to SQLite"), out);
        assertTrue(out.contains("Successfully connected to SQLite!"), out);
        steveAndAlex();
        cuffAlex();
        // One player in the count shows that the SQLite fallback stores cuffs.
        assertTrue(run("Steve /wc about plugin").contains("Cuffed players count: 1"));
        server.stop();
        assertFalse(server.output().contains("An error occurred"));
        // Cleared after the explicit stop so the after-each stop skips it.
        server = null;
    }
}
