// Stand-in for the Minecraft server (Bukkit API): a player; what it is sent is printed on the console as "[NAME] text"
package org.bukkit.entity;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.Statistic;
import org.bukkit.World;
import org.bukkit.advancement.Advancement;
import org.bukkit.advancement.AdvancementProgress;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_20_R1.CraftServer;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scoreboard.Scoreboard;

public class Player extends LivingEntity implements CommandSender, OfflinePlayer {
    private final String name;
    private String displayName;
    private boolean op;
    private boolean online;
    private boolean dead;
    private boolean onGround = true;
    private final PlayerInventory inventory = new PlayerInventory();
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean flying;
    private boolean allowFlight;
    private Scoreboard scoreboard;
    private final Map<Statistic, Integer> statistics = new EnumMap<>(Statistic.class);
    private final Spigot spigot = new Spigot();

    /** Stand-in only: the server makes players when they join. */
    public Player(World world, Location location, String name, UUID uniqueId) {
        super(world, location, uniqueId);
        this.name = name;
    }

    @Override
    public String getName() { return name; }

    public String getDisplayName() { return displayName == null ? name : displayName; }
    public void setDisplayName(String name) { this.displayName = name; }

    @Override
    public boolean isOp() { return op; }
    public void setOp(boolean value) { this.op = value; }

    @Override
    public boolean isOnline() { return online; }
    /** Stand-in only. */
    public void setOnline(boolean online) { this.online = online; }

    @Override
    public Player getPlayer() { return online ? this : null; }

    @Override
    public boolean hasPlayedBefore() { return true; }

    @Override
    public boolean isDead() { return dead || super.isDead(); }
    /** Stand-in only. */
    public void setDead(boolean dead) { this.dead = dead; }

    @Override
    public boolean isValid() { return online && !isDead(); }

    /** Ops have every permission; others what plugin.yml gives by default ("true", "not op"). */
    @Override
    public boolean hasPermission(String permission) {
        // Ops pass every check here; in Bukkit a permission whose default is false is not given to
        // ops, and permission attachments count too.
        if (op) return true;
        return CraftServer.get().getPluginManager().hasDefaultPermission(permission, false);
    }

    /** As the client last reported: whether it stands on top of a solid block. */
    @Override
    public boolean isOnGround() { return onGround; }
    /** Stand-in only. */
    public void setOnGround(boolean onGround) { this.onGround = onGround; }

    @Override
    public double getEyeHeight() { return 1.62; }

    @Override
    public boolean setLeashHolder(Entity holder) { return false; }

    public PlayerInventory getInventory() { return inventory; }
    /**
     * Does nothing here; the server resends the whole inventory to the client.
     */
    public void updateInventory() { }

    public GameMode getGameMode() { return gameMode; }

    /** Fires PlayerGameModeChangeEvent; creative and spectator may fly, the others may not. */
    public void setGameMode(GameMode mode) {
        if (mode == null) throw new IllegalArgumentException("GameMode cannot be null");
        if (mode == gameMode) return;
        PlayerGameModeChangeEvent event = new PlayerGameModeChangeEvent(this);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return;
        gameMode = mode;
        boolean mayFly = mode == GameMode.CREATIVE || mode == GameMode.SPECTATOR;
        setAllowFlight(mayFly);
        if (mode == GameMode.SPECTATOR) flying = true;
    }

    public boolean isFlying() { return flying; }

    public void setFlying(boolean value) {
        if (value && !allowFlight) throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
        this.flying = value;
    }

    public boolean getAllowFlight() { return allowFlight; }

    public void setAllowFlight(boolean flight) {
        if (flying && !flight) flying = false;
        this.allowFlight = flight;
    }

    public Scoreboard getScoreboard() {
        return scoreboard != null ? scoreboard : Bukkit.getScoreboardManager().getMainScoreboard();
    }

    public void setScoreboard(Scoreboard scoreboard) {
        if (scoreboard == null) throw new IllegalArgumentException("Scoreboard cannot be null");
        this.scoreboard = scoreboard;
    }

    public synchronized int getStatistic(Statistic statistic) {
        // No check of the statistic's type here; the server throws IllegalArgumentException for
        // statistics that need a block, item or entity to go with them.
        return statistics.getOrDefault(statistic, 0);
    }

    public synchronized void incrementStatistic(Statistic statistic) {
        statistics.put(statistic, getStatistic(statistic) + 1);
    }

    public AdvancementProgress getAdvancementProgress(Advancement advancement) {
        if (advancement == null) throw new IllegalArgumentException("advancement");
        return CraftServer.get().getAdvancementProgress(this, advancement);
    }

    /** Fires PlayerTeleportEvent; false when a plug-in cancelled it. */
    @Override
    public boolean teleport(Location location, TeleportCause cause) {
        if (location == null) throw new IllegalArgumentException("location cannot be null");
        if (!online || isDead()) return false;
        PlayerTeleportEvent event = new PlayerTeleportEvent(this, getLocation(), location.clone(), cause);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled() || event.getTo() == null) return false;
        setLocation(event.getTo());
        onGround = getWorld().isOnSolid(event.getTo());
        return true;
    }

    /** Printed as "[NAME] text", one console line per line of text, while the player is online. */
    @Override
    public void sendMessage(String message) {
        if (message == null || !online) return;
        for (String line : message.split("\n", -1)) CraftServer.out("[" + name + "] " + line);
    }

    @Override
    public void sendMessage(String... messages) {
        for (String m : messages) sendMessage(m);
    }

    /** Printed as "[NAME sound] SOUND at X Y Z" (only this player hears it). */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        if (!online) return;
        CraftServer.out("[" + name + " sound] " + sound.name() + " at " + CraftServer.coords(location));
    }

    public Spigot spigot() {
        return spigot;
    }

    /** The Spigot additions: chat components, shown on the console as plain text. */
    public class Spigot {
        /** ACTION_BAR prints "[NAME actionbar] text"; chat and system messages print "[NAME] text". */
        public void sendMessage(ChatMessageType position, BaseComponent... components) {
            if (!online) return;
            String text = ChatColor.stripColor(BaseComponent.toLegacyText(components));
            if (position == ChatMessageType.ACTION_BAR) {
                CraftServer.out("[" + name + " actionbar] " + text);
            } else {
                Player.this.sendMessage(text);
            }
        }

        public void sendMessage(BaseComponent... components) {
            sendMessage(ChatMessageType.CHAT, components);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Player && ((Player) o).getUniqueId().equals(getUniqueId());
    }

    @Override
    public int hashCode() {
        return getUniqueId().hashCode();
    }

    @Override
    public String toString() {
        return "CraftPlayer{name=" + name + "}";
    }
}
