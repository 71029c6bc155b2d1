// Stand-in for the Minecraft server (Bukkit API): enables and disables plug-ins (through the PluginManager)
package org.bukkit.plugin;

import org.bukkit.Bukkit;

public class PluginLoader {
    public void enablePlugin(Plugin plugin) {
        Bukkit.getPluginManager().enablePlugin(plugin);
    }

    public void disablePlugin(Plugin plugin) {
        Bukkit.getPluginManager().disablePlugin(plugin);
    }
}
