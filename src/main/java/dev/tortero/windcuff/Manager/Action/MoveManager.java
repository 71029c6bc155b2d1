/*
 * Enforces restrictions on cuffed players and handles the handcuff items by reacting to server
 * events. Most handlers check whether the player's name is in the plugin's cuffed-players list and
 * cancel the event if it is. Join and quit adjust the base movement speed and the boss bar
 * membership, and they keep a per-player jump statistic in a map that join fills and quit clears.
 * Anvil preparation and anvil clicks together turn broken cuffs plus iron ingots into new
 * handcuffs. The crafting handler compares the prepared recipe with the plugin's handcuff recipe
 * by structure, and config values are read on each call through small getter helpers.
 */
package dev.tortero.windcuff.Manager.Action;

import dev.tortero.windcuff.Command.WindCuffCommands;
import dev.tortero.windcuff.Manager.Event.PlayerJumpEvent;
import dev.tortero.windcuff.Manager.Plugin.ColorManager;
import dev.tortero.windcuff.Windcuff;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Statistic;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityPotionEffectEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.hanging.HangingBreakByEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.FurnaceRecipe;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;

public class MoveManager implements Listener {
    /**
     * Source of the cuffed-players list, the follow tasks, the boss bars, the item factories and
     * the config read by the getters.
     */
    Windcuff plugin;
    /**
     * Created by this constructor rather than passed in; death and respawn remove entries from its
     * following-players collection.
     */
    WindCuffCommands windCuffCommands;
    /**
     * Keyed by player UUID; holds the player's jump statistic as read on join and loses the entry
     * on quit.
     */
    private Map<UUID, Integer> jumps = new HashMap<>();
    public MoveManager(Windcuff plugin){
        this.plugin = plugin;
        this.windCuffCommands = new WindCuffCommands(plugin);
    }

