/*
 * Handles the /wc command for players. The first argument is checked against a fixed subcommand
 * list and cuffed senders are turned away. Each subcommand then checks its own permission and
 * arguments before it shows help or info, switches the message type in config, gives handcuffs or
 * leads, cuffs, uncuffs, gags or starts a follow. A follow is a repeating Bukkit task per follower
 * that pulls the follower toward the leader. That task runs while the follower's UUID stays in the
 * static followingPlayers set, and it is stored in the plugin's follow-task map under that UUID.
 * sendCenteredMessage pads chat lines with spaces, using per-character pixel widths, so that they
 * show centered.
 */
package dev.tortero.windcuff.Command;

import dev.tortero.windcuff.Manager.Plugin.ColorManager;
import dev.tortero.windcuff.Manager.Plugin.FontManager;
import dev.tortero.windcuff.Windcuff;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.apache.commons.lang.math.NumberUtils;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;
import org.jetbrains.annotations.NotNull;

@SuppressWarnings("deprecation")
public class WindCuffCommands implements CommandExecutor { //Implements command executor//
    /**
     * The plugin instance that every branch goes through for config values, messages, the
     * cuffed-player list, the database executors and the follow-task map.
     */
    Windcuff plugin; //Creating plugin//

    public WindCuffCommands(Windcuff plugin) {
        this.plugin = plugin; //Getting plugin from Windcuff class//
        // The three icons are built once, from material names in config, when the executor is
        // created; the reload subcommand re-reads config but does not rebuild them.
        warningIcon = new ItemStack(Material.getMaterial(getString("WarningIcon"))); //Creating warning icon for toast message//
        successIcon = new ItemStack(Material.getMaterial(getString("SuccessIcon"))); //Creating success icon for toast message//
        errorIcon = new ItemStack(Material.getMaterial(getString("ErrorIcon"))); //Creating error icon for toast message//
    }

    ItemStack warningIcon;
    ItemStack successIcon;
    ItemStack errorIcon;
    /**
     * Membership here is what keeps a follower's repeating task alive. The set is shared by every
     * instance, so UnCuffManager and MoveManager remove from the one the tasks read.
     */
    static HashSet<UUID> followingPlayers = new HashSet<>(); //Creating HashSet of UUIDs, who follow via force-follow command//
    /**
     * Maps a follower's UUID to the UUID of the player leading them. Unlike followingPlayers it
     * belongs to this instance, and entries are removed only when a follow is toggled off or
     * replaced by forcefollowme.
     */
    HashMap<UUID, UUID> followLeaders = new HashMap<>(); //Creating HashMap with UUID of following player UUID for second player, whom he following//

    //Arguments//

    static String[] subCommands = {"about", "settings", "followme", "get", "forcecuff", "forceuncuff", "forcefollowme", "gag", "reload", "todo"};
    /**
     * Allowed second arguments for about, settings and get; each of those branches checks args[1]
     * against its array before it switches on it.
     */
    static String[] aboutArgs = {"plugin", "help", "studio"};
    static String[] settingsArgs = {"msgtype"};
    static String[] getArgs = {"handcuffs", "lead"};

