// Stand-in for the Minecraft server (Bukkit API): a recipe, known by what it makes
package org.bukkit.inventory;

public interface Recipe {
    /** A copy of what the recipe makes. */
    ItemStack getResult();
}
