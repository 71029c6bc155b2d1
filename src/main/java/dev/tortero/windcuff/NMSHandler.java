package dev.tortero.windcuff;

import com.google.gson.JsonObject;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.advancement.Advancement;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Shows toasts through the Bukkit advancement API, which is the same on every supported version:
 * a hidden advancement with one impossible criterion is loaded, awarded to the player, then revoked
 * and removed a few ticks later. The version handlers only name this class.
 */
public class NMSHandler {
    private final Windcuff plugin;

    public NMSHandler(Windcuff plugin) {
        this.plugin = plugin;
    }

    public void sendGoalToast(ItemStack icon, UUID playerUUID, String title, String description) {
        sendToast(icon, playerUUID, title, description, "goal");
    }

    public void sendChallengeToast(ItemStack icon, UUID playerUUID, String title, String description) {
        sendToast(icon, playerUUID, title, description, "challenge");
    }

    private void sendToast(ItemStack icon, UUID playerUUID, String title, String description, String frame) {
        Player player = Bukkit.getPlayer(playerUUID);
        if (player == null) return; //Nobody to show the toast to//

        JsonObject trigger = new JsonObject();
        trigger.addProperty("trigger", "minecraft:impossible");
        JsonObject criteria = new JsonObject();
        criteria.add("impossible", trigger);

        JsonObject iconJson = new JsonObject();
        iconJson.addProperty("item", "minecraft:" + icon.getType().name().toLowerCase());
        JsonObject display = new JsonObject();
        display.add("icon", iconJson);
        display.addProperty("title", title);
        display.addProperty("description", description);
        display.addProperty("frame", frame);
        display.addProperty("show_toast", true);
        display.addProperty("announce_to_chat", false);
        display.addProperty("hidden", true);

        JsonObject json = new JsonObject();
        json.add("criteria", criteria);
        json.add("display", display);

        // Every toast gets its own key, so two toasts in the same tick don't replace each other.
        NamespacedKey key = new NamespacedKey(plugin, "toast_" + UUID.randomUUID());
        Advancement advancement = Bukkit.getUnsafe().loadAdvancement(key, json.toString());
        player.getAdvancementProgress(advancement).awardCriteria("impossible");

        new BukkitRunnable() {
            @Override
            public void run() {
                player.getAdvancementProgress(advancement).revokeCriteria("impossible");
                Bukkit.getUnsafe().removeAdvancement(key);
            }
        }.runTaskLater(plugin, 10);
    }
}
