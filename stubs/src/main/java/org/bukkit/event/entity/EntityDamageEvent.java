// Stand-in for the Minecraft server (Bukkit API): an entity is about to be damaged
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

/**
 * Unlike Bukkit's, this stub carries no damage amount (no getDamage or setDamage), and DamageCause
 * holds only some of Bukkit's causes.
 */
public class EntityDamageEvent extends EntityEvent implements Cancellable {
    private final DamageCause cause;

    public EntityDamageEvent(Entity damagee, DamageCause cause) {
        super(damagee);
        this.cause = cause;
    }

    public DamageCause getCause() { return cause; }

    public enum DamageCause { ENTITY_ATTACK, FIRE, FIRE_TICK, FALL, PROJECTILE, SUFFOCATION, DROWNING, CUSTOM }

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
