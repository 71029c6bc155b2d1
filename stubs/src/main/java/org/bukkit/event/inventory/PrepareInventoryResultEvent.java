// Stand-in for the Minecraft server (Bukkit API): an inventory is working out its result slot
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public abstract class PrepareInventoryResultEvent extends InventoryEvent {
    private ItemStack result;

    public PrepareInventoryResultEvent(InventoryView inventory, ItemStack result) {
        super(inventory);
        this.result = result;
    }

    public ItemStack getResult() { return result; }
    public void setResult(ItemStack result) { this.result = result; }
}
