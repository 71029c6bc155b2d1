/*
 * Answers placeholder requests under the windcuff identifier. For "arrested" it looks the player's
 * name up in the plugin's cuffed list and returns the coloured CuffedPlayerNametag config text,
 * otherwise an empty string. "notarrested" always gives an empty string, and any other identifier
 * gives null.
 */
package dev.tortero.windcuff.Manager.Plugin;

import dev.tortero.windcuff.Windcuff;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;

/**
 * %windcuff_arrested% gives the cuffed nametag of a cuffed player and nothing for a free one.
 */
public class PlaceholderAPIManager extends PlaceholderExpansion {
    private final Windcuff plugin;

    public PlaceholderAPIManager(Windcuff plugin) {
        this.plugin = plugin;
    }

    @Override
    public String getIdentifier() {
        return "windcuff";
    }

    @Override
    public String getAuthor() {
        return "Acme Team";
    }

    @Override
    public String getVersion() {
        return plugin.getDescription().getVersion();
    }

    @Override
    public boolean canRegister() {
        return true;
    }

    @Override
    public String onPlaceholderRequest(Player player, String identifier) {
        switch (identifier) {
            case "arrested":
                // The lookup is by name, so player must not be null here.
                if (plugin.getCuffedPlayersList().contains(player.getName())) {
                    return ColorManager.translate(Windcuff.getString("CuffedPlayerNametag"));
                }
                return "";
            case "notarrested":
                return "";
        }
        // Null tells PlaceholderAPI that the identifier is not one of this expansion's
        // placeholders.
        return null;
    }
}
