/*
 * Lets a player lead a cuffed player with a lead. It spawns an invisible, inert baby chicken one
 * block above the target as the leash anchor, leashed to the holder, and starts a repeating task
 * that pushes the target toward the holder whenever they are more than 5 blocks apart. When the
 * block ahead is not passable, the push also adds a hop. Tying the lead to a fence hitch swaps
 * that task for one that pulls toward the hitch block, recorded in blockMap. Breaking the block,
 * breaking the hitch or right-clicking it frees the tied player. The lists and maps are shared by
 * every handler and must be cleared together, while movement, damage, combustion, death, kick and
 * quit events keep the anchor in place or tear it down.
 */
package dev.tortero.windcuff.Manager.Action;

import dev.tortero.windcuff.Windcuff;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Chicken;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LeashHitch;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityCombustEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.PlayerLeashEntityEvent;
import org.bukkit.event.hanging.HangingBreakByEntityEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerUnleashEntityEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;

public class LeashingManager implements Listener {
    /**
     * Players currently being led. onLeash removes a target from this list to ask for release, and
     * the follow task acts on that on its next run.
     */
    List<Player> leashed = new ArrayList<>();
    /**
     * Anchor chickens spawned by onLeash; removeAll takes them out again.
     */
    List<LivingEntity> entityList = new ArrayList<>();
    List<Entity> distanceUnleash = new ArrayList<>();
    /**
     * Holder UUID to led player UUID, so each holder leads at most one player at a time. onPlace
     * reads it to find whom a holder is leading.
     */
    HashMap<UUID, UUID> leashedMap = new HashMap<>();
    /**
     * Led player UUID to holder UUID, read by onLeash to reject a second holder and by onDeath,
     * onKick and onQuit to decide whether to clean up.
     */
    HashMap<UUID, UUID> holderMap = new HashMap<>();
    /**
     * Both the holder's and the led player's UUIDs point at the same anchor chicken, so either one
     * can find it; onPlayerMoveEvent moves it through the led player's key.
     */
    HashMap<UUID, Entity> entityLeashedMap = new HashMap<>();
    /**
     * The follow task is stored under the holder's UUID, and the fence task under the tied
     * player's UUID.
     */
    HashMap<UUID, BukkitTask> taskMap = new HashMap<>();
    /**
     * Block of a lead hitch to the UUID of the player tied to it, read by onBreak, onLeashRemove
     * and onInteraction.
     */
    HashMap<Block, UUID> blockMap = new HashMap<Block, UUID>();
    Windcuff plugin;
    /**
     * Block types counted as passable. When the block one step toward the destination is any other
     * type, the pull schedules a hop.
     */
    static Material[] materials = {Material.AIR, Material.GRASS, Material.TALL_GRASS, Material.TALL_SEAGRASS, Material.SEAGRASS};

    public LeashingManager(Windcuff plugin) {
        this.plugin = plugin;
    }

    /**
     * Cancels unleashing done by a cuffed player, so cuffed players cannot detach any leads.
     */
    @EventHandler
    public void onUnLeash(PlayerUnleashEntityEvent e) {
        Player player = e.getPlayer();
        if (plugin.getCuffedPlayersList().contains(player.getName())) {
            e.setCancelled(true);
        }
    }

