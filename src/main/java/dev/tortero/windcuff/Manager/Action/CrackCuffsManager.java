/*
 * Runs the arrow-based cuff crack: a player right-clicks a cuffed player while holding an arrow
 * and, if a random roll passes, a timed crack starts that frees the target when it finishes. State
 * for a running crack is shared between the listener and three scheduled tasks. HCPlayer pairs
 * each target with its cracker, crackers holds the crackers with a crack in progress, and three
 * task maps keyed by the cracker hold the completion, half-way and per-tick watcher tasks. The
 * crack ends by walking away, switching the held item, the target being followed, or success, and
 * each of these paths removes the pair from HCPlayer and drops the cracker from crackers.
 * onInteract runs at LOW priority and cancels clicks made by cuffed players, so onPlayerInteract,
 * which ignores cancelled events, never starts a crack for them.
 */
package dev.tortero.windcuff.Manager.Action;

import com.google.common.collect.HashBiMap;

import dev.tortero.windcuff.Manager.Plugin.ColorManager;
import dev.tortero.windcuff.Manager.Plugin.PlaceholderAPIManager;
import dev.tortero.windcuff.Windcuff;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.Team;

public class CrackCuffsManager implements Listener {
    Windcuff plugin;

    /**
     * Maps a target's UUID to its cracker's UUID, and inverse() is used to look up or remove a
     * pair by cracker. Because it is a bidirectional map, a cracker can be bound to only one
     * target at a time.
     */
    public static HashBiMap<UUID, UUID> HCPlayer = HashBiMap.create();

    /**
     * The three task maps are keyed by the cracker. completionTasks holds the delayed completion
     * task, halfwayTasks the half-way notice and watcherTasks the per-tick distance watcher.
     */
    HashMap<UUID, BukkitTask> completionTasks = new HashMap<>();
    HashMap<UUID, BukkitTask> halfwayTasks = new HashMap<>();
    HashMap<UUID, BukkitTask> watcherTasks = new HashMap<>();

    /**
     * Crackers with a crack in progress. The check against this set on each click keeps one
     * cracker from starting a second crack while one is running.
     */
    Set<UUID> crackers = new HashSet<>();

    /**
     * Built once in the constructor from config and reused by the watcher, completion and too-far
     * paths; other icons are built anew each time they are shown.
     */
    ItemStack farToProceedCrackIcon;
    ItemStack farToCrackIcon;

    /**
     * The config must already hold FarToProceedCrackIcon and FarToCrackIcon when this manager is
     * created, since both icons are resolved here.
     */
    public CrackCuffsManager(Windcuff plugin) {
        this.plugin = plugin;
        this.farToProceedCrackIcon = new ItemStack(Material.getMaterial(getString("FarToProceedCrackIcon")));
        this.farToCrackIcon = new ItemStack(Material.getMaterial(getString("FarToCrackIcon")));
    }

