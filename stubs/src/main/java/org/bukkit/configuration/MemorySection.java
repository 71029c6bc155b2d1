// Stand-in for the Minecraft server (Bukkit API): a configuration section kept in memory (values in a map)
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A section holds its keys in insertion order. Nested sections are MemorySections that share the
 * root; the root keeps the defaults, which getters consult (by full path) when a path is missing here.
 */
public class MemorySection implements ConfigurationSection {

    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final MemorySection root;
    private final String fullPath;
    /** Used on the root only. */
    protected ConfigurationSection defaults;

    /** A root section without defaults. */
    public MemorySection() {
        // Any MemorySection built this way becomes a root with its own defaults, whereas Bukkit's
        // no-argument constructor throws IllegalStateException unless the object is a
        // Configuration.
        this.root = this;
        this.fullPath = "";
    }

    protected MemorySection(MemorySection root, String fullPath) {
        this.root = root;
        this.fullPath = fullPath;
    }

    /** Whether keys and saved text include the defaults; a root that has options overrides this. */
    protected boolean copyDefaults() {
        return false;
    }

    // ---- paths ----

    private static String join(String base, String path) {
        return base.isEmpty() ? path : path.isEmpty() ? base : base + "." + path;
    }

    /** The value stored in this configuration itself at the path, or null. */
    private Object lookup(String path) {
        if (path.isEmpty()) {
            return this;
        }
        // Paths are always split on '.', where Bukkit uses the root options' path separator, which
        // is '.' only by default.
        String[] parts = path.split("\\.", -1);
        MemorySection s = this;
        for (int i = 0; i < parts.length - 1; i++) {
            Object o = s.map.get(parts[i]);
            if (!(o instanceof MemorySection)) {
                return null;
            }
            s = (MemorySection) o;
        }
        return s.map.get(parts[parts.length - 1]);
    }

    private Object defaultValue(String path) {
        ConfigurationSection d = root.defaults;
        return d == null ? null : d.get(join(fullPath, path));
    }

    private ConfigurationSection defaultSection() {
        ConfigurationSection d = root.defaults;
        if (d == null) {
            return null;
        }
        return fullPath.isEmpty() ? d : d.getConfigurationSection(fullPath);
    }

    /** The section at the path (creating missing ones when create is true), or null. */
    private MemorySection section(String path, boolean create) {
        MemorySection s = this;
        if (path.isEmpty()) {
            return s;
        }
        for (String part : path.split("\\.", -1)) {
            Object o = s.map.get(part);
            if (!(o instanceof MemorySection)) {
                if (!create) {
                    return null;
                }
                o = new MemorySection(root, join(s.fullPath, part));
                s.map.put(part, o);
            }
            s = (MemorySection) o;
        }
        return s;
    }

    /** Stores a value under one key of this section; maps and sections become (copied) sections. */
    private void put(String key, Object value) {
        if (value == null) {
            map.remove(key);
        } else if (value instanceof Map || value instanceof ConfigurationSection) {
            Map<?, ?> values = value instanceof Map
                    ? (Map<?, ?>) value : ((ConfigurationSection) value).getValues(false);
            MemorySection child = new MemorySection(root, join(fullPath, key));
            for (Map.Entry<?, ?> e : values.entrySet()) {
                child.set(String.valueOf(e.getKey()), e.getValue());
            }
            map.put(key, child);
        } else {
            map.put(key, value);
        }
    }

    /** Replaces all values of this section (a dotted key becomes nested sections, as with set). */
    protected void replaceValues(Map<?, ?> values) {
        map.clear();
        for (Map.Entry<?, ?> e : values.entrySet()) {
            set(String.valueOf(e.getKey()), e.getValue());
        }
    }