    /**
     * Right-clicking a player either starts a leash, toggles it off or is refused. The branches
     * are checked in order: permission, cuffed clicker, led by someone else, already led, cuffed
     * target.
     */
    @EventHandler
    public void onLeash(PlayerInteractAtEntityEvent e) {
        if (!(e.getRightClicked() instanceof Player)) {
            return;
        }
        // This event fires once per hand, and keeping only the main hand stops one click from
        // being handled twice.
        if (!e.getHand().equals(EquipmentSlot.HAND)) {
            return;
        }
        Player player = e.getPlayer();
        Player target = (Player) e.getRightClicked();
        if (!player.hasPermission("windcuff.follow")) {
            plugin.sendMessage(player,getString("NoPermissionFollow"), plugin.getErrorIcon(), "", "goal");
            return;
        }
        else if (plugin.getCuffedPlayersList().contains(player.getName())) {
            e.setCancelled(true);
            return;
        }
        else if(holderMap.containsKey(target.getUniqueId()) && leashed.contains(target) && (!holderMap.get(target.getUniqueId()).equals(player.getUniqueId()) && !player.hasPermission("windcuff.forcefollow"))){
            plugin.sendMessage(player,getString("LeashedByOther").replaceAll("%target%",target.getName()), plugin.getWarningIcon(), "", "goal");
            return;
        }
        else if (leashed.contains(target)) {
            leashed.remove(target);
            return;
        }
        else if (plugin.getCuffedPlayersList().contains(target.getName())) {
            if(leashedMap.containsKey(target.getUniqueId())){
                plugin.sendMessage(player,"Already doing this", new ItemStack(Material.BARRIER), "", "goal");
                return;
            }
            // A lead must be in the main hand. It is used up a few lines below and handed back as
            // a dropped lead when the player is released.
            if (!player.getInventory().getItemInMainHand().getType().equals(Material.LEAD)) {
                return;
            }
            // Invisible, inert chicken above the target acts as the leash anchor held by the player
            LivingEntity entity = target.getWorld().spawn(target.getLocation().add(0, 1, 0), Chicken.class, (chicken -> {
                chicken.setBaby();
                chicken.setInvisible(true);
                chicken.setAI(false);
                chicken.setMetadata("no_damage",new FixedMetadataValue(plugin,"NoCollision"));
                chicken.setGravity(false);
                chicken.setCollidable(false);
                chicken.setGliding(false);
                chicken.setSilent(true);
                chicken.setVisualFire(false);
                chicken.setInvulnerable(true);
                chicken.setNoDamageTicks(Integer.MAX_VALUE);
                chicken.setAgeLock(true);
                chicken.setBreed(false);
                chicken.setLeashHolder(player);
            }));
            // These tags are checked later: "leash" by the hitch handlers, onDeath, onKick and
            // onQuit, and "holder" by onPlace.
            target.setMetadata("leash",new FixedMetadataValue(plugin,"Leash"));
            player.setMetadata("holder",new FixedMetadataValue(plugin,"Holder"));
            // Flight is allowed but not switched on. removeAll and the hitch handlers turn it back
            // off.
            target.setAllowFlight(true);
            target.setFlying(false);
            // The anchor's UUID string is added to the plugin's team, and the target is moved onto
            // that team's scoreboard.
            plugin.team.getTeam().addEntry(entity.getUniqueId().toString());
            target.setScoreboard(plugin.team.getBoard());
            entityList.add(entity);
            leashed.add(target);
            // leashedMap maps holder to target, and holderMap maps target to holder.
            leashedMap.put(player.getUniqueId(), target.getUniqueId());
            holderMap.put(target.getUniqueId(),player.getUniqueId());
            entityLeashedMap.put(target.getUniqueId(), entity);
            entityLeashedMap.put(player.getUniqueId(),entity);
            // Takes one lead from the stack; a stack of 1 becomes 0.
            player.getInventory().getItemInMainHand().setAmount(player.getInventory().getItemInMainHand().getAmount() - 1);
            plugin.sendMessage(player,getString("FollowForce").replaceAll("%target%",target.getName()), plugin.getWarningIcon(), "", "goal");
            plugin.sendMessage(target,getString("FollowForceTarget").replaceAll("%target%",player.getName()), plugin.getWarningIcon(), "", "goal");

            // Runs at once and then every LeashedDelay ticks. Each run checks, in order, for a
            // requested release, then for a broken anchor, and otherwise pulls.
            BukkitTask task = new BukkitRunnable() {
                @Override
                public void run() {
                    // Release branch: the dropped lead returns the one used up on leashing, and
                    // the task cancels itself after removeAll.
                    if (!leashed.contains(target)) {
                        removeAll(player, target, entity);
                        target.getWorld().dropItemNaturally(target.getLocation(), new ItemStack(Material.LEAD));
                        plugin.sendMessage(target,getString("UnFollowForceTarget").replaceAll("%target%",player.getName()), plugin.getSuccessIcon(), "", "goal");
                        plugin.sendMessage(player,getString("UnFollowForce").replaceAll("%target%",target.getName()), plugin.getSuccessIcon(), "", "goal");
                        this.cancel();
                        return;
                    }
                    else if (!entity.isValid() || !entity.isLeashed()) {
                        leashed.remove(target);
                        removeAll(player, target, entity);
                        plugin.sendMessage(player,getString("LeashBroke").replaceAll("%target%",target.getName()), plugin.getWarningIcon(), "", "goal");
                        plugin.sendMessage(target,getString("LeashBrokeTarget").replaceAll("%target%",player.getName()), plugin.getWarningIcon(), "", "goal");

                        this.cancel();
                        return;
                    }
                    // Unit vector from the target toward the holder. oneBlockAwayLocation is the
                    // point one block along it, whose block decides whether a hop is needed.
                    Vector fromTo = player.getLocation().toVector().subtract(target.getLocation().toVector()).normalize();
                    Location oneBlockAwayLocation = target.getLocation().add(fromTo);
                    double from = 0.20;
                    double to = 0.29;

                    double X1 = player.getLocation().getX();
                    double Z1 = player.getLocation().getZ();
                    double X2 = target.getLocation().getX();
                    double Z2 = target.getLocation().getZ();
                    double X = Math.abs(X1 - X2);
                    double Z = Math.abs(Z1 - Z2);

                    // Pull strength grows with the horizontal gap, the sum of the X and Z
                    // distances, at 18 / 0.4 / 1000 = 0.045 per block. For example, X = 4 and Z
                    // = 3 give 7 × 0.045 = 0.315.
                    double distanceForce = (((((X + Z) * 18) / 0.4) / 1000));
                    // A fixed upward hop speed of 0.242, whatever the holder's height.
                    double force = 0.242;
                    List<Material> mat = Arrays.asList(materials);

                    // No pull within 5 blocks, measured in a straight 3D line, so the target moves
                    // freely close to the holder.
                    if (player.getLocation().distance(target.getLocation()) > 5) {
                        // Blocked path: a hop sets only the Y speed after 2 ticks, then a forward
                        // push follows after 6 ticks. Bukkit's Vector.multiply scales in place and
                        // returns the same vector, so by then fromTo already carries
                        // distanceForce. With distanceForce 0.315, the push becomes 0.315 × 0.2 =
                        // 0.063 per axis unit.
                        if (!(mat.contains(oneBlockAwayLocation.getBlock().getType()))) {
                            new BukkitRunnable() {
                                @Override
                                public void run() {
                                    target.setVelocity(target.getVelocity().setY(force));
                                }
                            }.runTaskLater(plugin, 2L);
                            new BukkitRunnable() {
                                @Override
                                public void run() {
                                    target.setVelocity(fromTo.multiply(0.2));
                                }
                            }.runTaskLater(plugin, 6L);
                        }
                        // Replaces the whole velocity at once, so this run's Y speed is set from
                        // fromTo's Y part, not kept.
                        target.setVelocity(fromTo.multiply(distanceForce));
                    }
                }
            }.runTaskTimer(plugin, 0, getInt("LeashedDelay"));
            // Stored under the holder's UUID, which is also the key onPlace cancels when the lead
            // is tied to a fence.
            taskMap.put(player.getUniqueId(), task);
        }
    }

