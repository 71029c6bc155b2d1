/*
 * Drives the /wc command through the inherited start and run helpers. Each test starts a server,
 * joins named players (op where marked), runs commands as them and searches the text that run
 * returns. In that text, messages are tagged with player and channel, such as [Steve toast] or
 * [Steve actionbar]. The tests cover the information screens, giving items, forced cuffing,
 * switching the message channel, reload and tab completion, and they show which refusal message
 * each kind of bad input must produce.
 */
package dev.tortero.windcuff;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class CommandTest extends ServerTest {

    @Test // information screens
    void showsInformationScreens() throws Exception {
        start();
        run("join Steve op", "join Bob");
        String about = run("Steve /wc about");
        // The regex needs at least twenty spaces between the bracketed name and the heading, and
        // (?s) lets .* run across line breaks.
        assertTrue(about.matches("(?s).*\\[Steve] {20,}Available commands:.*"), about);
        assertTrue(about.contains("/wc forcecuff <player>"), about);
        // Bob joined without op, so he gets the no-permission text instead of a command list.
        assertTrue(run("Bob /wc about").contains("You can't use any command because of lack of permissions"));
        String plugin = run("Steve /wc about plugin");
        assertTrue(plugin.contains("Version: 1.0.0"), plugin);
        assertTrue(plugin.contains("Cuffed players count: 0"), plugin);
        assertTrue(run("Steve /wc about help").contains("/wc get <type> <amount>"));
        assertTrue(run("Steve /wc about studio").contains("Small history"));
        assertTrue(run("Steve /wc todo").contains("TO-DO List"));
        // A bare /wc and an unknown subcommand get the same toast. A known subcommand with a bad
        // argument, as in the next line, gets Invalid usage instead.
        assertTrue(run("Steve /wc").contains("[Steve toast] Unknown command, use /wc about"));
        assertTrue(run("Steve /wc nothing").contains("[Steve toast] Unknown command, use /wc about"));
        assertTrue(run("Steve /wc about x").contains("[Steve toast] Invalid usage!"));
    }

    @Test // a cuffed player may use no subcommand
    void cuffedPlayerMayUseNoSubcommand() throws Exception {
        start();
        run("join Steve op", "join Alex op", "Steve /wc forcecuff Alex");
        // Alex is op, yet being cuffed blocks even the about screen.
        assertTrue(run("Alex /wc about").contains("[Alex toast] You can't use this!"));
    }

    @Test // get items
    void givesHandcuffsAndLeads() throws Exception {
        start();
        run("join Steve op");
        assertTrue(run("Steve /wc get handcuffs 3").contains("[Steve toast] You received 3 handcuffs!"));
        // Without an amount, one item is given, and the message still reads "leads".
        assertTrue(run("Steve /wc get lead").contains("[Steve toast] You received 1 leads!"));
        String show = run("Steve show");
        assertTrue(show.contains("3 STRING \"Handcuffs\" model 1001"), show);
        assertTrue(show.contains("1 LEAD"), show);
    }

    @Test // amounts outside 1-64, words and unknown items are refused
    void refusesWrongAmounts() throws Exception {
        start();
        run("join Steve op", "join Bob");
        // Zero, a fraction, 65, a word and an unknown item name must each be refused, while 64
        // below is accepted as the upper bound.
        for (String line : new String[]{"Steve /wc get handcuffs 0", "Steve /wc get handcuffs 2.5", "Steve /wc get lead 65", "Steve /wc get lead many", "Steve /wc get rope"}) {
            assertTrue(run(line).contains("[Steve toast] Invalid usage!"), line);
        }
        assertTrue(run("Steve /wc get lead 64").contains("You received 64 leads!"));
        assertTrue(run("Bob /wc get lead").contains("[Bob toast] You can't use this!"));
        // None of the refused requests may have given handcuffs, which show lists as STRING.
        assertFalse(run("Steve show").contains("STRING"));
    }

    @Test // force cuff and uncuff
    void forceCuffsAndUncuffs() throws Exception {
        start();
        run("join Steve op", "join Alex");
        assertTrue(run("Steve /wc forcecuff").contains("[Steve toast] Invalid usage!"));
        // The refusals come in this order: no name, an unknown name, then the sender's own name.
        // Then a real cuff, then a second cuff of the same target.
        assertTrue(run("Steve /wc forcecuff Nobody").contains("[Steve toast] Player not found!"));
        assertTrue(run("Steve /wc forcecuff Steve").contains("[Steve toast] You can't use it on yourself!"));
        assertTrue(run("Steve /wc forcecuff Alex").contains("[Alex toast] You were cuffed by Steve!"));
        assertTrue(run("Steve /wc forcecuff Alex").contains("[Steve toast] Alex is already cuffed!"));
        assertTrue(run("Steve /wc forceuncuff Alex").contains("[Alex toast] You were uncuffed by Steve!"));
        String free = run("Steve /wc forceuncuff Alex");
        assertTrue(free.contains("[Steve toast] This player is already free!"), free);
        // This refusal must appear on both the toast and the actionbar channel in the same output.
        assertTrue(free.contains("[Steve actionbar] This player is already free!"), free);
    }

    @Test // message channel
    void switchesMessageChannel() throws Exception {
        start();
        run("join Steve op");
        assertTrue(run("Steve /wc settings msgtype").contains("[Steve toast] Messages type: TOAST"));
        assertTrue(run("Steve /wc settings msgtype TOAST").contains("[Steve toast] Messages type is already TOAST"));
        assertTrue(run("Steve /wc settings msgtype ACTIONBAR").contains("[Steve actionbar] Messages type changed to ACTIONBAR"));
        // The new channel is written back to config.yml, so it outlasts a restart.
        assertTrue(Files.readString(folder.resolve("plugins/Windcuff/config.yml")).contains("MessagesType: ACTIONBAR"));
        // After the switch, ordinary messages go out on the new channel.
        assertTrue(run("Steve /wc get lead").contains("[Steve actionbar] You received 1 leads!"));
        assertTrue(run("Steve /wc settings msgtype TOAST").contains("[Steve toast] Messages type changed to TOAST"));
        assertTrue(run("Steve /wc settings color").contains("[Steve toast] Invalid usage!"));
    }

    @Test // reload
    void reloadsConfig() throws Exception {
        start();
        run("join Steve op");
        Path config = folder.resolve("plugins/Windcuff/config.yml");
        // Rewrites the ReceivedLead line in the saved config. After reload, %amount% must be
        // filled with 2, which shows that reload reads the file again.
        Files.writeString(config, Files.readString(config).replaceAll("(?m)^ReceivedLead:.*$", "ReceivedLead: \"Leads: %amount%\""));
        assertTrue(run("Steve /wc reload").contains("[Steve toast] Config reloaded!"));
        assertTrue(run("Steve /wc get lead 2").contains("[Steve toast] Leads: 2"));
    }

    @Test // tab completion
    void completesTabs() throws Exception {
        start();
        run("join Steve op", "join Alex", "Alex move 1 64 0");
        // Even for the prefix "a", the expected list holds all eight subcommands in this order.
        assertTrue(run("Steve tab /wc a").contains("about, settings, get, forcecuff, forceuncuff, gag, reload, todo"));
        assertTrue(run("Steve tab /wc get h").contains("handcuffs, lead"));
        assertTrue(run("Steve tab /wc forcecuff A").contains("Steve, Alex"));
        // With nobody cuffed, forceuncuff only suggests a <nickname> hint. Once Alex is cuffed, it
        // suggests his name.
        assertTrue(run("Steve tab /wc forceuncuff A").contains("<nickname>"));
        run("Steve /wc forcecuff Alex");
        assertTrue(run("Steve tab /wc forceuncuff A").contains("[Steve tab] Alex"));
        assertTrue(run("Steve tab /wc gag A").contains("[Steve tab] Alex"));
        assertTrue(run("Steve tab /wc settings msgtype T").contains("TOAST, ACTIONBAR"));
        // /followme completes cuffed player names as well.
        assertTrue(run("Steve tab /followme A").contains("[Steve tab] Alex"));
    }
}
