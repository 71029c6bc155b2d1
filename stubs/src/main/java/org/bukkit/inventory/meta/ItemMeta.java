// Stand-in for the Minecraft server (Bukkit API): an item's display name, lore, custom model data and flags
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;

import org.bukkit.inventory.ItemFlag;

public class ItemMeta implements Cloneable {
    private String displayName;
    private List<String> lore;
    private Integer customModelData;
    private EnumSet<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);

    public boolean hasDisplayName() {
        return displayName != null && !displayName.isEmpty();
    }

    /** The display name, or null when there is none. */
    public String getDisplayName() {
        return displayName;
    }

    /** null or "" removes the display name. */
    public void setDisplayName(String name) {
        this.displayName = (name == null || name.isEmpty()) ? null : name;
    }

    /** Copies the lines; null or an empty list removes the lore. */
    public void setLore(List<String> lines) {
        this.lore = (lines == null || lines.isEmpty()) ? null : new ArrayList<>(lines);
    }

    public boolean hasCustomModelData() {
        return customModelData != null;
    }

    /** Check hasCustomModelData first: without one this throws IllegalStateException. */
    public int getCustomModelData() {
        if (customModelData == null) throw new IllegalStateException("The item has no custom model data");
        return customModelData;
    }

    /** null removes the custom model data. */
    public void setCustomModelData(Integer data) {
        this.customModelData = data;
    }

    public void addItemFlags(ItemFlag... itemFlags) {
        Collections.addAll(flags, itemFlags);
    }

    /** True when nothing is set, which the server treats like no meta at all. */
    public boolean isEmpty() {
        return displayName == null && lore == null && customModelData == null && flags.isEmpty();
    }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.lore = lore == null ? null : new ArrayList<>(lore);
            copy.flags = EnumSet.copyOf(flags);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ItemMeta)) return false;
        ItemMeta m = (ItemMeta) o;
        return Objects.equals(displayName, m.displayName) && Objects.equals(lore, m.lore)
                && Objects.equals(customModelData, m.customModelData) && flags.equals(m.flags);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore, customModelData, flags);
    }

    @Override
    public String toString() {
        return "ItemMeta{name=" + displayName + ", lore=" + lore + ", model=" + customModelData + ", flags=" + flags + "}";
    }
}
