// Stand-in for the Minecraft server (Bukkit API): what a plug-in's plugin.yml says (read with SnakeYAML)
package org.bukkit.plugin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public final class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;
    private final String description;
    private final List<String> depend;
    private final List<String> softDepend;
    private final Map<String, Map<String, Object>> commands;
    private final Map<String, String> permissionDefaults;

    public PluginDescriptionFile(InputStream stream) {
        this(new InputStreamReader(stream, StandardCharsets.UTF_8));
    }

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(Reader reader) {
        Object loaded = new Yaml(new SafeConstructor(new LoaderOptions())).load(reader);
        // Bad input throws IllegalArgumentException here, not Bukkit's
        // InvalidDescriptionException, and the name's characters are never checked.
        if (!(loaded instanceof Map)) throw new IllegalArgumentException("plugin.yml is not a map");
        Map<String, Object> map = (Map<String, Object>) loaded;
        name = string(map.get("name"));
        version = string(map.get("version"));
        main = string(map.get("main"));
        if (name == null || version == null || main == null) {
            throw new IllegalArgumentException("plugin.yml needs name, version and main");
        }
        description = string(map.get("description"));
        depend = list(map.get("depend"));
        softDepend = list(map.get("softdepend"));
        commands = new LinkedHashMap<>();
        if (map.get("commands") instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) map.get("commands")).entrySet()) {
                Map<String, Object> props = e.getValue() instanceof Map ? new LinkedHashMap<>((Map<String, Object>) e.getValue()) : new LinkedHashMap<>();
                commands.put(e.getKey(), props);
            }
        }
        permissionDefaults = new LinkedHashMap<>();
        if (map.get("permissions") instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) map.get("permissions")).entrySet()) {
                Object def = e.getValue() instanceof Map ? ((Map<String, Object>) e.getValue()).get("default") : null;
                // A permission without a map, or whose map has no default, gets "op"; its children
                // and description are not kept.
                permissionDefaults.put(e.getKey(), def == null ? "op" : def.toString());
            }
        }
    }

    /** Stand-in only: a description made in code (the built-in PlaceholderAPI). */
    public PluginDescriptionFile(String pluginName, String pluginVersion, String mainClass) {
        name = pluginName;
        version = pluginVersion;
        main = mainClass;
        description = null;
        depend = new ArrayList<>();
        softDepend = new ArrayList<>();
        commands = new LinkedHashMap<>();
        permissionDefaults = new LinkedHashMap<>();
    }

    private static String string(Object o) {
        return o == null ? null : o.toString();
    }

    private static List<String> list(Object o) {
        List<String> out = new ArrayList<>();
        if (o instanceof List) {
            for (Object x : (List<?>) o) out.add(String.valueOf(x));
        } else if (o != null) {
            out.add(o.toString());
        }
        return out;
    }

    public String getName() { return name; }
    public String getVersion() { return version; }
    public String getMain() { return main; }
    public String getDescription() { return description; }
    public List<String> getDepend() { return Collections.unmodifiableList(depend); }
    public List<String> getSoftDepend() { return Collections.unmodifiableList(softDepend); }
    public String getFullName() { return name + " v" + version; }

    /** Command name to its properties (aliases, usage, description, permission). */
    public Map<String, Map<String, Object>> getCommands() { return Collections.unmodifiableMap(commands); }

    /** Stand-in only: permission name to its default ("op", "true", "false", "not op"). */
    public Map<String, String> getPermissionDefaults() { return Collections.unmodifiableMap(permissionDefaults); }
}
