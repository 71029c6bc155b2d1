// Stand-in for the Minecraft server (Bukkit API): the main scoreboard, new scoreboards, and keeping the main one's teams across restarts
package org.bukkit.scoreboard;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/**
 * Unlike Bukkit's ScoreboardManager, which offers only the main scoreboard and new scoreboards,
 * this stub adds save and load, which keep the main scoreboard's teams (name, prefix, entries,
 * options) in a YAML file.
 */
public class ScoreboardManager {
    private final Scoreboard main = new Scoreboard();

    public Scoreboard getMainScoreboard() {
        return main;
    }

    /** A new, empty scoreboard each call. */
    public Scoreboard getNewScoreboard() {
        return new Scoreboard();
    }

    /** Writes the main scoreboard's teams (name, prefix, entries, options) to a YAML file; UncheckedIOException if it cannot. */
    public void save(File file) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Team t : main.getTeams()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", t.getName());
            m.put("prefix", t.getPrefix());
            m.put("entries", new ArrayList<>(t.getEntries()));
            Map<String, String> options = new LinkedHashMap<>();
            for (Team.Option o : Team.Option.values()) options.put(o.name(), t.getOption(o).name());
            m.put("options", options);
            list.add(m);
        }
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("teams", list);
        DumperOptions opts = new DumperOptions();
        opts.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) parent.mkdirs();
        try (Writer w = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            new Yaml(opts).dump(root, w);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Replaces the main scoreboard's teams with those saved in the file; a missing file changes nothing.
     * UncheckedIOException if it cannot be read.
     */
    @SuppressWarnings("unchecked")
    public void load(File file) {
        if (!file.isFile()) return;
        Object data;
        try (Reader r = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            data = new Yaml(new SafeConstructor(new LoaderOptions())).load(r);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Teams are cleared only after the file has been read, so a failed read leaves them in
        // place. Content that is not a map holding a teams list leaves the scoreboard empty.
        main.clear();
        if (!(data instanceof Map)) return;
        Object teams = ((Map<String, Object>) data).get("teams");
        if (!(teams instanceof List)) return;
        for (Object o : (List<Object>) teams) {
            if (!(o instanceof Map)) continue;
            Map<String, Object> m = (Map<String, Object>) o;
            Object name = m.get("name");
            if (name == null || main.getTeam(String.valueOf(name)) != null) continue;
            Team t = main.registerNewTeam(String.valueOf(name));
            Object prefix = m.get("prefix");
            if (prefix != null) t.setPrefix(String.valueOf(prefix));
            Object entries = m.get("entries");
            if (entries instanceof List) {
                for (Object e : (List<Object>) entries) if (e != null) t.addEntry(String.valueOf(e));
            }
            Object options = m.get("options");
            if (options instanceof Map) {
                for (Map.Entry<Object, Object> e : ((Map<Object, Object>) options).entrySet()) {
                    try {
                        t.setOption(Team.Option.valueOf(String.valueOf(e.getKey())),
                                Team.OptionStatus.valueOf(String.valueOf(e.getValue())));
                    } catch (IllegalArgumentException ignored) {
                        // an option this stand-in does not know
                    }
                }
            }
        }
    }
}
