/*
 * Checks restraints on a cuffed player through console lines: the gag toggle with its chat
 * effects, the blocked actions, and the cuffed state kept over a quit and join, with or without
 * the boss bar.
 */
package dev.tortero.windcuff;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class RestraintTest extends ServerTest {

    @Test // gag
    void gagBlocksChatAndToggles() throws Exception {
        start();
        steveAndAlex();
        // Bob joins three blocks away to receive the mumble that replaces Alex's chat.
        run("join Bob", "Bob move 0 64 3", "Steve /wc forcecuff Alex");
        String out = run("Steve /wc gag Alex");
        assertTrue(out.contains("[Steve toast] Done!"), out);
        assertTrue(out.contains("[Alex toast] You've been gagged!"), out);
        out = run("Alex chat hello", "tick");
        assertTrue(out.contains("[Alex toast] You can't talk with a gag!"), out);
        assertTrue(out.contains("[Bob toast] Alex mumbles something through the gag"), out);
        assertFalse(out.contains("hello"), out);
        // A second gag command on a gagged player removes the gag.
        assertTrue(run("Steve /wc gag Alex").contains("[Alex toast] Your gag was removed!"));
        assertTrue(run("Alex chat hello", "tick").contains("hello"));
    }

    @Test // a cuffed player cannot fly, change game mode, pick up, drop, interact, attack or teleport
    void cuffedPlayerIsRestrained() throws Exception {
        start();
        steveAndAlex();
        run("Steve /wc forcecuff Alex", "Alex give DIRT");
        String out = run("Alex fly", "Alex gamemode CREATIVE", "Alex pickup DIRT", "Alex drop", "Alex use", "Alex hit Steve", "Alex effect clear", "Alex break 0 63 0");
        // Each blocked action must print its own denial for Alex.
        for (String action : new String[]{"fly: not allowed", "gamemode cancelled", "pickup cancelled", "drop cancelled", "use cancelled", "hit cancelled", "effect clear cancelled", "break cancelled"}) {
            assertTrue(out.contains("[Alex] " + action), out);
        }
        out = run("Alex tp 50 64 50");
        assertTrue(out.contains("[Alex toast] You can't teleport while cuffed!"), out);
        assertTrue(out.contains("[Alex] tp cancelled"), out);
        // Steve, who is not cuffed, still may not place the handcuffs item as a block.
        assertTrue(run("Steve /wc get handcuffs", "Steve place 0 64 5").contains("[Steve] place cancelled"));
        // After the uncuff, the DIRT given before it is dropped normally.
        assertTrue(run("Steve /wc forceuncuff Alex", "Alex drop").contains("[Alex] drop: 1 DIRT"));
    }

    @Test // the boss bar and the slowness stay across quit and join
    void bossBarStaysAcrossQuitAndJoin() throws Exception {
        start();
        steveAndAlex();
        cuffAlex();
        run("Alex quit");
        String show = run("join Alex", "Alex show");
        assertTrue(show.contains("You are cuffed by Steve"), show);
        // speed 0.02 is a tenth of Bukkit's default walk speed of 0.2, so the slowness was applied
        // again on join.
        assertTrue(show.contains("speed 0.02"), show);
    }

    @Test // the slowness stays across quit and join without a boss bar
    void slownessStaysAcrossQuitAndJoinWithoutBossBar() throws Exception {
        start("UseBossbar: false");
        steveAndAlex();
        run("Steve /wc forcecuff Alex", "Alex quit");
        assertTrue(run("join Alex", "Alex show").contains("speed 0.02"));
    }
}
