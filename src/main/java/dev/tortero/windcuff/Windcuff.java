/*
 * Runs startup and shutdown for a Bukkit/Spigot handcuff plugin and serves as the shared hub that
 * other classes reach through the static getInstance and getString. onEnable stores the static
 * instance first. It then picks a version-specific NMS handler, prepares config.yml and
 * license.txt, hooks PlaceholderAPI and opens a SQLite or MySQL store that preloads cuffed player
 * UUIDs into an in-memory list. Only after that does it register listeners, commands and the
 * handcuff recipe. sendMessage sends player notices either to the action bar or, through the NMS
 * handler, as toast popups. onDisable cancels scheduled tasks and closes whichever database the
 * DatabaseType setting names.
 */
package dev.tortero.windcuff;

import com.tchristofferson.configupdater.ConfigUpdater;

import dev.tortero.windcuff.Command.FollowMeCommand;
import dev.tortero.windcuff.Command.FollowMeTabCompleter;
import dev.tortero.windcuff.Command.WindCuffCommands;
import dev.tortero.windcuff.Command.WindCuffTabCompleter;
import dev.tortero.windcuff.DataBase.MySQL.MySQLExecutors;
import dev.tortero.windcuff.DataBase.MySQL.PoolManager;
import dev.tortero.windcuff.DataBase.SQLite.SQLite;
import dev.tortero.windcuff.DataBase.SQLite.SQLiteExecutors;
import dev.tortero.windcuff.Manager.Action.ChatManager;
import dev.tortero.windcuff.Manager.Action.CrackCuffsManager;
import dev.tortero.windcuff.Manager.Action.CuffManager;
import dev.tortero.windcuff.Manager.Action.LeashingManager;
import dev.tortero.windcuff.Manager.Action.MoveManager;
import dev.tortero.windcuff.Manager.Action.UnCuffManager;
import dev.tortero.windcuff.Manager.Plugin.CollisionTeam;
import dev.tortero.windcuff.Manager.Plugin.ColorManager;
import dev.tortero.windcuff.Manager.Plugin.PlaceholderAPIManager;
import dev.tortero.windcuff.updatechecker.UpdateCheckSource;
import dev.tortero.windcuff.updatechecker.UpdateChecker;
import dev.tortero.windcuff.updatechecker.UserAgentBuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.apache.commons.lang.ArrayUtils;
import org.bstats.bukkit.Metrics;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.Scoreboard;

/**
 * Static fields (plugin, nmsHandler, console) are shared process-wide, so static helpers such as
 * getString work only after onEnable has assigned plugin.
 */
public final class Windcuff extends JavaPlugin implements WindCuffPlugin {

    /**
     * Assigned as the very first step of onEnable. getInstance and the static getString both
     * dereference it, so calling getString before enabling throws a NullPointerException.
     */
    private static Windcuff plugin;
    /**
     * Holds the CraftBukkit package segment, such as "v1_20_R1", or "UNKNOWN" when getNMSVersion
     * cannot read it.
     */
    private String nmsVersion;
    /**
     * Stays null when the server version is unsupported. sendMessage checks for that null and
     * falls back to the action bar instead of calling the handler.
     */
    private static NMSHandler nmsHandler;
    /**
     * Set in onEnable and used by both onEnable and onDisable for all startup and shutdown
     * logging.
     */
    public static ConsoleCommandSender console;
    public CollisionTeam team;
    /**
     * Maps a player UUID to a scheduled task. Nothing is added here; getFollowTasks hands out this
     * same map, so callers read and change it directly.
     */
    HashMap<UUID, BukkitTask> followTasks = new HashMap<UUID, BukkitTask>();
    /**
     * Filled by createBossBar, which stores at most one bar per player UUID; getBossBarMap exposes
     * the live map.
     */
    HashMap<UUID, BossBar> bossBarMap = new HashMap<UUID, BossBar>();
    private static final Map<String, Class<?>> CLASSES = new HashMap<>();
    private SQLiteExecutors sqLiteExecutors;
    private MySQLExecutors mySQLExecutors;
    /**
     * String forms of UUIDs, loaded from the database at startup. getCuffedPlayersList returns
     * this same list object, so changes made by callers are what every other reader sees.
     */
    private List<String> cuffedPlayersList;
    private CuffManager cuffManager;
    private UnCuffManager unCuffManager;
    private LeashingManager leashingManager;
    private Scoreboard scoreboard;
    /**
     * A single fixed key in this plugin's namespace. It is different from the per-player keys that
     * getKey(Player) builds for boss bars.
     */
    private NamespacedKey key;
    /**
     * Only assigned when DatabaseType resolves to MySQL; for SQLite it stays null.
     */
    PoolManager poolManager;
    /**
     * The three icons are built from material names in config, after the database has been set up,
     * and are passed as toast icons to sendMessage.
     */
    ItemStack successIcon;
    ItemStack warningIcon;
    ItemStack errorIcon;
    /**
     * enableNMSHandler checks this list before its switch, and each entry here has a matching case
     * there. Supporting a new version means adding it in both places and adding its handler class.
     */
    public static final String[] supportedVersions = new String[]{"v1_14_R1", "v1_15_R1", "v1_16_R1", "v1_16_R2", "v1_16_R3", "v1_17_R1", "v1_18_R1", "v1_18_R2", "v1_19_R1", "v1_19_R2", "v1_19_R3", "v1_20_R1"};

