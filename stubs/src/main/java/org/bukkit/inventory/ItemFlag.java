// Stand-in for the Minecraft server (Bukkit API): flags that hide parts of an item's tooltip
package org.bukkit.inventory;

public enum ItemFlag {
    HIDE_ATTRIBUTES,
    HIDE_UNBREAKABLE
}
