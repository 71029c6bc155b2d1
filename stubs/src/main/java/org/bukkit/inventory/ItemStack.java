// Stand-in for the Minecraft server (Bukkit API): a stack of items with a type, an amount and meta
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
    private Material type;
    private int amount;
    private ItemMeta meta; // null when the stack has no meta

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        if (type == null) throw new IllegalArgumentException("Material cannot be null");
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    /** An amount of 0 or less makes the stack empty (an inventory holding it treats the slot as empty). */
    public void setAmount(int amount) {
        this.amount = amount;
    }

    /** The largest amount that fits in one slot. */
    public int getMaxStackSize() {
        return type.getMaxStackSize();
    }

    /** A copy of the meta (a fresh empty one when none is set); null for AIR. Change it, then setItemMeta. */
    public ItemMeta getItemMeta() {
        if (type == Material.AIR) return null;
        return meta == null ? new ItemMeta() : meta.clone();
    }

    /** Stores a copy; null or an empty meta removes it. */
    public boolean setItemMeta(ItemMeta itemMeta) {
        if (itemMeta == null || itemMeta.isEmpty() || type == Material.AIR) {
            this.meta = null;
        } else {
            this.meta = itemMeta.clone();
        }
        return true;
    }

    public boolean hasItemMeta() {
        return meta != null;
    }

    /** Same type and meta; the amounts may differ. */
    public boolean isSimilar(ItemStack other) {
        if (other == null) return false;
        if (other == this) return true;
        return type == other.type && Objects.equals(meta, other.meta);
    }

    /** Same type, amount and meta. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ItemStack)) return false;
        ItemStack s = (ItemStack) o;
        return amount == s.amount && isSimilar(s);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, meta);
    }

    @Override
    public ItemStack clone() {
        try {
            ItemStack copy = (ItemStack) super.clone();
            copy.meta = meta == null ? null : meta.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** Readable form for the console, like {@code 3 STRING "Handcuffs" model 1001} (colour codes stripped). */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder().append(amount).append(' ').append(type.name());
        if (meta != null) {
            if (meta.hasDisplayName()) sb.append(" \"").append(stripColor(meta.getDisplayName())).append('"');
            if (meta.hasCustomModelData()) sb.append(" model ").append(meta.getCustomModelData());
        }
        return sb.toString();
    }

    private static String stripColor(String s) {
        return s.replaceAll("(?i)\u00a7[0-9A-FK-ORX]", "");
    }
}
