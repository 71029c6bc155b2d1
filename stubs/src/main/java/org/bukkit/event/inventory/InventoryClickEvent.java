// Stand-in for the Minecraft server (Bukkit API): a player clicks a slot of an open inventory (the cursor is kept in the event)
package org.bukkit.event.inventory;

import org.bukkit.event.HandlerList;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryInteractEvent {
    private final ClickType click;
    private final InventoryAction action;
    private final SlotType slotType;
    private final int rawSlot;
    private ItemStack cursor;

    /** Stand-in: the slot is a slot of the view's top inventory; cursor is what the player holds on the mouse. */
    public InventoryClickEvent(InventoryView view, SlotType type, int slot, ClickType click, InventoryAction action, ItemStack cursor) {
        super(view);
        this.slotType = type;
        this.rawSlot = slot;
        this.click = click;
        this.action = action;
        this.cursor = cursor;
    }

    public ItemStack getCursor() { return cursor; }
    public void setCursor(ItemStack stack) { this.cursor = stack; }

    /** The live stack in the clicked slot, or null. */
    public ItemStack getCurrentItem() { return getView().getTopInventory().getItem(rawSlot); }
    public void setCurrentItem(ItemStack stack) { getView().getTopInventory().setItem(rawSlot, stack); }

    public Inventory getClickedInventory() { return getView().getTopInventory(); }
    public int getSlot() { return rawSlot; }
    public int getRawSlot() { return rawSlot; }
    public SlotType getSlotType() { return slotType; }
    public ClickType getClick() { return click; }
    public InventoryAction getAction() { return action; }
    public boolean isLeftClick() { return click == ClickType.LEFT || click == ClickType.SHIFT_LEFT; }
    public boolean isRightClick() { return click == ClickType.RIGHT || click == ClickType.SHIFT_RIGHT; }
    public boolean isShiftClick() { return click == ClickType.SHIFT_LEFT || click == ClickType.SHIFT_RIGHT; }

    private static final HandlerList HANDLERS = new HandlerList();

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
