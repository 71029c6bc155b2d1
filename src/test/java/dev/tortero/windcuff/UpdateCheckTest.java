package dev.tortero.windcuff;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class UpdateCheckTest extends ServerTest {
    HttpServer api;
    String asked;

    /**
     * Starts a local update API answering this version and points the checker at it.
     */
    void answer(String version) throws Exception {
        api = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        api.createContext("/", exchange -> {
            asked = exchange.getRequestURI().getQuery();
            byte[] body = version.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        api.start();
        System.setProperty("windcuff.update-url", "http://127.0.0.1:" + api.getAddress().getPort() + "/?resource=%s");
    }

    /**
     * The check runs off the main thread: waits a little for its answer.
     */
    String outputAfterCheck() throws InterruptedException {
        for (int i = 0; i < 50 && !server.output().contains("A new version"); i++) Thread.sleep(100);
        return server.output();
    }

    @AfterEach
    void stopApi() {
        api.stop(0);
        System.setProperty("windcuff.update-url", "http://127.0.0.1:9/%s");
    }

    @Test // a newer version is told to the console and to ops who join
    void newerVersionIsAnnounced() throws Exception {
        answer("1.2.0");
        start();
        String out = outputAfterCheck();
        assertTrue(out.contains("A new version of Windcuff is out: 1.2.0 (running 1.0.0)"), out);
        assertTrue(out.contains("Download: https://www.spigotmc.org/resources/windcuff-arrest-all-dissenters.110982"), out);
        assertEquals("resource=110982", asked);
        assertTrue(run("join Steve op").contains("[Steve]  > A new version of Windcuff is out: 1.2.0"));
        assertFalse(run("join Alex").contains("A new version"));
    }

    @Test // the running version, or an unreachable API, says no new version
    void sameVersionSaysNothing() throws Exception {
        answer("1.0.0");
        start();
        Thread.sleep(1000);
        assertFalse(server.output().contains("A new version"));
        assertFalse(run("join Steve op").contains("A new version"));
    }
}
