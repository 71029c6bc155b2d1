/*
 * Drives an in-process server through console lines to check the handcuff item: repair in an
 * anvil, the permission-gated crafting recipe, and the recipe comparison in MoveManager.areEqual.
 * The two helpers build recipes under one fixed key and a STRING result, so recipes compared
 * against each other differ only in shape and ingredients.
 */
package dev.tortero.windcuff;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.tortero.windcuff.Manager.Action.MoveManager;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.junit.jupiter.api.Test;

class ItemTest extends ServerTest {

    @Test // repair broken handcuffs in an anvil, as many as the smaller stack
    void repairsBrokenHandcuffsInAnvil() throws Exception {
        start("CrackChance: 100");
        steveAndAlex();
        cuffAlex();
        // These steps are expected to leave Bob holding the broken handcuffs that the anvil call
        // then repairs with the three iron ingots.
        run("join Bob op", "Bob move 0 64 1", "Bob give ARROW", "Bob click Alex", "tick 101", "Bob give IRON_INGOT 3");
        String out = run("Bob anvil 0 1");
        assertTrue(out.contains("1 STRING \"Handcuffs\" model 1001"), out);
        run("Bob anvil take");
        String bob = run("Bob show");
        // One broken pair against three ingots gives one repaired pair, so taking the result
        // leaves 3 - 1 = 2 ingots.
        assertTrue(bob.contains("1 STRING \"Handcuffs\" model 1001"), bob);
        assertTrue(bob.contains("2 IRON_INGOT"), bob);
        assertFalse(bob.contains("Broken"), bob);
    }

    @Test // craft handcuffs; without windcuff.craft the result is empty
    void craftsHandcuffsWithPermission() throws Exception {
        start();
        run("join Steve op", "join Bob");
        // The nine cells fill the crafting grid row by row: ingot, air, ingot, then ingot, string,
        // ingot, then air, ingot, air.
        String grid = " craft IRON_INGOT AIR IRON_INGOT IRON_INGOT STRING IRON_INGOT AIR IRON_INGOT AIR";
        assertTrue(run("Steve" + grid).contains("1 STRING \"Handcuffs\" model 1001"));
        assertFalse(run("Bob" + grid).contains("Handcuffs"));
    }

    @Test // the recipe matcher: exact, mirrored and other shapes; shapeless counts
    void recipeMatcherFindsMirroredShapesAndShapelessCounts() throws Exception {
        start();
        // start() runs first because the helpers build their keys from Windcuff.getInstance().
        assertTrue(MoveManager.areEqual(shaped("IS ", " I "), shaped("IS ", " I ")));
        // Reversing each row of the first shape gives the second, so a left-right mirror counts as
        // equal; the shape with the gap in the middle is no mirror and fails.
        assertTrue(MoveManager.areEqual(shaped("IS ", " I "), shaped(" SI", " I ")));
        assertFalse(MoveManager.areEqual(shaped("IS ", " I "), shaped("I S", " I ")));
        assertFalse(MoveManager.areEqual(shaped("IS ", " I "), null));
        // Shapeless recipes compare as counted sets: order does not matter, but two ingots and one
        // string differ from one ingot and two strings.
        assertTrue(MoveManager.areEqual(shapeless(Material.IRON_INGOT, Material.STRING), shapeless(Material.STRING, Material.IRON_INGOT)));
        assertFalse(MoveManager.areEqual(shapeless(Material.IRON_INGOT, Material.IRON_INGOT, Material.STRING), shapeless(Material.IRON_INGOT, Material.STRING, Material.STRING)));
        // A shaped recipe does not equal a shapeless one here, even with the same three
        // ingredients.
        assertFalse(MoveManager.areEqual(shaped("IS ", " I "), shapeless(Material.IRON_INGOT, Material.STRING, Material.IRON_INGOT)));
    }

    ShapedRecipe shaped(String... shape) {
        ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(Windcuff.getInstance(), "test"), new ItemStack(Material.STRING));
        recipe.shape(shape);
        recipe.setIngredient('I', new RecipeChoice.MaterialChoice(Material.IRON_INGOT));
        recipe.setIngredient('S', new RecipeChoice.MaterialChoice(Material.STRING));
        return recipe;
    }

    ShapelessRecipe shapeless(Material... ingredients) {
        ShapelessRecipe recipe = new ShapelessRecipe(new NamespacedKey(Windcuff.getInstance(), "test"), new ItemStack(Material.STRING));
        for (Material ingredient : ingredients) recipe.addIngredient(ingredient);
        return recipe;
    }
}
