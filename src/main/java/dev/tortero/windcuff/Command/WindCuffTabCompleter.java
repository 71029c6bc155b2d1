/*
 * Offers tab suggestions for /windcuff by argument position: subcommand names first, then a
 * per-subcommand list, then amount and message-type hints for get and settings. Player suggestions
 * come from the plugin's cuffed players list. They are either cuffed players in a 6-block-wide box
 * around the sender or all online players split by cuffed status, with the placeholder <nickname>
 * when the list is empty.
 */
package dev.tortero.windcuff.Command;

import dev.tortero.windcuff.Windcuff;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class WindCuffTabCompleter implements TabCompleter {

    private final Windcuff plugin;

    public WindCuffTabCompleter(Windcuff plugin) {
        this.plugin = plugin;
    }

    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {

        // Any other command name falls through to the null return at the end.
        if (command.getName().equalsIgnoreCase("windcuff")) {

            // Only players may run the command, so any other sender gets no suggestions.
            if (!(sender instanceof Player)) return new ArrayList<>();
            Player player = (Player) sender;

            List<String> autoCompletes = new ArrayList<>();

            // args holds the words typed so far, including the partial one, so length 1 means the
            // subcommand itself is being typed.
            if (args.length == 1) {

                autoCompletes.add("about");
                autoCompletes.add("settings");
                autoCompletes.add("get");
                autoCompletes.add("forcecuff");
                autoCompletes.add("forceuncuff");
                autoCompletes.add("gag");
                autoCompletes.add("reload");
                autoCompletes.add("todo");

                return autoCompletes;
            } else if (args.length == 2) {
                // The subcommand is lower-cased so GET and get match; unknown subcommands yield an
                // empty list, which shows no suggestions.
                switch (args[0].toLowerCase()) {
                    case "get":
                        autoCompletes.add("handcuffs");
                        autoCompletes.add("lead");
                        break;
                    case "gag":
                        // gag offers only cuffed players near the sender.
                        if (getNearbyPlayersCuff(player).isEmpty()) {
                            autoCompletes.add("<nickname>");
                        } else {
                            autoCompletes.addAll(getNearbyPlayersCuff(player));
                        }
                        break;
                    // forcecuff offers online players who are not cuffed and forceuncuff those who
                    // are; both fall back to <nickname> so the hint still shows the expected
                    // argument.
                    case "forcecuff":
                        if (getOnlinePlayersCuff(player).isEmpty()) {
                            autoCompletes.add("<nickname>");
                        } else {
                            autoCompletes.addAll(getOnlinePlayersCuff(player));
                        }
                        break;
                    case "forceuncuff":
                        if (getOnlinePlayersUnCuff(player).isEmpty()) {
                            autoCompletes.add("<nickname>");
                        } else {
                            autoCompletes.addAll(getOnlinePlayersUnCuff(player));
                        }
                        break;
                    case "settings":
                        autoCompletes.add("msgtype");
                        break;
                    case "about":
                        autoCompletes.add("plugin");
                        autoCompletes.add("help");
                        autoCompletes.add("studio");
                        break;
                }
                return autoCompletes;
            } else if (args.length == 3) {
                // Third-argument hints: get with a known item asks for an amount, and settings
                // msgtype offers its two message types; other combinations get an empty list.
                switch (args[0].toLowerCase()) {
                    case "get":
                        switch (args[1].toLowerCase()) {
                            case "handcuffs":
                                autoCompletes.add("<amount>");
                                break;
                            case "lead":
                                autoCompletes.add("<amount>");
                                break;
                        }
                        break;
                    case "settings":
                        switch (args[1].toLowerCase()) {
                            case "msgtype":
                                autoCompletes.add("TOAST");
                                autoCompletes.add("ACTIONBAR");
                                break;
                        }
                }
                return autoCompletes;
            }
        }
        // Reached for other commands or when four or more arguments are typed; Bukkit treats null
        // as a request for its default suggestions, the names of online players.
        return null;
    }

    /**
     * Same filter as getNearbyPlayersCuff: players within 3 blocks on each axis whose names are in
     * the cuffed list.
     */
    public List<String> getNearbyPlayer(Player pl) {
        double range = 3;
        List<String> players = new ArrayList<>();
        for (Entity e : pl.getNearbyEntities(range, range, range)) {
            if (e instanceof Player && plugin.getCuffedPlayersList().contains(e.getName())) {
                players.add(e.getName());
            }
        }
        return players;
    }

    public List<String> getNearbyPlayersCuff(Player pl) {
        double range = 3;
        List<String> players = new ArrayList<>();
        for (Entity e : pl.getNearbyEntities(range, range, range)) {
            if (e instanceof Player && plugin.getCuffedPlayersList().contains(e.getName())) {
                players.add(e.getName());
            }
        }
        return players;
    }

    /**
     * Adds every online player whose name is absent from the cuffed list, the sender included.
     */
    public List<String> getOnlinePlayersCuff(Player pl) {
        List<String> players = new ArrayList<>();
        for (Entity e : pl.getServer().getOnlinePlayers()) {
            if (e instanceof Player && !plugin.getCuffedPlayersList().contains(e.getName())) {
                players.add(e.getName());
            }
        }
        return players;
    }

    /**
     * The inverse of getOnlinePlayersCuff: online players whose names are in the cuffed list.
     */
    public List<String> getOnlinePlayersUnCuff(Player pl) {
        List<String> players = new ArrayList<>();
        for (Entity e : pl.getServer().getOnlinePlayers()) {
            if (e instanceof Player && plugin.getCuffedPlayersList().contains(e.getName())) {
                players.add(e.getName());
            }
        }
        return players;
    }
}
