// Stand-in for the Minecraft server (Bukkit API): a crafting table, result in slot 0 and the 3x3 grid in slots 1-9
package org.bukkit.inventory;

public class CraftingInventory extends Inventory {

    /** The grid from its top-left cell, row by row; null for empty cells. The stacks are copied in. */
    public CraftingInventory(ItemStack[] matrix) {
        super(10);
        if (matrix.length > 9) throw new IllegalArgumentException("A crafting grid has at most 9 cells");
        for (int i = 0; i < matrix.length; i++) setItem(i + 1, matrix[i]);
    }

    /** The live stacks of the nine grid cells, null for empty ones. */
    public ItemStack[] getMatrix() {
        ItemStack[] m = new ItemStack[9];
        for (int i = 0; i < 9; i++) m[i] = getItem(i + 1);
        return m;
    }

    /** What the grid would craft, or null. */
    public ItemStack getResult() {
        return getItem(0);
    }

    /** null clears the result. */
    public void setResult(ItemStack result) {
        setItem(0, result);
    }

}
