// Stand-in for the Minecraft server (Bukkit API): one player's progress on an advancement; completing it shows its toast
package org.bukkit.advancement;

import java.util.LinkedHashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_20_R1.CraftServer;
import org.bukkit.entity.Player;

public class AdvancementProgress {
    private final Advancement advancement;
    private final Player player;
    private final Set<String> awarded = new LinkedHashSet<>();

    /** Stand-in only: Player.getAdvancementProgress makes these. */
    public AdvancementProgress(Advancement advancement, Player player) {
        this.advancement = advancement;
        this.player = player;
    }

    public Advancement getAdvancement() { return advancement; }

    public synchronized boolean isDone() {
        return awarded.containsAll(advancement.getCriteria());
    }

    /**
     * Awards a criterion; false if it does not exist or was already awarded. When that completes the
     * advancement, its toast is printed as "[NAME toast] title" (if the display shows a toast).
     */
    public synchronized boolean awardCriteria(String criterion) {
        if (!advancement.getCriteria().contains(criterion) || awarded.contains(criterion)) return false;
        boolean wasDone = isDone();
        awarded.add(criterion);
        if (!wasDone && isDone() && advancement.getTitle() != null && player.isOnline()) {
            if (advancement.shouldShowToast()) {
                CraftServer.out("[" + player.getName() + " toast] " + advancement.getTitle());
            }
            if (advancement.shouldAnnounceChat()) {
                String verb = "challenge".equals(advancement.getFrame()) ? "has completed the challenge"
                        : "goal".equals(advancement.getFrame()) ? "has reached the goal" : "has made the advancement";
                for (Player p : Bukkit.getOnlinePlayers()) {
                    p.sendMessage(player.getName() + " " + verb + " [" + advancement.getTitle() + "]");
                }
            }
        }
        return true;
    }

    /** false if the criterion does not exist or was not awarded. */
    public synchronized boolean revokeCriteria(String criterion) {
        return awarded.remove(criterion);
    }
}
