// Stand-in for the Minecraft server (Bukkit API): a hanging entity is broken by an entity (e.g. a player hits a lead knot)
package org.bukkit.event.hanging;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Hanging;

public class HangingBreakByEntityEvent extends HangingBreakEvent {
    private final Entity remover;

    public HangingBreakByEntityEvent(Hanging hanging, Entity remover) {
        this(hanging, remover, RemoveCause.ENTITY);
    }

    public HangingBreakByEntityEvent(Hanging hanging, Entity remover, RemoveCause cause) {
        super(hanging, cause);
        this.remover = remover;
    }

    public Entity getRemover() { return remover; }
}
