// Stand-in for the Minecraft server (Bukkit API): a value a plug-in attached to something
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public interface MetadataValue {
    Object value();

    int asInt();

    double asDouble();

    boolean asBoolean();

    String asString();

    Plugin getOwningPlugin();

    void invalidate();
}
