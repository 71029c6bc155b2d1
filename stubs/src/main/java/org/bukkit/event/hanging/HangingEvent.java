// Stand-in for the Minecraft server (Bukkit API): an event about a hanging entity
package org.bukkit.event.hanging;

import org.bukkit.entity.Hanging;
import org.bukkit.event.Event;

public abstract class HangingEvent extends Event {
    protected Hanging hanging;

    protected HangingEvent(Hanging painting) {
        this.hanging = painting;
    }

    public Hanging getEntity() {
        return hanging;
    }
}