    // ---- structure ----

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        if (root.copyDefaults()) {
            ConfigurationSection d = defaultSection();
            if (d != null) {
                keys.addAll(d.getKeys(deep));
            }
        }
        collectKeys(keys, "", deep);
        return keys;
    }

    private void collectKeys(Set<String> keys, String prefix, boolean deep) {
        for (Map.Entry<String, Object> e : map.entrySet()) {
            keys.add(prefix + e.getKey());
            if (deep && e.getValue() instanceof MemorySection) {
                ((MemorySection) e.getValue()).collectKeys(keys, prefix + e.getKey() + ".", true);
            }
        }
    }

    @Override
    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (String key : getKeys(deep)) {
            values.put(key, get(key));
        }
        return values;
    }

    /**
     * Plain nested maps (sections turned into LinkedHashMaps) for writing out; with defaults, the
     * defaults' keys come first and this configuration's values replace theirs.
     */
    protected Map<String, Object> toPlainMap(boolean withDefaults) {
        Map<String, Object> out = new LinkedHashMap<>();
        if (withDefaults) {
            ConfigurationSection d = defaultSection();
            if (d != null) {
                for (Map.Entry<String, Object> e : d.getValues(false).entrySet()) {
                    out.put(e.getKey(), plain(e.getValue()));
                }
            }
        }
        for (Map.Entry<String, Object> e : map.entrySet()) {
            Object v = e.getValue();
            out.put(e.getKey(), v instanceof MemorySection ? ((MemorySection) v).toPlainMap(withDefaults) : v);
        }
        return out;
    }

    private static Object plain(Object v) {
        if (!(v instanceof ConfigurationSection)) {
            return v;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : ((ConfigurationSection) v).getValues(false).entrySet()) {
            out.put(e.getKey(), plain(e.getValue()));
        }
        return out;
    }

    @Override
    public boolean contains(String path) {
        return get(path) != null;
    }

    @Override
    public boolean isSet(String path) {
        return lookup(path) != null || (root.copyDefaults() && defaultValue(path) != null);
    }

    @Override
    public Object get(String path) {
        Object v = lookup(path);
        return v != null ? v : defaultValue(path);
    }

    @Override
    public Object get(String path, Object def) {
        Object v = lookup(path);
        return v != null ? v : def;
    }

    @Override
    public void set(String path, Object value) {
        int dot = path.lastIndexOf('.');
        if (dot < 0) {
            put(path, value);
            return;
        }
        MemorySection parent = section(path.substring(0, dot), value != null);
        if (parent != null) {
            parent.put(path.substring(dot + 1), value);
        }
    }

    @Override
    public ConfigurationSection createSection(String path) {
        set(path, new LinkedHashMap<String, Object>());
        return (ConfigurationSection) lookup(path);
    }

    @Override
    public void addDefault(String path, Object value) {
        if (root.defaults == null) {
            root.defaults = new MemorySection();
        }
        root.defaults.set(join(fullPath, path), value);
    }

    // ---- typed getters ----

    @Override
    public String getString(String path) {
        return toStr(get(path), null);
    }

    @Override
    public String getString(String path, String def) {
        return toStr(get(path, def), def);
    }

    @Override
    public int getInt(String path) {
        // Numeric strings are parsed here, so "12" gives 12, while Bukkit's getInt, getLong and
        // getDouble return the default for anything that is not a Number.
        return (int) toNumber(get(path), 0);
    }

    @Override
    public int getInt(String path, int def) {
        // Casting through double saturates, so a Long 3000000000 gives 2147483647 here, whereas
        // Bukkit's intValue wraps it to -1294967296.
        return (int) toNumber(get(path, null), def);
    }

    @Override
    public long getLong(String path) {
        return toLong(get(path), 0L);
    }

    @Override
    public long getLong(String path, long def) {
        return toLong(get(path, null), def);
    }

    @Override
    public double getDouble(String path) {
        return toNumber(get(path), 0d);
    }

    @Override
    public double getDouble(String path, double def) {
        return toNumber(get(path, null), def);
    }

    @Override
    public boolean getBoolean(String path) {
        // The strings "true" and "false", in any case, are read as booleans here, while Bukkit's
        // getBoolean accepts only Boolean values.
        return toBoolean(get(path), false);
    }

    @Override
    public boolean getBoolean(String path, boolean def) {
        return toBoolean(get(path, null), def);
    }

    @Override
    public List<?> getList(String path) {
        Object v = get(path);
        return v instanceof List ? (List<?>) v : null;
    }

    @Override
    public List<?> getList(String path, List<?> def) {
        Object v = get(path, def);
        return v instanceof List ? (List<?>) v : def;
    }

    @Override
    public List<String> getStringList(String path) {
        List<String> out = new ArrayList<>();
        Object v = get(path);
        if (v instanceof List) {
            for (Object o : (List<?>) v) {
                if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character) {
                    out.add(o.toString());
                }
            }
        }
        return out;
    }

    @Override
    public boolean isConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        Object v = get(path, null);
        if (v != null) {
            return v instanceof ConfigurationSection ? (ConfigurationSection) v : null;
        }
        // Missing here: the defaults' section (its getters read the defaults).
        Object d = defaultValue(path);
        // Bukkit instead creates an empty section at this path in this configuration; here the
        // defaults' own section comes back, so set calls on it change the defaults.
        return d instanceof ConfigurationSection ? (ConfigurationSection) d : null;
    }

    // ---- conversions ----

    private static String toStr(Object v, String def) {
        return v == null || v instanceof ConfigurationSection ? def : v.toString();
    }

    private static double toNumber(Object v, double def) {
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        if (v instanceof String) {
            try {
                return Double.parseDouble(((String) v).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    private static long toLong(Object v, long def) {
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof String) {
            try {
                return Long.parseLong(((String) v).trim());
            } catch (NumberFormatException e) {
                return (long) toNumber(v, def);
            }
        }
        return def;
    }

    private static boolean toBoolean(Object v, boolean def) {
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof String) {
            String s = ((String) v).trim();
            if (s.equalsIgnoreCase("true")) {
                return true;
            }
            if (s.equalsIgnoreCase("false")) {
                return false;
            }
        }
        return def;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[path='" + fullPath + "']";
    }
}
