// Stand-in for the Minecraft server (Bukkit API): a "namespace:key" name, lower-cased and checked
package org.bukkit;

import java.util.Locale;
import java.util.regex.Pattern;

import org.bukkit.plugin.Plugin;

public final class NamespacedKey {
    public static final String MINECRAFT = "minecraft";
    private static final Pattern NAMESPACE = Pattern.compile("[a-z0-9._-]+");
    private static final Pattern KEY = Pattern.compile("[a-z0-9/._-]+");

    private final String namespace;
    private final String key;

    public NamespacedKey(String namespace, String key) {
        if (namespace == null || !NAMESPACE.matcher(namespace).matches()) {
            throw new IllegalArgumentException("Invalid namespace. Must be [a-z0-9._-]: " + namespace);
        }
        if (key == null || !KEY.matcher(key).matches()) {
            throw new IllegalArgumentException("Invalid key. Must be [a-z0-9/._-]: " + key);
        }
        // Bukkit also rejects a key whose whole "namespace:key" text is 256 characters or longer;
        // this stub sets no length limit.
        this.namespace = namespace;
        this.key = key;
    }

    public NamespacedKey(Plugin plugin, String key) {
        this(plugin.getName().toLowerCase(Locale.ROOT), key == null ? null : key.toLowerCase(Locale.ROOT));
    }

    public static NamespacedKey minecraft(String key) {
        return new NamespacedKey(MINECRAFT, key);
    }

    /** "ns:key" or "key" (minecraft namespace); null when it is not a valid key. */
    public static NamespacedKey fromString(String string) {
        // Bukkit throws IllegalArgumentException for a null or empty string; this stub returns
        // null instead.
        if (string == null || string.isEmpty()) return null;
        String[] parts = string.split(":", -1);
        try {
            if (parts.length == 1) return minecraft(parts[0]);
            if (parts.length == 2) return new NamespacedKey(parts[0].isEmpty() ? MINECRAFT : parts[0], parts[1]);
        } catch (IllegalArgumentException e) {
            return null;
        }
        return null;
    }

    public String getKey() {
        return key;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NamespacedKey)) return false;
        NamespacedKey other = (NamespacedKey) o;
        return namespace.equals(other.namespace) && key.equals(other.key);
    }

    @Override
    public int hashCode() {
        return namespace.hashCode() * 31 + key.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + key;
    }
}
