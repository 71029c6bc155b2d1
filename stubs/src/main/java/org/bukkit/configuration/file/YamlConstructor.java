// Stand-in for the Minecraft server (Bukkit API): the SnakeYAML constructor used to read configuration YAML
package org.bukkit.configuration.file;

import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/** Builds plain Java values (maps, lists, strings, numbers, booleans) only. */
public class YamlConstructor extends SafeConstructor {

    public YamlConstructor() {
        super(new LoaderOptions());
    }
}
