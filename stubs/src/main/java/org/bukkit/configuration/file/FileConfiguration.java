// Stand-in for the Minecraft server (Bukkit API): a configuration that is loaded from and saved to text files
package org.bukkit.configuration.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.MemorySection;

public abstract class FileConfiguration extends MemorySection {

    public FileConfiguration() {
        super();
    }

    /** Getters fall back to these values (by full path) where this configuration has none. */
    public void setDefaults(ConfigurationSection defaults) {
        this.defaults = defaults;
    }

    public abstract String saveToString();

    /** Replaces all values with those parsed from the text. */
    public abstract void loadFromString(String contents) throws InvalidConfigurationException;

    /** Writes saveToString() to the file (UTF-8), creating its parent folders. */
    public void save(File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        Files.write(file.toPath(), saveToString().getBytes(StandardCharsets.UTF_8));
    }

    public void save(String file) throws IOException {
        save(new File(file));
    }

    public void load(File file) throws FileNotFoundException, IOException, InvalidConfigurationException {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            load(reader);
        }
    }

    public void load(Reader reader) throws IOException, InvalidConfigurationException {
        StringBuilder text = new StringBuilder();
        try (BufferedReader in = reader instanceof BufferedReader ? (BufferedReader) reader : new BufferedReader(reader)) {
            char[] buf = new char[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                text.append(buf, 0, n);
            }
        }
        loadFromString(text.toString());
    }

    public void load(String file) throws FileNotFoundException, IOException, InvalidConfigurationException {
        load(new File(file));
    }
}
