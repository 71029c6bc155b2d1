// Stand-in for the Minecraft server (Bukkit API): a scoreboard holding teams by name
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class Scoreboard {
    private final Map<String, Team> teams = new LinkedHashMap<>();

    /** A new team; IllegalArgumentException if one of that name exists already. */
    public synchronized Team registerNewTeam(String name) {
        if (name == null) throw new IllegalArgumentException("Team name cannot be null");
        if (teams.containsKey(name)) throw new IllegalArgumentException("Team name '" + name + "' is already in use");
        Team team = new Team(this, name);
        teams.put(name, team);
        return team;
    }

    /** The team of that name, or null. */
    public synchronized Team getTeam(String name) {
        return teams.get(name);
    }

    /** The team the entry (player name or entity UUID) belongs to, or null. */
    public synchronized Team getEntryTeam(String entry) {
        for (Team t : teams.values()) {
            if (t.hasEntry(entry)) return t;
        }
        return null;
    }

    /** A copy of the registered teams. */
    public synchronized Set<Team> getTeams() {
        return new LinkedHashSet<>(teams.values());
    }

    synchronized void remove(Team team) {
        teams.remove(team.getName());
    }

    synchronized void clear() {
        for (Team t : getTeams()) t.unregister();
    }
}