    /**
     * Returns true for every path that handles the input itself, including error messages, so
     * Bukkit prints no usage text; the single false is the fallthrough after the subcommand
     * switch.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) { //Creating command, using only CommandSender, Command and his label with string array arguments//

        //Set senders: CommandSender and Player. CommandSender used to send message to console and like that, player used for create new player and get his information, like player.UUID. Using both created variables when needed//
        if (!(sender instanceof Player)) { //Making sure that only players use this command//
            // Console and command-block senders stop here because every branch below needs a
            // Player for permissions, inventory, location or UUID.
            sender.sendMessage(ColorManager.translate("&cOnly players can execute this command!")); //Color translating and message sending//
            return true; //And returning any default Bukkit <boolean> needs//
        }
        Player player = (Player) sender; //Getting Player object//
        List<String> commandList = Arrays.asList(subCommands); //Getting subCommands list//

        if ((args.length >= 1 && commandList.contains(args[0])) && (!args[0].isEmpty())) { //If command arguments length higher than 1 or = to 1, commandList contains args string and arguments aren't empty//
            if (plugin.getCuffedPlayersList().contains(player.getName())) { //Cuffed players can't use subcommands//
                plugin.sendMessage(player, getString("NoPermissionGet"), errorIcon, "", "goal");
                return true;
            }
            switch (args[0]) { //Makes subcommands more comfortable than if else statement//
                // Prints fixed text with no config reads and no permission check; being uncuffed
                // is the only requirement.
                case "todo":
                    sendCenteredMessage(player, "");
                    sendCenteredMessage(player, "");
                    sendCenteredMessage(player, "&fWind&cCuff");
                    sendCenteredMessage(player, "&eMade with &c&l<3&r &eby &f&lSAMPLE TEAM");
                    sendCenteredMessage(player, "");
                    sendCenteredMessage(player, "&e&lTO-DO List");
                    player.sendMessage(ColorManager.translate(" &c> &fAdd more customization to plugin;"));
                    player.sendMessage(ColorManager.translate(" &c> &fAdd possibility to wear masks;"));
                    player.sendMessage(ColorManager.translate(" &c> &fAdd possibility to rob other players;"));
                    player.sendMessage(ColorManager.translate(" &c> &fAdd more settings to /wc settings command;"));
                    player.sendMessage(ColorManager.translate(" &c> &fAdd leave-penalty while cuffing player;"));
                    player.sendMessage(ColorManager.translate(" &c> &fAdd wanted level;"));
                    player.sendMessage(ColorManager.translate(" &c> &fAdd walkie-talkies for policemans and like 911 for civilians;"));
                    player.sendMessage(ColorManager.translate(" &c> &fAdd a baton;"));
                    player.sendMessage(ColorManager.translate(" &c> &fAdd a pre-translated languages;"));
                    player.sendMessage(ColorManager.translate(" &c> &fAdd API;"));
                    player.sendMessage(ColorManager.translate(" &c> &fImprove ConfigManager and its functional;"));
                    player.sendMessage(ColorManager.translate(" &c> &fAdd LOG when plugin starts(in future - works);"));
                    player.sendMessage(ColorManager.translate(" &a> &fMake you happier and bring new experience &c&l<3"));
                    sendCenteredMessage(player, "");
                    sendCenteredMessage(player, "");
                    return true;
                case "settings": //If arguments contains settings//
                    if (player.hasPermission("windcuff.settings")) { //If sender have settings permissions//
                        List<String> settingsList = Arrays.asList(settingsArgs);
                        // args[1] must be exactly "msgtype". Anything else, or a missing second
                        // argument, gives InvalidUsage; a missing permission falls out of the
                        // outer if to NoPermissionGet.
                        if ((args.length >= 2 && settingsList.contains(args[1]))) {
                            switch (args[1]) {
                                case "msgtype":
                                    // With no value given, the current MessagesType from config is
                                    // shown and nothing changes.
                                    if (args.length < 3) {
                                        plugin.sendMessage(player, getString("MessageTypeCurrent").replace("%m", getString("MessagesType")), warningIcon, "", "goal");
                                        return true;
                                    }
                                    // Values are case sensitive, so "toast" goes to the default
                                    // branch and only shows the current type.
                                    switch (args[2]) {
                                        case "TOAST":
                                            if (getString("MessagesType").equals("TOAST")) {
                                                plugin.sendMessage(player, getString("MessageTypeAlreadyThis").replace("%m", args[2]), warningIcon, "", "goal");
                                                return true;
                                            } else if (getString("MessagesType").equals("ACTIONBAR")) {
                                                // set changes the in-memory config, saveConfig
                                                // writes it to disk and reloadConfig reads it back,
                                                // so later getString("MessagesType") calls see the
                                                // new value.
                                                plugin.getConfig().set("MessagesType", "TOAST");
                                                plugin.saveConfig();
                                                plugin.reloadConfig();
                                                plugin.sendMessage(player, getString("MessageTypeChanged").replace("%m", args[2]), warningIcon, "", "goal");
                                                return true;
                                            }
                                            return true;
                                        case "ACTIONBAR":
                                            if (getString("MessagesType").equals("ACTIONBAR")) {
                                                plugin.sendMessage(player, getString("MessageTypeAlreadyThis").replace("%m", args[2]), warningIcon, "", "goal");
                                                return true;
                                            } else if (getString("MessagesType").equals("TOAST")) {
                                                plugin.getConfig().set("MessagesType", "ACTIONBAR");
                                                plugin.saveConfig();
                                                plugin.reloadConfig();
                                                plugin.sendMessage(player, getString("MessageTypeChanged").replace("%m", args[2]), warningIcon, "", "goal");
                                                return true;
                                            }
                                            return true;
                                        default:
                                            plugin.sendMessage(player, getString("MessageTypeCurrent").replace("%m", getString("MessagesType")), warningIcon, "", "goal");
                                            return true;
                                    }
                            }
                            return true;
                        } else {
                            plugin.sendMessage(player, getString("InvalidUsage"), errorIcon, "", "goal");
                            return true;
                        }
                    }
                    plugin.sendMessage(player, getString("NoPermissionGet"), errorIcon, "", "goal");
                    return true;
                case "about": //If arguments contains about//
                    List<String> aboutList = Arrays.asList(aboutArgs);
                    // With no second argument, about lists the same permission-gated commands as
                    // about help; only the text of the get line differs.
                    if (args.length < 2) {
                        sendCenteredMessage(player, "");
                        sendCenteredMessage(player, "");
                        sendCenteredMessage(player, "&aAvailable commands:");
                        if (player.hasPermission("windcuff.follow"))
                            player.sendMessage(ColorManager.translate(" &e> &f/wc followme <player> &7Force cuffed player follow you"));
                        if (player.hasPermission("windcuff.forcefollow"))
                            player.sendMessage(ColorManager.translate(" &e> &f/wc forcefollowme <player> &7Force cuffed player unfollow others and follow you"));
                        if (player.hasPermission("windcuff.forcecuff"))
                            player.sendMessage(ColorManager.translate(" &e> &f/wc forcecuff <player> &7Force cuff player without any problems"));
                        if (player.hasPermission("windcuff.forceuncuff"))
                            player.sendMessage(ColorManager.translate(" &e> &f/wc forceuncuff <player> &7Force uncuff player without any problems"));
                        if (player.hasPermission("windcuff.gag"))
                            player.sendMessage(ColorManager.translate(" &e> &f/wc gag <player> &7Place gag on cuffed player's mouth and block his talk"));
                        if (player.hasPermission("windcuff.get"))
                            player.sendMessage(ColorManager.translate(" &e> &f/wc get <type> <amount> &7Get some amount of HandCuffs"));
                        if (player.hasPermission("windcuff.reload"))
                            player.sendMessage(ColorManager.translate(" &e> &f/wc reload &7Reload plugin's config"));
                        if (player.hasPermission("windcuff.settings"))
                            player.sendMessage(ColorManager.translate(" &e> &f/wc settings <setting> <value> &7Allows change plugin's settings"));
                        // The fallback line appears only when the sender holds none of the eight
                        // permissions checked above.
                        if (!player.hasPermission("windcuff.follow") && !player.hasPermission("windcuff.forcefollow") && !player.hasPermission("windcuff.forcecuff") && !player.hasPermission("windcuff.forceuncuff") && !player.hasPermission("windcuff.gag") && !player.hasPermission("windcuff.get") && !player.hasPermission("windcuff.reload") && !player.hasPermission("windcuff.settings"))
                            player.sendMessage(ColorManager.translate(" &c>&f You can't use any command because of lack of permissions :("));
                        sendCenteredMessage(player, "");
                        sendCenteredMessage(player, "");
                        return true;
                    }
                    // An unknown second argument is rejected before the switch, so the trailing
                    // return after the switch only runs when the list and the cases disagree.
                    if (!aboutList.contains(args[1])) {
                        plugin.sendMessage(player, getString("InvalidUsage"), errorIcon, "", "goal");
                        return true;
                    }
                    switch (args[1]) {
                        case "plugin":
                            sendCenteredMessage(player, "");
                            sendCenteredMessage(player, "");
                            sendCenteredMessage(player, "&eMade with &c&l<3&r &eby &f&lSAMPLE TEAM");
                            sendCenteredMessage(player, "");
                            sendCenteredMessage(player, "&f&lWind&c&lCuff &fprovides possibility to cuff, ");
                            sendCenteredMessage(player, "&funcuff, crack handcuffs and do more stuff with player!");
                            sendCenteredMessage(player, "");
                            // The version comes from the plugin's description file, not from
                            // config.
                            sendCenteredMessage(player, "&eVersion: &f" + plugin.getDescription().getVersion());
                            sendCenteredMessage(player, "&eSupported MC: &fv1_14_R1 - v1_20_R1");
                            sendCenteredMessage(player, "&eMessages type: &f" + getString("MessagesType"));
                            sendCenteredMessage(player, "&eDatabase type: &f" + getString("DatabaseType"));
                            sendCenteredMessage(player, "&eCrackingHandCuffs enabled: &f" + getBoolean("CrackingCuffs"));
                            sendCenteredMessage(player, "&eBlockTeleport enabled: &f" + getBoolean("BlockTeleport"));
                            sendCenteredMessage(player, "&eGAGShout enabled: &f" + getBoolean("GAGShout"));
                            sendCenteredMessage(player, "&eDropItemWhenCuffed enabled: &f" + getBoolean("DropItemWhenCuffed"));
                            sendCenteredMessage(player, "&eUseScoreboardNametag enabled: &f" + getBoolean("UseScoreboardNametag"));
                            sendCenteredMessage(player, "&eUseBossbar enabled: &f" + getBoolean("UseBossbar"));
                            sendCenteredMessage(player, "&eHandCuffsRecipe enabled: &f" + getBoolean("HandCuffsRecipeEnabled"));
                            // The cuffed count is the number of UUIDs the selected database
                            // returns. A DatabaseType other than SQLite or MySQL leaves the count
                            // line out.
                            switch(getString("DatabaseType")) {
                                case "SQLite":
                                    sendCenteredMessage(player, "&eCuffed players count: &f" + plugin.getSqLiteExecutors().getAllUUID().size());
                                    break;
                                case "MySQL":
                                    sendCenteredMessage(player, "&eCuffed players count: &f" + plugin.getMySQLExecutors().getAllUUID().size());
                                    break;
                            }
                            sendCenteredMessage(player, "");
                            sendCenteredMessage(player, "");
                            return true;
                        case "help":
                            sendCenteredMessage(player, "");
                            sendCenteredMessage(player, "");
                            sendCenteredMessage(player, "&aAvailable commands:");
                            if (player.hasPermission("windcuff.follow"))
                                player.sendMessage(ColorManager.translate(" &e> &f/wc followme <player> &7Force cuffed player follow you"));
                            if (player.hasPermission("windcuff.forcefollow"))
                                player.sendMessage(ColorManager.translate(" &e> &f/wc forcefollowme <player> &7Force cuffed player unfollow others and follow you"));
                            if (player.hasPermission("windcuff.forcecuff"))
                                player.sendMessage(ColorManager.translate(" &e> &f/wc forcecuff <player> &7Force cuff player without any problems"));
                            if (player.hasPermission("windcuff.forceuncuff"))
                                player.sendMessage(ColorManager.translate(" &e> &f/wc forceuncuff <player> &7Force uncuff player without any problems"));
                            if (player.hasPermission("windcuff.gag"))
                                player.sendMessage(ColorManager.translate(" &e> &f/wc gag <player> &7Place gag on cuffed player's mouth and block his talk"));
                            if (player.hasPermission("windcuff.get"))
                                player.sendMessage(ColorManager.translate(" &e> &f/wc get <type> <amount> &7Get some amount of HandCuffs/Lead"));
                            if (player.hasPermission("windcuff.reload"))
                                player.sendMessage(ColorManager.translate(" &e> &f/wc reload &7Reload plugin's config"));
                            if (player.hasPermission("windcuff.settings"))
                                player.sendMessage(ColorManager.translate(" &e> &f/wc settings <setting> <value> &7Allows change plugin's settings"));
                            if (!player.hasPermission("windcuff.follow") && !player.hasPermission("windcuff.forcefollow") && !player.hasPermission("windcuff.forcecuff") && !player.hasPermission("windcuff.forceuncuff") && !player.hasPermission("windcuff.gag") && !player.hasPermission("windcuff.get") && !player.hasPermission("windcuff.reload") && !player.hasPermission("windcuff.settings"))
                                player.sendMessage(ColorManager.translate(" &c>&f You can't use any command because of lack of permissions :("));
                            sendCenteredMessage(player, "");
                            sendCenteredMessage(player, "");
                            return true;
                        // Prints fixed lines only; no config value or permission is read.
                        case "studio":
                            sendCenteredMessage(player, "");
                            sendCenteredMessage(player, "");
                            sendCenteredMessage(player, "&eSmall history");
                            sendCenteredMessage(player, "&f&lSAMPLE TEAM");
                            sendCenteredMessage(player, "");
                            sendCenteredMessage(player, "&eSince changed many names, &f&lSAMPLE Team&e made many private Minecraft plugins.");
                            sendCenteredMessage(player, "&eIn 2021 &6&l@sample.dev&r&e, founder and owner of studio, made his first public plugin in &5Discord&e kind.");
                            sendCenteredMessage(player, "&eThis plugin still getting updates and new features. Since this time studio still make many private plugins,");
                            sendCenteredMessage(player, "&ebut in December 2022 &6&l@sample.dev&r&e decided made his last paid plugin, which released in January-March 2023.");
                            sendCenteredMessage(player, "&eNow &f&lWind&c&lCuff&r&e is new public plugin of &f&lSAMPLE Team&e.");
                            sendCenteredMessage(player, "");
                            sendCenteredMessage(player, "&6Till that time studio counts &e5&6 qualifed developers on &eJava&6/&eKotlin&6.");
                            sendCenteredMessage(player, "&f&lSAMPLE Team&6 make his way of &e4 years&6 for make quality Minecraft plugins.");
                            sendCenteredMessage(player, "&6Our &5Discord&6: &fhttps://chat.example/sampleteam");
                            sendCenteredMessage(player, "");
                            return true;
                    }
                    return true;
                case "reload": //If arguments contains reload//
                    if (!player.hasPermission("windcuff.reload")) {
                        plugin.sendMessage(player, getString("NoPermissionGet"), errorIcon, "", "goal");
                        return true;
                    }
                    // Re-reads config from disk; the message type, sounds, follow timing and texts
                    // all pick up the new values because they are read on each use.
                    plugin.reloadConfig(); //Reload config//
                    plugin.sendMessage(player, getString("Reloaded"), successIcon, "", "goal");
                    return true;
                case "get": //If arguments contains get//
                    List<String> getList = Arrays.asList(getArgs);
                    if (!player.hasPermission("windcuff.get")) { //If sender hasn't get permissions//
                        plugin.sendMessage(player, getString("NoPermissionGet"), errorIcon, "", "goal");
                        return true;
                    }
                    // The permission check comes before the argument check, so a player without
                    // windcuff.get never learns whether their arguments were valid.
                    if (args.length < 2 || !getList.contains(args[1])) {
                        plugin.sendMessage(player, getString("InvalidUsage"), errorIcon, "", "goal");
                        return true;
                    }
                    switch (args[1]) {
                        case "handcuffs":
                            // With no amount, one item is given.
                            if (args.length < 3) {
                                player.getInventory().addItem(plugin.createHandCuffsItem(1));
                                plugin.sendMessage(player, getString("ReceivedHandCuffs").replace("%amount%", "1"), successIcon, "", "goal");
                                return true;
                            }
                            // With more than three arguments neither branch runs and the command
                            // ends without a message.
                            if (args.length == 3) {
                                // isDigits is checked first, so parseInt is only reached for
                                // digits. Accepted amounts are 1 to 64.
                                if (!NumberUtils.isDigits(args[2]) || Integer.parseInt(args[2]) <= 0 || Integer.parseInt(args[2]) > 64) {
                                    plugin.sendMessage(player, getString("InvalidUsage"), errorIcon, "", "goal");
                                    return true;
                                }
                                // addItem places what fits; the result it returns is not read, so
                                // nothing here reports items that did not fit.
                                player.getInventory().addItem(plugin.createHandCuffsItem(Integer.parseInt(args[2])));
                                plugin.sendMessage(player, getString("ReceivedHandCuffs").replace("%amount%", args[2]), successIcon, "", "goal");
                            }
                            return true;
                        case "lead":
                            // A plain vanilla lead with no extra metadata; the amount is set on
                            // this one stack before it is added.
                            ItemStack lead = new ItemStack(Material.LEAD);
                            if (args.length < 3) {
                                lead.setAmount(1);
                                player.getInventory().addItem(lead);
                                plugin.sendMessage(player, getString("ReceivedLead").replace("%amount%", "1"), successIcon, "", "goal");
                                return true;
                            }
                            if (args.length == 3) {
                                // Same 1 to 64 rule as for handcuffs, and it keeps the amount
                                // within one stack of leads.
                                if (!NumberUtils.isDigits(args[2]) || Integer.parseInt(args[2]) <= 0 || Integer.parseInt(args[2]) > 64) {
                                    plugin.sendMessage(player, getString("InvalidUsage"), errorIcon, "", "goal");
                                    return true;
                                }
                                lead.setAmount(Integer.parseInt(args[2]));
                                player.getInventory().addItem(lead);
                                plugin.sendMessage(player, getString("ReceivedLead").replace("%amount%", args[2]), successIcon, "", "goal");
                            }
                            return true;
                    }
                    return true;
                case "forcecuff": //If arguments contains forcecuff//
                    if (!player.hasPermission("windcuff.forcecuff")) {
                        plugin.sendMessage(player, getString("NoPermissionGet"), errorIcon, "", "goal");
                        return true;
                    }
                    // Once args.length is known to be above 1, args[1] can be read safely; the
                    // same guard comes before each player lookup below.
                    if (args.length == 1 || args[1].isEmpty()) {
                        plugin.sendMessage(player, getString("InvalidUsage"), errorIcon, "", "goal");
                        return true;
                    }
                    //Setting playerToCuff//
                    Player playerToCuff = Bukkit.getPlayer(args[1]);
                    if (playerToCuff == null) {
                        plugin.sendMessage(player, getString("NoPlayerFound"), errorIcon, "", "goal");
                        return true;
                    }
                    if (playerToCuff.equals(player)) {
                        plugin.sendMessage(player, getString("SelfUse"), errorIcon, "", "goal");
                        return true;
                    }
                    // Cuffed state is checked by name here, the same way as at the top of
                    // onCommand.
                    if (plugin.getCuffedPlayersList().contains(playerToCuff.getName())) { //If cuffed players list contains playerToCuff//
                        plugin.sendMessage(player, getString("AlreadyCuffed").replace("%target%", playerToCuff.getName()), warningIcon, "", "goal");
                        return true;
                    }
                    // Everything else about cuffing, such as messages, database writes and
                    // effects, is left to CuffManager, which receives the target first and the
                    // acting player second.
                    plugin.getCuffManager().cuffPlayer(playerToCuff, player);
                    return true;
                case "forceuncuff": //If arguments contains forceuncuff//
                    if (!player.hasPermission("windcuff.forceuncuff")) {
                        plugin.sendMessage(player, getString("NoPermissionGet"), errorIcon, "", "goal");
                        return true;
                    }
                    if (args.length == 1 || args[1].isEmpty()) {
                        plugin.sendMessage(player, getString("InvalidUsage"), errorIcon, "", "goal");
                        return true;
                    }
                    //Setting playerToUnCuff//
                    Player playerToUnCuff = Bukkit.getPlayer(args[1]);
                    if (playerToUnCuff == null) {
                        plugin.sendMessage(player, getString("NoPlayerFound"), errorIcon, "", "goal");
                        return true;
                    }
                    if (playerToUnCuff.equals(player)) {
                        plugin.sendMessage(player, getString("SelfUse"), errorIcon, "", "goal");
                        return true;
                    }

                    // A target who is not on the cuffed list gets the AlreadyFree text shown as an
                    // action bar and also through plugin.sendMessage.
                    if (!plugin.getCuffedPlayersList().contains(playerToUnCuff.getName())) { //If cuffed players list doesn't contain playerToUnCuff//
                        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(ColorManager.translate(getString("AlreadyFree"))));
                        plugin.sendMessage(player, getString("AlreadyFree"), warningIcon, "", "goal");
                        return true;
                    }
                    // UnCuffManager does the uncuffing; per the note on followingPlayers, it can
                    // also end a running follow by removing the target from that shared set.
                    plugin.getUnCuffManager().unCuffPlayer(playerToUnCuff, player);
                    return true;
                case "followme": //If arguments contains followme or forcefollowme//
                case "forcefollowme":
                    // Both subcommands share one branch; only the permission and the pre-clearing
                    // step below differ.
                    if (!player.hasPermission(args[0].equals("followme") ? "windcuff.follow" : "windcuff.forcefollow")) {
                        plugin.sendMessage(player, getString("NoPermissionGet"), errorIcon, "", "goal");
                        return true;
                    }
                    if (args.length == 1 || args[1].isEmpty()) {
                        plugin.sendMessage(player, getString("InvalidUsage"), errorIcon, "", "goal");
                        return true;
                    }
                    Player playerToFollow = Bukkit.getPlayer(args[1]);
                    if (playerToFollow == null) {
                        plugin.sendMessage(player, getString("NoPlayerFound"), errorIcon, "", "goal");
                        return true;
                    }
                    if (playerToFollow.equals(player)) {
                        plugin.sendMessage(player, getString("SelfUse"), errorIcon, "", "goal");
                        return true;
                    }
                    // forcefollowme first ends the target's current follow, whoever leads it.
                    if (args[0].equals("forcefollowme") && plugin.getFollowTasks().containsKey(playerToFollow.getUniqueId())) {
                        plugin.getFollowTasks().remove(playerToFollow.getUniqueId()).cancel();
                        followLeaders.remove(playerToFollow.getUniqueId());
                    }
                    // For forcefollowme the old task was just removed from the map, so followMe
                    // takes its start branch instead of its toggle-off branch. For followme on a
                    // target that already has a task, followMe stops that follow instead of
                    // starting a new one.
                    followMe(playerToFollow, player);
                    return true;
                case "gag": //If arguments contains gag//
                    if (!player.hasPermission("windcuff.gag")) {
                        plugin.sendMessage(player, getString("NoPermissionGet"), errorIcon, "", "goal");
                        return true;
                    }
                    if (args.length == 1 || args[1].isEmpty()) {
                        plugin.sendMessage(player, getString("InvalidUsage"), errorIcon, "", "goal");
                        return true;
                    }
                    Player playerToGAG = Bukkit.getPlayer(args[1]);
                    if (playerToGAG == null) {
                        plugin.sendMessage(player, getString("NoPlayerFound"), errorIcon, "", "goal");
                        return true;
                    }
                    if (playerToGAG.equals(player)) {
                        plugin.sendMessage(player, getString("SelfUse"), errorIcon, "", "goal");
                        return true;
                    }
                    // Gag is a toggle stored in the selected database under the target's UUID
                    // string: 0 becomes 1, and any other value becomes 0. An unknown DatabaseType
                    // changes nothing and sends no message.
                    switch (getString("DatabaseType")) {
                        case "SQLite":
                            // The target's cuffed state is not checked, so any online player other
                            // than the sender can be gagged.
                            if (plugin.getSqLiteExecutors().getGAG(playerToGAG.getUniqueId().toString()) == 0) { //If GAG statement equals 0 (Free)//
                                plugin.getSqLiteExecutors().setGAG(1, playerToGAG.getUniqueId().toString()); //Setting statement//
                                plugin.sendMessage(player, "&aDone!", successIcon, "", "goal");
                                plugin.sendMessage(playerToGAG, "&eYou've been gagged!", warningIcon, "", "goal");
                                return true;
                            }
                            plugin.getSqLiteExecutors().setGAG(0, playerToGAG.getUniqueId().toString());
                            plugin.sendMessage(player, "&aDone!", successIcon, "", "goal");
                            plugin.sendMessage(playerToGAG, "&eYour gag was removed!", warningIcon, "", "goal");
                            return true;
                        case "MySQL":
                            if (plugin.getMySQLExecutors().getGAG(playerToGAG.getUniqueId().toString()) == 0) { //If GAG statement equals 0 (Free)//
                                plugin.getMySQLExecutors().setGAG(1, playerToGAG.getUniqueId().toString());
                                plugin.sendMessage(player, "&aDone!", successIcon, "", "goal");
                                plugin.sendMessage(playerToGAG, "&eYou've been gagged!", successIcon, "", "goal");
                                return true;
                            }
                            plugin.getMySQLExecutors().setGAG(0, playerToGAG.getUniqueId().toString());
                            plugin.sendMessage(player, "&aDone!", successIcon, "", "goal");
                            plugin.sendMessage(playerToGAG, "&eYour gag was removed!", successIcon, "", "goal");
                            return true;
                    }
                    return true;
            }
            // Every name in subCommands has a case above that returns. Returning false makes Bukkit
            // show the command's usage text.
            return false; //Return command unknown//
        }
        // Reached when there are no arguments or when the first argument is not in subCommands.
        plugin.sendMessage(player, getString("UseHelp"), errorIcon, "", "goal");
        return true;
    }

    static Material[] materials = {Material.AIR, Material.GRASS, Material.TALL_GRASS, Material.TALL_SEAGRASS, Material.SEAGRASS}; //Materials that don't make the follower hop//

    /**
     * Toggles a follow of playerToFollow behind playerWhoForceFollow. If the target already has a
     * follow task, the task is stopped; otherwise a message and a sound are sent and a repeating
     * task is started that moves the target toward the leader on each run.
     */
    public void followMe(@NotNull Player playerToFollow, @NotNull Player playerWhoForceFollow) { //Creating new method, using only playerToFollow and playerWhoForceFollow//

        // Only a player within 3 blocks, in the same world, can be taken. Bukkit's
        // Location.distance throws when the two locations are in different worlds.
        if (playerWhoForceFollow.getWorld() != playerToFollow.getWorld() || playerWhoForceFollow.getLocation().distance(playerToFollow.getLocation()) > 3) {
            plugin.sendMessage(playerWhoForceFollow, getString("NoPlayerFoundNearby"), errorIcon, "", "goal");
            return;
        }
        // A task for the target from any leader counts, so a second followme on the same target by
        // another player also ends the follow.
        if (plugin.getFollowTasks().containsKey(playerToFollow.getUniqueId())) { //If plugin's followTasks contains playerToFollow UUID//
            // Removing the UUID from followingPlayers and also cancelling the task stops it at
            // once, instead of waiting for its next run to see the missing UUID.
            followingPlayers.remove(playerToFollow.getUniqueId()); //Removing player from followingPlayers HashSet and cancel followMeTask//
            plugin.getFollowTasks().get(playerToFollow.getUniqueId()).cancel(); //Getting followTasks and cancel playerToFollow followMeTask//
            plugin.getFollowTasks().remove(playerToFollow.getUniqueId()); //Removing playerToFollow UUID from followTasks//
            followLeaders.remove(playerToFollow.getUniqueId()); //Removing playerToFollow UUID from followLeaders//
            plugin.sendMessage(playerWhoForceFollow, getString("UnFollowForce").replaceAll("%target%", playerToFollow.getName()), warningIcon, "", "goal"); //Sending auto-colored message//
            // Sound.valueOf throws IllegalArgumentException if the configured name is not a Sound
            // constant; volume and pitch are read as floats through getDouble.
            playerWhoForceFollow.getWorld().playSound(playerWhoForceFollow.getLocation(), Sound.valueOf(getString("UnFollowMeSound")), getDouble("UnFollowMeSoundVolume"), getDouble("UnFollowMeSoundPitch")); //Playing followMe unfollow sound//
            return;
        }

        plugin.sendMessage(playerWhoForceFollow, getString("FollowForce").replaceAll("%target%", playerToFollow.getName()), warningIcon, "", "goal");
        playerWhoForceFollow.getWorld().playSound(playerWhoForceFollow.getLocation(), Sound.valueOf(getString("FollowMeSound")), getDouble("FollowMeSoundVolume"), getDouble("FollowMeSoundPitch")); //Playing followMe follows sound//

        // An entry already recorded for this follower is kept, not overwritten by the new leader.
        followLeaders.putIfAbsent(playerToFollow.getUniqueId(), playerWhoForceFollow.getUniqueId());

        //Creating repeating BukkitTask//
        BukkitTask task = new BukkitRunnable() {
            @Override
            public void run() {
                // The first run adds the target only if they are on the cuffed list. An uncuffed
                // target who is not already in the set is therefore dropped at the check below,
                // and the task ends on that first run, after FollowMeDelay ticks.
                if (!followingPlayers.contains(playerToFollow.getUniqueId()) && plugin.getCuffedPlayersList().contains(playerToFollow.getName())) { //If followingPlayers doesn't contains playerToFollow UUID and he is cuffed//
                    followingPlayers.add(playerToFollow.getUniqueId());
                }
                // A leader and follower in different worlds end the follow.
                if (playerWhoForceFollow.getWorld() != playerToFollow.getWorld()) followingPlayers.remove(playerToFollow.getUniqueId());
                // This is the only way the task stops by itself. Removing the UUID from
                // followingPlayers anywhere ends it on its next run, and its entry leaves the
                // plugin's map.
                if (!followingPlayers.contains(playerToFollow.getUniqueId())) { //If followingPlayers doesn't contains playerToFollow UUID//
                    this.cancel(); //Cancel player's task//
                    plugin.getFollowTasks().remove(playerToFollow.getUniqueId());
                    return;
                }

                Location locationP = playerWhoForceFollow.getLocation(); //playerWhoForceFollow location//
                double Y = locationP.getY(); //playerWhoForceFollow location//
                Location locationN = playerToFollow.getLocation(); //playerToFollow location//

                Vector vectorP = new Vector(locationP.getX(), Y, locationP.getZ()); //Vector of 'player'//
                vectorP.setY(Y); //VectorP setting y equals to y if player//

                Vector vectorN = new Vector(locationN.getX(), locationN.getY(), locationN.getZ()); //Vector of playerToFollow//
                // Vector.subtract changes vectorP itself; after normalize, fromTo is a unit vector
                // pointing from the follower toward the leader, including the height difference.
                Vector fromTo = vectorP.subtract(vectorN).normalize(); //Getting vectorP direction to vectorN//
                // Location.add moves locationN itself and returns it, so oneBlockAway is the point
                // one block from the follower toward the leader, and the X2 and Z2 reads below see
                // that moved point.
                Location oneBlockAway = locationN.add(fromTo); //Moving locationN by fromTo//

                double from = 0.20D; //Setting FROM number//
                double to = 0.29D; //Setting TO number//
                // X and Z are the gaps between the coordinates, e.g. X values 2 and -1 give 3.
                double X1 = locationP.getX(); //Setting X of player//
                double Z1 = locationP.getZ(); //Setting Z of player//
                double X2 = locationN.getX(); //Setting X of playerToFollow//
                double Z2 = locationN.getZ(); //Setting Z of playerToFollow//
                double X = Math.abs(X1 - X2); //Set difference between X's//
                double Z = Math.abs(Z1 - Z2); //Set difference between Z's//
                // The pull speed grows in a straight line with the sum of the horizontal gaps: for
                // gaps of 6 and 4 it is 10 * 18 / 0.4 / 1000 = 0.45.
                double distanceForce = (X + Z) * 18 / 0.4 / 1000; //Setting distance force//

                //Pulling only when players are apart and the block at oneBlockAway isn't one of materials//
                if (playerToFollow.getLocation().distance(playerWhoForceFollow.getLocation()) > 3) {
                    // A block at oneBlockAway that is not one of the listed materials makes the
                    // follower hop toward a higher leader; otherwise the follower is pulled along.
                    List<Material> mat = Arrays.asList(materials);
                    // The block type is taken at oneBlockAway, the spot one step ahead of the
                    // follower, so a solid block in the way leads to a hop when the leader stands
                    // higher.
                    if (!mat.contains(oneBlockAway.getBlock().getType())) {
                        //If locationP have higher Y, that player that i must follow, new velocity is setting//
                        if (locationP.getY() > locationN.getY()) {
                            // A fixed force of 0.384, enough to hop onto one block, whatever the
                            // leader's height.
                            double force = 0.384; //Setting force//
                            // Two ticks after this run, the follower's upward speed is set to
                            // 0.384 while its current horizontal velocity is kept.
                            new BukkitRunnable() {
                                @Override
                                public void run() {
                                    playerToFollow.setVelocity(playerToFollow.getVelocity().setY(force)); //Setting y value//
                                }
                            }.runTaskLater(plugin, 2);
                            // Four ticks after the hop, the locations are read again and the
                            // follower gets a forward push of speed 0.2 toward the leader, so it
                            // moves over the obstacle instead of jumping in place.
                            new BukkitRunnable() {
                                @Override
                                public void run() {
                                    Location locationP = playerWhoForceFollow.getLocation(); //GM location//
                                    Location locationN = playerToFollow.getLocation(); //Target to GM location//

                                    Vector n1 = locationP.toVector(); //Vector of gm//
                                    Vector n2 = locationN.toVector(); //Vector of target//
                                    Vector fromTo = n1.subtract(n2).normalize(); //fromTo vector of target and gm. Location from gm to target//

                                    playerToFollow.setVelocity(fromTo.multiply(0.2)); //Setting gm direction//
                                    this.cancel();
                                }
                            }.runTaskLater(plugin, 6);
                        } else {
                            // The leader is at the same height or lower, so no hop is needed and
                            // the follower is only pulled at distanceForce along fromTo.
                            playerToFollow.setVelocity(fromTo.multiply(distanceForce)); //Play if it is x, z only//
                        }
                    } else {
                        playerToFollow.setVelocity(fromTo.multiply(distanceForce));
                    }
                }
            }
        }.runTaskTimer(plugin, getLong("FollowMeDelay"), getLong("FollowMePeriod"));
        // The toggle check above returned whenever an entry existed, so reaching this line means
        // the map has none and the new task is stored. The task removes its own entry when it
        // ends.
        plugin.getFollowTasks().putIfAbsent(playerToFollow.getUniqueId(), task); //Putting in plugin's followTasks the same//
    }

