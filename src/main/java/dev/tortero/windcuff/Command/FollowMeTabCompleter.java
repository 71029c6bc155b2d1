package dev.tortero.windcuff.Command;

import dev.tortero.windcuff.Windcuff;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

/**
 * Suggests, for every argument, the names of cuffed players within 3 blocks of the sender.
 */
public class FollowMeTabCompleter implements TabCompleter {

    private final Windcuff plugin;

    public FollowMeTabCompleter(Windcuff plugin) {
        this.plugin = plugin;
    }

    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {

        // Only players may run the command, so any other sender gets no suggestions.
        if (!(sender instanceof Player)) return new ArrayList<>();
        Player player = (Player) sender;

        return getNearbyPlayer(player);
    }

    public List<String> getNearbyPlayer(Player pl) {
        double range = 3;
        List<String> cuffedPlayers = plugin.getCuffedPlayersList();
        List<String> players = new ArrayList<>();
        // getNearbyEntities takes half-sizes, so this is a box 6 blocks wide. Names are matched
        // against the cuffed players list.
        for (Entity e : pl.getNearbyEntities(range, range, range)) {
            if (e instanceof Player && cuffedPlayers.contains(e.getName())) {
                players.add(e.getName());
            }
        }
        return players;
    }

}
