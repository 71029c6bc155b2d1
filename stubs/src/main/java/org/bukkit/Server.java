// Stand-in for the Minecraft server (Bukkit API): the server (CraftServer implements it)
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
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

/**
 * Bukkit's Server also extends PluginMessageRecipient and declares many more methods; this stub
 * offers only these.
 */
public interface Server {
    String getName();

    String getVersion();

    String getBukkitVersion();

    boolean getOnlineMode();

    Collection<? extends Player> getOnlinePlayers();

    int getMaxPlayers();

    Player getPlayer(String name);

    Player getPlayerExact(String name);

    Player getPlayer(UUID id);

    OfflinePlayer getOfflinePlayer(UUID id);

    OfflinePlayer getOfflinePlayer(String name);

    BukkitScheduler getScheduler();

    PluginManager getPluginManager();

    ScoreboardManager getScoreboardManager();

    ConsoleCommandSender getConsoleSender();

    Logger getLogger();

    List<World> getWorlds();

    World getWorld(String name);

    BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags);

    KeyedBossBar createBossBar(NamespacedKey key, String title, BarColor color, BarStyle style, BarFlag... flags);

    KeyedBossBar getBossBar(NamespacedKey key);

    Iterator<KeyedBossBar> getBossBars();

    boolean removeBossBar(NamespacedKey key);

    UnsafeValues getUnsafe();

    Advancement getAdvancement(NamespacedKey key);

    Iterator<Advancement> advancementIterator();

    boolean addRecipe(Recipe recipe);

    List<Recipe> getRecipesFor(ItemStack result);

    boolean removeRecipe(NamespacedKey key);

    PluginCommand getPluginCommand(String name);

    boolean dispatchCommand(CommandSender sender, String commandLine);

    int broadcastMessage(String message);

    boolean isPrimaryThread();
}
