// Stand-in for the Minecraft server (Bukkit API): a player known by UUID, online or not
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public interface OfflinePlayer {
    /** The last known name, or null when the server never saw this player. */
    String getName();

    UUID getUniqueId();

    boolean isOnline();

    /** The online player, or null. */
    Player getPlayer();

    boolean isOp();

    boolean hasPlayedBefore();
}
