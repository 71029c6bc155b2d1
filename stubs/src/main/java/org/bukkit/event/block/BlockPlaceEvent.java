// Stand-in for the Minecraft server (Bukkit API): a player places the held item as a block
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class BlockPlaceEvent extends BlockEvent implements Cancellable {
    private final ItemStack itemInHand;
    private final Player player;
    /**
     * Final here, so there is no setBuild as in Bukkit; the stub also keeps no replaced block
     * state or block placed against.
     */
    private final boolean canBuild;
    private final EquipmentSlot hand;

    public BlockPlaceEvent(Block placedBlock, ItemStack itemInHand, Player thePlayer, boolean canBuild, EquipmentSlot hand) {
        super(placedBlock);
        this.itemInHand = itemInHand;
        this.player = thePlayer;
        this.canBuild = canBuild;
        this.hand = hand;
    }

    public Player getPlayer() { return player; }
    public ItemStack getItemInHand() { return itemInHand; }
    public boolean canBuild() { return canBuild; }
    public EquipmentSlot getHand() { return hand; }

    private boolean cancelled;

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    private static final HandlerList HANDLERS = new HandlerList();

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