    /**
     * Tears down one follow leash: removes the anchor, turns flight off and drops the pair's
     * entries from every map and list except leashed. It neither cancels the task nor clears the
     * "leash" and "holder" tags, so the follow task cancels itself right after calling it.
     */
    public void removeAll(Player player, Player target, LivingEntity entity) {
        entityList.remove(entity);
        entity.remove();
        target.setAllowFlight(false);
        if(entityLeashedMap.containsKey(target.getUniqueId())){
            entityLeashedMap.remove(target.getUniqueId());
        }
        if(entityLeashedMap.containsKey(player.getUniqueId())){
            entityLeashedMap.remove(player.getUniqueId());
        }
        if(holderMap.containsKey(target.getUniqueId())){
            holderMap.remove(target.getUniqueId());
        }
        if(leashedMap.containsKey(player.getUniqueId())){
            leashedMap.remove(player.getUniqueId());
        }
        taskMap.remove(player.getUniqueId());
        if(distanceUnleash.contains(entity)){
            distanceUnleash.remove(entity);
        }
    }
    /**
     * Breaking the block under a hitch in blockMap frees the tied player and drops a lead, while
     * cuffed breakers are refused. It runs at HIGH priority.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onBreak(BlockBreakEvent e) {
        Player player = e.getPlayer();
        Block block = e.getBlock();
        Location blockLoc = e.getBlock().getLocation();
        if (!blockMap.containsKey(blockLoc.getBlock())) {
            return;
        }
        UUID uuid = blockMap.get(block);
        // getPlayerByUuid throws IllegalArgumentException if the tied player is not online.
        Player leashedPlayer = getPlayerByUuid(uuid);
        if (plugin.getCuffedPlayersList().contains(player.getName())) {
            e.setCancelled(true);
            return;
        } else {
            block.getWorld().dropItemNaturally(blockLoc, new ItemStack(Material.LEAD));
            plugin.sendMessage(leashedPlayer,getString("LeashBrokeTarget").replaceAll("%target%",player.getName()), plugin.getWarningIcon(), "", "goal");
            // The tied player's anchor must still be in entityLeashedMap here, or get returns null
            // and remove throws.
            entityLeashedMap.get(leashedPlayer.getUniqueId()).remove();
            entityLeashedMap.remove(leashedPlayer.getUniqueId());
            if(entityLeashedMap.containsKey(player.getUniqueId())){
                entityLeashedMap.remove(player.getUniqueId());
            }
            // The fence task is stored under the tied player's UUID, so cancelling here stops the
            // pull toward this block.
            if(taskMap.containsKey(leashedPlayer.getUniqueId())){
                taskMap.get(leashedPlayer.getUniqueId()).cancel();
                taskMap.remove(leashedPlayer.getUniqueId());
            }
            if(holderMap.containsKey(leashedPlayer.getUniqueId())){
                holderMap.remove(leashedPlayer.getUniqueId());
            }
            if(leashedMap.containsKey(leashedPlayer.getUniqueId())){
                leashedMap.remove(leashedPlayer.getUniqueId());
            }
            leashed.remove(leashedPlayer);
            leashedPlayer.setAllowFlight(false);
            leashedPlayer.removeMetadata("leash", plugin);
            blockMap.remove(block);
        }
    }

    /**
     * Handles a hitch being broken. Only player removers are handled; others pass through
     * untouched. Unlike onBreak, the tied player gets the UnFollowForceTarget message.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onLeashRemove(HangingBreakByEntityEvent e) {
        Entity pEntity = e.getRemover();
        Entity entity = e.getEntity();
        Location pos = entity.getLocation();
        if (!blockMap.containsKey(pos.getBlock())) {
            return;
        }
        UUID uuid = (blockMap.get(entity.getLocation().getBlock()));
        Player leashedPlayer = getPlayerByUuid(uuid);

        if (pEntity instanceof Player) {
            Player player = (Player) pEntity;
            if (plugin.getCuffedPlayersList().contains(player.getName())) {
                e.setCancelled(true);
                return;
            } else {

                // Does nothing once the tied player no longer carries the "leash" tag.
                if (!leashedPlayer.hasMetadata("leash")) {
                    return;
                }
                entity.getWorld().dropItemNaturally(pos, new ItemStack(Material.LEAD));

                plugin.sendMessage(leashedPlayer,getString("UnFollowForceTarget").replaceAll("%target%",player.getName()), plugin.getSuccessIcon(), "", "goal");
                entityLeashedMap.get(leashedPlayer.getUniqueId()).remove();
                entityLeashedMap.remove(leashedPlayer.getUniqueId());
                if(entityLeashedMap.containsKey(player.getUniqueId())){
                    entityLeashedMap.remove(player.getUniqueId());
                }
                if(taskMap.containsKey(leashedPlayer.getUniqueId())){
                    taskMap.get(leashedPlayer.getUniqueId()).cancel();
                    taskMap.remove(leashedPlayer.getUniqueId());
                }
                if(holderMap.containsKey(leashedPlayer.getUniqueId())){
                    holderMap.remove(leashedPlayer.getUniqueId());
                }
                if(leashedMap.containsKey(leashedPlayer.getUniqueId())){
                    leashedMap.remove(leashedPlayer.getUniqueId());
                }
                leashed.remove(leashedPlayer);
                leashedPlayer.setAllowFlight(false);
                leashedPlayer.removeMetadata("leash", plugin);
                blockMap.remove(pos.getBlock());
            }
        }
    }

    /**
     * Right-clicking a hitch listed in blockMap unties its player and drops a lead. onLeash also
     * gets this event but returns at once, because a hitch is not a Player.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onInteraction(PlayerInteractAtEntityEvent e) {
        Player player = e.getPlayer();
        Entity target = e.getRightClicked();
        if (target instanceof LeashHitch) {
            Location pos = target.getLocation();
            if (!blockMap.containsKey(pos.getBlock())) {
                return;
            }
            UUID uuid = blockMap.get(pos.getBlock());
            Player leashedPlayer = getPlayerByUuid(uuid);
            if (plugin.getCuffedPlayersList().contains(player.getName())) {
                e.setCancelled(true);
                return;
            } else {
                // Same guard as in onLeashRemove: the tied player must still carry the "leash"
                // tag.
                if (!leashedPlayer.hasMetadata("leash")) {
                    return;
                }
                entityLeashedMap.get(leashedPlayer.getUniqueId()).remove();
                entityLeashedMap.remove(leashedPlayer.getUniqueId());
                if(entityLeashedMap.containsKey(player.getUniqueId())){
                    entityLeashedMap.remove(player.getUniqueId());
                }
                target.getWorld().dropItemNaturally(pos, new ItemStack(Material.LEAD));

                plugin.sendMessage(leashedPlayer,getString("UnFollowForceTarget").replaceAll("%target%",player.getName()), plugin.getSuccessIcon(), "", "goal");

                if(taskMap.containsKey(leashedPlayer.getUniqueId())){
                    taskMap.get(leashedPlayer.getUniqueId()).cancel();
                    taskMap.remove(leashedPlayer.getUniqueId());
                }
                if(holderMap.containsKey(leashedPlayer.getUniqueId())){
                    holderMap.remove(leashedPlayer.getUniqueId());
                }
                if(leashedMap.containsKey(leashedPlayer.getUniqueId())){
                    leashedMap.remove(leashedPlayer.getUniqueId());
                }
                leashed.remove(leashedPlayer);
                leashedPlayer.setAllowFlight(false);
                leashedPlayer.removeMetadata("leash", plugin);
                blockMap.remove(pos.getBlock());
            }
        }
    }

    /**
     * When a holder with the "holder" tag who leads a player ties a lead to a fence, the follow
     * task is cancelled. A new task then pulls the target toward the lead hitch's block.
     */
    @EventHandler
    public void onPlace(PlayerLeashEntityEvent e) {
        Player player = e.getPlayer();
        Entity entity = e.getEntity();
        // null only when the holder has no entry in leashedMap. If the led player is offline,
        // getPlayerByUuid throws instead.
        Player playerLeashed = leashedMap.containsKey(player.getUniqueId()) ? getPlayerByUuid(leashedMap.get(player.getUniqueId())) : null;
        // All three must hold: the holder tag, a player being led, and a lead tied to a fence
        // hitch rather than to another entity.
        if(player.hasMetadata("holder") && playerLeashed != null && e.getLeashHolder() instanceof LeashHitch) {
            if (taskMap.containsKey(player.getUniqueId())) {
                taskMap.get(player.getUniqueId()).cancel();
                taskMap.remove(player.getUniqueId());
            }
            // The holder is released from the pair and may leash someone else. The tied player
            // stays in leashed and keeps the anchor in entityLeashedMap.
            if(holderMap.containsKey(playerLeashed.getUniqueId())){
                holderMap.remove(playerLeashed.getUniqueId());
            }
            if (leashedMap.containsKey(player.getUniqueId())) {
                leashedMap.remove(player.getUniqueId());
            }
            // Block.getLocation gives the block's corner at whole coordinates, so pull distances
            // are measured to that corner.
            Block hitchBlock = e.getLeashHolder().getLocation().getBlock();
            Location hitchLocation = hitchBlock.getLocation();
            // Key read by onBreak, onLeashRemove and onInteraction to find whom to free.
            blockMap.put(hitchBlock, playerLeashed.getUniqueId());
            // entity is the leashed entity of this event, here the anchor chicken whose lead now
            // runs to the hitch.
            BukkitTask newTask = new BukkitRunnable() {
                @Override
                public void run() {
                    // Ends when the anchor is gone or the tied player has left or died.
                    if (!entity.isValid() || !playerLeashed.isValid()) {
                        entity.remove();
                        entityLeashedMap.remove(playerLeashed.getUniqueId());
                        leashed.remove(playerLeashed);
                        playerLeashed.setAllowFlight(false);
                        playerLeashed.removeMetadata("leash", plugin);
                        blockMap.remove(hitchBlock);
                        taskMap.remove(playerLeashed.getUniqueId());
                        this.cancel();
                        return;
                    }
                    // Same pull rule as the follow task: nothing within 5 blocks, and a hop when
                    // the block ahead is not passable. Here the pull is toward the hitch, with a
                    // lower lift.
                    if (playerLeashed.getLocation().distance(hitchLocation) > 5) {
                        Vector fromTo = hitchLocation.toVector().subtract(playerLeashed.getLocation().toVector()).normalize();
                        Location oneBlockAwayLocation = playerLeashed.getLocation().add(fromTo);
                        double X1 = playerLeashed.getLocation().getX();
                        double Z1 = playerLeashed.getLocation().getZ();
                        double X2 = hitchLocation.getX();
                        double Z2 = hitchLocation.getZ();
                        double X = Math.abs(X1 - X2);
                        double Z = Math.abs(Z1 - Z2);
                        // For example, X = 6 and Z = 2 give 8 × 0.045 = 0.36.
                        double distanceForce = (((((X + Z) * 18) / 0.4) / 1000));
                        // A fixed lift of 0.192, whatever the fence's height.
                        double force = 0.192;
                        List<Material> mat = Arrays.asList(materials);

                        if (!(mat.contains(oneBlockAwayLocation.getBlock().getType()))) {
                            new BukkitRunnable() {
                                @Override
                                public void run() {
                                    playerLeashed.setVelocity(playerLeashed.getVelocity().setY(force));
                                }
                            }.runTaskLater(plugin, 2L);
                            new BukkitRunnable() {
                                @Override
                                public void run() {
                                    // fromTo was already scaled in place by distanceForce at the
                                    // end of this run, so this pushes with distanceForce × 0.2.
                                    playerLeashed.setVelocity(fromTo.multiply(0.2));
                                }
                            }.runTaskLater(plugin, 6L);
                        }
                        playerLeashed.setVelocity(fromTo.multiply(distanceForce));
                    }
                }

            }.runTaskTimer(plugin, 0, getInt("LeashedDelay"));
            // Stored under the tied player's UUID so the hitch handlers can cancel it.
            taskMap.put(playerLeashed.getUniqueId(), newTask);
        }
    }

