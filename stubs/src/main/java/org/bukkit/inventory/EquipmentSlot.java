// Stand-in for the Minecraft server (Bukkit API): the hand an interaction came from
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND,
    OFF_HAND
}
