package dev.tortero.windcuff.Manager.Plugin;

import org.bukkit.Bukkit;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

/**
 * A scoreboard of its own with one team that never collides. The lead anchors join the team, so
 * the led player is not pushed around by them.
 */
public class CollisionTeam {
    private final Scoreboard board;
    private final Team team;

    public CollisionTeam() {
        board = Bukkit.getScoreboardManager().getNewScoreboard();
        team = board.registerNewTeam("windcuff_nocollide");
        team.setOption(Team.Option.COLLISION_RULE, Team.OptionStatus.NEVER);
    }

    public Team getTeam() {
        return team;
    }

    public Scoreboard getBoard() {
        return board;
    }
}
