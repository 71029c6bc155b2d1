/*
 * Lets a permitted player holding a handcuff key (a tripwire hook whose custom model data matches
 * the config) release a cuffed player after a configured delay. A right-click on a cuffed player
 * within 2.35 blocks records the target-to-holder pair in UCPlayer, slows both players and
 * schedules two tasks keyed by the holder. One is a per-tick watcher that aborts when the pair is
 * 2.35 blocks or more apart or in different worlds; the other is a delayed completion that either
 * aborts or calls unCuffPlayer. Switching hotbar slots aborts through onItemSwitch, and every
 * ending path clears UCPlayer, keyHolders and the two task maps together. unCuffPlayer then clears
 * the cuffed state from the plugin's lists, follow tasks, boss bars, database and nametags.
 */
package dev.tortero.windcuff.Manager.Action;

import com.google.common.collect.HashBiMap;

import dev.tortero.windcuff.Command.WindCuffCommands;
import dev.tortero.windcuff.Manager.Plugin.ColorManager;
import dev.tortero.windcuff.Manager.Plugin.PlaceholderAPIManager;
import dev.tortero.windcuff.Windcuff;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.Team;

public class UnCuffManager implements Listener {
    /**
     * Maps each target's UUID to the UUID of the player uncuffing it. As a bimap it lets abort
     * paths remove a pair by holder through inverse(). Its put throws if the holder is already a
     * value under another target, which the keyHolders check before the put guards against.
     */
    public static HashBiMap<UUID, UUID> UCPlayer = HashBiMap.create();
    public static int unhandcuff;
    /**
     * Maps each key holder's UUID to the delayed uncuff task. watcherTasks maps the holder to the
     * per-tick distance watcher, and keyHolders holds players with an uncuff in progress.
     */
    HashMap<UUID, BukkitTask> completionTasks = new HashMap<>();

