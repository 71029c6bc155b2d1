// Stand-in for the Minecraft server (Bukkit API): the SnakeYAML representer used to write configuration YAML
package org.bukkit.configuration.file;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.Tag;
import org.yaml.snakeyaml.representer.Represent;
import org.yaml.snakeyaml.representer.Representer;

/** Like SnakeYAML's Representer, and writes a ConfigurationSection as a mapping of its values. */
public class YamlRepresenter extends Representer {

    public YamlRepresenter() {
        super(new DumperOptions());
        this.multiRepresenters.put(ConfigurationSection.class, new RepresentSection());
    }

    private class RepresentSection implements Represent {
        @Override
        public Node representData(Object data) {
            return representMapping(Tag.MAP, ((ConfigurationSection) data).getValues(false),
                    DumperOptions.FlowStyle.AUTO);
        }
    }
}