    @Override
    public void onEnable() {
        // ----=====[ Initialization ]=====---- \\

        plugin = this;

        // Start of the timer that the final "Started in" message reports in milliseconds.
        long startTime = System.currentTimeMillis();

        // Must run before enableNMSHandler, which reads nmsVersion both for logging and for its
        // switch.
        nmsVersion = getNMSVersion();
        console = Bukkit.getServer().getConsoleSender();
        cuffedPlayersList = new ArrayList<>();
        scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();
        // Built after plugin is assigned, because NamespacedKey takes the plugin as its namespace.
        key = new NamespacedKey(plugin, "windcuffbossbar");

        // bStats metrics start here, before any of the checks below that can disable the plugin.
        Metrics metrics = new Metrics(this, 18882);

        // Returning here skips databases, listeners and commands, so they stay unset. onDisable
        // handles this for leashingManager by checking it for null.
        if(Bukkit.getServer().getName().equals("Folia")) {
            console.sendMessage(ColorManager.translate(" &e> &fAs that you run &eFolia&f in your server, plugin will be broken! ..."));
            console.sendMessage(ColorManager.translate("     &f...We already in researching this issue and trying to fix it!"));
            plugin.getPluginLoader().disablePlugin(plugin);
            return;
        }

        // The update check runs only when Check-Updates is true. It checks once now and then again
        // every six hours, and it notifies operators when they join.
        if(plugin.getConfig().getBoolean("Check-Updates") && !Bukkit.getServer().getName().equals("Folia")) {
            new UpdateChecker(this, UpdateCheckSource.SPIGOT, "110982")
                    .setDownloadLink("https://www.spigotmc.org/resources/windcuff-arrest-all-dissenters.110982")
                    .setChangelogLink("https://www.spigotmc.org/resources/windcuff-arrest-all-dissenters.110982/updates")
                    .setNotifyOpsOnJoin(true)
                    .setUserAgent(new UserAgentBuilder().addPluginNameAndVersion())
                    .checkEveryXHours(6)
                    .checkNow();
        }

        // The startup banner includes the server name and the plugin version taken from
        // plugin.yml.
        console.sendMessage(ColorManager.translate("\n" +
                "&r\n" +
                "    &f╔╗╔╗╔╗╔══╗╔╗ ╔╗╔══╗ &c╔══╗╔╗╔╗╔══╗╔══╗ &r\n" +
                "    &f║║║║║║╚╗╔╝║╚═╝║║╔╗╚╗&c║╔═╝║║║║║╔═╝║╔═╝ &7│ &fPlugin by &bAcme Team&r\n" +
                "    &f║║║║║║ ║║ ║╔╗ ║║║╚╗║&c║║  ║║║║║╚═╗║╚═╗ &7│ &fWIND&cCuff &7· &e2023&r\n" +
                "    &f║║║║║║ ║║ ║║╚╗║║║ ║║&c║║  ║║║║║╔═╝║╔═╝ &7│ &r\n" +
                "    &f║╚╝╚╝║╔╝╚╗║║ ║║║╚═╝║&c║╚═╗║╚╝║║║  ║║   &7│ &8(" + Bukkit.getServer().getName() + ") &fVersion: &b" + plugin.getDescription().getVersion() + " &7· &aStarting...&r\n" +
                "    &f╚═╝╚═╝╚══╝╚╝ ╚╝╚═══╝&c╚══╝╚══╝╚╝  ╚╝   &r\n" +
                "\n"));

        // The boolean result is not checked here. On an unsupported version nmsHandler is not
        // assigned by this call and startup continues, with messages on the action bar.
        enableNMSHandler();

        //---------------------------Config-Checks--------------------------//
        File configFile = new File(getDataFolder(), "config.yml");

        // saveDefaultConfig runs only when the file is missing, so an existing config.yml keeps
        // the admin's values.
        if(!configFile.exists()) {
            console.sendMessage(ColorManager.translate("&e > &fCreating &econfig.yml&f!&r"));
            saveDefaultConfig();
            console.sendMessage(ColorManager.translate("&a > &fCreated!&r"));
        }

        // ConfigUpdater merges keys from the bundled config.yml into the file on disk. The empty
        // list means no sections are excluded from that merge. A failure is only logged, and
        // startup continues with the current file.
        try {
            ConfigUpdater.update(this, "config.yml", configFile, Arrays.asList());
        } catch (IOException e) {
            console.sendMessage(ColorManager.translate("&c > &fCannot update config.yml!&r"));
        }

        //---------------------------License-Checks------------------------//
        if(this.getResource("license.txt") == null) {
            // Runs when the jar has no license.txt resource. The plugin is disabled and returns
            // before the config-driven setup below.
            console.sendMessage(ColorManager.translate("&c > &fFile &clicense.txt &fin plugin jar does not exist. Seems you deleted it. Restore it by rollback it or re-downloading plugin.&r"));
            Bukkit.getServer().getPluginManager().disablePlugin(this);
            return;
        }

        // This path points to the data-folder copy of the license, not to the jar resource checked
        // just above.
        File license = new File(getDataFolder(), "license.txt");

        try {
            // Both branches call saveResource with replace set to true, so the bundled license
            // always overwrites the copy on disk. The branch only changes which console messages
            // appear.
            if(!license.exists()) {

                console.sendMessage(ColorManager.translate("&e > &fCreating &elicense.txt&f!&r"));
                saveResource("license.txt", true);
                console.sendMessage(ColorManager.translate("&a > &fCreated!&r"));

            } else {
                saveResource("license.txt", true);
            }
        } catch (Exception exception) {
            console.sendMessage(ColorManager.translate("&c> &fCannot create license file, be sure to report this issue to the developer!&r"));
        }

        //---------------------------PlaceholderAPI------------------------//
        if (Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {

            // The hook runs only when PlaceholderAPI is already enabled at the moment this plugin
            // enables.
            console.sendMessage(ColorManager.translate(" &e> &fFound &ePlaceholderAPI&f! Hooking...&r"));

            // The expansion is registered only if canRegister allows it, but the "Hooked!" message
            // prints either way.
            PlaceholderAPIManager placeholderAPIManager = new PlaceholderAPIManager(this);
            if (placeholderAPIManager.canRegister()){
                placeholderAPIManager.register();
            }

            console.sendMessage(ColorManager.translate(" &a> &fHooked!&r"));

            // This is advice printed to the console only; UseScoreboardNametag is not changed
            // here.
            if (getBoolean("UseScoreboardNametag")) {
                console.sendMessage(ColorManager.translate(" &e> &fAs you're use &ePlaceholderAPI&f we recommend to turn off &eUseScoreboardNametag&r"));
                console.sendMessage(ColorManager.translate(" &e> &fin config and use placeholders instead of ScoreboardTeams.&r"));
            }
        }

        // The string match is case-sensitive, so only the exact values "SQLite" and "MySQL" pick
        // their branches.
        switch(getString("DatabaseType")) {
            case "SQLite": {
                console.sendMessage(ColorManager.translate("&e > &fConnecting to &eSQLite&f...&r"));
                // The order matters: connect, then create the executors, then preload.
                // loadSQLiteDatabase reads through getSqLiteExecutors, so it needs the executor
                // first. Any exception disables the plugin and returns before listeners are
                // registered.
                try {
                    SQLite.connect();
                    sqLiteExecutors = new SQLiteExecutors();
                    loadSQLiteDatabase();
                    console.sendMessage(ColorManager.translate("&a > &fSuccessfully connected to &aSQLite&f!&r"));
                } catch (Exception e) {
                    console.sendMessage(ColorManager.translate("&c > &fAn error occurred while connecting to &cSQLite&f:&r"));
                    console.sendMessage(ColorManager.translate(e.toString()));
                    Bukkit.getPluginManager().disablePlugin(this);
                    return;
                }
                break;
            }
            case "MySQL": {
                console.sendMessage(ColorManager.translate("&e > &fConnecting to &eMySQL&f...&r"));
                try {
                    // PoolManager is created before the executors, and loadMySQLDatabase then
                    // reads through getMySQLExecutors. A failure at any step disables the plugin
                    // the same way the SQLite branch does.
                    poolManager = new PoolManager(this);
                    mySQLExecutors = new MySQLExecutors();
                    loadMySQLDatabase();
                    console.sendMessage(ColorManager.translate("&a > &fConnected to &eMySQL&f!&r"));
                } catch (Exception e) {
                    console.sendMessage(ColorManager.translate("&c > &fAn error occurred while connecting to &cMySQL&f:&r"));
                    console.sendMessage(ColorManager.translate(e.toString()));
                    Bukkit.getPluginManager().disablePlugin(this);
                    return;
                }
                break;
            }
            // Any other value, for example "sqlite" or "Postgres", lands here and uses SQLite. The
            // setting is overwritten only in memory, since there is no saveConfig call.
            // onDisable's switch therefore also takes the SQLite branch.
            default: {
                console.sendMessage(ColorManager.translate("&e > &fEither plugin see DataBase type incorrectly, either you include incorrect DataBase type, ...&r"));
                console.sendMessage(ColorManager.translate("&e > &f... but plugin has force set DataBase type to &eSQLite&f! If that was mistake - contact with developer!&r"));
                console.sendMessage(ColorManager.translate("&e > &fConnecting to &eSQLite&f...&r"));

                plugin.getConfig().set("DatabaseType", "SQLite");

                try {
                    SQLite.connect();
                    sqLiteExecutors = new SQLiteExecutors();
                    loadSQLiteDatabase();
                    console.sendMessage(ColorManager.translate("&a > &fSuccessfully connected to &aSQLite&f!&r"));
                } catch (Exception e) {
                    console.sendMessage(ColorManager.translate("&c > &fAn error occurred while connecting to &cSQLite&f:&r"));
                    console.sendMessage(ColorManager.translate(e.toString()));
                    Bukkit.getPluginManager().disablePlugin(this);
                    return;
                }
            }
        }

        // ****** Plugin Loading ******** \\

        console.sendMessage(ColorManager.translate("&e > &fLoading plugin..."));

        // Each listener is registered here. The cuffManager and unCuffManager fields hold
        // instances separate from the registered ones. leashingManager is the same instance that
        // is registered, so removeOnReload in onDisable acts on the live listener.
        Bukkit.getPluginManager().registerEvents(new CuffManager(this), this);
        cuffManager = new CuffManager(this);
        Bukkit.getPluginManager().registerEvents(new UnCuffManager(this), this);
        unCuffManager = new UnCuffManager(this);
        Bukkit.getPluginManager().registerEvents(new MoveManager(this), this);
        leashingManager = new LeashingManager(this);
        Bukkit.getPluginManager().registerEvents(leashingManager, this);
        Bukkit.getPluginManager().registerEvents(new CrackCuffsManager(this), this);
        Bukkit.getPluginManager().registerEvents(new ChatManager(this), this);
        // Each icon is built from a material name read from config, for example "EMERALD", through
        // Material.getMaterial.
        successIcon = new ItemStack(Material.getMaterial(getString("SuccessIcon")));
        warningIcon = new ItemStack(Material.getMaterial(getString("WarningIcon")));
        errorIcon = new ItemStack(Material.getMaterial(getString("ErrorIcon")));
        // The collision team is created after the listeners; it is exposed through the public team
        // field.
        this.team = new CollisionTeam();

        // If "windcuff" is missing from plugin.yml, this throws and aborts enabling. The followme
        // lookups below have no such check.
        PluginCommand command = this.getCommand("windcuff");
        if (command == null) {
            throw new IllegalStateException("Command 'windcuff' is null, have you modified the plugin.yml file?&r");
        }
        command.setExecutor(new WindCuffCommands(this));
        command.setTabCompleter(new WindCuffTabCompleter(this));
        this.getCommand("followme").setExecutor(new FollowMeCommand(this));
        this.getCommand("followme").setTabCompleter(new FollowMeTabCompleter(this));

        // getHandCuffRecipe builds its recipe through cuffManager, so it must run after
        // cuffManager is assigned above.
        if (getBoolean("HandCuffsRecipeEnabled")) {
            getServer().addRecipe(this.getHandCuffRecipe());
        } else getServer().getRecipesFor(plugin.createHandCuffsItem(1)).remove(this.getHandCuffRecipe());

        console.sendMessage(ColorManager.translate("&a > &fPlugin loaded!"));

        //----------------------------------------------------------//

        long startedTime = System.currentTimeMillis() - startTime;

        // The %t placeholder is replaced after colour translation, so the elapsed milliseconds are
        // inserted as plain text.
        console.sendMessage(ColorManager.translate("&a> &fStarted in &a%t &fms! Thanks for using our plugin &c&l<3&r\n")
                .replace("%t", String.valueOf(startedTime)));

    } // <--- END OF INITIALIZATION BLOCK --->

    // ----=====[ Disabling ]=====---- \\

    @Override
    public void onDisable() {
        // ****** Plugin UnLoading ******* \\

        console.sendMessage(ColorManager.translate("\n" +
                "&r\n" +
                "    &f╔╗╔╗╔╗╔══╗╔╗ ╔╗╔══╗ &c╔══╗╔╗╔╗╔══╗╔══╗ &r\n" +
                "    &f║║║║║║╚╗╔╝║╚═╝║║╔╗╚╗&c║╔═╝║║║║║╔═╝║╔═╝ &7│ &fPlugin by &bAcme Team&r\n" +
                "    &f║║║║║║ ║║ ║╔╗ ║║║╚╗║&c║║  ║║║║║╚═╗║╚═╗ &7│ &fWIND&cCuff &7· &e2023&r\n" +
                "    &f║║║║║║ ║║ ║║╚╗║║║ ║║&c║║  ║║║║║╔═╝║╔═╝ &7│ &r\n" +
                "    &f║╚╝╚╝║╔╝╚╗║║ ║║║╚═╝║&c║╚═╗║╚╝║║║  ║║   &7│ &8("+ Bukkit.getServer().getName() +") &fVersion: &b" + plugin.getDescription().getVersion() + " &7· &cStopping...&r\n" +
                "    &f╚═╝╚═╝╚══╝╚╝ ╚╝╚═══╝&c╚══╝╚══╝╚╝  ╚╝   &r\n" +
                "\n"));

        // Cancels every task this plugin scheduled, including the follow tasks stored in
        // followTasks, before anything is closed.
        getServer().getScheduler().cancelTasks(plugin);

        // Not set when enabling stopped early
        if (leashingManager != null) {
            // Runs only when enabling reached listener registration.
            leashingManager.removeOnReload();
        }

        // DatabaseType is read again from the in-memory config. Because onEnable's default branch
        // rewrote unknown values to "SQLite", after a full startup only these two cases can match.
        // If enabling stopped before the database step, any other value closes nothing.
        switch (getString("DatabaseType")) {
            case "SQLite": {
                console.sendMessage(ColorManager.translate("&e > &fDisconnecting from &eSQLite&f..."));
                try {
                    // Any exception while disconnecting is logged and shutdown carries on.
                    SQLite.disconnect();
                    console.sendMessage(ColorManager.translate("&a > &fDisconnected from &eSQLite&f!"));
                } catch (Exception e) {
                    console.sendMessage(ColorManager.translate("&c > &fAn error occurred while disconnecting from &cSQLite&f:"));
                    console.sendMessage(ColorManager.translate(e.toString()));
                }
                break;
            }
            case "MySQL": {
                console.sendMessage(ColorManager.translate("&e > &fClosing &eMySQL&f connection..."));
                try {
                    // getPoolManager is null if MySQL setup failed before the pool existed. Any
                    // exception here, including that case, is caught and printed rather than
                    // rethrown.
                    getPoolManager().closePool();
                    console.sendMessage(ColorManager.translate("&a > &fClosed &aMySQL&f connection!"));
                } catch (Exception e) {
                    console.sendMessage(ColorManager.translate("&c > &fAn error occurred while closing &cMySQL&f oonnection:"));
                    console.sendMessage(ColorManager.translate(e.toString()));
                }
            }
        }

        console.sendMessage(ColorManager.translate("&a> Stopped!&r"));

    } // <--- END OF DISABLING BLOCK ---> \\

    // ---= Message Sender =--- \\

    public void sendMessage(Player displayPlayer, String displayMessage, ItemStack toastIcon, String toastDescription, String toastType) {
        // An unrecognised MessagesType falls back to a goal toast, the same as "TOAST" with an
        // unknown toastType. Only "ACTIONBAR" avoids the NMS handler, and without a handler (an
        // unsupported version) every message goes there.
        switch(nmsHandler == null ? "ACTIONBAR" : getString("MessagesType")) {
            // Only "challenge" selects the challenge toast. "goal" and every other value show the
            // goal toast; for example, toastType "task" gives a goal toast.
            case "TOAST": {
                switch (toastType) {
                    case "goal": {

                        plugin.getNMSHandler().sendGoalToast(toastIcon, displayPlayer.getUniqueId(), ColorManager.translate(displayMessage), toastDescription);
                        break;
                    }
                    case "challenge": {
                        plugin.getNMSHandler().sendChallengeToast(toastIcon, displayPlayer.getUniqueId(), ColorManager.translate(displayMessage), toastDescription);
                        break;
                    }
                    default: {
                        plugin.getNMSHandler().sendGoalToast(toastIcon, displayPlayer.getUniqueId(), ColorManager.translate(displayMessage), toastDescription);
                        break;
                    }
                }
                break;
            }
            // The message is colour-translated first, then fromLegacyText turns the section-sign
            // codes into components the action bar can show.
            case "ACTIONBAR": {
                displayPlayer.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(ColorManager.translate(displayMessage)));
                break;
            }
            default: {
                plugin.getNMSHandler().sendGoalToast(toastIcon, displayPlayer.getUniqueId(), ColorManager.translate(displayMessage), toastDescription);
                break;
            }
        }
    }

