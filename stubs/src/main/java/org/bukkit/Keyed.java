// Stand-in for the Minecraft server (Bukkit API): something named by a NamespacedKey
package org.bukkit;

public interface Keyed {
    NamespacedKey getKey();
}
