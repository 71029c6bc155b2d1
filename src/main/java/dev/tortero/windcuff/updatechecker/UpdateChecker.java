/*
 * Asks an update source for the newest release on Bukkit's async scheduler, either once through
 * checkNow or on a repeating timer through checkEveryXHours. It compares the first line of the
 * answer with the running version. A newer answer is kept in newestVersion and printed to the
 * console. The join listener, registered in the constructor, sends the same notice to ops when
 * setNotifyOpsOnJoin(true) was called. The setters return this for chaining. The check reads the
 * links and the user agent at the time it runs, so they belong before the first check is
 * scheduled.
 */
package dev.tortero.windcuff.updatechecker;

import dev.tortero.windcuff.Manager.Plugin.ColorManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Asks the update source for the newest version off the main thread, says on the console when it is
 * newer than the running one and, if set, tells ops who join.
 */
public class UpdateChecker implements Listener {
    private final JavaPlugin plugin;
    private final UpdateCheckSource source;
    private final String resourceId;
    private String downloadLink;
    private String changelogLink;
    /**
     * The bare builder text stays in use until setUserAgent replaces it.
     */
    private String userAgent = new UserAgentBuilder().build();
    private boolean notifyOpsOnJoin;
    /**
     * Written by the async check and read on the main thread in onJoin, so it is volatile. It
     * stays null until a newer version is found.
     */
    private volatile String newestVersion;
    /**
     * Limits the failure message to the first failed check of this checker.
     */
    private volatile boolean unreachableReported;

    public UpdateChecker(JavaPlugin plugin, UpdateCheckSource source, String resourceId) {
        this.plugin = plugin;
        this.source = source;
        this.resourceId = resourceId;
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    public UpdateChecker setDownloadLink(String downloadLink) {
        this.downloadLink = downloadLink;
        return this;
    }

    public UpdateChecker setChangelogLink(String changelogLink) {
        this.changelogLink = changelogLink;
        return this;
    }

    public UpdateChecker setNotifyOpsOnJoin(boolean notifyOpsOnJoin) {
        this.notifyOpsOnJoin = notifyOpsOnJoin;
        return this;
    }

    public UpdateChecker setUserAgent(UserAgentBuilder userAgent) {
        this.userAgent = userAgent.build();
        return this;
    }

    public UpdateChecker checkEveryXHours(double hours) {
        // For example, 6 hours gives 6*60*60*20 = 432000 ticks. That value is both the first delay
        // and the period, so the first check waits a full period.
        long ticks = (long) (hours * 60 * 60 * 20); //20 ticks a second//
        Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, this::check, ticks, ticks);
        return this;
    }

    public UpdateChecker checkNow() {
        Bukkit.getScheduler().runTaskAsynchronously(plugin, this::check);
        return this;
    }

    private void check() {
        String version;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(source.getUrl(resourceId)).openConnection();
            connection.setRequestProperty("User-Agent", userAgent);
            // The five-second connect and read limits stop a stalled source from holding the async
            // worker indefinitely.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                version = reader.readLine();
            }
            // An empty body gives a null first line and goes through the same one-time failure
            // report as a network error.
            if (version == null) throw new IOException("Empty answer");
        } catch (IOException e) {
            // Said once; the later checks keep trying quietly.
            if (!unreachableReported) {
                unreachableReported = true;
                Bukkit.getServer().getConsoleSender().sendMessage(ColorManager.translate("&c > &fCould not check for updates: &c" + e));
            }
            return;
        }
        version = version.trim();
        // An equal or older answer returns here and leaves any newestVersion found earlier in
        // place.
        if (!isNewer(version, plugin.getDescription().getVersion())) return;
        newestVersion = version;
        for (String line : getNotice()) {
            Bukkit.getServer().getConsoleSender().sendMessage(line);
        }
    }

    private String[] getNotice() {
        return new String[]{
                ColorManager.translate("&e > &fA new version of &e" + plugin.getDescription().getName() + "&f is out: &e" + newestVersion + "&f (running &e" + plugin.getDescription().getVersion() + "&f)"),
                ColorManager.translate("&e > &fDownload: &e" + downloadLink),
                ColorManager.translate("&e > &fChangelog: &e" + changelogLink)
        };
    }

    /**
     * Compares the dotted numbers one by one, e.g. 1.10 is newer than 1.9.
     */
    static boolean isNewer(String version, String current) {
        // Splitting on runs of non-digits drops text, so "1.10-SNAPSHOT" gives 1 and 10. A leading
        // "v" gives an empty first part, which counts as 0. Missing parts count as 0 too, so 1.0
        // against 1.0.0 is not newer. For 1.10 against 1.9, the parts 1 and 1 tie, then 10 > 9
        // returns true.
        String[] a = version.split("\\D+");
        String[] b = current.split("\\D+");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length && !a[i].isEmpty() ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length && !b[i].isEmpty() ? Integer.parseInt(b[i]) : 0;
            if (x != y) return x > y;
        }
        return false;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        Player player = e.getPlayer();
        // Only ops are told, and only after some check has found a newer version.
        if (notifyOpsOnJoin && newestVersion != null && player.isOp()) {
            for (String line : getNotice()) {
                player.sendMessage(line);
            }
        }
    }
}