    /**
     * Checks the version in two steps: membership in supportedVersions, then a switch that builds
     * the matching handler. On false, nmsHandler is left as it was, which at first enable is null,
     * and onEnable ignores the result.
     */
    @Override
    public boolean enableNMSHandler() {
        console.sendMessage(ColorManager.translate(" &e> &fYour server version:&e " + nmsVersion + "&r"));
        console.sendMessage(ColorManager.translate(" &6> &fChecking it...&r"));

        // plugin is the same object as this once onEnable has run, so plugin.nmsVersion is the
        // value logged above.
        if(!ArrayUtils.contains(supportedVersions, plugin.nmsVersion)) {
            console.sendMessage(ColorManager.translate(" &c> &fYour server version &8(&c" + nmsVersion + "&8)&f is not supported!&r"));
            return false;
        }

        // While supportedVersions and these cases list the same strings, the default branch is
        // reached only if the two lists drift apart.
        switch (nmsVersion) {
            case "v1_14_R1": {
                console.sendMessage(ColorManager.translate(" &e> &fThis version is supported! Initializing version...&r"));
                nmsHandler = new NMSHandler_v_1_14_R1(this);
                console.sendMessage(ColorManager.translate(" &a> &fDone! Your server version &8(&a" + nmsVersion + "&8)&f initialized!&r"));
                break;
            }
            case "v1_15_R1": {
                console.sendMessage(ColorManager.translate(" &e> &fThis version is supported! Initializing version...&r"));
                nmsHandler = new NMSHandler_v_1_15_R1(this);
                console.sendMessage(ColorManager.translate(" &a> &fDone! Your server version &8(&a" + nmsVersion + "&8)&f initialized!&r"));
                break;
            }
            case "v1_16_R1": {
                console.sendMessage(ColorManager.translate(" &e> &fThis version is supported! Initializing version...&r"));
                nmsHandler = new NMSHandler_v_1_16_R1(this);
                console.sendMessage(ColorManager.translate(" &a> &fDone! Your server version &8(&a" + nmsVersion + "&8)&f initialized!&r"));
                break;
            }
            case "v1_16_R2": {
                console.sendMessage(ColorManager.translate(" &e> &fThis version is supported! Initializing version...&r"));
                nmsHandler = new NMSHandler_v_1_16_R2(this);
                console.sendMessage(ColorManager.translate(" &a> &fDone! Your server version &8(&a" + nmsVersion + "&8)&f initialized!&r"));
                break;
            }
            case "v1_16_R3": {
                console.sendMessage(ColorManager.translate(" &e> &fThis version is supported! Initializing version...&r"));
                nmsHandler = new NMSHandler_v_1_16_R3(this);
                console.sendMessage(ColorManager.translate(" &a> &fDone! Your server version &8(&a" + nmsVersion + "&8)&f initialized!&r"));
                break;
            }
            case "v1_17_R1": {
                console.sendMessage(ColorManager.translate(" &e> &fThis version is supported! Initializing version...&r"));
                nmsHandler = new NMSHandler_v_1_17_R1(this);
                console.sendMessage(ColorManager.translate(" &a> &fDone! Your server version &8(&a" + nmsVersion + "&8)&f initialized!&r"));
                break;
            }
            case "v1_18_R1": {
                console.sendMessage(ColorManager.translate(" &e> &fThis version is supported! Initializing version...&r"));
                nmsHandler = new NMSHandler_v_1_18_R1(this);
                console.sendMessage(ColorManager.translate(" &a> &fDone! Your server version &8(&a" + nmsVersion + "&8)&f initialized!&r"));
                break;
            }
            case "v1_18_R2": {
                console.sendMessage(ColorManager.translate(" &e> &fThis version is supported! Initializing version...&r"));
                nmsHandler = new NMSHandler_v_1_18_R2(this);
                console.sendMessage(ColorManager.translate(" &a> &fDone! Your server version &8(&a" + nmsVersion + "&8)&f initialized!&r"));
                break;
            }
            case "v1_19_R1": {
                console.sendMessage(ColorManager.translate(" &e> &fThis version is supported! Initializing version...&r"));
                nmsHandler = new NMSHandler_v_1_19_R1(this);
                console.sendMessage(ColorManager.translate(" &a> &fDone! Your server version &8(&a" + nmsVersion + "&8)&f initialized!&r"));
                break;
            }
            case "v1_19_R2": {
                console.sendMessage(ColorManager.translate(" &e> &fThis version is supported! Initializing version...&r"));
                nmsHandler = new NMSHandler_v_1_19_R2(this);
                console.sendMessage(ColorManager.translate(" &a> &fDone! Your server version &8(&a" + nmsVersion + "&8)&f initialized!&r"));
                break;
            }
            case "v1_19_R3": {
                console.sendMessage(ColorManager.translate(" &e> &fThis version is supported! Initializing version...&r"));
                nmsHandler = new NMSHandler_v_1_19_R3(this);
                console.sendMessage(ColorManager.translate(" &a> &fDone! Your server version &8(&a" + nmsVersion + "&8)&f initialized!&r"));
                break;
            }
            case "v1_20_R1": {
                console.sendMessage(ColorManager.translate(" &e> &fThis version is supported! Initializing version...&r"));
                nmsHandler = new NMSHandler_v_1_20_R1(this);
                console.sendMessage(ColorManager.translate(" &a> &fDone! Your server version &8(&a" + nmsVersion + "&8)&f initialized!&r"));
                break;
            }
            default: {
                console.sendMessage(ColorManager.translate(" &c> &fYour server version &8(&c" + nmsVersion + "&8)&f is not supported!&r"));
                return false;
            }
        }

        // This success message is reached only after one of the cases above has assigned
        // nmsHandler.
        console.sendMessage(ColorManager.translate(" &e> &fNMSHandler was enabled!&r"));

        return true;
    }

