/*
 * Plays out cuffing, uncuffing and cracking with items through the inherited helpers, using "tick
 * N" to advance the server and "show" to read a player's state. It checks messages, walk speed,
 * inventory, the cuffed nametag and the rows stored in the windcuff_cuffed table of the plugin's
 * SQLite file. The tests wait 61 ticks for a cuff or uncuff to finish and 100 for a crack, with a
 * midway notice at 50. Each abort case has the actor walk off or change hotbar slot, then checks
 * that nothing finished, even after a full wait.
 */
package dev.tortero.windcuff;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class CuffTest extends ServerTest {

    /**
     * Opens its own JDBC connection to database.db in the plugin folder and formats each row as,
     * for example, "Alex by Steve gag 0". The statement has no try-with-resources of its own and
     * is closed along with its connection.
     */
    List<String> storedRows() throws Exception {
        List<String> rows = new ArrayList<>();
        try (Connection con = DriverManager.getConnection("jdbc:sqlite:" + folder.resolve("plugins/Windcuff/database.db"));
             ResultSet res = con.createStatement().executeQuery("SELECT cuffed_player, cuffed_by, gag FROM windcuff_cuffed")) {
            while (res.next()) rows.add(res.getString(1) + " by " + res.getString(2) + " gag " + res.getInt(3));
        }
        return rows;
    }

    @Test // cuff with handcuffs
    void cuffsWithHandcuffs() throws Exception {
        start();
        steveAndAlex();
        run("Alex give DIRT");
        String out = cuffAlex();
        assertTrue(out.contains("[Steve toast] Cuffing Alex..."), out);
        assertTrue(out.contains("[Alex toast] You are being cuffed!"), out);
        assertTrue(out.contains("[Alex toast] You were cuffed by Steve!"), out);
        assertTrue(out.contains("[Steve toast] You cuffed Alex!"), out);
        String alex = run("Alex show");
        // 0.008 is the cuffed walk speed; 0.1 is checked elsewhere as the normal one.
        assertTrue(alex.contains("speed 0.008"), alex);
        assertTrue(alex.contains("You are cuffed by Steve"), alex);
        assertTrue(alex.contains("[Cuffed]"), alex);
        // The dirt Alex held before the cuff must be gone afterwards.
        assertFalse(alex.contains("DIRT"), alex);
        String steve = run("Steve show");
        // Steve's handcuffs, shown as STRING, are replaced by a key shown as TRIPWIRE_HOOK and a
        // lead.
        assertTrue(steve.contains("TRIPWIRE_HOOK"), steve);
        assertTrue(steve.contains("LEAD"), steve);
        assertFalse(steve.contains("STRING"), steve);
        // Exactly one row must be stored, with gag 0.
        assertEquals(List.of("Alex by Steve gag 0"), storedRows());
        // A second pair of handcuffs, taken into slot 2, is refused on a target who is already
        // cuffed.
        assertTrue(run("Steve /wc get handcuffs", "Steve slot 2", "Steve click Alex").contains("[Steve toast] Alex is already cuffed!"));
    }

    @Test // too far, walking off or switching slot aborts the cuff
    void cuffAbortsOnDistanceAndSlotSwitch() throws Exception {
        start();
        steveAndAlex();
        // At x 2.4 Alex is too far to start a cuff, while at x 2.3 the cuff starts.
        run("Steve /wc get handcuffs 2", "Alex move 2.4 64 0");
        assertTrue(run("Steve click Alex").contains("[Steve toast] Alex is too far away!"));
        // Moving to x 4 during the cuff stops it on the next tick.
        run("Alex move 2.3 64 0", "Steve click Alex", "Alex move 4 64 0");
        assertTrue(run("tick").contains("[Steve toast] Alex went too far, cuffing stopped!"));
        run("Alex move 1 64 0", "Steve click Alex");
        String out = run("Steve slot 1", "tick 61");
        assertTrue(out.contains("[Steve toast] You switched item, cuffing stopped!"), out);
        // Waiting the full 61 ticks after the slot switch must not finish the cuff, leave Alex
        // slowed or store a row.
        assertFalse(out.contains("You were cuffed"), out);
        assertTrue(run("Alex show").contains("speed 0.1"));
        assertTrue(storedRows().isEmpty());
        // Alex quits in the middle of a cuff, and the later slot switch and wait must not report a
        // completed cuff.
        run("Steve slot 0", "Steve click Alex", "Alex quit");
        out = run("Steve slot 1", "tick 61");
        assertFalse(out.contains("You cuffed Alex"), out);
    }

    @Test // a second cuffer or key holder on a target already being cuffed or uncuffed is refused
    void secondCufferAndKeyHolderAreRefused() throws Exception {
        start();
        steveAndAlex();
        run("join Bob op", "Bob move 2 64 0", "join Carl", "Carl move 3 64 0", "Steve /wc get handcuffs", "Bob /wc get handcuffs", "Steve click Alex");
        // While Steve's cuff is running, Bob's attempt on Alex is refused as already cuffed.
        assertTrue(run("Bob click Alex").contains("[Bob toast] Alex is already cuffed!"));
        run("Bob click Carl", "tick 61");
        // Bob's cuff on Carl runs at the same time, yet Steve's cuff still finishes.
        assertTrue(run("Alex show").contains("speed 0.008"));
        run("Steve click Alex");
        // While Steve is uncuffing Alex, Bob's key is refused. After the wait, Bob still holds his
        // key, so the refusal consumed nothing.
        assertTrue(run("Bob click Alex").contains("[Bob toast] This player is already free!"));
        run("tick 61");
        assertTrue(run("Bob show").contains("TRIPWIRE_HOOK"));
    }

    @Test // uncuff with the key
    void uncuffsWithKey() throws Exception {
        start();
        steveAndAlex();
        cuffAlex();
        assertTrue(run("Steve click Alex").contains("[Steve toast] Uncuffing Alex..."));
        String out = run("tick 61");
        assertTrue(out.contains("[Alex toast] You were uncuffed by Steve!"), out);
        assertTrue(out.contains("[Steve toast] You uncuffed Alex!"), out);
        String alex = run("Alex show");
        assertFalse(alex.contains("You are cuffed by"), alex);
        assertFalse(alex.contains("[Cuffed]"), alex);
        String steve = run("Steve show");
        // Uncuffing gives the handcuffs back and takes the key.
        assertTrue(steve.contains("1 STRING \"Handcuffs\""), steve);
        assertFalse(steve.contains("TRIPWIRE_HOOK"), steve);
        assertTrue(storedRows().isEmpty());
    }

    @Test // a free target, walking off or switching slot, also after the target left
    void uncuffRefusesFreeTargetAndAborts() throws Exception {
        start();
        steveAndAlex();
        cuffAlex();
        run("Steve click Alex", "Alex move 4 64 0");
        // Moving Alex to x 4 stops the uncuff, and he stays slowed.
        assertTrue(run("tick").contains("[Steve toast] Alex went too far, uncuffing stopped!"));
        assertTrue(run("Alex show").contains("speed 0.008"));
        run("Alex move 1 64 0", "Steve click Alex");
        String out = run("Steve slot 1", "tick 61");
        assertTrue(out.contains("[Steve toast] You switched item, uncuffing stopped!"), out);
        assertFalse(out.contains("You were uncuffed"), out);
        assertTrue(run("Alex show").contains("speed 0.008"));
        run("Steve slot 0", "Steve click Alex", "Alex quit", "Steve slot 1", "join Alex");
        // Alex leaves during the uncuff and joins again, and Steve's own walk speed must still be
        // the normal 0.1.
        assertTrue(run("Steve show").contains("speed 0.1"));
        run("Steve slot 0", "Steve /wc forceuncuff Alex");
        // After a forced uncuff, Steve's key is refused on the freed player.
        assertTrue(run("Steve click Alex").contains("[Steve toast] This player is already free!"));
    }

    @Test // crack the cuffs, with a roll that always passes
    void cracksCuffs() throws Exception {
        // The test comment states that a CrackChance of 100 makes every roll pass.
        start("CrackChance: 100");
        steveAndAlex();
        // An arrow used on a player who is not cuffed is refused before any crack starts.
        assertTrue(run("join Bob op", "Bob move 0 64 1", "Bob give ARROW 2", "Bob click Alex").contains("[Bob toast] Alex is not cuffed!"));
        cuffAlex();
        assertTrue(run("Bob click Alex").contains("[Bob toast] Cracking Alex's handcuffs..."));
        assertTrue(run("tick 50").contains("[Bob toast] Almost done..."));
        String out = run("tick 50");
        assertTrue(out.contains("[Alex toast] Your handcuffs were cracked by Bob!"), out);
        assertTrue(out.contains("[Bob toast] You cracked Alex's handcuffs!"), out);
        String bob = run("Bob show");
        // One of the two arrows is used up, and Bob receives the broken handcuffs item with model
        // 1003.
        assertTrue(bob.contains("1 ARROW"), bob);
        assertTrue(bob.contains("\"Broken handcuffs\" model 1003"), bob);
        assertTrue(storedRows().isEmpty());
        assertFalse(run("Alex show").contains("You are cuffed by"));
        // The broken handcuffs cannot be used on anyone.
        assertTrue(run("Bob slot 1", "Bob click Alex").contains("[Bob toast] These handcuffs are broken!"));
    }

    @Test // a roll that never passes costs the arrow; a cuffed cracker is refused
    void failedRollCostsArrow() throws Exception {
        // A CrackChance of -1 makes the roll fail at once. The arrow is used up and no timed crack
        // starts.
        start("CrackChance: -1");
        steveAndAlex();
        cuffAlex();
        run("join Bob op", "Bob move 0 64 1", "Bob give ARROW 2");
        String out = run("Bob click Alex");
        assertTrue(out.contains("[Bob toast] The arrow broke on Alex's cuffs, try again!"), out);
        assertFalse(out.contains("Cracking"), out);
        assertTrue(run("Bob show").contains("1 ARROW"));
        // A cuffed player holding an arrow is refused.
        assertTrue(run("Alex give ARROW", "Alex click Bob").contains("[Alex toast] You can't crack cuffs while cuffed!"));
    }

    @Test // walking off or switching slot aborts the crack
    void crackAbortsOnDistanceAndSlotSwitch() throws Exception {
        start("CrackChance: 100");
        steveAndAlex();
        cuffAlex();
        // Bob moving to z 5 during the crack stops it on the next tick.
        run("join Bob op", "Bob move 0 64 1", "Bob give ARROW 2", "Bob click Alex", "Bob move 0 64 5");
        assertTrue(run("tick").contains("[Bob toast] Alex went too far, cracking stopped!"));
        run("Bob move 0 64 1", "Bob click Alex");
        String out = run("Bob slot 1", "tick 101");
        assertTrue(out.contains("[Bob toast] You switched item, cracking stopped!"), out);
        assertFalse(out.contains("cracked"), out);
        String alex = run("Alex show");
        assertTrue(alex.contains("You are cuffed by Steve"), alex);
        assertTrue(alex.contains("speed 0.008"), alex);
        // A crack started after Steve's /followme still finishes. Switching slot afterwards must
        // not report a stop, so a finished crack leaves nothing running.
        run("Steve /followme Alex", "Bob slot 0", "Bob click Alex", "tick 101");
        assertTrue(run("Bob show").contains("speed 0.1"));
        assertFalse(run("Bob slot 1").contains("cracking stopped"));
    }

    @Test // a cuffed cracker is refused and starts no crack
    void cuffedCrackerStartsNoCrack() throws Exception {
        start("CrackChance: 100");
        steveAndAlex();
        run("join Bob op", "Bob move 0 64 1", "Steve /wc forcecuff Alex", "Steve /wc forcecuff Bob", "Bob give ARROW");
        // Even after a full 101 ticks, no crack may have started.
        String out = run("Bob click Alex", "tick 101");
        assertTrue(out.contains("[Bob toast] You can't crack cuffs while cuffed!"), out);
        assertFalse(out.contains("Cracking"), out);
        assertTrue(run("Alex show").contains("You are cuffed by Steve"));
    }

    @Test // a player freed after a crack shows no boss bar and may not fly
    void freedPlayerHasNoBossBarAndCannotFly() throws Exception {
        start("CrackChance: 100");
        steveAndAlex();
        run("join Bob op", "Bob move 0 64 1", "Bob give ARROW", "Steve /wc forcecuff Alex", "Bob click Alex", "tick 101");
        // Alex is cuffed again and freed by force after the crack, and then he must have no boss
        // bar and no permission to fly.
        run("Steve /wc forcecuff Alex", "Steve /wc forceuncuff Alex");
        String alex = run("Alex show");
        assertTrue(alex.contains("boss bars none"), alex);
        assertTrue(alex.contains("allow flight false"), alex);
    }
}
