/*
 * Enforces the gag on cuffed players in chat. For each chat message, the listener picks the
 * database backend named by the DatabaseType config key. It checks whether the sender has a cuffed
 * row and whether its gag flag equals 1, and only then cancels the message and warns the sender.
 * When GAGShout is enabled, players near the sender are also told, on the main server thread, that
 * the gagged player is trying to speak. Any DatabaseType other than SQLite or MySQL leaves chat
 * untouched.
 */
package dev.tortero.windcuff.Manager.Action;

import dev.tortero.windcuff.Windcuff;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ChatManager implements Listener {
    Windcuff plugin;

    public ChatManager(Windcuff plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent e) {
        Player player = e.getPlayer();
        // The two cases differ only in which executor they call; in both, the gag check runs only
        // after isPlayerCuffed finds a row.
        switch (getString("DatabaseType")){
            case "SQLite":
                if (plugin.getSqLiteExecutors().isPlayerCuffed(player.getUniqueId().toString())) {
                    // Only a gag value of exactly 1 blocks chat; 0 or any other stored value lets
                    // the message through.
                    if (plugin.getSqLiteExecutors().getGAG(player.getUniqueId().toString()) == 1) {
                        e.setCancelled(true);
                        plugin.sendMessage(player, getString("SayingWithGAG"), plugin.getWarningIcon(), "", "goal");
                        if(getBoolean("GAGShout")){
                            // Chat events are async; nearby lookup and messaging run on the main thread
                            Bukkit.getScheduler().callSyncMethod(plugin, new Callable<Object>(){
                                public Object call() throws Exception{
                                    for (Player pl : getNearbyPlayer(player)) {
                                        // %player% in the configured message is replaced with the
                                        // sender's name before each nearby player receives it.
                                        plugin.sendMessage(pl, getString("GAGShoutMessage").replace("%player%", player.getName()), plugin.getWarningIcon(), "", "goal");
                                    }
                                    return null;
                                }
                            });
                        }
                    }
                }
                break;
            case "MySQL":
                if (plugin.getMySQLExecutors().isPlayerCuffed(player.getUniqueId().toString())) {
                    if (plugin.getMySQLExecutors().getGAG(player.getUniqueId().toString()) == 1) {
                        e.setCancelled(true);
                        plugin.sendMessage(player, getString("SayingWithGAG"), plugin.getWarningIcon(), "", "goal");
                        if(getBoolean("GAGShout")){
                            Bukkit.getScheduler().callSyncMethod(plugin, new Callable<Object>(){
                                public Object call() throws Exception{
                                    for (Player pl : getNearbyPlayer(player)) {
                                        plugin.sendMessage(pl, getString("GAGShoutMessage").replace("%player%", player.getName()), plugin.getWarningIcon(), "", "goal");
                                    }
                                    return null;
                                }
                            });
                        }
                    }
                }
                break;
        }
    }

    public List<Player> getNearbyPlayer(Player pl){
        // getNearbyEntities takes half-sizes, so 5 gives a 10 by 10 by 10 box centred on the
        // player; entities that are not players are filtered out below.
        double range = 5;
        List<Player> players = new ArrayList<Player>();
        for(Entity e : pl.getNearbyEntities(range,range,range)) {
            if (e instanceof Player) {
                players.add((Player) e);
            }
        }
        return players;
    }

    public String getString(String path){
        return plugin.getConfig().getString(path);
    }

    /**
     * Bukkit returns false for a missing key, so GAGShout stays off unless it is set in the
     * config.
     */
    public Boolean getBoolean(String path) { return plugin.getConfig().getBoolean(path); }
}
