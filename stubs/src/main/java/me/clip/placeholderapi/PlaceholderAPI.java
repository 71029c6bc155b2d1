// Stand-in for PlaceholderAPI: replaces %identifier_params% through the registered expansions
package me.clip.placeholderapi;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public final class PlaceholderAPI {
    private static final Pattern PLACEHOLDER = Pattern.compile("%([^%_]+)_([^%]*)%");

    private PlaceholderAPI() {
    }

    /**
     * Each %identifier_params% whose expansion answers (not null) is replaced by the answer; the others stay.
     * '&' colour codes in the result are translated.
     */
    public static String setPlaceholders(OfflinePlayer player, String text) {
        if (text == null) return null;
        PlaceholderAPIPlugin papi = PlaceholderAPIPlugin.getInstance();
        Matcher m = PLACEHOLDER.matcher(text);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            PlaceholderExpansion expansion = papi == null ? null : papi.getExpansion(m.group(1));
            String value = expansion == null ? null : expansion.onRequest(player, m.group(2));
            m.appendReplacement(out, Matcher.quoteReplacement(value == null ? m.group() : value));
        }
        m.appendTail(out);
        return ChatColor.translateAlternateColorCodes('&', out.toString());
    }

    public static String setPlaceholders(Player player, String text) {
        return setPlaceholders((OfflinePlayer) player, text);
    }

    /** Whether an expansion with that identifier is registered. */
    public static boolean isRegistered(String identifier) {
        PlaceholderAPIPlugin papi = PlaceholderAPIPlugin.getInstance();
        return papi != null && papi.getExpansion(identifier) != null;
    }
}
