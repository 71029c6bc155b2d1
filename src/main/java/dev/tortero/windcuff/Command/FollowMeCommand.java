/*
 * Toggles a repeating task that pulls a cuffed target toward the player who ran the command.
 * onCommand checks the sender, arguments and permission. It then requires the target within 3
 * blocks in the same world, and either cancels the target's existing task or schedules a new one
 * in plugin.getFollowTasks(), keyed by the target's UUID. Each tick the task keeps the target in
 * followingPlayers while the cuff list allows it, and otherwise cancels itself and drops its map
 * entry. While the two are over 3 blocks apart it sets the target's velocity toward the leader,
 * with a delayed hop when a solid block is in the way.
 */
package dev.tortero.windcuff.Command;

import dev.tortero.windcuff.Manager.Plugin.ColorManager;
import dev.tortero.windcuff.Windcuff;

import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;

/**
 * Handles /followme <player>: it toggles a repeating task that pulls a cuffed target toward the
 * sender. Running tasks are kept in plugin.getFollowTasks(), keyed by the target's UUID.
 */
public class FollowMeCommand implements CommandExecutor {

    Windcuff plugin;

    public FollowMeCommand(Windcuff plugin) {
        this.plugin = plugin;
    }

    /**
     * Targets being pulled, shared by every task this executor starts. A task adds its target on
     * the first run in which the target's name is in the cuffed list, and the toggle or a world
     * change removes it.
     */
    HashSet<UUID> followingPlayers = new HashSet<>();

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        // Returning false makes Bukkit show the command's usage text to non-player senders such as
        // the console.
        if (!(sender instanceof Player)) return false;
        Player player = (Player) sender;

        // The live list of cuffed players, which the task below keeps checking.
        List<String> cuffedPlayers = plugin.getCuffedPlayersList();

