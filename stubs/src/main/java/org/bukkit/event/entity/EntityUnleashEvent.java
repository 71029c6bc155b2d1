// Stand-in for the Minecraft server (Bukkit API): an entity loses its lead
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.HandlerList;

public class EntityUnleashEvent extends EntityEvent {
    private final UnleashReason reason;

    public EntityUnleashEvent(Entity entity, UnleashReason reason) {
        super(entity);
        this.reason = reason;
    }

    public UnleashReason getReason() { return reason; }

    public enum UnleashReason { HOLDER_GONE, PLAYER_UNLEASH, DISTANCE, UNKNOWN }

    private static final HandlerList HANDLERS = new HandlerList();

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
