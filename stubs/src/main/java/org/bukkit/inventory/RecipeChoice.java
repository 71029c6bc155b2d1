// Stand-in for the Minecraft server (Bukkit API): what a recipe accepts in one grid cell
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.bukkit.Material;

public interface RecipeChoice extends Predicate<ItemStack> {

    /** One item (amount 1) that this choice accepts, to show for it. */
    ItemStack getItemStack();

    /** Accepts any stack of one of the materials, whatever its meta. */
    class MaterialChoice implements RecipeChoice {
        private final List<Material> choices;

        public MaterialChoice(Material... materials) {
            if (materials.length == 0) throw new IllegalArgumentException("Must have at least one choice");
            for (Material m : materials) {
                if (m == null || m == Material.AIR) throw new IllegalArgumentException("Cannot have null or air choice");
            }
            this.choices = new ArrayList<>(Arrays.asList(materials));
        }

        @Override
        public ItemStack getItemStack() {
            return new ItemStack(choices.get(0), 1);
        }

        @Override
        public boolean test(ItemStack item) {
            return item != null && item.getAmount() > 0 && choices.contains(item.getType());
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof MaterialChoice && ((MaterialChoice) o).choices.equals(choices);
        }

        @Override
        public int hashCode() {
            return choices.hashCode();
        }

        @Override
        public String toString() {
            return "MaterialChoice" + choices;
        }
    }
}