        if (args.length == 0) {
            player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(ColorManager.translate(getString("InvalidUsage"))));
            return true;
        }

        if (!player.hasPermission("windcuff.follow")) {
            player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(ColorManager.translate(getString("NoPermissionCommand"))));
            return true;
        }

        Player target = Bukkit.getPlayer(args[0]);

        if (target == null) {
            player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(ColorManager.translate(getString("NoPlayerFound"))));
            return true;
        }

        // Both starting and stopping require the target to be within 3 blocks, in the same world.
        if (player.getWorld() != target.getWorld() || player.getLocation().distance(target.getLocation()) > 3) {
            player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(ColorManager.translate(getString("NoPlayerFoundNearby"))));
            return true;
        }

        // An existing task for the target means this run is a stop: cancel it, forget the target
        // and return without scheduling anything.
        if (plugin.getFollowTasks().containsKey(target.getUniqueId())) {
            followingPlayers.remove(target.getUniqueId());
            plugin.getFollowTasks().get(target.getUniqueId()).cancel();
            plugin.getFollowTasks().remove(target.getUniqueId());
            player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(ColorManager.translate(getString("UnFollowForce")).replaceAll("%target%", target.getName())));
            player.getWorld().playSound(player.getLocation(), Sound.valueOf(getString("UnFollowMeSound")), getDouble("UnFollowMeSoundVolume"), getDouble("UnFollowMeSoundPitch"));
            return true;
        } else {
            player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(ColorManager.translate(getString("FollowForce")).replaceAll("%target%", target.getName())));
            player.getWorld().playSound(player.getLocation(), Sound.valueOf(getString("FollowMeSound")), getDouble("FollowMeSoundVolume"), getDouble("FollowMeSoundPitch"));
        }

        BukkitTask task = new BukkitRunnable() {
            @Override
            public void run() {
                // The cuffed list is read only while the target is not yet in followingPlayers, so
                // once added a target stays followed until a world change or the toggle removes
                // it. A target never found cuffed makes the task cancel itself on its first run.
                if (!followingPlayers.contains(target.getUniqueId())) {
                    if (cuffedPlayers.contains(target.getName())) {
                        followingPlayers.add(target.getUniqueId());
                    }
                }
                // A leader and target in different worlds end the follow.
                if (player.getWorld() != target.getWorld()) followingPlayers.remove(target.getUniqueId());

                // Removing the map entry here lets the next /followme on the same target start a
                // new task instead of stopping one.
                if (!followingPlayers.contains(target.getUniqueId())) {
                    this.cancel();
                    plugin.getFollowTasks().remove(target.getUniqueId());
                } else {
                    Location locationP = player.getLocation();
                    Location locationN = target.getLocation();

                    // Both points are taken one block below the feet, and fromTo becomes the unit
                    // direction from target to leader, Y difference included.
                    Vector n1 = locationP.toVector().setY(locationP.getY() - 1);
                    Vector n2 = locationN.toVector().setY(locationN.getY() - 1);
                    Vector fromTo = n1.subtract(n2).normalize();

                    // Location.add changes locationN itself, so oneBlockAway and the X2 and Z2
                    // read below all describe the point one block from the target toward the
                    // leader.
                    Location oneBlockAway = locationN.add(fromTo);

                    double from = 0.2;
                    double to = 0.29;

                    // X and Z are the gaps between the coordinates, e.g. X values 2 and -1 give
                    // 3.
                    double X1 = locationP.getX();
                    double Z1 = locationP.getZ();
                    double X2 = locationN.getX();
                    double Z2 = locationN.getZ();

                    double X, Z;

                    if (X1 > X2) {
                        X = X1 - X2;
                    } else {
                        X = X2 - X1;
                    }

                    if (Z1 > Z2) {
                        Z = Z1 - Z2;
                    } else {
                        Z = Z2 - Z1;
                    }

                    // Example: X = 3 and Z = 4 give 7 * 18 / 0.4 / 1000 = 0.315, added to a random
                    // base between 0.2 and 0.49, so the push lies between 0.515 and 0.805 and
                    // grows with the horizontal gap.
                    double distanceForce = ((from + (Math.random() * to)) + (((X + Z) * 18) / 0.4) / 1000);
                    double distanceForceResult = Math.abs(distanceForce);
                    double force;

                    // Within 3 blocks nothing is set, so the target keeps its current velocity and
                    // is only pulled once it falls behind.
                    if (target.getLocation().distance(player.getLocation()) > 3) {

                        // The next block toward the leader is not air or grass
                        if (oneBlockAway.getBlock().getType() != Material.AIR &&
                                oneBlockAway.getBlock().getType() != Material.GRASS &&
                                oneBlockAway.getBlock().getType() != Material.TALL_GRASS) {


                            double Y1 = locationP.getY();
                            double Y2 = locationN.getY();

                            // A leader lower than the target gets a plain push; at equal or
                            // greater height the target hops instead.
                            if (Y1 < Y2) {
                                target.setVelocity(fromTo.multiply(distanceForceResult));
                            } else {//Player jump up to the slab

                                //JumpPower
                                force = 0.384;

                                //PlayerJump
                                new BukkitRunnable() {
                                    @Override
                                    public void run() {
                                        // Runs 2 ticks later and keeps the horizontal velocity.
                                        // force is a fixed 0.384, enough to hop onto one block,
                                        // whatever the leader's height.
                                        target.setVelocity(target.getVelocity().setY(force));
                                    }
                                }.runTaskLater(plugin, 2);

                                // Push toward the leader after the jump
                                new BukkitRunnable() {
                                    // Runs 6 ticks after scheduling, 4 after the hop, and aims
                                    // from the target's current feet to the leader's at a fixed
                                    // speed of 0.20, since both have moved since the outer tick.
                                    public void run() {
                                        Location locationP = player.getLocation();
                                        Location locationN = target.getLocation();

                                        Vector n1 = locationP.toVector();
                                        Vector n2 = locationN.toVector();
                                        Vector fromTo = n1.subtract(n2).normalize();

                                        target.setVelocity(fromTo.multiply(0.20));
                                        this.cancel();
                                    }
                                }.runTaskLater(plugin, 6);
                            }

                        } else {
                            target.setVelocity(fromTo.multiply(distanceForceResult));
                        }
                    }
                }
            }
        }.runTaskTimer(plugin, getLong("FollowMeDelay"), getLong("FollowMePeriod"));
        // The stop branch above returned whenever a key existed, so this stores the new task; the
        // task removes its own entry when it cancels itself.
        plugin.getFollowTasks().putIfAbsent(target.getUniqueId(), task);

        return true;
    }

    /**
     * Returns the last player in the 6-block-wide box whose name is in the cuffed list, or null
     * when there is none.
     */
    public Player getNearbyPlayer(Player pl) {
        double range = 3;
        Player player = null;
        List<String> cuffedPlayers = plugin.getCuffedPlayersList();
        for (Entity e : pl.getNearbyEntities(range, range, range)) {
            if (e instanceof Player && cuffedPlayers.contains(e.getName())) {
                player = (Player) e;
            }
        }
        return player;
    }

    /**
     * Hands out the live set, so callers see and change the same state the tasks use.
     */
    public HashSet<UUID> getFollowingPlayers() {
        return followingPlayers;
    }

    public String getString(String path) {
        return plugin.getConfig().getString(path);
    }

    /**
     * Unboxed by runTaskTimer as the delay and period in ticks; a missing key reads as 0.
     */
    public Long getLong(String path) {
        return plugin.getConfig().getLong(path);
    }

    /**
     * Narrowed to float because playSound takes float volume and pitch.
     */
    public float getDouble(String path) {
        return (float) plugin.getConfig().getDouble(path);
    }
}