    @Override
    public String getNMSVersion() {
        try {
            // For a server class in the package "org.bukkit.craftbukkit.v1_20_R1", splitting on a
            // literal dot gives four parts, and index 3 is "v1_20_R1". Pattern.quote is required
            // because split takes a regex, where a bare "." matches any character.
            return Bukkit.getServer().getClass().getPackage().getName().split(Pattern.quote("."))[3];
        } catch (Exception ex) {
            // A package name with fewer than four parts throws and lands here. "UNKNOWN" is not in
            // supportedVersions, so enableNMSHandler then reports the version as unsupported.
            return "UNKNOWN";
        }
    }

    /**
     * Appends the stored UUID strings without clearing the list, so a second call adds every
     * stored UUID again.
     */
    public void loadSQLiteDatabase() {
        cuffedPlayersList.addAll(getInstance().getSqLiteExecutors().getAllUUID());
    }

    /**
     * This is the MySQL counterpart of loadSQLiteDatabase and also appends without clearing; it
     * needs mySQLExecutors assigned first.
     */
    public void loadMySQLDatabase() {
        cuffedPlayersList.addAll(getInstance().getMySQLExecutors().getAllUUID());
    }

    @Override
    public NMSHandler getNMSHandler() {
        // Returns null when enableNMSHandler did not assign a handler, so callers other than
        // sendMessage must handle that null themselves.
        return nmsHandler;
    }

