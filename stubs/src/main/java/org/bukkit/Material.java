// Stand-in for the Minecraft server (Bukkit API): the item and block types the plug-in and its config name
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR(false, 64),
    STONE(true, 64),
    DIRT(true, 64),
    GRASS(false, 64),
    TALL_GRASS(false, 64),
    SEAGRASS(false, 64),
    TALL_SEAGRASS(false, 64),
    WATER(false, 64),
    LAVA(false, 64),
    OAK_FENCE(true, 64),
    BARRIER(true, 64),
    STRING(false, 64),
    TRIPWIRE_HOOK(false, 64),
    LEAD(false, 64),
    ARROW(false, 64),
    ENDER_PEARL(false, 16),
    IRON_INGOT(false, 64),
    GOLD_INGOT(false, 64),
    EMERALD(false, 64);

    private final boolean solid;
    private final int maxStackSize;

    Material(boolean solid, int maxStackSize) {
        this.solid = solid;
        this.maxStackSize = maxStackSize;
    }

    /** Whether an entity can stand on a block of this type. */
    public boolean isSolid() {
        return solid;
    }

    /** How many of this type fit in one inventory slot. */
    public int getMaxStackSize() {
        return maxStackSize;
    }

    /** A numeric id; in this stand-in simply the constant's position. */
    @Deprecated
    public int getId() {
        return ordinal();
    }

    /** The constant with exactly this name, or null. */
    public static Material getMaterial(String name) {
        if (name == null) return null;
        for (Material m : values()) {
            if (m.name().equals(name)) return m;
        }
        return null;
    }

    /** Like getMaterial, but ignoring case, surrounding blanks and a "minecraft:" prefix; spaces count as '_'. */
    public static Material matchMaterial(String name) {
        if (name == null) return null;
        String n = name.trim().toUpperCase(Locale.ROOT);
        if (n.startsWith("MINECRAFT:")) n = n.substring("MINECRAFT:".length());
        n = n.replaceAll("[\\s-]+", "_");
        return getMaterial(n);
    }
}
