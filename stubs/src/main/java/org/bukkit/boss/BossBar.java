// Stand-in for the Minecraft server (Bukkit API): a boss bar and the players who see it
package org.bukkit.boss;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.entity.Player;

public class BossBar {
    /**
     * Title, colour and style are final here with no setters, unlike Bukkit's BossBar, which has
     * setTitle, setColor and setStyle; this stub has no flag methods either.
     */
    private final String title;
    private final BarColor color;
    private final BarStyle style;
    private double progress = 1.0;
    private boolean visible = true;
    private final Set<Player> players = new LinkedHashSet<>();

    public BossBar(String title, BarColor color, BarStyle style) {
        this.title = title;
        this.color = color;
        this.style = style;
    }

    public String getTitle() { return title; }
    public BarColor getColor() { return color; }
    public BarStyle getStyle() { return style; }
    public double getProgress() { return progress; }

    public void setProgress(double progress) {
        if (progress < 0.0 || progress > 1.0) throw new IllegalArgumentException("Progress must be between 0.0 and 1.0 (" + progress + ")");
        this.progress = progress;
    }

    public synchronized void addPlayer(Player player) {
        if (player == null) throw new IllegalArgumentException("player");
        players.add(player);
    }

    public synchronized void removePlayer(Player player) {
        if (player == null) throw new IllegalArgumentException("player");
        players.remove(player);
    }

    public synchronized void removeAll() {
        players.clear();
    }

    public synchronized List<Player> getPlayers() {
        return new ArrayList<>(players);
    }

    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public void show() { visible = true; }
    public void hide() { visible = false; }
}
