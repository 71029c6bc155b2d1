// Stand-in for the Minecraft server (Bukkit API): a player ties an entity's lead to a holder (e.g. a fence knot)
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.EquipmentSlot;

public class PlayerLeashEntityEvent extends Event implements Cancellable {
    private final Entity leashHolder;
    private final Entity entity;
    private final Player player;
    private final EquipmentSlot hand;

    public PlayerLeashEntityEvent(Entity what, Entity leashHolder, Player leasher, EquipmentSlot hand) {
        this.leashHolder = leashHolder;
        this.entity = what;
        this.player = leasher;
        this.hand = hand;
    }

    public PlayerLeashEntityEvent(Entity what, Entity leashHolder, Player leasher) {
        this(what, leashHolder, leasher, EquipmentSlot.HAND);
    }

    public Entity getLeashHolder() { return leashHolder; }
    public Entity getEntity() { return entity; }
    public Player getPlayer() { return player; }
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
