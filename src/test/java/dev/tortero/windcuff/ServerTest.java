package dev.tortero.windcuff;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;

import org.bukkit.craftbukkit.Console;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the stand-in server in-process on a temporary folder, with the plug-in loaded from the test
 * class path, and feeds it console lines.
 */
abstract class ServerTest {
    @TempDir
    Path folder;
    Console server;

    /**
     * Starts the server and returns what it printed. Each "Key: value" replaces that key's line in
     * the plug-in's config.yml before the start.
     */
    String start(String... settings) throws IOException {
        Path config = folder.resolve("plugins/Windcuff/config.yml");
        if (settings.length > 0) {
            String text;
            if (Files.exists(config)) {
                text = Files.readString(config);
            } else try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            for (String setting : settings) {
                String key = setting.substring(0, setting.indexOf(':'));
                text = text.replaceAll("(?m)^" + key + ":.*$", Matcher.quoteReplacement(setting));
            }
            Files.createDirectories(config.getParent());
            Files.writeString(config, text);
        }
        server = new Console(folder.toFile(), List.of());
        return server.output();
    }

    String run(String... lines) {
        return server.run(lines);
    }

    /**
     * Steve (op) and Alex join, and Alex stands one block from Steve.
     */
    String steveAndAlex() {
        return run("join Steve op", "join Alex", "Alex move 1 64 0");
    }

    /**
     * Steve cuffs Alex with handcuffs and waits out CuffTime.
     */
    String cuffAlex() {
        return run("Steve /wc get handcuffs", "Steve click Alex", "tick 61");
    }

    @AfterEach
    void stop() {
        if (server != null) server.stop();
        server = null;
    }
}
