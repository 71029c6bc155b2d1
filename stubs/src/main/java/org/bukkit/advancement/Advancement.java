// Stand-in for the Minecraft server (Bukkit API): an advancement loaded from JSON (criteria and display)
package org.bukkit.advancement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

public class Advancement implements Keyed {
    private final NamespacedKey key;
    private final List<String> criteria;
    private final String title;
    private final String description;
    private final String frame;
    private final boolean showToast;
    private final boolean announceToChat;

    /** Stand-in only: UnsafeValues.loadAdvancement makes these. title is null when there is no display. */
    public Advancement(NamespacedKey key, List<String> criteria, String title, String description, String frame,
                       boolean showToast, boolean announceToChat) {
        this.key = key;
        this.criteria = Collections.unmodifiableList(new ArrayList<>(criteria));
        this.title = title;
        this.description = description;
        this.frame = frame;
        this.showToast = showToast;
        this.announceToChat = announceToChat;
    }

    @Override
    public NamespacedKey getKey() { return key; }

    public Collection<String> getCriteria() { return criteria; }

    /** Stand-in only: the display title as plain text (null without a display). */
    public String getTitle() { return title; }
    /** Stand-in only. */
    public String getDescription() { return description; }
    /** Stand-in only: "task", "goal" or "challenge". */
    public String getFrame() { return frame; }
    /** Stand-in only. */
    public boolean shouldShowToast() { return showToast; }
    /** Stand-in only. */
    public boolean shouldAnnounceChat() { return announceToChat; }
}
