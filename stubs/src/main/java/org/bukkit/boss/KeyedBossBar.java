// Stand-in for the Minecraft server (Bukkit API): a boss bar registered under a key (kept across restarts)
package org.bukkit.boss;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

public class KeyedBossBar extends BossBar implements Keyed {
    private final NamespacedKey key;

    public KeyedBossBar(NamespacedKey key, String title, BarColor color, BarStyle style) {
        super(title, color, style);
        this.key = key;
    }

    @Override
    public NamespacedKey getKey() {
        return key;
    }
}
