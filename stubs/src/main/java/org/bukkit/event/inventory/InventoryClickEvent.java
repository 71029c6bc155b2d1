// Stand-in for the Minecraft server (Bukkit API): a player clicks a slot of an open inventory (the cursor is kept in the event)
package org.bukkit.event.inventory;

import org.bukkit.event.HandlerList;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryInteractEvent {
    private final InventoryAction action;
    private final int rawSlot;
    private ItemStack cursor;

    /** Stand-in: the slot is a slot of the view's top inventory; cursor is what the player holds on the mouse. */
    public InventoryClickEvent(InventoryView view, int slot, InventoryAction action, ItemStack cursor) {
        super(view);
        this.rawSlot = slot;
        this.action = action;
        this.cursor = cursor;
    }

    public ItemStack getCursor() { return cursor; }
    public void setCursor(ItemStack stack) { this.cursor = stack; }

    /** The live stack in the clicked slot, or null. */
    public ItemStack getCurrentItem() { return getView().getTopInventory().getItem(rawSlot); }
    public void setCurrentItem(ItemStack stack) { getView().getTopInventory().setItem(rawSlot, stack); }

    public InventoryAction getAction() { return action; }
    public int getRawSlot() { return rawSlot; }

    private static final HandlerList HANDLERS = new HandlerList();

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
