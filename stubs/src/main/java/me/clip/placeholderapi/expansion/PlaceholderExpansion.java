// Stand-in for PlaceholderAPI: the base class of a placeholder expansion (%identifier_params%)
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPIPlugin;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public abstract class PlaceholderExpansion {
    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public String getName() {
        return getIdentifier();
    }

    public boolean canRegister() {
        return true;
    }

    /** Registers with PlaceholderAPI; false when it is not enabled or canRegister says no. */
    public boolean register() {
        PlaceholderAPIPlugin papi = PlaceholderAPIPlugin.getInstance();
        if (papi == null || !canRegister()) return false;
        return papi.registerExpansion(this);
    }

    public boolean unregister() {
        PlaceholderAPIPlugin papi = PlaceholderAPIPlugin.getInstance();
        return papi != null && papi.unregisterExpansion(this);
    }

    public boolean isRegistered() {
        PlaceholderAPIPlugin papi = PlaceholderAPIPlugin.getInstance();
        return papi != null && papi.getExpansion(getIdentifier()) == this;
    }

    /** By default asks onPlaceholderRequest with the online player (or null). */
    public String onRequest(OfflinePlayer player, String params) {
        return onPlaceholderRequest(player == null ? null : player.getPlayer(), params);
    }

    public String onPlaceholderRequest(Player player, String params) {
        return null;
    }
}
