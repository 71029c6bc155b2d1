// Stand-in for the Minecraft server (Bukkit API): a fixed number of slots holding live item stacks
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

public class Inventory {
    private final ItemStack[] slots;

    public Inventory(int size) {
        this.slots = new ItemStack[size];
    }

    public int getSize() {
        return slots.length;
    }

    /** The live stack in the slot (changing it changes the inventory), or null when the slot is empty. */
    public ItemStack getItem(int index) {
        ItemStack s = slots[index];
        if (isEmpty(s)) {
            slots[index] = null;
            return null;
        }
        return s;
    }

    /** Puts a copy of the stack in the slot; null, AIR or an amount of 0 or less empties it. */
    public void setItem(int index, ItemStack item) {
        slots[index] = isEmpty(item) ? null : item.clone();
    }

    /** The live stacks of every slot, null for empty ones (a new array). */
    public ItemStack[] getContents() {
        ItemStack[] copy = new ItemStack[slots.length];
        for (int i = 0; i < slots.length; i++) copy[i] = getItem(i);
        return copy;
    }

    /**
     * Adds copies of the stacks: first onto similar stacks that have room, then into empty slots.
     * What did not fit comes back, keyed by the argument's index.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack item = items[i];
            if (isEmpty(item)) continue;
            int left = item.getAmount();
            int max = item.getMaxStackSize();
            for (int s = 0; s < storageSize() && left > 0; s++) {
                ItemStack here = getItem(s);
                if (here != null && here.isSimilar(item) && here.getAmount() < max) {
                    int moved = Math.min(left, max - here.getAmount());
                    here.setAmount(here.getAmount() + moved);
                    left -= moved;
                }
            }
            for (int s = 0; s < storageSize() && left > 0; s++) {
                if (getItem(s) == null) {
                    ItemStack put = item.clone();
                    put.setAmount(Math.min(left, max));
                    slots[s] = put;
                    left -= put.getAmount();
                }
            }
            if (left > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(left);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }

    /**
     * Takes away as many items similar to each stack as its amount says, from the first slots on.
     * What could not be found comes back, keyed by the argument's index.
     */
    public HashMap<Integer, ItemStack> removeItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack item = items[i];
            if (isEmpty(item)) continue;
            int left = item.getAmount();
            for (int s = 0; s < storageSize() && left > 0; s++) {
                ItemStack here = getItem(s);
                if (here != null && here.isSimilar(item)) {
                    int taken = Math.min(left, here.getAmount());
                    here.setAmount(here.getAmount() - taken);
                    if (here.getAmount() <= 0) slots[s] = null;
                    left -= taken;
                }
            }
            if (left > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(left);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }

    /** The slots addItem and removeItem work on (all of them, unless a subclass has special slots). */
    int storageSize() {
        return slots.length;
    }

    static boolean isEmpty(ItemStack s) {
        return s == null || s.getType() == Material.AIR || s.getAmount() <= 0;
    }
}
