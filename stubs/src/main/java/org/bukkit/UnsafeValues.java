// Stand-in for the Minecraft server (Bukkit API): the "unsafe" server calls the plug-in uses (loading and removing advancements)
package org.bukkit;

import org.bukkit.advancement.Advancement;
import org.bukkit.craftbukkit.v1_20_R1.CraftServer;

public class UnsafeValues {
    private final CraftServer server;

    /** Stand-in only: the server makes it. */
    public UnsafeValues(CraftServer server) {
        this.server = server;
    }

    /** Adds an advancement from its JSON (criteria and display); IllegalArgumentException if the key is taken. */
    @Deprecated
    public Advancement loadAdvancement(NamespacedKey key, String advancement) {
        return server.loadAdvancement(key, advancement);
    }

    /** Removes an advancement; false if there was none with that key. */
    @Deprecated
    public boolean removeAdvancement(NamespacedKey key) {
        return server.removeAdvancement(key);
    }
}
