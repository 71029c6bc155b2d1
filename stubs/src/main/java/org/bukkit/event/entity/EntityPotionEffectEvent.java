// Stand-in for the Minecraft server (Bukkit API): an entity's potion effects change (the stand-in has no effects themselves)
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class EntityPotionEffectEvent extends EntityEvent implements Cancellable {
    private final Cause cause;
    /**
     * Bukkit's event also has an override flag, which this stub lacks, and its Cause enum lists
     * more causes than this one.
     */
    private final Action action;

    public EntityPotionEffectEvent(LivingEntity livingEntity, Cause cause, Action action) {
        super(livingEntity);
        this.cause = cause;
        this.action = action;
    }

    @Override
    public LivingEntity getEntity() { return (LivingEntity) entity; }
    public Cause getCause() { return cause; }
    public Action getAction() { return action; }

    public enum Action { ADDED, CHANGED, CLEARED, REMOVED }

    public enum Cause { AREA_EFFECT_CLOUD, ATTACK, BEACON, COMMAND, EXPIRATION, FOOD, MILK, PLUGIN, POTION_DRINK, TOTEM, UNKNOWN }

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
