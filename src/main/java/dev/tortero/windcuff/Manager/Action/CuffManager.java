package dev.tortero.windcuff.Manager.Action;

import com.google.common.collect.HashBiMap;

import dev.tortero.windcuff.Manager.Plugin.ColorManager;
import dev.tortero.windcuff.Manager.Plugin.PlaceholderAPIManager;
import dev.tortero.windcuff.Windcuff;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.boss.BossBar;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.Team;

/**
 * This class handles cuffing by right-clicking with handcuffs. The cuff is pending for CuffTime
 * ticks and is then finalised if the players stayed close. It also blocks pearls and command
 * teleports while a player is cuffed.
 */
public class CuffManager implements Listener {
    //Key er spilleren der er ved at blive cuffet, value er spilleren der cuffer
    public static HashBiMap<UUID, UUID> HCPlayer = HashBiMap.create();
    /**
     * Maps a cuffed player to the player who cuffed them. Unlike HCPlayer, one cuffer may appear
     * for several players here.
     */
    public static Map<UUID, UUID> handCuffedPlayers = new HashMap<>();
    /**
     * Holds the per-tick distance watcher for each cuffer with a pending cuff.
     */
    HashMap<UUID, BukkitTask> watcherTasks = new HashMap<>();
    /**
     * Holds the delayed completion task for each cuffer with a pending cuff.
     */
    HashMap<UUID, BukkitTask> completionTasks = new HashMap<>();
    HashMap<BossBar, Player> bossbarMap = new HashMap<>();
    /**
     * Holds the cuffers with a cuff currently pending.
     */
    Set<UUID> cuffers = new HashSet<>();
    //Variablen der bliver initializeret i konstruktøren
    Windcuff plugin;

    ItemStack escapedFromCuffIcon;
    ItemStack farToCuffIcon;
    ItemStack cuffedIcon;

    /**
     * The icon config values must be exact Material names.
     */
    public CuffManager(Windcuff plugin) {
        this.plugin = plugin;
        //Gemmer de forskellige konfigurations ikoner i en variable.

        this.escapedFromCuffIcon = new ItemStack(Material.getMaterial(getString("EscapedFromCuffIcon")));
        this.farToCuffIcon = new ItemStack(Material.getMaterial(getString("FarToCuffIcon")));
        this.cuffedIcon = new ItemStack(Material.getMaterial(getString("CuffedIcon")));
    }

