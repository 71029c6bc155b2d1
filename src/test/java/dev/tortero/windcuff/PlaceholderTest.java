/*
 * Checks that %windcuff_arrested% expands through the hooked PlaceholderAPI to nothing for a free
 * player and to the [Cuffed] tag once cuffed.
 */
package dev.tortero.windcuff;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PlaceholderTest extends ServerTest {

    @Test // %windcuff_arrested%
    void arrestedPlaceholderShowsNametagOfCuffedPlayer() throws Exception {
        assertTrue(start().contains("Hooked!"));
        run("join Steve op", "join Alex");
        assertTrue(run("papi Alex [%windcuff_arrested%]").contains("[]"));
        run("Steve /wc forcecuff Alex");
        assertTrue(run("papi Alex [%windcuff_arrested%]").contains("[[Cuffed]]"));
    }
}
