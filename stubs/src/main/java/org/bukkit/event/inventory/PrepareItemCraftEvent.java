// Stand-in for the Minecraft server (Bukkit API): a crafting grid changed and its result is being worked out
package org.bukkit.event.inventory;

import org.bukkit.event.HandlerList;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.Recipe;

public class PrepareItemCraftEvent extends InventoryEvent {
    private final boolean repair;
    private final Recipe recipe;

    /** Stand-in: the recipe the grid matches (or null) is given here. */
    public PrepareItemCraftEvent(CraftingInventory what, InventoryView view, boolean isRepair, Recipe recipe) {
        super(view);
        this.repair = isRepair;
        this.recipe = recipe;
    }

    public Recipe getRecipe() { return recipe; }

    @Override
    public CraftingInventory getInventory() { return (CraftingInventory) super.getInventory(); }

    public boolean isRepair() { return repair; }

    private static final HandlerList HANDLERS = new HandlerList();

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