    public static Windcuff getInstance() {
        // Returns null until onEnable has run.
        return plugin;
    }

    public ConsoleCommandSender getConsole() {
        return console;
    }

    public ItemStack getSuccessIcon() {
        return successIcon;
    }

    public ItemStack getWarningIcon() {
        return warningIcon;
    }

    public ItemStack getErrorIcon() {
        return errorIcon;
    }

    public HashMap<UUID, BukkitTask> getFollowTasks() {
        // Returns the live map, not a copy.
        return followTasks;
    }

    public SQLiteExecutors getSqLiteExecutors() {
        return sqLiteExecutors;
    }

    public MySQLExecutors getMySQLExecutors() {
        return mySQLExecutors;
    }

    public PoolManager getPoolManager() {
        return poolManager;
    }

    public CuffManager getCuffManager() {
        return cuffManager;
    }
    public LeashingManager getLeashingManager() {
        return leashingManager;
    }
    public UnCuffManager getUnCuffManager() {
        return unCuffManager;
    }

    public List<String> getCuffedPlayersList() {
        return cuffedPlayersList;
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    /**
     * Static so that other classes can read config without a plugin reference. It depends on
     * plugin having been set in onEnable.
     */
    public static String getString(String path) {
        return plugin.getConfig().getString(path);
    }

    /**
     * Bukkit returns false for a missing path. The result is boxed into Boolean, which the if
     * statements in onEnable unbox.
     */
    public Boolean getBoolean(String path) {
        return plugin.getConfig().getBoolean(path);
    }

    public NamespacedKey getKey() {
        return key;
    }

    /**
     * Bukkit returns 0 for a missing path. createHandCuffsItem and the similar builders pass this
     * value straight to setCustomModelData.
     */
    public Integer getInt(String path) {
        return plugin.getConfig().getInt(path);
    }

    public HashMap<UUID, BossBar> getBossBarMap() {
        return bossBarMap;
    }

    public List<String> getStringList(String path) {
        return plugin.getConfig().getStringList(path);
    }

    public ShapedRecipe getHandCuffRecipe() {
        // A new recipe is built on each call from a one-item handcuff stack, so both addRecipe and
        // the disabled branch in onEnable get freshly built instances.
        return cuffManager.createHandCuffsRecipe(plugin.createHandCuffsItem(1));
    }
    /**
     * Builds a string item with the given stack size. Its model data, display name and lore come
     * from the HandCuffs settings, and attribute and unbreakable tooltips are hidden.
     */
    public ItemStack createHandCuffsItem(Integer amount) {

        List<String> list = getStringList("HandCuffsDescription");
        ItemStack string = new ItemStack(Material.STRING);
        string.setAmount(amount);
        ItemMeta stringMeta = string.getItemMeta();
        stringMeta.setCustomModelData(getInt("HandCuffsCustomModelDataNumber"));
        String displayName = getString("HandCuffsDisplayName");
        // A missing display-name setting leaves the name unset, so null is never passed to
        // ColorManager.translate.
        stringMeta.setDisplayName(displayName == null ? null : ColorManager.translate(displayName));
        for(int i = 0; i < list.size(); i++) {
            // Each lore line has its '&' codes turned into section-sign colour codes in place, for
            // example "&cLocked" becomes the red form of "Locked".
            list.set(i, ChatColor.translateAlternateColorCodes('&', list.get(i)));
        }
        stringMeta.setLore(list);
        stringMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_UNBREAKABLE);
        string.setItemMeta(stringMeta);
        return string;

    }

