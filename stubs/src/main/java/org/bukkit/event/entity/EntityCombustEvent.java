// Stand-in for the Minecraft server (Bukkit API): an entity catches fire
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class EntityCombustEvent extends EntityEvent implements Cancellable {
    /**
     * Final, so this stub has no setDuration, though Bukkit's event has one.
     */
    private final int duration;

    public EntityCombustEvent(Entity combustee, int duration) {
        super(combustee);
        this.duration = duration;
    }

    /** Seconds. */
    public int getDuration() { return duration; }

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
