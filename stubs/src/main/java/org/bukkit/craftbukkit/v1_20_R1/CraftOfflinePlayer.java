// Stand-in for the Minecraft server (CraftBukkit): a player known by UUID and last name, not online
package org.bukkit.craftbukkit.v1_20_R1;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class CraftOfflinePlayer implements OfflinePlayer {
    private final UUID uuid;
    private final String name;

    public CraftOfflinePlayer(UUID uuid, String name) {
        this.uuid = uuid;
        this.name = name;
    }

    @Override public String getName() { return name; }
    @Override public UUID getUniqueId() { return uuid; }
    @Override public boolean isOnline() { return getPlayer() != null; }
    @Override public Player getPlayer() { return Bukkit.getPlayer(uuid); }
    /**
     * This is always false here, even for a player who is an operator, whereas the real server
     * checks its operator list.
     */
    @Override public boolean isOp() { return false; }
    /**
     * The real server answers from the player's saved data; here any known name counts, so every
     * player made by getOfflinePlayer(String) has played before.
     */
    @Override public boolean hasPlayedBefore() { return name != null; }

    @Override
    public boolean equals(Object o) {
        return o instanceof OfflinePlayer && ((OfflinePlayer) o).getUniqueId().equals(uuid);
    }

    @Override
    public int hashCode() {
        return uuid.hashCode();
    }

    @Override
    public String toString() {
        return "CraftOfflinePlayer{name=" + name + "}";
    }
}
