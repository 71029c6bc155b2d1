// Stand-in for the Minecraft server (Bukkit API): the save options of a YamlConfiguration
package org.bukkit.configuration.file;

public class YamlConfigurationOptions {

    private final YamlConfiguration configuration;
    private boolean copyDefaults;
    private String header;

    protected YamlConfigurationOptions(YamlConfiguration configuration) {
        this.configuration = configuration;
    }

    public YamlConfiguration configuration() {
        return configuration;
    }

    public boolean copyDefaults() {
        return copyDefaults;
    }

    /** When true, getKeys lists the defaults' keys too and saving writes the defaults as well. */
    public YamlConfigurationOptions copyDefaults(boolean value) {
        this.copyDefaults = value;
        return this;
    }

    public String header() {
        return header;
    }

    /** Text written as '#' comment lines at the top of the saved file (null or empty for none). */
    public YamlConfigurationOptions header(String value) {
        this.header = value;
        return this;
    }
}
