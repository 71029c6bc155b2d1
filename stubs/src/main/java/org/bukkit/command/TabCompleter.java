// Stand-in for the Minecraft server (Bukkit API): suggests completions; null means online player names
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {
    List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args);
}
