// Stand-in for the Minecraft server (CraftBukkit): the console; what it is sent is printed as it is
package org.bukkit.craftbukkit.v1_20_R1;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;

public class CraftConsoleCommandSender implements ConsoleCommandSender {
    @Override
    public void sendMessage(String message) {
        if (message != null) CraftServer.out(message);
    }

    @Override
    public void sendMessage(String... messages) {
        for (String m : messages) sendMessage(m);
    }

    @Override public String getName() { return "CONSOLE"; }
    @Override public boolean hasPermission(String name) { return true; }
    @Override public boolean isOp() { return true; }
    @Override public Server getServer() { return Bukkit.getServer(); }
}