    /**
     * A cuff starts only when the main hand holds string with the handcuffs model data, the cuffer
     * has permission, and both players are within 2.35 blocks.
     */
    @EventHandler
    public void onPlayerInteract(PlayerInteractAtEntityEvent e) {
        //Lad os lave en spiller variable der indeholder den spiller der interacter med en anden spiller
        Player player = e.getPlayer();

        //Hvis de ikke interacter på en plader, retunere vi bare nu
        if (!(e.getRightClicked() instanceof Player)) {
            return;
        }

        //Great, gemmer den rigtige klikket spiller
        Player clickedPlayer = (Player) e.getRightClicked();

        //Kun hvis han holder en snor i sin hovedhånd og bruger hovedhånden
        if (player.getInventory().getItemInMainHand().getType() == Material.STRING && e.getHand() == EquipmentSlot.HAND) {
            //Tjekker om spilleren bruger en Broken HandCuffs der ikke burde kunne bruges.
            if (player.getInventory().getItemInMainHand().getItemMeta().hasCustomModelData() && player.getInventory().getItemInMainHand().getItemMeta().getCustomModelData() == getInt("BrokenHandCuffsCustomModelDataNumber")) {
                // Broken handcuffs are checked first. A string item without custom model data
                // matches neither branch and does nothing.
                plugin.sendMessage(player, getString("BrokenHandCuffs"), plugin.getErrorIcon(), "", "goal");
                return;
            } else if (player.getInventory().getItemInMainHand().getItemMeta().hasCustomModelData() && player.getInventory().getItemInMainHand().getItemMeta().getCustomModelData() == (getInt("HandCuffsCustomModelDataNumber"))) {
                //Spilleren skal have windcuff.cuff tilladelsen
                if (player.hasPermission("windcuff.cuff")) {
                    //Hvis han er for langt fra spilleren vil vi sende dem en besked
                    //Finder distancen mellem de spillere der bliver cuffed.
                    if (clickedPlayer.getLocation().distance(player.getLocation()) <= 2.35) {
                        //Ikke tillad hvis de allerede er cuffed
                        // A target with a cuff already pending counts as cuffed, so a second
                        // cuffer cannot replace the first one in HCPlayer.
                        if (!plugin.getCuffedPlayersList().contains(clickedPlayer.getName()) && !HCPlayer.containsKey(clickedPlayer.getUniqueId())) {
                            //Hvis spilleren allerede er i gang med at cuffe, må de ikke kunne bruge det igen
                            if (cuffers.contains(player.getUniqueId())) {
                                // HCPlayer is a BiMap, so each cuffer UUID may appear as a value
                                // only once. This guard stops a cuffer from starting a second
                                // pending cuff, so the later put never repeats an existing value.
                                plugin.sendMessage(player, getString("AlreadyInUse").replace("%target%", clickedPlayer.getName()), plugin.getErrorIcon(), "", "goal");
                                return;
                            }

                            //Hvis spilleren selv er arresteret, kan vi ikke arrestere andre personer.
                            if (plugin.getCuffedPlayersList().contains(player.getName())) {
                                // A cuffed player cannot cuff anyone else. Players are matched by
                                // name, not UUID.
                                plugin.sendMessage(player, getString("CantUseThis").replace("%target%", clickedPlayer.getName()), plugin.getErrorIcon(), "", "goal");
                                return;
                            }

                            //Jeg føjer brugeren til et set, så han ikke kan starte en ny cuffing samtidig.
                            cuffers.add(player.getUniqueId());

                            //Afspiller lyden ved spilleren der bliver cuffet.
                            clickedPlayer.getWorld().playSound(clickedPlayer.getLocation(), Sound.valueOf(getString("ItemPickedAndStartedSound")), getDouble("ItemPickedAndStartedSoundVolume"), getDouble("ItemPickedAndStartedSoundPitch"));

                            //Jeg putter dem i et map lige nu, den person der bliver cuffet er clickedPlayer og den person der init det er player.
                            HCPlayer.put(clickedPlayer.getUniqueId(), player.getUniqueId());

                            //Sender besæden til spilleren, begge aktører
                            plugin.sendMessage(player, getString("CuffPlayer").replace("%target%", clickedPlayer.getName()), plugin.getWarningIcon(), "", "goal");
                            plugin.sendMessage(clickedPlayer, getString("UnderCuff"), plugin.getWarningIcon(), "", "goal");

                            //Nu gør vi spillerne langsommere, indtil cuffsen er færdig. ({spiller.walkSpeed})/2.5
                            clickedPlayer.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue(getSpeed(clickedPlayer) / 2.5);
                            // Both base speeds are divided by 2.5 while the cuff is pending. For
                            // example 0.1 becomes 0.04.
                            player.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue(getSpeed(player) / 2.5);

                            // This runs every tick, starting on the next one, for as long as the
                            // cuff is pending.
                            BukkitTask watcher = new BukkitRunnable() {
                                @Override
                                public void run() {
                                    //Hvis HCPlayer ikke længere indeholder værdien player.getUniqueId(), bliver den annulleret
                                    if (!HCPlayer.containsValue(player.getUniqueId())) {
                                        cancel();
                                        return;
                                    }

                                    // This watcher aborts at a distance of 2.35 or more, or when the
                                    // players are in different worlds, while the start check allows
                                    // up to 2.35. A pair standing exactly 2.35 apart is therefore
                                    // stopped on the first tick.
                                    if (!clickedPlayer.getWorld().equals(player.getWorld()) || clickedPlayer.getLocation().distance(player.getLocation()) >= 2.35) {
                                        HCPlayer.inverse().remove(player.getUniqueId());

                                        //Nu gør vi spillerne walksoeed tilbage næsten normalt.
                                        player.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue(0.1);
                                        // Speeds are reset to a fixed 0.1, not to the values read
                                        // before the players were slowed.
                                        clickedPlayer.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue(0.1);

                                        //Ikonet hentes fra config.
                                        ItemStack farToProceedCuffIcon = new ItemStack(Material.getMaterial(getString("FarToProceedCuffIcon")));

                                        plugin.sendMessage(player, getString("FarToProceedArrest").replace("%target%", clickedPlayer.getName()), farToProceedCuffIcon, "", "goal");
                                        plugin.sendMessage(clickedPlayer, getString("EscapedFromArrest").replace("%target%", player.getName()), escapedFromCuffIcon, "", "goal");
                                        cuffers.remove(player.getUniqueId());
                                        watcherTasks.remove(player.getUniqueId());
                                        // The delayed completion task is cancelled here so it
                                        // cannot still cuff the target after the attempt was
                                        // aborted.
                                        completionTasks.get(player.getUniqueId()).cancel();
                                        completionTasks.remove(player.getUniqueId());
                                        cancel();
                                        return;
                                    }
                                }
                            }.runTaskTimer(plugin, 1L, 1L);

                            // The cuffers guard means no earlier watcher is stored for this cuffer, so
                            // putIfAbsent always inserts.
                            watcherTasks.putIfAbsent(player.getUniqueId(), watcher);

                            //Efter CuffTime ticks afsluttes cuffingen, hvis spillerne stadig er tæt på hinanden
                            BukkitTask completion = new BukkitRunnable() {
                                // This runs once, CuffTime ticks after scheduling (20 ticks is
                                // about one second). The distance is checked again because the
                                // players may have moved since the start.
                                @Override
                                public void run() {
                                    //Ved forsinkelsen kan vi tjekke, om spilleren bevægede sig eller ikke.
                                    if (!(clickedPlayer.getLocation().distance(player.getLocation()) >= 2.35)) {
                                        HCPlayer.inverse().remove(player.getUniqueId());
                                        // Completing the cuff uses up one handcuffs item and gives
                                        // the cuffer a key and a lead.
                                        player.getInventory().removeItem(plugin.createHandCuffsItem(1));
                                        player.getInventory().addItem(plugin.createHandCuffsKeyItem());
                                        player.getInventory().addItem(new ItemStack(Material.LEAD));

                                        //Jeg kalder metoden cuffPlayer. Dette er den faktiske cuffing logik
                                        cuffPlayer(clickedPlayer, player);

                                        // The per-tick watcher is cancelled so it cannot abort a
                                        // cuff that has already been completed.
                                        watcherTasks.get(player.getUniqueId()).cancel();
                                        watcherTasks.remove(player.getUniqueId());
                                        cuffers.remove(player.getUniqueId());
                                        completionTasks.remove(player.getUniqueId());
                                        cancel();
                                    } else {
                                        HCPlayer.inverse().remove(player.getUniqueId());

                                        player.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue(0.1);
                                        clickedPlayer.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue(0.1);

                                        //Sendes besked til spilleren.
                                        plugin.sendMessage(player, getString("FarToArrest").replace("%target%", clickedPlayer.getName()), farToCuffIcon, "", "goal");
                                        plugin.sendMessage(clickedPlayer, getString("EscapedFromArrest").replace("%target%", player.getName()), escapedFromCuffIcon, "", "goal");

                                        //Afspil lyden ved spilleren der cuffede.
                                        player.getWorld().playSound(player.getLocation(), Sound.valueOf(getString("ItemSwitchedSound")), getDouble("ItemSwitchedSoundVolume"), getDouble("ItemSwitchedSoundPitch"));
                                        cuffers.remove(player.getUniqueId());
                                        watcherTasks.get(player.getUniqueId()).cancel();
                                        watcherTasks.remove(player.getUniqueId());

                                        completionTasks.remove(player.getUniqueId());


                                        cancel();
                                        return;
                                    }
                                }
                            }.runTaskLater(plugin, getLong("CuffTime"));
                            // The completion task is stored per cuffer so the watcher and
                            // onItemSwitch can cancel it.
                            completionTasks.putIfAbsent(player.getUniqueId(), completion);

                        } else {
                            plugin.sendMessage(player, getString("AlreadyCuffed").replace("%target%", clickedPlayer.getName()), plugin.getWarningIcon(), "", "goal");
                        }
                    } else {
                        //Sendes besked til spilleren.
                        plugin.sendMessage(player, getString("FarToArrest").replace("%target%", clickedPlayer.getName()), farToCuffIcon, "", "goal");
                        plugin.sendMessage(clickedPlayer, getString("EscapedFromArrest").replace("%target%", player.getName()), escapedFromCuffIcon, "", "goal");
                    }
                } else {
                    plugin.sendMessage(player, getString("NoPermissionCuff"), plugin.getErrorIcon(), "", "goal");
                }
            }
        }
    }

