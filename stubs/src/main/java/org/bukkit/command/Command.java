// Stand-in for the Minecraft server (Bukkit API): a command with a name, aliases and usage text
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public abstract class Command {
    /**
     * Only the name is kept; Bukkit's label, registration with a CommandMap and getPermission have
     * no counterpart in this stub.
     */
    private final String name;
    private String description = "";
    private String usageMessage;
    private String permission;
    private String permissionMessage;
    private List<String> aliases = new ArrayList<>();

    protected Command(String name) {
        this(name, "", "/" + name, new ArrayList<>());
    }

    protected Command(String name, String description, String usageMessage, List<String> aliases) {
        this.name = name;
        this.description = description == null ? "" : description;
        this.usageMessage = usageMessage == null ? "/" + name : usageMessage;
        this.aliases = new ArrayList<>(aliases);
    }

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

    /** Online player names starting with the last argument (what the server offers by default). */
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        // With no arguments every online player is offered, unlike Bukkit, which returns an empty
        // list; Bukkit's check that a player sender can see each name is skipped here.
        String last = args.length == 0 ? "" : args[args.length - 1].toLowerCase(Locale.ROOT);
        List<String> names = new ArrayList<>();
        for (Player p : Bukkit.getOnlinePlayers()) {
            if (p.getName().toLowerCase(Locale.ROOT).startsWith(last)) names.add(p.getName());
        }
        names.sort(String.CASE_INSENSITIVE_ORDER);
        return names;
    }

    public String getName() { return name; }
    public String getDescription() { return description; }
    public Command setDescription(String description) { this.description = description == null ? "" : description; return this; }
    public String getUsage() { return usageMessage; }
    public Command setUsage(String usage) { this.usageMessage = usage == null ? "" : usage; return this; }
    public Command setAliases(List<String> aliases) { this.aliases = new ArrayList<>(aliases); return this; }
    public void setPermission(String permission) { this.permission = permission; }
    public Command setPermissionMessage(String message) { this.permissionMessage = message; return this; }

    /** Whether the sender may run it; tells the sender when not. */
    public boolean testPermission(CommandSender target) {
        if (permission == null || permission.isEmpty()) return true;
        for (String p : permission.split(";")) {
            if (target.hasPermission(p)) return true;
        }
        if (permissionMessage == null) {
            target.sendMessage("\u00A7cI'm sorry, but you do not have permission to perform this command. Please contact the server administrators if you believe that this is in error.");
        } else if (!permissionMessage.isEmpty()) {
            for (String line : permissionMessage.replace("<permission>", permission).split("\n")) target.sendMessage(line);
        }
        return false;
    }

    @Override
    public String toString() {
        return getClass().getName() + "(" + name + ")";
    }
}
