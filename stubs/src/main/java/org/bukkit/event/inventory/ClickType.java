// Stand-in for the Minecraft server (Bukkit API): mouse and keyboard clicks in an inventory
package org.bukkit.event.inventory;

public enum ClickType {
    LEFT, SHIFT_LEFT, RIGHT, SHIFT_RIGHT, MIDDLE, NUMBER_KEY, DOUBLE_CLICK, DROP, CONTROL_DROP, UNKNOWN
}
