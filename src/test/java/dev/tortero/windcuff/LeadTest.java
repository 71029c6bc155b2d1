package dev.tortero.windcuff;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class LeadTest extends ServerTest {

    /**
     * The x of the velocity that "show" prints for the player.
     */
    double velocityX(String name) {
        String show = run(name + " show");
        Matcher m = Pattern.compile("velocity (-?[0-9.]+)").matcher(show);
        assertTrue(m.find(), show);
        return Double.parseDouble(m.group(1));
    }

    @Test // job 9: lead a cuffed player, tie the lead to a fence, break the fence
    void leadsCuffedPlayer() throws Exception {
        start();
        steveAndAlex();
        cuffAlex();
        String out = run("Steve slot 1", "Steve click Alex");
        assertTrue(out.contains("[Steve toast] Alex now follows you!"), out);
        assertTrue(out.contains("[Alex toast] You follow Steve now!"), out);
        run("Steve move 10 64 0", "tick 5");
        assertTrue(velocityX("Alex") > 0);
        assertTrue(run("Alex move 1 65 0").contains("[Alex] move: 1.0 65.0 0.0"), "a led player may rise");
        run("Alex move 1 64 0", "Steve move 2 64 0");
        out = run("Steve click Alex", "tick 5");
        assertTrue(out.contains("[Steve toast] Alex doesn't follow you anymore!"), out);
        run("Steve give OAK_FENCE", "Steve place -10 64 0", "Steve give LEAD", "Steve click Alex", "Steve tie -10 64 0", "tick 5");
        assertTrue(velocityX("Alex") < 0, "pulled toward the fence");
        assertTrue(run("Steve break -10 64 0").contains("[Alex toast] The lead was broken by Steve!"));
        assertTrue(run("Alex move 1 65 0").contains("[Alex] move cancelled"), "no longer led");
        assertTrue(run("Steve give LEAD", "Steve click Alex").contains("[Steve toast] Alex now follows you!"));
    }

    @Test // job 9: a released holder may be led in turn
    void releasedHolderMayBeLed() throws Exception {
        start();
        steveAndAlex();
        run("join Bob op", "Bob move 0 64 1", "Steve /wc forcecuff Alex", "Steve /wc get lead", "Steve click Alex", "Steve click Alex", "tick 5");
        assertTrue(run("Bob /wc forcecuff Steve", "Bob /wc get lead", "Bob click Steve").contains("[Bob toast] Steve now follows you!"));
    }

    @Test // job 10: /followme and /wc followme toggle pulling a cuffed player; /wc forcefollowme takes over
    void followCommandsPullCuffedPlayer() throws Exception {
        start();
        steveAndAlex();
        run("Steve /followme Alex", "tick", "Steve /wc forcecuff Alex");
        assertTrue(run("Steve /followme Alex").contains("[Steve actionbar] Alex now follows you!"));
        run("Steve move 10 64 0", "tick 10");
        assertTrue(velocityX("Alex") > 0);
        assertTrue(run("Steve /followme Alex").contains("[Steve actionbar] No player found nearby!"));
        run("Steve move 2 64 0");
        assertTrue(run("Steve /followme Alex").contains("[Steve actionbar] Alex doesn't follow you anymore!"));
        assertTrue(run("Steve /wc followme Alex").contains("[Steve toast] Alex now follows you!"));
        String out = run("join Bob op", "Bob move 0 64 1", "Bob /wc forcefollowme Alex", "Bob move -10 64 0", "tick 10");
        assertTrue(out.contains("[Bob toast] Alex now follows you!"), out);
        assertTrue(velocityX("Alex") < 0, "Bob leads now");
    }

    @Test // job 10: after an uncuff, /wc followme leaves the free player alone, and takes them again once cuffed
    void followmeLeavesUncuffedPlayerAlone() throws Exception {
        start();
        steveAndAlex();
        run("Steve /wc forcecuff Alex", "Steve /wc followme Alex", "tick 2", "Steve /wc forceuncuff Alex");
        run("Steve /wc followme Alex", "Steve move 8 64 0", "tick 6");
        assertTrue(velocityX("Alex") == 0);
        assertTrue(run("Steve move 2 64 0", "Steve /wc forcecuff Alex", "Steve /wc followme Alex").contains("[Steve toast] Alex now follows you!"));
    }

    @Test // job 10: a follower facing a block hops as high whatever the leader's height
    void followerHopsAsHighWhateverLeadersHeight() throws Exception {
        start();
        steveAndAlex();
        run("Steve /wc forcecuff Alex", "Alex move 1.5 64 0.5", "Steve give STONE", "Steve place 2 64 0");
        for (String follow : new String[]{"/followme", "/wc followme"}) {
            String show = run("Steve " + follow + " Alex", "Steve move 40 100 0", "tick 3", "Alex show");
            assertTrue(show.matches("(?s).*velocity \\S+ 0\\.384 .*"), follow + show);
            run("Steve move 0 64 0", "Steve " + follow + " Alex", "tick 10");
        }
    }

    @Test // job 13: an unled cuffed player's jump is undone
    void cuffedPlayerCannotJumpUnlessLed() throws Exception {
        start();
        steveAndAlex();
        assertTrue(run("Steve /wc forcecuff Alex", "Alex move 1 65 0").contains("[Alex] move cancelled"));
        assertTrue(run("Steve move 1 65 0").contains("[Steve] move: 1.0 65.0 0.0"));
    }
}