    /**
     * Finalises a cuff: records it, slows the target, persists it, applies the nametag, and
     * optionally drops the items in the target's hands.
     */
    public void cuffPlayer(Player playerToCuff, Player whoCuffed) {
        //Vi gemmer spilleren der bliver cuffet og personen der cuffede, med deres unikke id.
        handCuffedPlayers.put(playerToCuff.getUniqueId(), whoCuffed.getUniqueId());

        //Sender en besked til spilleren
        plugin.sendMessage(playerToCuff, getString("Cuffed").replace("%target%", whoCuffed.getName()), cuffedIcon, "", "goal");

        //Nu gør vi spillerne langsommere, nu er han arresteret. (walkSpeed / 5)
        playerToCuff.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue(getSpeed(playerToCuff) / 5);
        // The target's new speed above is a fifth of its current base value, and that value still
        // carries the pending /2.5 cut. For example 0.1 becomes 0.04 and then 0.008. The cuffer
        // goes straight back to 0.1 instead.
        whoCuffed.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue(0.1);

        //Tilføjer spilleren der bliver arresteret til listen over cuffede spillere.
        plugin.getCuffedPlayersList().add(playerToCuff.getName());
        playerToCuff.getWorld().playSound(playerToCuff.getLocation(), Sound.valueOf(getString("CuffSound")), getDouble("CuffSoundVolume"), getDouble("CuffSoundPitch"));

        // This ends any current flight and also removes the ability to start flying again.
        playerToCuff.setFlying(false);
        playerToCuff.setAllowFlight(false);

        //Tilføjer spilleren til Bossbar, Tilføjer spilleren til MySQL eller SQLite afhængigt af hvad du vil bruge
        switch (getString("DatabaseType")) {
            // Any DatabaseType other than these two exact, case-sensitive names skips both the
            // database insert and the boss bar.
            case "SQLite":
                plugin.getSqLiteExecutors().insertCuffedPlayer(playerToCuff.getUniqueId().toString(), playerToCuff.getName(), whoCuffed.getName(), 0);
                //Tilføjer bossbaren, hvis den er slået til
                if (getBoolean("UseBossbar")) {
                    plugin.createBossBar(playerToCuff, ColorManager.translate(getString("CuffedBossBar").replace("%target%", whoCuffed.getName())));
                }
                break;
            case "MySQL":
                plugin.getMySQLExecutors().insertCuffedPlayer(playerToCuff.getUniqueId().toString(), playerToCuff.getName(), whoCuffed.getName(), 0);
                //Tilføjer bossbaren, hvis den er slået til
                if (getBoolean("UseBossbar")) {
                    plugin.createBossBar(playerToCuff, ColorManager.translate(getString("CuffedBossBar").replace("%target%", whoCuffed.getName())));
                }
                break;
        }

        //Hvis denne mulighed er slået til, sætter pluginnet spillerens tag til en bestemt tag (prefix)
        if (getBoolean("UseScoreboardNametag")) {
            playerToCuff.setDisplayName(ColorManager.translate(getString("CuffedPlayerNametag") + " " + playerToCuff.getName()));

            // The team is named after the cuffed player, so a team with that name must not already
            // exist.
            Team team = plugin.getScoreboard().registerNewTeam(playerToCuff.getName());
            team.setPrefix(ColorManager.translate(getString("CuffedPlayerNametag") + " "));

            team.addEntry(playerToCuff.getName()); // sætter for spilleren
        } else {
            //Ellers hvis serveren har PlaceholderAPI installeret, spørger vi efter placeholderen
            if (Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI") && !(getBoolean("UseScoreboardNametag"))) {
                PlaceholderAPIManager placeholderAPIManager = new PlaceholderAPIManager(plugin);
                placeholderAPIManager.onPlaceholderRequest(playerToCuff, "arrested");
            }
        }

        //Sender nu en besked til spilleren der cuffer
        plugin.sendMessage(whoCuffed, getString("CuffedPolice").replace("%target%", playerToCuff.getName()), cuffedIcon, "", "goal");

        //Dropper tingene i spillerens hænder, hvis det er slået til
        if (getBoolean("DropItemWhenCuffed")) {
            // Both hand items are read before their slots are cleared, so the dropped stacks are
            // the original items.
            ItemStack itemInMainHand = playerToCuff.getInventory().getItemInMainHand();
            ItemStack itemInSecondHand = playerToCuff.getInventory().getItemInOffHand();

            if (itemInMainHand.getType() != Material.AIR) {
                //Hvis spillerens main hand ikke er luft, så vil det dropppe
                playerToCuff.getInventory().setItemInMainHand(null);
                Item itemDropped = playerToCuff.getWorld().dropItem(playerToCuff.getLocation(), itemInMainHand);
                // 40 ticks is about two seconds before the dropped item can be picked up.
                itemDropped.setPickupDelay(40);
            }

            if (itemInSecondHand.getType() != Material.AIR) {
                //Hvis spillerens off hand ikke er luft, så vil det dropppe
                playerToCuff.getInventory().setItemInOffHand(null);
                Item itemDropped = playerToCuff.getWorld().dropItem(playerToCuff.getLocation(), itemInSecondHand);
                itemDropped.setPickupDelay(40);
            }
        }
    }

