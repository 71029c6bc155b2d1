// Stand-in for the Minecraft server (Bukkit API): something that has attributes
package org.bukkit.attribute;

public interface Attributable {
    AttributeInstance getAttribute(Attribute attribute);
}
