// Stand-in for the Minecraft server (Bukkit API): static access to the one running Server
package org.bukkit;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.advancement.Advancement;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.boss.KeyedBossBar;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    /** Sets the server once; the stand-in clears it with null when the server stops, so a new one can start. */
    public static synchronized void setServer(Server newServer) {
        // Unlike Bukkit, where any second call throws even when it passes null, a null here is
        // accepted; Bukkit also logs the server's name and versions once it is set, which this
        // stub does not.
        if (newServer != null && server != null) throw new UnsupportedOperationException("Cannot redefine singleton Server");
        server = newServer;
    }

    public static String getName() { return server.getName(); }
    public static String getVersion() { return server.getVersion(); }
    public static String getBukkitVersion() { return server.getBukkitVersion(); }
    public static boolean getOnlineMode() { return server.getOnlineMode(); }
    public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
    public static int getMaxPlayers() { return server.getMaxPlayers(); }
    public static Player getPlayer(String name) { return server.getPlayer(name); }
    public static Player getPlayerExact(String name) { return server.getPlayerExact(name); }
    public static Player getPlayer(UUID id) { return server.getPlayer(id); }
    public static OfflinePlayer getOfflinePlayer(UUID id) { return server.getOfflinePlayer(id); }
    @Deprecated
    public static OfflinePlayer getOfflinePlayer(String name) { return server.getOfflinePlayer(name); }
    public static BukkitScheduler getScheduler() { return server.getScheduler(); }
    public static PluginManager getPluginManager() { return server.getPluginManager(); }
    public static ScoreboardManager getScoreboardManager() { return server.getScoreboardManager(); }
    public static ConsoleCommandSender getConsoleSender() { return server.getConsoleSender(); }
    public static Logger getLogger() { return server.getLogger(); }
    public static List<World> getWorlds() { return server.getWorlds(); }
    public static World getWorld(String name) { return server.getWorld(name); }

    public static BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
        return server.createBossBar(title, color, style, flags);
    }

    public static KeyedBossBar createBossBar(NamespacedKey key, String title, BarColor color, BarStyle style, BarFlag... flags) {
        return server.createBossBar(key, title, color, style, flags);
    }

    public static KeyedBossBar getBossBar(NamespacedKey key) { return server.getBossBar(key); }
    public static Iterator<KeyedBossBar> getBossBars() { return server.getBossBars(); }
    public static boolean removeBossBar(NamespacedKey key) { return server.removeBossBar(key); }
    @Deprecated
    public static UnsafeValues getUnsafe() { return server.getUnsafe(); }
    public static Advancement getAdvancement(NamespacedKey key) { return server.getAdvancement(key); }
    public static Iterator<Advancement> advancementIterator() { return server.advancementIterator(); }
    public static boolean addRecipe(Recipe recipe) { return server.addRecipe(recipe); }
    public static List<Recipe> getRecipesFor(ItemStack result) { return server.getRecipesFor(result); }
    public static boolean removeRecipe(NamespacedKey key) { return server.removeRecipe(key); }
    public static PluginCommand getPluginCommand(String name) { return server.getPluginCommand(name); }
    public static int broadcastMessage(String message) { return server.broadcastMessage(message); }
    public static boolean isPrimaryThread() { return server.isPrimaryThread(); }
}
