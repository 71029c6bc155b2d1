// Stand-in for the Minecraft server (Bukkit API): a command from a plug-in's plugin.yml, run by its executor
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.Plugin;

public final class PluginCommand extends Command {
    private final Plugin owningPlugin;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name, Plugin owner) {
        super(name);
        this.owningPlugin = owner;
        this.executor = owner;
        setUsage("");
    }

    /** Runs the executor; when it returns false the usage text goes to the sender. */
    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        if (!owningPlugin.isEnabled()) {
            throw new IllegalStateException("Cannot execute command '" + commandLabel + "' in plugin "
                    + owningPlugin.getDescription().getFullName() + " - plugin is disabled.");
        }
        if (!testPermission(sender)) return true;
        boolean success = executor.onCommand(sender, this, commandLabel, args);
        if (!success && !getUsage().isEmpty()) {
            for (String line : getUsage().replace("<command>", commandLabel).split("\n")) sender.sendMessage(line);
        }
        return success;
    }

    /** The completer's (or executor's) list; null falls back to online player names. */
    @Override
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        List<String> completions = null;
        if (completer != null) {
            completions = completer.onTabComplete(sender, this, alias, args);
        } else if (executor instanceof TabCompleter) {
            completions = ((TabCompleter) executor).onTabComplete(sender, this, alias, args);
        }
        return completions == null ? super.tabComplete(sender, alias, args) : completions;
    }

    public void setExecutor(CommandExecutor executor) { this.executor = executor == null ? owningPlugin : executor; }
    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }
    public Plugin getPlugin() { return owningPlugin; }
}
