// Stand-in for PlaceholderAPI: the built-in "PlaceholderAPI" plug-in the server enables first; it keeps the registered expansions
package me.clip.placeholderapi;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public final class PlaceholderAPIPlugin extends JavaPlugin {
    public static final String NAME = "PlaceholderAPI";
    public static final String VERSION = "2.11.5";

    private final Map<String, PlaceholderExpansion> expansions = new ConcurrentHashMap<>();

    /** The enabled PlaceholderAPI plug-in of the running server, or null. */
    public static PlaceholderAPIPlugin getInstance() {
        if (Bukkit.getServer() == null) return null;
        Plugin p = Bukkit.getPluginManager().getPlugin(NAME);
        return p instanceof PlaceholderAPIPlugin ? (PlaceholderAPIPlugin) p : null;
    }

    @Override
    public void onDisable() {
        expansions.clear();
    }

    /** Stand-in only: registers (or replaces) the expansion under its lower-cased identifier. */
    public boolean registerExpansion(PlaceholderExpansion expansion) {
        if (!isEnabled()) return false;
        String id = expansion.getIdentifier().toLowerCase(Locale.ROOT);
        expansions.put(id, expansion);
        getLogger().info("Successfully registered expansion: " + id + " [" + expansion.getVersion() + "]");
        return true;
    }

    /** Stand-in only. */
    public boolean unregisterExpansion(PlaceholderExpansion expansion) {
        return expansions.remove(expansion.getIdentifier().toLowerCase(Locale.ROOT), expansion);
    }

    /** Stand-in only: the expansion with that identifier, or null. */
    public PlaceholderExpansion getExpansion(String identifier) {
        return expansions.get(identifier.toLowerCase(Locale.ROOT));
    }
}
