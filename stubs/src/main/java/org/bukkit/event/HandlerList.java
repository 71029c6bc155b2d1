// Stand-in for the Minecraft server (Bukkit API): an event class's handler list (the stand-in's PluginManager keeps the handlers itself)
package org.bukkit.event;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class HandlerList {
    public HandlerList() {
    }

    /** Removes every listener the plug-in registered, for all events. */
    public static void unregisterAll(Plugin plugin) {
        if (Bukkit.getServer() != null) Bukkit.getPluginManager().unregisterListeners(plugin);
    }

    public static void unregisterAll(Listener listener) {
        if (Bukkit.getServer() != null) Bukkit.getPluginManager().unregisterListener(listener);
    }
}
