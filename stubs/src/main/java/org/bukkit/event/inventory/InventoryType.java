// Stand-in for the Minecraft server (Bukkit API): kinds of inventories and of their slots
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST, PLAYER, WORKBENCH, ANVIL, CRAFTING;

    public enum SlotType { RESULT, CRAFTING, ARMOR, CONTAINER, QUICKBAR, OUTSIDE, FUEL }
}