    /**
     * Stops a cuffed player holding an arrow from using it on another player. This runs before
     * onPlayerInteract, which skips a cancelled click, so no crack starts.
     */
    @EventHandler(priority = EventPriority.LOW)
    public void onInteract(PlayerInteractAtEntityEvent e) {
        Player player = e.getPlayer();
        Entity clicked = e.getRightClicked();
        if (!(clicked instanceof Player)) {
            return;
        }
        // Only a cuffed clicker holding an arrow is stopped; every other click passes through
        // unchanged to onPlayerInteract.
        if (player.getInventory().getItemInHand().getType() == Material.ARROW) {
            if (plugin.getCuffedPlayersList().contains(player.getName())) {
                plugin.sendMessage(player, getString("CrackYourselfCuffed"), plugin.getErrorIcon(), "", "goal");
                e.setCancelled(true);
            }
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onPlayerInteract(PlayerInteractAtEntityEvent e) {
        // With CrackingCuffs off, arrow clicks on players do nothing here at all.
        if (!this.plugin.getConfig().getBoolean("CrackingCuffs")) {
            return;
        }
        // Rolls 0 to 100 inclusive. With CrackChance 30, the crack starts on 31 of 101 outcomes,
        // about 31%. A new roll picks the item when the crack completes.
        int random = new Random().nextInt(101);
        Player player = e.getPlayer();
        Entity clicked = e.getRightClicked();
        if (!(clicked instanceof Player)) {
            return;
        }
        Player clickedPlayer = (Player) e.getRightClicked();
        // The interact event fires once for each hand, so requiring HAND means the off-hand firing
        // is ignored and one click gives one roll.
        if (player.getInventory().getItemInMainHand().getType() == Material.ARROW && (e.getHand() == EquipmentSlot.HAND)) {
            if (!player.hasPermission("windcuff.crack")) {
                plugin.sendMessage(player, getString("NoPermissionCrack"), plugin.getErrorIcon(), "", "goal");
                return;
            }
            if (plugin.getCuffedPlayersList().contains(clickedPlayer.getName())) {
                // The target must be within 3 blocks, inclusive, of the cracker for a crack to be
                // tried.
                if (clickedPlayer.getLocation().distance(player.getLocation()) <= 3) {
                    if (crackers.contains(player.getUniqueId())) {
                        plugin.sendMessage(player, getString("AlreadyInUse").replace("%target%", clickedPlayer.getName()), plugin.getErrorIcon(), "", "goal");
                        return;
                    }
                    if (random <= getInt("CrackChance")) {
                        // From here the crack is tracked in crackers, HCPlayer and the three task
                        // maps until one of the end paths clears them.
                        crackers.add(player.getUniqueId());
                        player.getWorld().playSound(player.getLocation(), Sound.valueOf(getString("CuffCrackSoundStart")), getDouble("CuffCrackSoundVolumeStart"), getDouble("CuffCrackSoundPitchStart"));
                        HCPlayer.put(clickedPlayer.getUniqueId(), player.getUniqueId());
                        // Slows the cracker while cracking, for example a base speed of 0.1
                        // becomes 0.04. The end paths set a fixed 0.1 rather than restoring the
                        // value read here.
                        player.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue(getSpeed(player) / 2.5);
                        ItemStack crackStartedIcon = new ItemStack(Material.getMaterial(getString("CrackStartedIcon")));
                        plugin.sendMessage(player, getString("CrackStarted").replace("%target%", clickedPlayer.getName()), crackStartedIcon, "", "goal");
                        // Checks every tick, starting one tick after the start, whether the
                        // cracker has stayed close to the target.
                        BukkitTask watcher = new BukkitRunnable() {
                            @Override
                            public void run() {
                                // Once the cracker is gone from HCPlayer, this watcher stops
                                // without checking the distance on this tick.
                                if (!HCPlayer.containsValue(player.getUniqueId())) {
                                    cancel();
                                    return;
                                }
                                // Starting allows exactly 3 blocks, but this aborts at 3, so a
                                // crack begun at exactly 3 blocks ends on the first tick. Players
                                // in different worlds abort too.
                                if (!clickedPlayer.getWorld().equals(player.getWorld()) || clickedPlayer.getLocation().distance(player.getLocation()) >= 3) {
                                    // Removing the pair first makes the item-switch handler and
                                    // any later watcher tick treat this cracker as no longer
                                    // cracking.
                                    HCPlayer.inverse().remove(player.getUniqueId());
                                    completionTasks.get(player.getUniqueId()).cancel();
                                    // The half-way task may already have finished and removed itself
                                    if (halfwayTasks.containsKey(player.getUniqueId())) {
                                        halfwayTasks.get(player.getUniqueId()).cancel();
                                    }
                                    completionTasks.remove(player.getUniqueId());
                                    halfwayTasks.remove(player.getUniqueId());
                                    plugin.sendMessage(player, getString("FarToProceedCrack").replace("%target%", clickedPlayer.getName()), farToProceedCrackIcon, "", "goal");
                                    player.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue(0.1);
                                    player.getWorld().playSound(player.getLocation(), Sound.valueOf(getString("ItemSwitchedSound")), getDouble("ItemSwitchedSoundVolume"), getDouble("ItemSwitchedSoundPitch"));
                                    crackers.remove(player.getUniqueId());
                                    completionTasks.remove(player.getUniqueId());
                                    watcherTasks.remove(player.getUniqueId());
                                    cancel();
                                }
                            }
                        }.runTaskTimer(plugin,1,1);
                        // putIfAbsent keeps any existing entry for the cracker instead of
                        // overwriting it.
                        watcherTasks.putIfAbsent(player.getUniqueId(), watcher);
                        // Fires once at half of CrackDelay to tell the cracker the crack is nearly
                        // done.
                        BukkitTask halfway = new BukkitRunnable() {
                            @Override
                            public void run() {
                                // If the players have separated, it ends the crack by clearing the
                                // pair; the watcher then sees the missing pair and stops itself on
                                // its next tick.
                                if (clickedPlayer.getLocation().distance(player.getLocation()) >= 3) {
                                    HCPlayer.inverse().remove(player.getUniqueId());
                                    crackers.remove(player.getUniqueId());
                                    halfwayTasks.remove(player.getUniqueId());
                                    cancel();
                                    return;
                                }
                                ItemStack almostDoneIcon = new ItemStack(Material.getMaterial(getString("AlmostDoneIcon")));
                                plugin.sendMessage(player, getString("AlmostDone"), almostDoneIcon, "", "goal");
                                halfwayTasks.remove(player.getUniqueId());
                                cancel();
                            }
                        }.runTaskLater(plugin, (long) (getLongs("CrackDelay") / 2));
                        halfwayTasks.putIfAbsent(player.getUniqueId(), halfway);
                        // Runs once after the full CrackDelay ticks and either abandons the crack
                        // or frees the target.
                        BukkitTask completion = new BukkitRunnable(){
                            @Override
                            public void run() {
                                // A target with a follow task is being led by someone, so the
                                // crack is abandoned and all of the cracker's tasks and state are
                                // cleared.
                                if (plugin.getFollowTasks().containsKey(clickedPlayer.getUniqueId())) {
                                    plugin.sendMessage(player, getString("FollowingPoliceman").replace("%target%", clickedPlayer.getName()), plugin.getWarningIcon(), "", "goal");
                                    HCPlayer.inverse().remove(player.getUniqueId());
                                    player.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue(0.1);
                                    crackers.remove(player.getUniqueId());
                                    watcherTasks.get(player.getUniqueId()).cancel();
                                    watcherTasks.remove(player.getUniqueId());
                                    completionTasks.remove(player.getUniqueId());
                                    if (halfwayTasks.containsKey(player.getUniqueId())) {
                                        halfwayTasks.get(player.getUniqueId()).cancel();
                                    }
                                    halfwayTasks.remove(player.getUniqueId());
                                    cancel();
                                    return;
                                }
                                // The distance is checked again at completion, since the watcher
                                // may not have run on the same tick.
                                if (clickedPlayer.getLocation().distance(player.getLocation()) >= 3) {
                                    HCPlayer.inverse().remove(player.getUniqueId());
                                    plugin.sendMessage(player, getString("FarToCrack").replace("%target%", clickedPlayer.getName()), farToCrackIcon, "", "goal");
                                    player.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue(0.1);
                                    crackers.remove(player.getUniqueId());
                                    watcherTasks.get(player.getUniqueId()).cancel();
                                    watcherTasks.remove(player.getUniqueId());
                                    completionTasks.remove(player.getUniqueId());
                                    if (halfwayTasks.containsKey(player.getUniqueId())) {
                                        halfwayTasks.get(player.getUniqueId()).cancel();
                                    }
                                    halfwayTasks.remove(player.getUniqueId());
                                    cancel();
                                    return;
                                }
                                // Success path: the pair is cleared and the target loses its
                                // cuffed status in memory and in the database, then the cracker
                                // receives the cuffs.
                                HCPlayer.inverse().remove(player.getUniqueId());
                                CuffManager.handCuffedPlayers.remove(clickedPlayer.getUniqueId(), player.getUniqueId());
                                plugin.getCuffedPlayersList().remove(clickedPlayer.getName());
                                clickedPlayer.getWorld().playSound(clickedPlayer.getLocation(), Sound.valueOf(getString("CuffCrackedSound")), getDouble("CuffCrackedSoundVolume"), getDouble("CuffCrackedSoundPitch"));
                                clickedPlayer.setFlying(false);
                                clickedPlayer.setAllowFlight(false);
                                // The stored cuff record and the boss bar are removed only for the
                                // SQLite and MySQL types; any other DatabaseType value skips both.
                                switch (getString("DatabaseType")) {
                                    case "SQLite":
                                        // The boss bar is removed from the map and detached from
                                        // the target in one step, and only when boss bars are
                                        // enabled and one exists.
                                        if (getBoolean("UseBossbar") && plugin.getBossBarMap().containsKey(clickedPlayer.getUniqueId())) {
                                            plugin.getBossBarMap().remove(clickedPlayer.getUniqueId()).removePlayer(clickedPlayer);
                                        }
                                        plugin.getSqLiteExecutors().deleteCuffedPlayer(clickedPlayer.getUniqueId().toString());
                                        break;
                                    case "MySQL":
                                        if (getBoolean("UseBossbar") && plugin.getBossBarMap().containsKey(clickedPlayer.getUniqueId())) {
                                            plugin.getBossBarMap().remove(clickedPlayer.getUniqueId()).removePlayer(clickedPlayer);
                                        }
                                        plugin.getMySQLExecutors().deleteCuffedPlayer(clickedPlayer.getUniqueId().toString());
                                        break;
                                }
                                // Consumes an item matching the plugin's arrow item from the
                                // cracker's inventory.
                                player.getInventory().removeItem(plugin.createArrowItem());
                                // A second roll against CrackChance picks the reward. With
                                // CrackChance 30, 31 of 101 outcomes give broken cuffs and the
                                // other 70 give one usable pair.
                                if (new Random().nextInt(101) <= getInt("CrackChance")) {
                                    player.getInventory().addItem(plugin.createBrokenHandCuffsItem());
                                } else {
                                    player.getInventory().addItem(plugin.createHandCuffsItem(1));
                                }
                                // The watcher is still registered on success, because it removes
                                // itself only when it aborts, so it is cancelled here.
                                watcherTasks.get(player.getUniqueId()).cancel();
                                watcherTasks.remove(player.getUniqueId());
                                // The nametag reset follows the configured mode: the scoreboard
                                // team named after the target is cleared and unregistered, or
                                // PlaceholderAPI is asked for the not-arrested state.
                                if (getBoolean("UseScoreboardNametag")) {
                                    clickedPlayer.setDisplayName(ColorManager.translate(clickedPlayer.getName()));
                                    final Team team = plugin.getScoreboard().getTeam(clickedPlayer.getName());
                                    team.removeEntry(clickedPlayer.getName());
                                    team.unregister();
                                } else if (Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
                                    if (!getBoolean("UseScoreboardNametag")) {
                                        PlaceholderAPIManager placeholderAPIManager = new PlaceholderAPIManager(plugin);
                                        placeholderAPIManager.onPlaceholderRequest(clickedPlayer, "notarrested");
                                    }
                                }
                                ItemStack crackedSuccessIcon = new ItemStack(Material.getMaterial(getString("CrackedSuccessIcon")));
                                plugin.sendMessage(clickedPlayer, getString("CrackedSuccess").replace("%target%" , player.getName()), crackedSuccessIcon, "", "goal");
                                player.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue(0.1);
                                ItemStack crackSuccessIcon = new ItemStack(Material.getMaterial(getString("CrackSuccessIcon")));
                                // Both players get a base speed of 0.1 once the crack succeeds.
                                clickedPlayer.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue(0.1);
                                plugin.sendMessage(player, getString("CrackSuccess").replace("%target%", clickedPlayer.getName()), crackSuccessIcon, "", "goal");
                                crackers.remove(player.getUniqueId());
                                completionTasks.remove(player.getUniqueId());
                                cancel();
                            }
                        }.runTaskLater(plugin,getLong("CrackDelay"));
                        completionTasks.putIfAbsent(player.getUniqueId(), completion);
                    } else {
                        // Failed roll: no crack state is created, and the arrow is used up with a
                        // break sound.
                        plugin.sendMessage(player, getString("TryAgain").replace("%target%", clickedPlayer.getName()), plugin.getWarningIcon(), "", "goal");
                        player.getInventory().removeItem(plugin.createArrowItem());
                        player.getWorld().playSound(player.getLocation(), Sound.valueOf(getString("CuffCrackStickBrokenSound")), getDouble("CuffCrackStickBrokenSoundVolume"), getDouble("CuffCrackStickBrokenSoundPitch"));
                    }
                } else {
                    // The target is cuffed but more than 3 blocks away.
                    plugin.sendMessage(player, getString("FarToCrack").replace("%target%", clickedPlayer.getName()), farToCrackIcon, "", "goal");
                }
            } else {
                plugin.sendMessage(player, getString("NotCuffed").replace("%target%", clickedPlayer.getName()), plugin.getWarningIcon(), "", "goal");
            }
        }
    }

    /**
     * Reads the base value rather than the modified value, so the slowed speed ignores temporary
     * effects.
     */
    public double getSpeed(Player player) {
        return player.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).getBaseValue();
    }

    /**
     * Any hotbar slot change by a player who is currently cracking ends the crack.
     */
    @EventHandler
    public void onItemSwitch(PlayerItemHeldEvent e) {
        Player player = e.getPlayer();
        // Only players stored as a cracker in HCPlayer are affected; other slot changes are
        // ignored.
        if (HCPlayer.containsValue(player.getUniqueId())) {
            // Once the completion entry is gone, the tasks have already ended, so only the
            // message, the speed reset and the target handling below run.
            if (completionTasks.containsKey(player.getUniqueId())) {
                completionTasks.get(player.getUniqueId()).cancel();
                if (halfwayTasks.containsKey(player.getUniqueId())) {
                    halfwayTasks.get(player.getUniqueId()).cancel();
                }
                completionTasks.remove(player.getUniqueId());
                halfwayTasks.remove(player.getUniqueId());
                crackers.remove(player.getUniqueId());
                // While the completion task is still in completionTasks, the watcher has not
                // aborted, and aborting is the only way it removes its own watcherTasks entry.
                watcherTasks.get(player.getUniqueId()).cancel();
                watcherTasks.remove(player.getUniqueId());
            }
            plugin.sendMessage(player, getString("ChangedItemCrack"), plugin.getWarningIcon(), "", "goal");
            // The target is read through the inverse map before the pair is removed below;
            // reversing the order would leave nothing to look up. Bukkit.getPlayer returns null
            // for an offline player, which the check below handles.
            Player target = Bukkit.getPlayer(HCPlayer.inverse().get(player.getUniqueId()));
            player.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue(0.1);
            HCPlayer.inverse().remove(player.getUniqueId());
            if (target != null) {
                // Puts the target back on the cuffed list if it is missing, without adding a
                // duplicate name.
                if (!plugin.getCuffedPlayersList().contains(target.getName())) {
                    plugin.getCuffedPlayersList().add(target.getName());
                }
                target.getWorld().playSound(target.getLocation(), Sound.valueOf(getString("ItemSwitchedSound")), getDouble("ItemSwitchedSoundVolume"), getDouble("ItemSwitchedSoundPitch"));
                plugin.sendMessage(target, getString("ChangedItemCrackTarget"), plugin.getWarningIcon(), "", "goal");
            }
        }
    }

    /**
     * Missing paths give the config's default, 0 for numbers.
     */
    public Integer getInt(String path) {
        return plugin.getConfig().getInt(path);
    }

    /**
     * Returns null for a missing path, which the Material and Sound lookups above receive as is.
     */
    public String getString(String path) {
        return plugin.getConfig().getString(path);
    }

    public Long getLong(String path) {
        return plugin.getConfig().getLong(path);
    }

    /**
     * Returns the long setting as a double so that division keeps its fraction, as in the half-way
     * delay.
     */
    public double getLongs(String path) {
        return plugin.getConfig().getLong(path) * 1d;
    }

    /**
     * Narrowed to float because playSound takes float volume and pitch.
     */
    public float getDouble(String path) {
        return (float) plugin.getConfig().getDouble(path);
    }

    public Boolean getBoolean(String path) {
        return plugin.getConfig().getBoolean(path);
    }
}