    /**
     * Works like createHandCuffsItem but always builds a single item and reads the BrokenHandCuffs
     * settings.
     */
    public ItemStack createBrokenHandCuffsItem() {
        List<String> list = getStringList("BrokenHandCuffsDescription");
        ItemStack brokenString = new ItemStack(Material.STRING);
        brokenString.setAmount(1);
        ItemMeta brokenStringMeta = brokenString.getItemMeta();
        brokenStringMeta.setCustomModelData(getInt("BrokenHandCuffsCustomModelDataNumber"));
        for(int i = 0; i < list.size(); i++) {
            list.set(i, ChatColor.translateAlternateColorCodes('&', list.get(i)));
        }
        brokenStringMeta.setLore(list);
        brokenStringMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_UNBREAKABLE);
        String displayName = getString("BrokenHandCuffsDisplayName");
        brokenStringMeta.setDisplayName(displayName == null ? null : ColorManager.translate(displayName));
        brokenString.setItemMeta(brokenStringMeta);

        return brokenString;
    }

    /**
     * Builds a single tripwire hook as the key item, using the HandCuffsKey settings for model
     * data, name and lore.
     */
    public ItemStack createHandCuffsKeyItem() {
        List<String> list = getStringList("HandCuffsKeyDescription");
        ItemStack hook = new ItemStack(Material.TRIPWIRE_HOOK);
        hook.setAmount(1);
        ItemMeta hookMeta = hook.getItemMeta();
        hookMeta.setCustomModelData(getInt("HandCuffsKeyCustomModelDataNumber"));
        for(int i = 0; i < list.size(); i++) {
            list.set(i, ChatColor.translateAlternateColorCodes('&', list.get(i)));
        }
        hookMeta.setLore(list);
        String displayName = getString("HandCuffsKeyDisplayName");
        hookMeta.setDisplayName(displayName == null ? null : ColorManager.translate(displayName));
        hookMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_UNBREAKABLE);
        hook.setItemMeta(hookMeta);

        return hook;
    }

    public ItemStack createArrowItem() {
        // A plain arrow with no custom meta, unlike the other item builders.
        return new ItemStack(Material.ARROW);
    }

    public void createBossBar(Player player, String title) {
        // Each bar is keyed by the player's name through getKey(Player) and always starts red,
        // solid and empty, with progress 0.0.
        BossBar bar = Bukkit.createBossBar(getKey(player), title, BarColor.RED, BarStyle.SOLID);
        bar.setProgress(0.0);
        bar.addPlayer(player);
        // If a bar is already stored for this UUID, putIfAbsent keeps the old entry. The new bar
        // has still been created and shown to the player, but it is not tracked in the map.
        bossBarMap.putIfAbsent(player.getUniqueId(), bar);
    }

    public NamespacedKey getKey(Player player) {
        // The key is built from the current player name rather than the UUID, so it changes if the
        // player's name changes.
        return new NamespacedKey(plugin, player.getName());
    }
}
