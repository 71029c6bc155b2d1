// Stand-in for the Minecraft server (Bukkit API): a player drops an item
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

/**
 * Unlike Bukkit's, this stub holds no dropped Item, so there is no getItemDrop.
 */
public class PlayerDropItemEvent extends PlayerEvent implements Cancellable {
    public PlayerDropItemEvent(Player player) {
        super(player);
    }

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
