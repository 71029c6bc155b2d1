/*
 * Carries a jumping player and the positions before and after the jump as a Bukkit event. The
 * static HandlerList is shared by every instance, so getHandlers and getHandlerList return the
 * same list.
 */
package dev.tortero.windcuff.Manager.Event;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired by MoveManager when a player jumps, for other plugins to listen to.
 */
public class PlayerJumpEvent extends Event {
    private static final HandlerList handlers = new HandlerList();
    private final Player player;
    private final Location from;
    private final Location to;

    public PlayerJumpEvent(Player player, Location from, Location to) {
        this.player = player;
        this.from = from;
        this.to = to;
    }

    public Player getPlayer() {
        return player;
    }

    public Location getFromLocation() {
        return from;
    }

    public Location getResultLocation() {
        return to;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    /**
     * Bukkit looks this static method up when a listener for the event is registered, and
     * registration fails without it.
     */
    public static HandlerList getHandlerList() {
        return handlers;
    }
}
