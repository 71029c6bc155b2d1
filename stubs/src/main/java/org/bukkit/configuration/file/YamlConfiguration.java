// Stand-in for the Minecraft server (Bukkit API): a configuration read from and written as YAML (SnakeYAML)
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {

    private final YamlConfigurationOptions options = new YamlConfigurationOptions(this);

    public YamlConfiguration() {
        super();
    }

    public YamlConfigurationOptions options() {
        return options;
    }

    @Override
    protected boolean copyDefaults() {
        return options.copyDefaults();
    }

    private static Yaml yaml() {
        DumperOptions dump = new DumperOptions();
        dump.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        dump.setIndent(2);
        dump.setIndicatorIndent(2);
        dump.setIndentWithIndicator(true);
        dump.setSplitLines(false);
        dump.setAllowUnicode(true);
        return new Yaml(new YamlConstructor(), new YamlRepresenter(), dump);
    }

    /** Block-style YAML of the values (with the defaults when copyDefaults is on), header as '#' lines. */
    @Override
    public String saveToString() {
        Map<String, Object> values = toPlainMap(options.copyDefaults());
        String body = values.isEmpty() ? "" : yaml().dump(values);
        StringBuilder out = new StringBuilder();
        String header = options.header();
        if (header != null && !header.isEmpty()) {
            for (String line : header.split("\r?\n", -1)) {
                out.append(line.isEmpty() ? "#" : "# " + line).append('\n');
            }
            if (!body.isEmpty()) {
                out.append('\n');
            }
        }
        return out.append(body).toString();
    }

    /** Parses the YAML; the leading block of '#' lines (up to the first other line) becomes the header. */
    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException {
        Object loaded;
        try {
            loaded = yaml().load(contents);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException("Invalid YAML: " + e.getMessage(), e);
        }
        if (loaded != null && !(loaded instanceof Map)) {
            throw new InvalidConfigurationException("Top level is not a map");
        }
        replaceValues(loaded == null ? Map.of() : (Map<?, ?>) loaded);
        options.header(parseHeader(contents));
    }

    private static String parseHeader(String contents) {
        StringBuilder header = new StringBuilder();
        boolean any = false;
        for (String line : contents.split("\r?\n", -1)) {
            if (!line.startsWith("#")) {
                break;
            }
            String text = line.substring(1);
            if (text.startsWith(" ")) {
                text = text.substring(1);
            }
            if (any) {
                header.append('\n');
            }
            header.append(text);
            any = true;
        }
        return any ? header.toString() : null;
    }

    /** A configuration loaded from the file; empty if the file is missing (errors are logged). */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (FileNotFoundException ignored) {
            // a missing file gives an empty configuration
        } catch (IOException | InvalidConfigurationException e) {
            Logger.getLogger(YamlConfiguration.class.getName()).log(Level.SEVERE, "Cannot load " + file, e);
        }
        return config;
    }

    /** A configuration loaded from the reader (errors are logged, giving what was read so far). */
    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(reader);
        } catch (IOException | InvalidConfigurationException e) {
            Logger.getLogger(YamlConfiguration.class.getName()).log(Level.SEVERE, "Cannot load configuration from stream", e);
        }
        return config;
    }
}
