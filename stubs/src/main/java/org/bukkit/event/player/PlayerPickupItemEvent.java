// Stand-in for the Minecraft server (Bukkit API): a player picks up a dropped item
package org.bukkit.event.player;

import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

@Deprecated
public class PlayerPickupItemEvent extends PlayerEvent implements Cancellable {
    private final Item item;

    /**
     * No remaining-amount argument or getRemaining here, unlike Bukkit's constructor, which takes
     * one.
     */
    public PlayerPickupItemEvent(Player player, Item item) {
        super(player);
        this.item = item;
    }

    public Item getItem() { return item; }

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
