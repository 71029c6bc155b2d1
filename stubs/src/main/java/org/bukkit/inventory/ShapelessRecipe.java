// Stand-in for the Minecraft server (Bukkit API): a crafting recipe whose ingredients may lie anywhere in the grid
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;

public class ShapelessRecipe implements Recipe {
    private final NamespacedKey key;
    private final ItemStack result;
    private final List<RecipeChoice> ingredients = new ArrayList<>();

    public ShapelessRecipe(NamespacedKey key, ItemStack result) {
        if (key == null || result == null) throw new IllegalArgumentException("Key and result must not be null");
        this.key = key;
        this.result = result.clone();
    }

    public NamespacedKey getKey() {
        return key;
    }

    @Override
    public ItemStack getResult() {
        return result.clone();
    }

    /** Adds one ingredient; at most 9. */
    public ShapelessRecipe addIngredient(Material ingredient) {
        if (ingredients.size() >= 9) throw new IllegalArgumentException("A shapeless recipe has at most 9 ingredients");
        ingredients.add(new RecipeChoice.MaterialChoice(ingredient));
        return this;
    }

    /** A new list with one item (amount 1) per ingredient. */
    public List<ItemStack> getIngredientList() {
        List<ItemStack> list = new ArrayList<>();
        for (RecipeChoice c : ingredients) list.add(c.getItemStack());
        return list;
    }

    /** Whether the non-empty cells of the grid are exactly the ingredients, one item each, in any order. */
    public boolean matches(ItemStack[] grid) {
        List<ItemStack> items = new ArrayList<>();
        if (grid != null) {
            for (ItemStack s : grid) if (!Inventory.isEmpty(s)) items.add(s);
        }
        if (ingredients.isEmpty() || items.size() != ingredients.size()) return false;
        return assign(items, 0, new boolean[ingredients.size()]);
    }

    private boolean assign(List<ItemStack> items, int i, boolean[] used) {
        if (i == items.size()) return true;
        for (int k = 0; k < ingredients.size(); k++) {
            if (!used[k] && ingredients.get(k).test(items.get(i))) {
                used[k] = true;
                if (assign(items, i + 1, used)) return true;
                used[k] = false;
            }
        }
        return false;
    }
}