    /**
     * The pixel position that centered lines are aligned on; padding is worked out against this
     * value.
     */
    private static final int CENTER_PX = 154; //Centre pixel for calculate center of sent message//

    public static void sendCenteredMessage(Player player, String message) { //Method for sending message in centre to player//
        // Blank lines are sent for null or empty text and serve as spacers around the info blocks.
        if (message == null || message.equals("")) {
            player.sendMessage("");
            return;
        }
        // The width loop looks for '§' codes, so & codes are translated first; otherwise they
        // would be counted as visible characters.
        message = ColorManager.translate(message);

        //Setting messagePxSize to 0, setting previousCode and isBold to false//

        int messagePxSize = 0;
        boolean previousCode = false;
        boolean isBold = false;

        //Create a char from message symbols//
        for (char c : message.toCharArray()) {
            // The section sign and the code character after it take no width; a code of l or L
            // turns bold on, and any other code, colors included, turns it off.
            if (c == '§') {
                previousCode = true;
            } else if (previousCode) {
                previousCode = false;
                if (c == 'l' || c == 'L') {
                    isBold = true;
                } else {
                    isBold = false;
                }
            } else {
                FontManager dFI = FontManager.getDefaultFontInfo(c);
                // Each visible character adds its width from FontManager, the bold width while
                // bold is on, plus one pixel for the gap after it.
                messagePxSize += isBold ? dFI.getBoldLength() : dFI.getLength(); //Adding boldlength (or not)//
                messagePxSize++; //Incrementing symbol//
            }
        }

        int halvedMessageSize = messagePxSize / 2; //Half of message width in pixels//
        // If the message is more than twice CENTER_PX wide, this goes to zero or below and the
        // loop adds no spaces, so the line is sent unpadded.
        int toCompensate = CENTER_PX - halvedMessageSize; //Compensating toCompensate from halved message size//
        int spaceLength = FontManager.SPACE.getLength() + 1; //Creating spaceLength variable from font manager space length//

        //Creating StringBuilder//
        StringBuilder sb = new StringBuilder();
        // Spaces are added until their width reaches toCompensate. Example: with toCompensate 104
        // and spaceLength 4, spaces are added at 0, 4, …, 100, which makes 26.
        for (int compensated = 0; compensated < toCompensate; compensated += spaceLength) {
            sb.append(" "); //Adding compensating entry//
        }

        player.sendMessage(sb.toString() + message); //Sending centered message//
    }

    /**
     * Returns null for a missing path; callers such as replace and equals above rely on every key
     * they read being present in config.
     */
    public String getString(String path) { //Getting string from config//
        return plugin.getConfig().getString(path); //Getting string from config-manager//
    }

    public Long getLong(String path) { //Getting long from config//
        return plugin.getConfig().getLong(path); //Getting long from config-manager//
    }

    /**
     * Returns a float, the type playSound takes for volume and pitch, even though the config value
     * is read as a double.
     */
    public float getDouble(String path) { //Getting double from config//
        return (float) plugin.getConfig().getDouble(path); //Getting double from config-manager//
    }

    public Boolean getBoolean(String path) { //Getting boolean from config//
        return plugin.getConfig().getBoolean(path); //Getting boolean from config-manager//
    }

    /**
     * Returns the shared static set itself, so a caller that removes a UUID from it ends that
     * player's follow task on the task's next run.
     */
    public HashSet<UUID> getFollowingPlayers() { //Getting followingPlayers//
        return followingPlayers; //Returning followingPlayers//
    }

    public Integer getInt(String path) { //Getting integer from config//
        return plugin.getConfig().getInt(path); //Getting integer from config-manager//
    }
}
