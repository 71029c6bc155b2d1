package dev.tortero.windcuff.Manager.Plugin;

import org.bukkit.ChatColor;

public class ColorManager {

    /**
     * Turns '&' colour codes into the section sign the game reads, e.g. "&cHi" becomes "§cHi".
     */
    public static String translate(String message) {
        return ChatColor.translateAlternateColorCodes('&', message);
    }
}
