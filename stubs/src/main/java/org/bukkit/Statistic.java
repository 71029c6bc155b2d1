// Stand-in for the Minecraft server (Bukkit API): the player statistics the stand-in counts
package org.bukkit;

public enum Statistic {
    JUMP, DEATHS, DROP_COUNT, PICKUP
}