    /**
     * Teleports the anchor one block above a cuffed player on every move, so the lead appears
     * attached to them both while led and while tied to a fence.
     */
    @EventHandler
    public void onPlayerMoveEvent(PlayerMoveEvent e) {
        Player leashedPlayer = e.getPlayer();
        if (plugin.getCuffedPlayersList().contains(leashedPlayer.getName())) {
            if (entityLeashedMap.containsKey(leashedPlayer.getUniqueId())) {
                entityLeashedMap.get(leashedPlayer.getUniqueId()).teleport(leashedPlayer.getLocation().add(0, 1, 0));
            }
        }
    }

    /**
     * When a player starts burning, removes their anchor and their holderMap and leashedMap
     * entries. The follow task then sees an invalid anchor and takes its broken-leash path.
     */
    @EventHandler
    public void onFlame(EntityCombustEvent e) {
        Entity entity = e.getEntity();
        if (entity instanceof Player) {
            Player player = (Player) e.getEntity();
            if(entityLeashedMap.containsKey(player.getUniqueId())){
                entityLeashedMap.get(player.getUniqueId()).remove();
            }
            if(holderMap.containsKey(player.getUniqueId())){
                holderMap.remove(player.getUniqueId());
            }
            if(leashedMap.containsKey(player.getUniqueId())){
                leashedMap.remove(player.getUniqueId());
            }
        }
    }

