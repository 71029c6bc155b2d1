// Stand-in for the Minecraft server (Bukkit API): something that happened, passed to listeners by PluginManager.callEvent
package org.bukkit.event;

public abstract class Event {
    private String name;

    public String getEventName() {
        if (name == null) name = getClass().getSimpleName();
        return name;
    }

    public abstract HandlerList getHandlers();

    public enum Result { DENY, DEFAULT, ALLOW }
}