    public double getSpeed(Player player) {
        return player.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).getBaseValue();
    }

    @EventHandler
    //Hvis spilleren er arresteret, kan de ikke bruge perler
    public void onInteract(PlayerInteractEvent e) {
        Player player = e.getPlayer();

        // Only the main hand is checked, so a pearl held in the off hand is not blocked.
        if (player.getInventory().getItemInHand().getType() == Material.ENDER_PEARL && plugin.getCuffedPlayersList().contains(player.getName())) {
            e.setCancelled(true);
        }
    }

    public ShapedRecipe createHandCuffsRecipe(ItemStack handCuffsItem) {

        //Konverter listen til et array af strings
        String[] shape = (String[]) getStringList("HandCuffsRecipe").toArray(new String[0]);

        // Skab ingrediens mappet fra konfigurationsindstillingerne
        Map<Character, Material> ingredientMap = new HashMap<>();
        ConfigurationSection ingredientSection = getConfigurationSection("HandCuffsRecipeIngredient");
        for (String key : ingredientSection.getKeys(false)) {
            Material material = Material.matchMaterial(ingredientSection.getString(key));
            // Only the first character of each config key is used, so two keys with the same first
            // letter map to one ingredient, and the later one wins.
            ingredientMap.put(key.charAt(0), material);
        }

        // Skab opskriften ved hjælp af form- og ingrediensmappet
        ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(plugin, "handcuffs_recipe"), handCuffsItem);
        // Each row string comes from HandCuffsRecipe and must use the key characters from
        // HandCuffsRecipeIngredient.
        recipe.shape(shape);
        for (char key : ingredientMap.keySet()) {
            recipe.setIngredient(key, new RecipeChoice.MaterialChoice(ingredientMap.get(key)));
        }

        return recipe;
    }

    /**
     * LOW priority runs before NORMAL listeners, which then see the event already cancelled.
     */
    @EventHandler(priority = EventPriority.LOW)
    public void onTeleportation(PlayerTeleportEvent e) {
        Player player = e.getPlayer();
        // Only teleports caused by commands are blocked. Other causes, such as ender pearls, are
        // let through.
        PlayerTeleportEvent.TeleportCause cause = e.getCause();

        //Hvis spilleren er arresteret og BlockTeleport er true i config, blokeres teleportering via kommandoer

        if (plugin.getCuffedPlayersList().contains(player.getName()) && plugin.getConfig().getBoolean("BlockTeleport") && cause.equals(PlayerTeleportEvent.TeleportCause.COMMAND)) {
            plugin.sendMessage(player, getString("CantTeleport"), plugin.getErrorIcon(), "", "goal");
            e.setCancelled(true);
        }
    }

    @EventHandler
    //Hvis spilleren skifter en vare.
    public void onItemSwitch(PlayerItemHeldEvent e) {
        Player player = e.getPlayer();

        // A cuffer who switches hotbar slot during a pending cuff aborts it for both players.
        if (HCPlayer.containsValue(player.getUniqueId())) {
            plugin.sendMessage(player, getString("ChangedItem"), plugin.getWarningIcon(), "", "goal");

            //Skab en spiller variable fra Id.
            Player target = Bukkit.getPlayer(HCPlayer.inverse().get(player.getUniqueId()));

            // The target is null when it has left the server; its speed was reset on quit.
            if (target != null) {
                target.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue(0.1);
            }
            player.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue(0.1);

            cuffers.remove(player.getUniqueId());
            watcherTasks.get(player.getUniqueId()).cancel();
            watcherTasks.remove(player.getUniqueId());
            completionTasks.get(player.getUniqueId()).cancel();
            completionTasks.remove(player.getUniqueId());

            if (target != null) {
                target.getWorld().playSound(target.getLocation(), Sound.valueOf(getString("ItemSwitchedSound")), getDouble("ItemSwitchedSoundVolume"), getDouble("ItemSwitchedSoundPitch"));
                plugin.sendMessage(target, getString("ChangedItemTarget"), plugin.getWarningIcon(), "", "goal");
            }

            // The entry is removed only after the target has been looked up from it.
            HCPlayer.inverse().remove(player.getUniqueId());
        }
    }

    //Henter forskellige config paths
    public Integer getInt(String path) {
        // A missing path yields 0.
        return plugin.getConfig().getInt(path);
    }

    public String getString(String path) {
        return plugin.getConfig().getString(path);
    }

    public Long getLong(String path) {
        return plugin.getConfig().getLong(path);
    }

    /**
     * The value is narrowed to float because playSound takes float volume and pitch.
     */
    public float getDouble(String path) {
        return (float) plugin.getConfig().getDouble(path);
    }

    public Boolean getBoolean(String path) {
        return plugin.getConfig().getBoolean(path);
    }

    public List getStringList(String path) {
        return plugin.getConfig().getStringList(path);
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return plugin.getConfig().getConfigurationSection(path);
    }
}
