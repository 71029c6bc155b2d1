// Stand-in for the Minecraft server (Bukkit API): a scoreboard team with a prefix, entries and options
package org.bukkit.scoreboard;

import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class Team {
    public enum Option { COLLISION_RULE }

    public enum OptionStatus { ALWAYS, NEVER }

    private final Scoreboard scoreboard;
    private final String name;
    private String prefix = "";
    private final Set<String> entries = new LinkedHashSet<>();
    private final Map<Option, OptionStatus> options = new EnumMap<>(Option.class);
    private boolean registered = true;

    Team(Scoreboard scoreboard, String name) {
        this.scoreboard = scoreboard;
        this.name = name;
    }

    public String getName() {
        check();
        return name;
    }

    /** The prefix shown before the names of the entries ("" when none). */
    public String getPrefix() {
        check();
        return prefix;
    }

    public void setPrefix(String prefix) {
        check();
        if (prefix == null) throw new IllegalArgumentException("Prefix cannot be null");
        this.prefix = prefix;
    }

    /** Adds a player name (or entity UUID); it leaves any other team on the same scoreboard. */
    public void addEntry(String entry) {
        check();
        if (entry == null) throw new IllegalArgumentException("Entry cannot be null");
        Team old = scoreboard.getEntryTeam(entry);
        if (old != null && old != this) old.entries.remove(entry);
        entries.add(entry);
    }

    public boolean removeEntry(String entry) {
        check();
        return entries.remove(entry);
    }

    public boolean hasEntry(String entry) {
        check();
        return entries.contains(entry);
    }

    /** A copy of the entries. */
    public Set<String> getEntries() {
        check();
        return new LinkedHashSet<>(entries);
    }

    public void setOption(Option option, OptionStatus status) {
        check();
        options.put(option, status);
    }

    /** ALWAYS unless set otherwise. */
    public OptionStatus getOption(Option option) {
        check();
        return options.getOrDefault(option, OptionStatus.ALWAYS);
    }

    /** Removes the team from its scoreboard; using it afterwards throws IllegalStateException. */
    public void unregister() {
        check();
        scoreboard.remove(this);
        registered = false;
    }

    private void check() {
        if (!registered) throw new IllegalStateException("Unregistered scoreboard component");
    }

    @Override
    public String toString() {
        return "Team{" + name + " prefix='" + prefix + "' entries=" + entries + "}";
    }
}
