// Stand-in for the Minecraft server (Bukkit API): a dropped item stack lying in the world
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;

public class Item extends Entity {
    private ItemStack itemStack;
    private int pickupDelay;

    public Item(World world, Location location) {
        this(world, location, new ItemStack(Material.STONE));
    }

    public Item(World world, Location location, ItemStack itemStack) {
        super(world, location);
        this.itemStack = itemStack.clone();
    }

    public ItemStack getItemStack() { return itemStack.clone(); }
    public void setItemStack(ItemStack stack) { this.itemStack = stack.clone(); }
    public int getPickupDelay() { return pickupDelay; }
    /** Ticks before a player can pick it up (counted down by the server's ticks). */
    public void setPickupDelay(int delay) { this.pickupDelay = Math.max(0, delay); }

    @Override
    public String getName() {
        return getCustomName() != null ? getCustomName() : itemStack.getType().name();
    }
}
