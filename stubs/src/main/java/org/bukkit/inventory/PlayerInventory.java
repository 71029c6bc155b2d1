// Stand-in for the Minecraft server (Bukkit API): a player's 36 slots (hotbar 0-8), held slot and off hand
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory extends Inventory {
    private int heldSlot;
    private ItemStack offHand;

    public PlayerInventory() {
        super(36);
    }

    public int getHeldItemSlot() {
        return heldSlot;
    }

    /** Selects hotbar slot 0-8. */
    public void setHeldItemSlot(int slot) {
        if (slot < 0 || slot > 8) throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
        this.heldSlot = slot;
    }

    /** The live stack in the held slot, or a new AIR stack when it is empty. */
    public ItemStack getItemInMainHand() {
        ItemStack s = getItem(heldSlot);
        return s == null ? new ItemStack(Material.AIR) : s;
    }

    /** Puts a copy in the held slot; null or AIR empties it. */
    public void setItemInMainHand(ItemStack item) {
        setItem(heldSlot, item);
    }

    /** Same as getItemInMainHand. */
    @Deprecated
    public ItemStack getItemInHand() {
        return getItemInMainHand();
    }

    /** The live off-hand stack, or a new AIR stack when it is empty. */
    public ItemStack getItemInOffHand() {
        if (isEmpty(offHand)) {
            offHand = null;
            return new ItemStack(Material.AIR);
        }
        return offHand;
    }

    /** Puts a copy in the off hand; null or AIR empties it. */
    public void setItemInOffHand(ItemStack item) {
        offHand = isEmpty(item) ? null : item.clone();
    }
}
