// Stand-in for the Minecraft server (Bukkit API): who runs a command (a player or the console)
package org.bukkit.command;

import org.bukkit.Server;

public interface CommandSender {
    void sendMessage(String message);

    void sendMessage(String... messages);

    String getName();

    boolean hasPermission(String name);

    boolean isOp();

    Server getServer();
}
