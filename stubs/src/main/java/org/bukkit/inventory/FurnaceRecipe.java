// Stand-in for the Minecraft server (Bukkit API): a smelting recipe (one input material, one result)
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;

public class FurnaceRecipe implements Recipe {
    private final NamespacedKey key;
    private final ItemStack result;
    private final Material source;

    /** Experience and cooking time are accepted but not used by this stand-in. */
    public FurnaceRecipe(NamespacedKey key, ItemStack result, Material source, float experience, int cookingTime) {
        if (key == null || result == null || source == null) throw new IllegalArgumentException("Key, result and source must not be null");
        this.key = key;
        this.result = result.clone();
        this.source = source;
    }

    public NamespacedKey getKey() {
        return key;
    }

    @Override
    public ItemStack getResult() {
        return result.clone();
    }

    /** One item (amount 1) of the input material. */
    public ItemStack getInput() {
        return new ItemStack(source, 1);
    }
}