    /**
     * Cancels any entity damage to chickens tagged "no_damage", which covers all anchors spawned
     * by onLeash.
     */
    @EventHandler
    public void onDamage(EntityDamageByEntityEvent e) {
        Entity entity = e.getEntity();
        if (entity instanceof Chicken) {
            if (entity.hasMetadata("no_damage")) {
                e.setCancelled(true);
            }
        }
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent e) {
        Player player = e.getEntity();
        // Only a led player (a key in holderMap) is cleaned up here: removing the anchor makes the
        // follow task end the leash. A holder's lead breaks by itself, and the fence task ends
        // on its own.
        if (player.hasMetadata("leash")) {
            if (!holderMap.containsKey(player.getUniqueId())) {
                return;
            }
            // The anchor must be present under this player's UUID; otherwise get returns null and
            // remove throws.
            entityLeashedMap.get(player.getUniqueId()).remove();
            entityLeashedMap.remove(player.getUniqueId());
            if(taskMap.containsKey(player.getUniqueId())){
                taskMap.get(player.getUniqueId()).cancel();
                taskMap.remove(player.getUniqueId());
            }
            if(holderMap.containsKey(player.getUniqueId())){
                holderMap.remove(player.getUniqueId());
            }
            if(leashedMap.containsKey(player.getUniqueId())){
                leashedMap.remove(player.getUniqueId());
            }
        }
    }

