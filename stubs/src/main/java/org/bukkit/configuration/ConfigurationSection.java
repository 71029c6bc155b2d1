// Stand-in for the Minecraft server (Bukkit API): a section of a configuration, addressed by dotted paths
package org.bukkit.configuration;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface ConfigurationSection {

    /** Keys of this section; deep lists the dotted paths of all nested keys too. */
    Set<String> getKeys(boolean deep);

    /** Path to value for each key of getKeys(deep); nested sections appear as ConfigurationSection values. */
    Map<String, Object> getValues(boolean deep);

    /** True if the path has a value here or in the defaults. */
    boolean contains(String path);

    /** True if the path has a value in this configuration itself (or in the defaults when copyDefaults is on). */
    boolean isSet(String path);

    Object get(String path);

    Object get(String path, Object def);

    /** Sets the value; null removes it; a Map becomes a section. Missing parent sections are created. */
    void set(String path, Object value);

    ConfigurationSection createSection(String path);

    void addDefault(String path, Object value);

    String getString(String path);

    String getString(String path, String def);

    int getInt(String path);

    int getInt(String path, int def);

    long getLong(String path);

    long getLong(String path, long def);

    double getDouble(String path);

    double getDouble(String path, double def);

    boolean getBoolean(String path);

    boolean getBoolean(String path, boolean def);

    List<?> getList(String path);

    List<?> getList(String path, List<?> def);

    /** A new mutable list each call; empty when the path is missing or not a list. */
    List<String> getStringList(String path);

    boolean isConfigurationSection(String path);

    ConfigurationSection getConfigurationSection(String path);
}