    /**
     * Reads the base value, not the modified value, so attribute modifiers are not included;
     * onJoin divides exactly this value.
     */
    public double getSpeed(Player player){
        return player.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).getBaseValue();
    }

    /**
     * Sets the anvil preview when the first slot holds broken cuffs, identified by custom model
     * data, and the second holds iron ingots. The result count is the smaller stack size, so 4
     * broken cuffs and 6 ingots preview 4 handcuffs. Players without the repair permission get the
     * normal anvil result.
     */
    @EventHandler
    public void onAnvilEvent(PrepareAnvilEvent e) {
        AnvilInventory anvil = e.getInventory();
        InventoryView view = e.getView();
        Player player = (Player) view.getPlayer();
        if (!player.hasPermission("windcuff.repair")) return ;
        ItemStack item1 = anvil.getItem(0);
        ItemStack item2 = anvil.getItem(1);
        // The model number is compared with the config value on every event, so changing the
        // config changes which items count as broken cuffs.
        if (item1 != null && item2 != null && item1.getItemMeta().hasCustomModelData() &&
                item1.getItemMeta().getCustomModelData() == getInt("BrokenHandCuffsCustomModelDataNumber") &&
                item2.getType() == Material.IRON_INGOT){
            // Level cost shown to the player; the maximum of 9 stays above the cost of 3, so the
            // anvil does not refuse the repair as too expensive.
            anvil.setRepairCost(3);
            anvil.setMaximumRepairCost(9);
            // The first two branches yield the same count, and together with the third they pick
            // the minimum of the two stack sizes.
            if (item2.getAmount() == item1.getAmount()){
                e.setResult(plugin.createHandCuffsItem(item1.getAmount()));
                player.updateInventory();
            } else if (item2.getAmount() > item1.getAmount()) {
                e.setResult(plugin.createHandCuffsItem(item1.getAmount()));
                player.updateInventory();
            } else if (item1.getAmount() > item2.getAmount()) {
                e.setResult(plugin.createHandCuffsItem(item2.getAmount()));
                player.updateInventory();
            }
        }
    }

    /**
     * Clears the result of the handcuff recipe for players lacking the craft permission, but only
     * when the recipe is enabled in config. Other recipes and permitted players are left alone.
     */
    @EventHandler
    public void onCraftEvent(PrepareItemCraftEvent e){
        CraftingInventory craftingInventory = e.getInventory();
        InventoryView view = e.getView();
        Player player = (Player) view.getPlayer();
        // areEqual compares the result, the shape or the ingredients rather than object identity,
        // so an equal recipe held as a different object still matches.
        if (getBoolean("HandCuffsRecipeEnabled") && areEqual(e.getRecipe(), plugin.getHandCuffRecipe())){
            if (!player.hasPermission("windcuff.craft"))
                craftingInventory.setResult(null);
        }
    }

    /**
     * Performs the actual conversion when the player takes the anvil result, following the same
     * minimum rule as the preview but consuming the inputs by hand.
     */
    @EventHandler
    public void onAnvilClickEvent(InventoryClickEvent e){
        Player player = (Player) e.getWhoClicked();
        if (!player.hasPermission("windcuff.repair")) return ;
        Inventory inv = e.getInventory();
        if (inv instanceof AnvilInventory){
            ItemStack item1 = inv.getItem(0);
            ItemStack item2 = inv.getItem(1);
            // Clicks on empty slots stop here, so the later checks can call methods on the current
            // item.
            if (e.getCurrentItem() == null){
                return ;
            }
            // Raw slot 2 is the anvil output. Checking the clicked item's model number as well
            // means only a handcuffs item in that slot, as set by onAnvilEvent, triggers the swap.
            if (e.getRawSlot() == 2 && item1 != null && item2 != null && item1.getItemMeta().hasCustomModelData() &&
                    item1.getItemMeta().getCustomModelData() == getInt("BrokenHandCuffsCustomModelDataNumber") &&
                    item2.getType() == Material.IRON_INGOT &&
                    e.getCurrentItem().hasItemMeta() && e.getCurrentItem().getItemMeta().hasCustomModelData() &&
                    e.getCurrentItem().getItemMeta().getCustomModelData() == getInt("HandCuffsCustomModelDataNumber")){
                // Only a click on the result slot whose item carries the handcuffs model number
                // gets here.
                // The smaller stack is used up and the larger keeps the rest: 5 broken cuffs and 3
                // ingots put 3 handcuffs on the cursor and leave 2 broken cuffs in the first slot.
                if (item2.getAmount() == item1.getAmount()){
                    // Equal stacks: both inputs are emptied and the whole count goes to the
                    // cursor.
                    item2.setAmount(0);
                    e.setCursor(plugin.createHandCuffsItem(item1.getAmount()));
                    // Clearing the output slot keeps the preview item from being taken in addition
                    // to the stack placed on the cursor.
                    e.setCurrentItem(null);
                    item1.setAmount(0);
                    player.updateInventory();
                } else if (item2.getAmount() > item1.getAmount()) {
                    e.setCursor(plugin.createHandCuffsItem(item1.getAmount()));
                    item2.setAmount(item2.getAmount() - item1.getAmount());
                    e.setCurrentItem(null);
                    item1.setAmount(0);
                    player.updateInventory();
                } else if (item1.getAmount() > item2.getAmount()) {
                    item1.setAmount(item1.getAmount() - item2.getAmount());
                    e.setCursor(plugin.createHandCuffsItem(item2.getAmount()));
                    e.setCurrentItem(null);
                    item2.setAmount(0);
                    player.updateInventory();
                }
                // Explicitly uncancels the click, overriding a cancellation set by handlers that
                // ran earlier at a lower priority.
                e.setCancelled(false);
            }
        }
    }

    /**
     * Reapplies the cuffed slowdown on join, reattaches or creates the cuffed boss bar, and
     * snapshots the jump statistic.
     */
    @EventHandler
    public void onJoin( PlayerJoinEvent e){
        if (plugin.getCuffedPlayersList().contains(e.getPlayer().getName())){
            // The base speed is divided by 5, so 0.1 becomes 0.02.
            e.getPlayer().getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue( getSpeed(e.getPlayer()) / 5);
        }
        if (getBoolean("UseBossbar")){
            if (plugin.getCuffedPlayersList().contains(e.getPlayer().getName())){
                // An existing bar in the plugin map is reused. Otherwise a new one is built, with
                // %target% replaced by the cuffed-by value stored for this UUID in the configured
                // database.
                if (plugin.getBossBarMap().containsKey(e.getPlayer().getUniqueId())){
                    plugin.getBossBarMap().get(e.getPlayer().getUniqueId()).addPlayer(e.getPlayer());
                } else {
                    // Only SQLite and MySQL are handled; any other DatabaseType value skips
                    // creating the bar.
                    switch (getString("DatabaseType")){
                        case "SQLite":
                            plugin.createBossBar(e.getPlayer(), ColorManager.translate(getString("CuffedBossBar").replace("%target%", plugin.getSqLiteExecutors().getCuffedBy(e.getPlayer().getUniqueId().toString()))));
                            break;
                        case "MySQL":
                            plugin.createBossBar(e.getPlayer(), ColorManager.translate(getString("CuffedBossBar").replace("%target%", plugin.getMySQLExecutors().getCuffedBy(e.getPlayer().getUniqueId().toString()))));
                            break;
                    }
                }
            }
        }

        // Recorded for every joining player, cuffed or not.
        jumps.put(e.getPlayer().getUniqueId(), e.getPlayer().getStatistic(Statistic.JUMP));
    }

    /**
     * Resets the base speed to 0.1 on every quit, cuffed or not. The next onJoin then divides 0.1
     * again, giving 0.02, instead of dividing an already reduced value.
     */
    @EventHandler
    public void onQuit(PlayerQuitEvent e){
        e.getPlayer().getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue(0.1);
        if (getBoolean("UseBossbar")){
            if (plugin.getCuffedPlayersList().contains(e.getPlayer().getName())){
                if (plugin.getBossBarMap().containsKey(e.getPlayer().getUniqueId())){
                    plugin.getBossBarMap().get(e.getPlayer().getUniqueId()).removePlayer(e.getPlayer());
                } else {
                    // With no map entry, the bar is looked up among the server's keyed boss bars
                    // by the plugin's key for this player.
                    Bukkit.getBossBar(plugin.getKey(e.getPlayer())).removePlayer(e.getPlayer());
                }
            }
        }
        // Drops the join snapshot so the map keeps no entries for players who have left.
        jumps.remove(e.getPlayer().getUniqueId());
    }

    /**
     * Detects a jump from the move's vertical change and fires the plugin's PlayerJumpEvent. For
     * cuffed players it cancels the move and removes flight; leashed players are let through.
     */
    @EventHandler
    public void onJump(PlayerMoveEvent e){
        Player player = e.getPlayer();
        Location from = e.getFrom(); //Закидываем в переменную местоположение игрока сейчас
        Location to = e.getTo(); //Закидываем в переменную местоположение, куда игрок перемещается
        Location location = player.getLocation();
        double y1 = from.getY(); //Закидываем в переменную местоположение по y игрока сейчас
        double y2 = to.getY(); //Закидываем в переменную местоположение по y, куда игрок перемещается
        // getLocation gives a copy, so adding to it moves only this copy and not the player.
        Vector vector = location.toVector();
        Vector fromTo = vector.normalize();
        // oneBlockAway is the player's position pushed one unit further along the direction from
        // the world origin to the player. It is used only in the uncuffed branch.
        Location oneBlockAway = location.add(fromTo);
        // Movement in a vehicle is ignored before any height checks.
        if (player.isInsideVehicle()) {
            return;
        }
        // Only upward moves continue; level and falling moves return here.
        if (y1 >= y2){
            return;
        }
        if (y2 - y1 < 0.4){
            //Если разница между местоположением по y, другими словами, прыжок, меньше 0.4,
            //выходим из метода, ничего не делаем
            return;
        }
        // Moves reported while on the ground are skipped, so only the airborne part of the rise
        // counts.
        if (player.isOnGround()) return;
        // A rise of exactly 0.5, such as 64.0 to 64.5, is not treated as a jump. Any other
        // airborne rise of at least 0.4, such as 64.0 to 64.42, is treated as one.
        if (y2 - y1 != 0.5){
            //Наш пользователь НЕ на земле и разница между местоположением по y, другими словами,
            //прыжок, не равна 0.5 - считаем это прыжком
            if (!isUnderWater(player) && !isUnderLava(player)) {
                //Если наш пользователь стоит НЕ в воде/лаве
                PlayerJumpEvent playerJumpEvent = new PlayerJumpEvent(player, from, to);
                // Other listeners may change the custom event's locations; the lines at the end of
                // this block copy them back into the move.
                Bukkit.getPluginManager().callEvent(playerJumpEvent);

                // Leashed players return before the cuffed check, so the copying of from and to
                // below is skipped for them as well.
                if (plugin.getLeashingManager().getLeashed().contains(player)) {
                    e.setCancelled(false);
                    return;
                }

                // Cancelling the move puts a cuffed player back at the from location. Flight is
                // removed first so the player cannot fly instead of jumping.
                if (plugin.getCuffedPlayersList().contains(player.getName())){
                    if (player.isFlying() || player.getAllowFlight()) {
                        player.setFlying(false);
                        player.setAllowFlight(false);
                    }
                    e.setCancelled(true);
                } else if (oneBlockAway.getBlock().getType() == Material.AIR && oneBlockAway.getBlock().getType() == Material.GRASS && oneBlockAway.getBlock().getType() == Material.TALL_GRASS) {
                    if (!player.isSwimming() && !player.isFlying())
                        e.setCancelled(false);
                }

                // Runs after both branches, so locations set by PlayerJumpEvent listeners replace
                // the move's from and to even when the move was cancelled.
                e.setFrom(playerJumpEvent.getFromLocation());
                e.setTo(playerJumpEvent.getResultLocation());
            }
        }
    }

    /**
     * When a cuffed player double-jumps to start flying, the toggle is cancelled and 0.25 is added
     * to the upward velocity instead. Toggling while already flying is left as is.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onFlightAttempt(PlayerToggleFlightEvent e){
        Player player = e.getPlayer();
        if (plugin.getCuffedPlayersList().contains(player.getName())){
            if (!player.isFlying()){
                e.getPlayer().setVelocity(e.getPlayer().getVelocity().add(new Vector(0, 0.25, 0)));
                e.getPlayer().setFlying(false);
                e.setCancelled(true);
            }
        }
    }

    /**
     * Checks only the block one unit above the player's feet, at head height, so a player in
     * shallow water whose head is dry gives false.
     */
    public boolean isUnderWater(Player p){
        World w = p.getWorld(); //Мир, в котором сейчас находится игрок
        Location l = p.getLocation(); //Местоположение, в котором стоит игрок сейчас
        l.setY(l.getY() + 1); //По y ставим местоположение прямо над местоположением игрока
        if (w.getBlockAt(l).getType() == Material.WATER){
            //Если блок на l находится вода, возвращаем тру
            return true;
        }
        return false;
    }

    /**
     * Same head-height check as isUnderWater, but for lava; onJump needs both checks to be false
     * before it treats a rise as a jump.
     */
    public boolean isUnderLava(Player p){
        World w = p.getWorld(); //Мир, в котором сейчас находится игрок
        Location l = p.getLocation(); //Местоположение, в котором стоит игрок сейчас
        l.setY(l.getY() + 1); //По y ставим местоположение прямо над местоположением игрока
        if (w.getBlockAt(l).getType() == Material.LAVA){
            //Если блок на l находится лава, возвращаем тру
            return true;
        }
        return false;
    }

    /**
     * Cuffed players keep their current game mode and lose flight. The highest priority runs after
     * the lower handlers, so their decisions are overridden.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onGamemodeChange(PlayerGameModeChangeEvent e){
        Player player = e.getPlayer();
        if (plugin.getCuffedPlayersList().contains(player.getName())){
            e.setCancelled(true);
            player.setFlying(false);
            player.setAllowFlight(false);
        }
    }

    /**
     * Cancels block breaking by cuffed players. Two ticks later, if the block the player targets
     * within one block is the one under their feet, they are teleported back to where they stood
     * when breaking.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onBlockBreak(BlockBreakEvent e){
        Player player = e.getPlayer();
        if (plugin.getCuffedPlayersList().contains(player.getName())){
            double x = player.getLocation().getX();
            double y = player.getLocation().getY();
            double z = player.getLocation().getZ();
            // A fresh Location built from the coordinates alone has yaw and pitch zero, so the
            // teleport keeps the position but resets where the player faces.
            Location loc = new Location(player.getWorld(), x, y, z);
            e.setCancelled(true);
            // Two ticks is about 0.1 seconds at the normal 20 ticks per second; the player and loc
            // are captured by the task.
            new BukkitRunnable(){
                @Override
                public void run() {
                    Block block = player.getLocation().getBlock().getRelative(BlockFace.DOWN);
                    if (Objects.equals(player.getTargetBlockExact(1), block)){
                        player.teleport(loc, PlayerTeleportEvent.TeleportCause.PLUGIN);
                    }
                }
            }.runTaskLater(plugin, 2);
        }
    }


    /**
     * Cancels every interaction by a cuffed player, including clicks on blocks and in the air.
     */
    @EventHandler
    public void onInteract(PlayerInteractEvent e){
        Player player = e.getPlayer();
        if (plugin.getCuffedPlayersList().contains(player.getName())){
            e.setCancelled(true);
        }
    }

    /**
     * Covers right-clicks at a precise point on an entity, such as an armor stand, by cuffed
     * players.
     */
    @EventHandler
    public void onInteractAtEntity(PlayerInteractAtEntityEvent e){
        Player player = e.getPlayer();
        if (plugin.getCuffedPlayersList().contains(player.getName())){
            e.setCancelled(true);
        }
    }


    /**
     * Stops a cuffed player from removing hanging entities such as leash knots, item frames and
     * paintings.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onLeashRemove(HangingBreakByEntityEvent e){
        Entity entity = e.getRemover();
        if (entity instanceof Player){
            Player player = (Player) entity;
            if (plugin.getCuffedPlayersList().contains(player.getName())){
                e.setCancelled(true);
            }
        }
    }

    /**
     * The damager is looked up by name, so this applies to whatever entity carries a cuffed
     * player's name.
     */
    @EventHandler
    public void onDamage(EntityDamageByEntityEvent e){
        Entity entity = e.getDamager();
        if (plugin.getCuffedPlayersList().contains(entity.getName())){
            e.setCancelled(true);
        }
    }

    /**
     * Stops the follow task of a cuffed player who dies and removes them from both the plugin's
     * task map and the command's following collection.
     */
    @EventHandler
    public void onDeath(PlayerDeathEvent e){
        Player player = e.getEntity();
        if (plugin.getCuffedPlayersList().contains(player.getName())){
            if (plugin.getFollowTasks().containsKey(player.getUniqueId())){
                //Task - значение нашей мапы, тут.
                //В которой находится короче задание, да.
                BukkitTask task = plugin.getFollowTasks().get(player.getUniqueId());
                // Cancelling comes before removal because removing the map entry alone would leave
                // the scheduled task running.
                task.cancel();
                plugin.getFollowTasks().remove(player.getUniqueId());
                windCuffCommands.getFollowingPlayers().remove(player.getUniqueId());
            }
        }
    }

    /**
     * Repeats the death cleanup on respawn, so a task still registered is cleared either way.
     * After onDeath has run, the containsKey check finds nothing.
     */
    @EventHandler
    public void onSpawn(PlayerRespawnEvent e){
        Player player = e.getPlayer();
        if (plugin.getCuffedPlayersList().contains(player.getName())){
            if (plugin.getFollowTasks().containsKey(player.getUniqueId())) {
                BukkitTask task = plugin.getFollowTasks().get(player.getUniqueId());
                task.cancel();
                plugin.getFollowTasks().remove(player.getUniqueId());
                windCuffCommands.getFollowingPlayers().remove(player.getUniqueId());
            }
        }
    }

    /**
     * Stops handcuffs, keys and broken cuffs from being placed as blocks by checking the main-hand
     * item's model number against three config values. It applies to every player, not only to
     * cuffed ones.
     */
    @EventHandler
    public void onBlockPlace(BlockPlaceEvent e){
        if (e.getPlayer().getInventory().getItemInMainHand().hasItemMeta() &&
                e.getPlayer().getInventory().getItemInMainHand().getItemMeta().hasCustomModelData() &&
                e.getPlayer().getInventory().getItemInMainHand().getItemMeta().getCustomModelData() == getInt("HandCuffsCustomModelDataNumber")){
            e.setCancelled(true);
        }
        if (e.getPlayer().getInventory().getItemInMainHand().hasItemMeta() &&
                e.getPlayer().getInventory().getItemInMainHand().getItemMeta().hasCustomModelData() &&
                e.getPlayer().getInventory().getItemInMainHand().getItemMeta().getCustomModelData() == getInt("HandCuffsKeyCustomModelDataNumber")){
            e.setCancelled(true);
        }
        if (e.getPlayer().getInventory().getItemInMainHand().hasItemMeta() &&
                e.getPlayer().getInventory().getItemInMainHand().getItemMeta().hasCustomModelData() &&
                e.getPlayer().getInventory().getItemInMainHand().getItemMeta().getCustomModelData() == getInt("BrokenHandCuffsCustomModelDataNumber")){
            e.setCancelled(true);
        }
    }

    /**
     * Cuffed players cannot pick items up.
     */
    @EventHandler
    public void onPickUp(PlayerPickupItemEvent e){
        Player player = e.getPlayer();
        if (plugin.getCuffedPlayersList().contains(player.getName())){
            e.setCancelled(true);
        }
    }

    /**
     * Cuffed players cannot drop items either.
     */
    @EventHandler
    public void onDrop(PlayerDropItemEvent e){
        Player player = e.getPlayer();
        if (plugin.getCuffedPlayersList().contains(player.getName())){
            e.setCancelled(true);
        }
    }

    /**
     * For cuffed players, only removals and clears caused by commands are blocked; expiring
     * effects, other causes of removal and newly added effects pass.
     */
    @EventHandler
    public void onEffect(EntityPotionEffectEvent e) {
        if (e.getEntity() instanceof Player){
            Player player = (Player) e.getEntity();
            if (!plugin.getCuffedPlayersList().contains(player.getName())) return;
            if (e.getCause() == EntityPotionEffectEvent.Cause.COMMAND && (e.getAction() == EntityPotionEffectEvent.Action.CLEARED || e.getAction() == EntityPotionEffectEvent.Action.REMOVED)) {
                e.setCancelled(true);
            }
        }
    }

    /**
     * The same reference, including both being null, counts as equal, and a single null gives
     * false. Otherwise the results must be equal before the type-specific match runs.
     */
    public static boolean areEqual(Recipe recipe1, Recipe recipe2) {
        if (recipe1 == recipe2) {
            return true;
        }
        if (recipe1 != null && recipe2 != null) {
            if (!recipe1.getResult().equals(recipe2.getResult())) {
                return false;
            }

            return match(recipe1, recipe2);
        }
        return false;
    }

    /**
     * Shaped recipes compare as 3x3 grids, also accepting a left-right mirror; shapeless recipes
     * compare as multisets; furnace recipes compare by input material. Any other type throws
     * IllegalArgumentException.
     */
    private static boolean match(Recipe recipe1, Recipe recipe2) {
        if (recipe1 instanceof ShapedRecipe) {
            if (!(recipe2 instanceof ShapedRecipe)) return false;

            @SuppressWarnings("deprecation")
            ShapedRecipe r1 = (ShapedRecipe) recipe1, r2 = (ShapedRecipe) recipe2;
            // Both shapes are laid out into 9-slot arrays, so recipes that use different key
            // characters for the same items compare equal.
            ItemStack[] matrix1 = shapeToMatrix(r1.getShape(), r1.getIngredientMap());
            ItemStack[] matrix2 = shapeToMatrix(r2.getShape(), r2.getIngredientMap());
            if (Arrays.equals(matrix1, matrix2)) return true; // Exact shape

            // matrix1 is mirrored in place; it is not used again after this comparison.
            mirrorMatrix(matrix1);
            return Arrays.equals(matrix1, matrix2); // Mirrored shape
        }

        if (recipe1 instanceof ShapelessRecipe) {
            if (!(recipe2 instanceof ShapelessRecipe)) return false;

            // parse get the ingredients from the first recipe into a list
            ShapelessRecipe r1 = (ShapelessRecipe) recipe1;
            ShapelessRecipe r2 = (ShapelessRecipe) recipe2;
            List<ItemStack> find = r1.getIngredientList(); // This is a copy

            List<ItemStack> compare = r2.getIngredientList();
            // The size check together with removing each matched item handles duplicates, so two
            // sticks must be met by two sticks.
            if (find.size() != compare.size()) return false;
            for (ItemStack item : compare) {
                if (!find.remove(item)) // If we can't remove it, we know the lists aren't equal
                    return false;
            }
            return find.isEmpty(); // If not empty, then the lists aren't equal
        }

        // Only the input material is compared here; the results were already compared in areEqual.
        if (recipe1 instanceof FurnaceRecipe) {
            if (!(recipe2 instanceof FurnaceRecipe)) return false;

            FurnaceRecipe r1 = (FurnaceRecipe) recipe1;
            FurnaceRecipe r2 = (FurnaceRecipe) recipe2;

            // Furnace recipes are so simple that we can just compare the input type
            return r1.getInput().getType().getId() == r2.getInput().getType().getId();
        }

        throw new IllegalArgumentException("Unsupported recipe type: '" + recipe1 + "', update this class!");
    }

    /**
     * Rows fill slots 0-2, 3-5 and 6-8, and a row shorter than three leaves its trailing slots
     * null. For example, the shape {"AB","C"} fills slots 0, 1 and 3. Characters with no entry in
     * the map also give null.
     */
    private static ItemStack[] shapeToMatrix(String[] shape, Map<Character, ItemStack> map) {
        ItemStack[] matrix = new ItemStack[9];
        int slot = 0;
        for (int r = 0; r < shape.length; r++) {
            for (char col : shape[r].toCharArray()) {
                matrix[slot] = map.get(col);
                slot++;
            }
            // Moves to the start of the next row, however many characters this row had.
            slot = (r + 1) * 3;
        }
        return matrix;
    }

    /**
     * Swaps the left and right column of each row in place while the middle column stays, so the
     * row {A,B,C} becomes {C,B,A}.
     */
    private static void mirrorMatrix(ItemStack[] matrix) {
        for (int r = 0; r < 3; r++) {
            ItemStack tmp = matrix[r * 3];
            matrix[r * 3] = matrix[r * 3 + 2];
            matrix[r * 3 + 2] = tmp;
        }
    }

    /**
     * Reads the plugin config on each call; a missing path gives null.
     */
    public String getString(String path){
        return plugin.getConfig().getString(path);
    }

    /**
     * A missing path gives 0. The value is boxed, and callers compare it with an int using ==,
     * which unboxes it.
     */
    public Integer getInt(String path){
        return plugin.getConfig().getInt(path);
    }

    /**
     * A missing path gives false, which turns off the recipe and boss bar features that depend on
     * it.
     */
    public Boolean getBoolean(String path){
        return plugin.getConfig().getBoolean(path);
    }
}