    /**
     * Same teardown as onQuit, run when a led player is kicked.
     */
    @EventHandler
    public void onKick(PlayerKickEvent e) {
        Player player = e.getPlayer();
        if (player.hasMetadata("leash")) {
            if (!holderMap.containsKey(player.getUniqueId())) {
                return;
            }
            entityLeashedMap.get(player.getUniqueId()).remove();
            entityLeashedMap.remove(player.getUniqueId());
            // Also removes the anchor entry for the UUID that leashedMap maps this player to. That
            // exists only if this player is themselves a holder, and HashMap.remove(null) is
            // harmless.
            entityLeashedMap.remove(leashedMap.get(player.getUniqueId()));
            if(taskMap.containsKey(player.getUniqueId())){
                taskMap.get(player.getUniqueId()).cancel();
                taskMap.remove(player.getUniqueId());
            }
            if(holderMap.containsKey(player.getUniqueId())){
                holderMap.remove(player.getUniqueId());
            }
            if(leashedMap.containsKey(player.getUniqueId())){
                leashedMap.remove(player.getUniqueId());
            }
        }
    }

    /**
     * When a led player leaves, removes their anchor and map entries, so the holder's follow task
     * sees an invalid anchor on its next run.
     */
    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        Player player = e.getPlayer();
        if (player.hasMetadata("leash")) {
            if (!holderMap.containsKey(player.getUniqueId())) {
                return;
            }
            entityLeashedMap.get(player.getUniqueId()).remove();
            entityLeashedMap.remove(player.getUniqueId());
            entityLeashedMap.remove(leashedMap.get(player.getUniqueId()));
            if(taskMap.containsKey(player.getUniqueId())){
                taskMap.get(player.getUniqueId()).cancel();
                taskMap.remove(player.getUniqueId());
            }
            if(holderMap.containsKey(player.getUniqueId())){
                holderMap.remove(player.getUniqueId());
            }
            if(leashedMap.containsKey(player.getUniqueId())){
                leashedMap.remove(player.getUniqueId());
            }
        }
    }

    /**
     * Scans the online players in turn and returns the one whose UUID matches. It throws
     * IllegalArgumentException when none do, including when nobody is online, and no caller here
     * catches it.
     */
    public Player getPlayerByUuid(UUID uuid) {
        for (Player p : Bukkit.getServer().getOnlinePlayers()) {
            if (!Bukkit.getServer().getOnlinePlayers().isEmpty()) {
                if (p.getUniqueId().equals(uuid)) {
                    return p;
                }
            }
        }
        throw new IllegalArgumentException();
    }

    /**
     * Removes every entity in every world that carries "no_damage" metadata, which covers all the
     * anchors. The lists, maps and tasks are left as they are.
     */
    public void removeOnReload() {
        for (World world : Bukkit.getWorlds()) {
            for (Entity entity : world.getEntities()) {
                if (entity.hasMetadata("no_damage")) {
                    entity.remove();
                }
            }
        }
    }

    /**
     * Returns the live list itself, so callers that change it change the follow task's release
     * signal.
     */
    public List<Player> getLeashed() {
        return leashed;
    }

    public Integer getInt(String path) {
        return plugin.getConfig().getInt(path);
    }

    /**
     * Returns null when the key is missing. Every caller here chains replaceAll onto the result,
     * so each message key must exist in the config.
     */
    public String getString(String path) {
        return plugin.getConfig().getString(path);
    }

    public Long getLong(String path) {
        return plugin.getConfig().getLong(path);
    }

    /**
     * Reads a double from the config and narrows it to float.
     */
    public float getDouble(String path) {
        return (float) plugin.getConfig().getDouble(path);
    }

    public Boolean getBoolean(String path) {
        return plugin.getConfig().getBoolean(path);
    }

    /**
     * Raw List of strings, or an empty list when the path is missing.
     */
    public List getStringList(String path) {
        return plugin.getConfig().getStringList(path);
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return plugin.getConfig().getConfigurationSection(path);
    }
}
