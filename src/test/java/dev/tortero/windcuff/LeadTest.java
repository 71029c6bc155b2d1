/*
 * Checks leading a cuffed player with a lead, tying them to a fence, and pulling them with the
 * follow commands. Steve and Alex join one block apart and Alex is cuffed before any lead is used.
 * Pulling is judged by the sign of the x velocity that show prints: a holder or fence at larger x
 * gives a positive value. Movement checks rely on a cuffed player who is not led having upward
 * moves cancelled.
 */
package dev.tortero.windcuff;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class LeadTest extends ServerTest {

    /**
     * The x of the velocity that "show" prints for the player.
     */
    double velocityX(String name) {
        // The first number after "velocity" is the x part; the y part follows it, as the hop
        // test's pattern shows.
        String show = run(name + " show");
        Matcher m = Pattern.compile("velocity (-?[0-9.]+)").matcher(show);
        assertTrue(m.find(), show);
        return Double.parseDouble(m.group(1));
    }

    @Test // lead a cuffed player, tie the lead to a fence, break the fence
    void leadsCuffedPlayer() throws Exception {
        start();
        steveAndAlex();
        cuffAlex();
        String out = run("Steve slot 1", "Steve click Alex");
        assertTrue(out.contains("[Steve toast] Alex now follows you!"), out);
        assertTrue(out.contains("[Alex toast] You follow Steve now!"), out);
        // Steve at x 10 is ahead of Alex at x 1, so a positive x velocity after five ticks means
        // Alex is pulled.
        run("Steve move 10 64 0", "tick 5");
        assertTrue(velocityX("Alex") > 0);
        assertTrue(run("Alex move 1 65 0").contains("[Alex] move: 1.0 65.0 0.0"), "a led player may rise");
        // Steve comes back within reach before clicking again, and that second click with the lead
        // lets Alex go.
        run("Alex move 1 64 0", "Steve move 2 64 0");
        out = run("Steve click Alex", "tick 5");
        assertTrue(out.contains("[Steve toast] Alex doesn't follow you anymore!"), out);
        // Alex at x 1 is led again and tied to the fence at x -10, so the pull turns negative.
        run("Steve give OAK_FENCE", "Steve place -10 64 0", "Steve give LEAD", "Steve click Alex", "Steve tie -10 64 0", "tick 5");
        assertTrue(velocityX("Alex") < 0, "pulled toward the fence");
        assertTrue(run("Steve break -10 64 0").contains("[Alex toast] The lead was broken by Steve!"));
        // With the fence gone Alex is neither led nor tied, so the upward move is cancelled as for
        // any cuffed player.
        assertTrue(run("Alex move 1 65 0").contains("[Alex] move cancelled"), "no longer led");
        assertTrue(run("Alex show").contains("allow flight false"));
        // Placing and breaking a fence on the same block again must not report a broken lead, so
        // no knot remains there.
        out = run("Steve give OAK_FENCE", "Steve place -10 64 0", "Steve break -10 64 0");
        assertFalse(out.contains("The lead was broken"), "the fence is free again: " + out);
        assertTrue(run("Steve give LEAD", "Steve click Alex").contains("[Steve toast] Alex now follows you!"));
    }

    @Test // clicking or hitting the knot frees the tied player and the fence
    void knotReleaseFreesTiedPlayer() throws Exception {
        start();
        steveAndAlex();
        // Two leads and two fences are given; slot 1 is selected to place the fences at z 0 and z
        // 2, and slot 0 again before the leads are used.
        run("Steve /wc forcecuff Alex", "Steve /wc get lead 2", "Steve give OAK_FENCE 2", "Steve slot 1", "Steve place -3 64 0", "Steve place -3 64 2", "Steve slot 0");
        // Clicking the knot releases Alex from the first fence; hitting it releases Alex from the
        // second.
        run("Steve click Alex", "Steve tie -3 64 0", "tick 2", "Steve click hitch -3 64 0");
        assertTrue(run("Alex show").contains("allow flight false"));
        run("Steve click Alex", "Steve tie -3 64 2", "tick 2", "Steve hit hitch -3 64 2");
        assertTrue(run("Alex show").contains("allow flight false"));
        // Breaking both fences afterwards reports no broken lead, so each release also freed its
        // fence.
        String out = run("Steve break -3 64 0", "Steve break -3 64 2");
        assertFalse(out.contains("The lead was broken"), out);
    }

    @Test // a led or tied player who quits or dies is let go
    void quitOrDeathEndsLead() throws Exception {
        start();
        steveAndAlex();
        // Three leads cover the three times Alex is taken below: led then quit, led then death,
        // tied then quit.
        run("Steve /wc forcecuff Alex", "Steve /wc get lead 3", "Steve give OAK_FENCE", "Steve click Alex", "tick 2", "Alex quit", "tick 10", "join Alex");
        assertTrue(run("Alex move 1 65 0").contains("[Alex] move cancelled"), "not led after a quit");
        run("Steve click Alex", "tick 2", "Alex die", "tick 10", "Alex respawn");
        assertTrue(run("Alex move 0 65 0").contains("[Alex] move cancelled"), "not led after death");
        String out = run("Steve click Alex", "Steve slot 1", "Steve place -3 64 0", "Steve tie -3 64 0", "tick 2", "Alex quit", "tick 10", "Steve break -3 64 0");
        // "Could not pass" is Bukkit's report of an event handler throwing; breaking the fence of
        // a tied player who quit must not cause one.
        assertFalse(out.contains("Could not pass"), out);
        assertTrue(run("join Alex", "Alex move 0 65 0").contains("[Alex] move cancelled"), "not tied after a quit");
    }

    @Test // a released holder may be led in turn
    void releasedHolderMayBeLed() throws Exception {
        start();
        steveAndAlex();
        // Steve's second click releases Alex, so Steve holds nobody when Bob leads him.
        run("join Bob op", "Bob move 0 64 1", "Steve /wc forcecuff Alex", "Steve /wc get lead", "Steve click Alex", "Steve click Alex", "tick 5");
        assertTrue(run("Bob /wc forcecuff Steve", "Bob /wc get lead", "Bob click Steve").contains("[Bob toast] Steve now follows you!"));
    }

    @Test // /followme and /wc followme toggle pulling a cuffed player; /wc forcefollowme takes over
    void followCommandsPullCuffedPlayer() throws Exception {
        start();
        steveAndAlex();
        run("Steve /followme Alex", "tick", "Steve /wc forcecuff Alex");
        assertTrue(run("Steve /followme Alex").contains("[Steve actionbar] Alex now follows you!"));
        run("Steve move 10 64 0", "tick 10");
        assertTrue(velocityX("Alex") > 0);
        // At x 10 Alex is too far, so the toggle finds nobody nearby; back at x 2 the same command
        // turns following off.
        assertTrue(run("Steve /followme Alex").contains("[Steve actionbar] No player found nearby!"));
        run("Steve move 2 64 0");
        assertTrue(run("Steve /followme Alex").contains("[Steve actionbar] Alex doesn't follow you anymore!"));
        assertTrue(run("Steve /wc followme Alex").contains("[Steve toast] Alex now follows you!"));
        // Bob, an op, takes Alex over with forcefollowme and walks to x -10, so the pull reverses.
        String out = run("join Bob op", "Bob move 0 64 1", "Bob /wc forcefollowme Alex", "Bob move -10 64 0", "tick 10");
        assertTrue(out.contains("[Bob toast] Alex now follows you!"), out);
        assertTrue(velocityX("Alex") < 0, "Bob leads now");
    }

    @Test // after an uncuff, /wc followme leaves the free player alone, and takes them again once cuffed
    void followmeLeavesUncuffedPlayerAlone() throws Exception {
        start();
        steveAndAlex();
        run("Steve /wc forcecuff Alex", "Steve /wc followme Alex", "tick 2", "Steve /wc forceuncuff Alex");
        // After the uncuff, Steve walks to x 8 for six ticks and Alex's x velocity stays exactly
        // 0.
        run("Steve /wc followme Alex", "Steve move 8 64 0", "tick 6");
        assertTrue(velocityX("Alex") == 0);
        assertTrue(run("Steve move 2 64 0", "Steve /wc forcecuff Alex", "Steve /wc followme Alex").contains("[Steve toast] Alex now follows you!"));
    }

    @Test // a follower or led player facing a block hops as high whatever the leader's height
    void followerHopsAsHighWhateverLeadersHeight() throws Exception {
        start();
        steveAndAlex();
        // Alex stands at x 1.5 facing the stone placed at x 2, so moving toward Steve means
        // hopping.
        run("Steve /wc forcecuff Alex", "Alex move 1.5 64 0.5", "Steve give STONE", "Steve place 2 64 0");
        for (String follow : new String[]{"/followme", "/wc followme"}) {
            // Steve goes to y 100, 36 blocks above Alex, yet the y velocity must still equal the
            // fixed value checked below.
            String show = run("Steve " + follow + " Alex", "Steve move 40 100 0", "tick 3", "Alex show");
            assertTrue(show.matches("(?s).*velocity \\S+ 0\\.384 .*"), follow + show);
            // Steve returns and repeats the command to stop following before the next command is
            // tried.
            run("Steve move 0 64 0", "Steve " + follow + " Alex", "tick 10");
        }
        // A led player's hop is checked against its own fixed value.
        String show = run("Steve /wc get lead", "Steve click Alex", "Steve move 40 100 0", "tick 3", "Alex show");
        assertTrue(show.matches("(?s).*velocity \\S+ 0\\.242 .*"), "led" + show);
    }

    @Test // an unled cuffed player's jump is undone
    void cuffedPlayerCannotJumpUnlessLed() throws Exception {
        start();
        steveAndAlex();
        assertTrue(run("Steve /wc forcecuff Alex", "Alex move 1 65 0").contains("[Alex] move cancelled"));
        assertTrue(run("Steve move 1 65 0").contains("[Steve] move: 1.0 65.0 0.0"));
    }
}