    HashMap<UUID, BukkitTask> watcherTasks = new HashMap<>();
    Set<UUID> keyHolders = new HashSet<>();
    Windcuff plugin;
    WindCuffCommands windCuffCommands;
    ItemStack unCuffIcon;
    public UnCuffManager(Windcuff plugin) {
        this.plugin = plugin;
        this.windCuffCommands = new WindCuffCommands(plugin);
        // Built once from the configured material name and reused for the start message and the
        // final success message.
        this.unCuffIcon = new ItemStack(Material.getMaterial(getString("UnCuffIcon")));
    }
    @EventHandler
    public void onRightClickOnAPlayer(PlayerInteractAtEntityEvent e){
        Player player = e.getPlayer();
        if(!(e.getRightClicked() instanceof Player))return;
        Player clickedPlayer = (Player) e.getRightClicked();
        if(player.getInventory().getItemInMainHand().getType() != Material.TRIPWIRE_HOOK)return;
        // The interact event can fire once per hand, so only the main-hand event is allowed to
        // start an uncuff.
        if(e.getHand() != EquipmentSlot.HAND) return;
        // getCustomModelData on the next line requires the value to be present, so items without
        // custom model data are dropped here.
        if(!player.getInventory().getItemInMainHand().getItemMeta().hasCustomModelData())return;
       if(player.getInventory().getItemInMainHand().getItemMeta().getCustomModelData() == getInt("HandCuffsKeyCustomModelDataNumber")) {
           if(player.hasPermission("windcuff.uncuff")) {
               // Both players come from one interact event, so they share a world and distance()
               // can be used here without a world check.
               if (clickedPlayer.getLocation().distance(player.getLocation()) <= 2.35) {
                   // A target with an uncuff already in progress counts as free, so a second key
                   // holder cannot replace the first one in UCPlayer.
                   if(plugin.getCuffedPlayersList().contains(clickedPlayer.getName()) && !UCPlayer.containsKey(clickedPlayer.getUniqueId())) {
                       // A holder may run only one uncuff at a time.
                       if(keyHolders.contains(player.getUniqueId())){
                           plugin.sendMessage(player, getString("AlreadyInUse").replace("%target%", clickedPlayer.getName()), plugin.getErrorIcon(), "", "goal");
                           return;
                       }

                       // A cuffed player cannot use a key, even though the target check above
                       // passed.
                       if(plugin.getCuffedPlayersList().contains(player.getName())){
                           plugin.sendMessage(player, getString("CantUseThis").replace("%target%", clickedPlayer.getName()), plugin.getErrorIcon(), "", "goal");
                           return;
                       }
                       keyHolders.add(player.getUniqueId());
                       // The configured sound name must match a Sound constant, because
                       // Sound.valueOf throws on any other name.
                       clickedPlayer.getWorld().playSound(clickedPlayer.getLocation(), Sound.valueOf(getString("ItemPickedAndStartedSound")), getDouble("ItemPickedAndStartedSoundVolume"), getDouble("ItemPickedAndStartedSoundPitch"));

                       // From here on, the watcher and onItemSwitch find this uncuff through the
                       // holder's UUID in UCPlayer's values.
                       UCPlayer.put(clickedPlayer.getUniqueId(), player.getUniqueId());
                       // Both players are slowed while the uncuff runs. For example, a base speed
                       // of 0.1 becomes 0.04. Every ending path sets the holder to a fixed 0.1, and
                       // an abort gives the target back its earlier speed.
                       clickedPlayer.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue(getSpeed(clickedPlayer)/2.5);
                       player.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue(getSpeed(player)/2.5);

                       plugin.sendMessage(player, getString("UnCuffPlayer").replace("%target%", clickedPlayer.getName()), unCuffIcon, "", "goal");
                       // Far manager
                       BukkitTask watcher = new BukkitRunnable() {
                           @Override
                           public void run() {
                               // When the holder is removed from UCPlayer elsewhere, this watcher
                               // stops without checking the distance on this tick.
                               if(!UCPlayer.containsValue(player.getUniqueId())){
                                   cancel();
                                   return;
                               }
                               // The world check comes first so that distance() is never called
                               // across worlds, where Bukkit throws.
                               if (!clickedPlayer.getWorld().equals(player.getWorld()) || clickedPlayer.getLocation().distance(player.getLocation()) >= 2.35) {

                                   UCPlayer.inverse().remove(player.getUniqueId());
                                   player.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue(0.1);
                                   clickedPlayer.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue(getSpeed(clickedPlayer) * 2.5);
                                   ItemStack farToProceedUnCuffIcon = new ItemStack(Material.getMaterial(getString("FarToProceedUnCuffIcon")));
                                   plugin.sendMessage(player, getString("FarToProceedUnCuff").replace("%target%", clickedPlayer.getName()), farToProceedUnCuffIcon, "", "goal");
                                   player.getWorld().playSound(player.getLocation(), Sound.valueOf(getString("ItemSwitchedSound")), getDouble("ItemSwitchedSoundVolume"), getDouble("ItemSwitchedSoundPitch"));

                                   keyHolders.remove(player.getUniqueId());
                                   // The watcher entry is this same task, so this cancel and the
                                   // one below stop it twice, which has no further effect.
                                   watcherTasks.get(player.getUniqueId()).cancel();
                                   watcherTasks.remove(player.getUniqueId());

                                   // Stops the pending completion so the uncuff cannot finish
                                   // after an abort.
                                   completionTasks.get(player.getUniqueId()).cancel();
                                   completionTasks.remove(player.getUniqueId());
                                   cancel();

                               }
                           }
                       }.runTaskTimer(plugin, 1, 1);
                       // Both tasks first run on a later tick of the main thread, so the
                       // watcherTasks and completionTasks entries are in place before either run()
                       // reads them.
                       watcherTasks.putIfAbsent(player.getUniqueId(), watcher);

                       // Runs once, UnCuffTime ticks after scheduling; at 20 ticks per second, a
                       // value of 100 gives five seconds.
                       BukkitTask completion = new BukkitRunnable() {
                           @Override
                           public void run() {

                               // Checks the distance once more at the end of the delay with the
                               // same 2.35 threshold and aborts with the FarToArrest message.
                               if (clickedPlayer.getLocation().distance(player.getLocation()) >= 2.35) {
                                   UCPlayer.remove(clickedPlayer.getUniqueId());
                                   player.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue(0.1);
                                   clickedPlayer.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue(getSpeed(clickedPlayer) * 2.5);
                                   plugin.sendMessage(player, getString("FarToArrest").replace("%target%", clickedPlayer.getName()), plugin.getWarningIcon(), "", "goal");
                                   clickedPlayer.getWorld().playSound(clickedPlayer.getLocation(), Sound.valueOf(getString("ItemSwitchedSound")), getDouble("ItemSwitchedSoundVolume"), getDouble("ItemSwitchedSoundPitch"));
                                   keyHolders.remove(player.getUniqueId());
                                   watcherTasks.get(player.getUniqueId()).cancel();
                                   watcherTasks.remove(player.getUniqueId());
                                   // The completion has already fired, so only its map entry is
                                   // removed here.
                                   completionTasks.remove(player.getUniqueId());
                                   cancel();
                               }else {
                                   UCPlayer.remove(clickedPlayer.getUniqueId());
                                   // removeItem takes away items that match a newly created key
                                   // stack, and the holder gets one cuffs item in return.
                                   player.getInventory().removeItem(plugin.createHandCuffsKeyItem());
                                   player.getInventory().addItem(plugin.createHandCuffsItem(1));

                                   // unCuffPlayer also sets both players' speed to 0.1, which ends
                                   // the slowdown.
                                   unCuffPlayer(clickedPlayer,player);

                                   // The watcher would also stop on its next tick once the holder
                                   // is gone from UCPlayer, but cancelling here also drops its map
                                   // entry right away.
                                   watcherTasks.get(player.getUniqueId()).cancel();
                                   watcherTasks.remove(player.getUniqueId());
                                   keyHolders.remove(player.getUniqueId());
                                   completionTasks.remove(player.getUniqueId());
                                   cancel();
                               }
                           }
                       }.runTaskLater(plugin, getLong("UnCuffTime"));
                       completionTasks.putIfAbsent(player.getUniqueId(), completion);
                   }else{
                       // Also reached when the target is cuffed but already being uncuffed by
                       // someone else.
                       plugin.sendMessage(player, getString("AlreadyFree"), plugin.getWarningIcon(), "", "goal");
                   }

               }else {
                   plugin.sendMessage(player, getString("FarToUnCuff").replace("%target%", clickedPlayer.getName()), plugin.getWarningIcon(), "", "goal");
               }
           }else{
               plugin.sendMessage(player, getString("NoPermissionUnCuff"), plugin.getErrorIcon(), "", "goal");
           }
        }

    }
    /**
     * Reads the base value only, so attribute modifiers do not affect the halving and restoring
     * done by callers.
     */
    public double getSpeed(Player player){
        return player.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).getBaseValue();
    }
    /**
     * Undoes every part of the cuffed state for the target and then tells both players. It is also
     * safe to call when the target has no follow task, boss bar or map entry.
     */
    public void unCuffPlayer(Player playerToUnCuff, Player whoUnCuffed){
       // The two-argument remove deletes the entry only when it maps to this holder's UUID, so a
       // player cuffed by someone else keeps their entry.
       if(CuffManager.handCuffedPlayers.containsKey(playerToUnCuff.getUniqueId()))
            CuffManager.handCuffedPlayers.remove(playerToUnCuff.getUniqueId(), whoUnCuffed.getUniqueId());
        ItemStack unCuffedIcon = new ItemStack(Material.getMaterial(getString("UnCuffedIcon")));
       plugin.sendMessage(playerToUnCuff, getString("UnCuffed").replace("%target%", whoUnCuffed.getName()), unCuffedIcon,"", "goal");
        playerToUnCuff.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue(0.1);
        whoUnCuffed.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue(0.1);
        // The cuffed list is keyed by name, not UUID, as in the checks in the click handler.
        plugin.getCuffedPlayersList().remove(playerToUnCuff.getName());
        // Stops the follow task and forgets the follow link, so the released player no longer
        // trails anyone.
        if(plugin.getFollowTasks().containsKey(playerToUnCuff.getUniqueId())){
            plugin.getFollowTasks().get(playerToUnCuff.getUniqueId()).cancel();
            plugin.getFollowTasks().remove(playerToUnCuff.getUniqueId());

                windCuffCommands.getFollowingPlayers().remove(playerToUnCuff.getUniqueId());

        }
        playerToUnCuff.getWorld().playSound(playerToUnCuff.getLocation(), Sound.valueOf(getString("UnCuffSound")), getDouble("UnCuffSoundVolume"), getDouble("UnCuffSoundPitch"));

        // Flight is turned off explicitly on release.
        playerToUnCuff.setFlying(false);
        playerToUnCuff.setAllowFlight(false);
        // Only SQLite and MySQL have a branch; for any other value the boss bar and stored record
        // are left alone.
        switch(getString("DatabaseType")){
            case "SQLite":
                if(getBoolean("UseBossbar")){
                    if(plugin.getBossBarMap().containsKey(playerToUnCuff.getUniqueId())) {
                        plugin.getBossBarMap().get(playerToUnCuff.getUniqueId()).removePlayer(playerToUnCuff);
                        plugin.getBossBarMap().remove(playerToUnCuff.getUniqueId());
                    }else{
                        // When the bar is not in the plugin's map, it is looked up through the
                        // player's key instead.
                        Bukkit.getBossBar(plugin.getKey(playerToUnCuff)).removePlayer(playerToUnCuff);
                    }
                }
                plugin.getSqLiteExecutors().deleteCuffedPlayer(playerToUnCuff.getUniqueId().toString());
                break;
            case "MySQL":
                if(getBoolean("UseBossbar")) {
                    if (plugin.getBossBarMap().containsKey(playerToUnCuff.getUniqueId())) {
                        plugin.getBossBarMap().get(playerToUnCuff.getUniqueId()).removePlayer(playerToUnCuff);
                        plugin.getBossBarMap().remove(playerToUnCuff.getUniqueId());
                    } else {
                        Bukkit.getBossBar(plugin.getKey(playerToUnCuff)).removePlayer(playerToUnCuff);
                    }
                }
                plugin.getMySQLExecutors().deleteCuffedPlayer(playerToUnCuff.getUniqueId().toString());
                break;
        }
        if(getBoolean("UseScoreboardNametag")){
            playerToUnCuff.setDisplayName(ColorManager.translate(playerToUnCuff.getName()));
            // Each cuffed player has a scoreboard team named after them, which is emptied and then
            // unregistered.
            Team team = plugin.getScoreboard().getTeam(playerToUnCuff.getName());
            team.removeEntry(playerToUnCuff.getName());
            team.unregister();
        }else if(Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI") && !getBoolean("UseScoreboardNametag")){
            PlaceholderAPIManager placeholderAPIManager = new PlaceholderAPIManager(plugin);
            placeholderAPIManager.onPlaceholderRequest(playerToUnCuff, "notarrested");
        }
        plugin.sendMessage(whoUnCuffed, getString("UnCuff").replace("%target%", playerToUnCuff.getName()), unCuffIcon, "", "goal");
    }

    @EventHandler
    public void onItemSwitch(PlayerItemHeldEvent e){
        Player player = e.getPlayer();
        if(UCPlayer.containsValue(player.getUniqueId())){
            // Cancels the completion first so it cannot fire during this abort.
            completionTasks.get(player.getUniqueId()).cancel();
            plugin.sendMessage(player, getString("ChangedItemUnCuff"), plugin.getWarningIcon(), "", "goal");
            // The target is looked up before the pair is removed on the next line, because the
            // removal erases that link.
            Player target = Bukkit.getPlayer(UCPlayer.inverse().get(player.getUniqueId()));
            UCPlayer.inverse().remove(player.getUniqueId());
            keyHolders.remove(player.getUniqueId());
            // The watcher is not cancelled here; it stops itself on its next tick because the
            // holder is gone from UCPlayer.
            watcherTasks.remove(player.getUniqueId());

            completionTasks.remove(player.getUniqueId());

            // The holder always goes back to a fixed 0.1, while the target's speed is scaled back
            // up from its current value.
            player.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue(0.1);
            // The target is null when it has left the server.
            if (target != null) {
                target.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue(getSpeed(target) * 2.5);

                target.getWorld().playSound(target.getLocation(), Sound.valueOf(getString("ItemSwitchedSound")), getDouble( "ItemSwitchedSoundVolume"), getDouble("ItemSwitchedSoundPitch"));

                plugin.sendMessage(target, getString("ChangedItemTargetUnCuff"), plugin.getWarningIcon(), "", "goal");
            }

        }

    }
    /**
     * Thin wrappers over the plugin config. A missing path gives null from getString, and 0 or
     * false from the numeric and boolean getters.
     */
    public String getString(String path){
        return plugin.getConfig().getString(path);
    }
    public Integer getInt(String path){
        return plugin.getConfig().getInt(path);
    }
    public Long getLong(String path){
        return plugin.getConfig().getLong(path);
    }
    /**
     * Narrows to float because playSound takes float volume and pitch.
     */
    public float getDouble(String path){
        return (float) plugin.getConfig().getDouble(path);
    }
    public Boolean getBoolean(String path){
        return plugin.getConfig().getBoolean(path);
    }
}
