// Stand-in for the Minecraft server (CraftBukkit): the runnable server; reads console lines from standard input
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class Main {
    private Main() {
    }

    /** java -jar server.jar SERVER_FOLDER [PLUGIN_JAR ...]; then one console line per input line until "stop" or the end. */
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: java -jar server.jar <server folder> [plugin jar ...]");
            System.exit(2);
        }
        List<File> jars = new ArrayList<>();
        for (int i = 1; i < args.length; i++) jars.add(new File(args[i]));
        Console console = new Console(new File(args[0]), jars);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.trim().equals("stop")) break;
            System.out.println("> " + line);
            console.run(line);
        }
        System.out.println("> stop");
        console.stop();
        System.exit(0);
    }
}
