// Stand-in for the Minecraft server (CraftBukkit): the server; its package name gives the server version v1_20_R1
package org.bukkit.craftbukkit.v1_20_R1;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.chat.ComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.UnsafeValues;
import org.bukkit.World;
import org.bukkit.advancement.Advancement;
import org.bukkit.advancement.AdvancementProgress;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.boss.KeyedBossBar;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.scheduler.CraftScheduler;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.ScoreboardManager;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public final class CraftServer implements Server {
    private static volatile CraftServer current;

    private final File folder;
    private final File pluginsFolder;
    private final Thread primaryThread;
    private final StringBuilder output = new StringBuilder();
    private final World world = new World("world");
    private final PluginManager pluginManager = new PluginManager(this);
    private final CraftScheduler scheduler = new CraftScheduler(this);
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private final ConsoleCommandSender consoleSender = new CraftConsoleCommandSender();
    private final UnsafeValues unsafe = new UnsafeValues(this);
    private final Logger logger;
    private final Map<UUID, Player> knownPlayers = new HashMap<>();
    private final Map<UUID, Player> online = new LinkedHashMap<>();
    private final Map<UUID, String> nameCache = new LinkedHashMap<>();
    private final Map<NamespacedKey, KeyedBossBar> bossBars = new LinkedHashMap<>();
    private final List<BossBar> allBossBars = new ArrayList<>();
    private final Map<NamespacedKey, Advancement> advancements = new LinkedHashMap<>();
    private final Map<UUID, Map<NamespacedKey, AdvancementProgress>> progress = new HashMap<>();
    private final List<Recipe> recipes = new ArrayList<>();
    private final Map<String, Command> knownCommands = new LinkedHashMap<>();

    /** Stand-in only: a server on this folder (state kept there across restarts); registers itself with Bukkit. */
    public CraftServer(File folder) {
        this.folder = folder.getAbsoluteFile();
        this.pluginsFolder = new File(this.folder, "plugins");
        this.pluginsFolder.mkdirs();
        this.primaryThread = Thread.currentThread();
        this.logger = new Logger("Minecraft", null) { };
        logger.setUseParentHandlers(false);
        final SimpleFormatter formatter = new SimpleFormatter();
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                String text = formatter.formatMessage(record);
                if (record.getThrown() != null) text += ": " + record.getThrown();
                out(text);
            }

            @Override public void flush() { }
            @Override public void close() { }
        });
        synchronized (CraftServer.class) {
            Bukkit.setServer(this);
            current = this;
        }
        loadState();
    }

    /** Stand-in only: the running server, or null. */
    public static CraftServer get() {
        return current;
    }

    /** Stand-in only: prints on the running server's console (colour codes stripped), or on System.out. */
    public static void out(String text) {
        CraftServer s = current;
        if (s != null) {
            s.print(text);
        } else {
            System.out.println(ChatColor.stripColor(text));
        }
    }

    /** Stand-in only: a number as the console shows it (like Java's 1.0 or 0.405, rounded to 6 decimals, never 1.0E-4). */
    public static String num(double v) {
        if (Double.isNaN(v) || Double.isInfinite(v)) return String.valueOf(v);
        String s = BigDecimal.valueOf(Math.round(v * 1000000d) / 1000000d).stripTrailingZeros().toPlainString();
        if (s.startsWith("-") && BigDecimal.valueOf(Math.round(v * 1000000d)).signum() == 0) s = s.substring(1);
        return s.contains(".") ? s : s + ".0";
    }

    /** Stand-in only: "X Y Z" of a location. */
    public static String coords(Location l) {
        return num(l.getX()) + " " + num(l.getY()) + " " + num(l.getZ());
    }

    /** Stand-in only: prints each line of the text, colour codes stripped and trailing spaces cut. */
    public void print(String text) {
        String[] lines = ChatColor.stripColor(text).split("\n", -1);
        synchronized (output) {
            for (String line : lines) {
                String l = line.replaceAll("\\s+$", "");
                output.append(l).append('\n');
                System.out.println(l);
            }
        }
    }

    /** Stand-in only: prints "[server] message: exception" (the stack trace goes to System.err). */
    public void reportError(String message, Throwable t) {
        print("[server] " + message + (t == null ? "" : ": " + t));
        if (t != null) {
            System.err.println(message);
            t.printStackTrace();
        }
    }

    /** Stand-in only: the length of everything printed so far. */
    public int outputLength() {
        synchronized (output) {
            return output.length();
        }
    }

    /** Stand-in only: what was printed from that length on. */
    public String outputSince(int start) {
        synchronized (output) {
            return output.substring(Math.min(start, output.length()));
        }
    }

    public File getPluginsFolder() { return pluginsFolder; }
    public CraftScheduler getCraftScheduler() { return scheduler; }
    public World getWorld() { return world; }

    // ---- Server ----

    @Override public String getName() { return "CraftBukkit"; }
    /**
     * This is a fixed string here; the real server builds it from its own build version, and it
     * also ends in "(MC: 1.20.1)".
     */
    @Override public String getVersion() { return "stand-in-CraftBukkit (MC: 1.20.1)"; }
    @Override public String getBukkitVersion() { return "1.20.1-R0.1-SNAPSHOT"; }
    /**
     * This is fixed here; the real server reads online-mode from server.properties.
     */
    @Override public boolean getOnlineMode() { return false; }
    /**
     * This is fixed here; the real server reads max-players from server.properties, where 20 is
     * only the default.
     */
    @Override public int getMaxPlayers() { return 20; }
    @Override public CraftScheduler getScheduler() { return scheduler; }
    @Override public PluginManager getPluginManager() { return pluginManager; }
    @Override public ScoreboardManager getScoreboardManager() { return scoreboardManager; }
    @Override public ConsoleCommandSender getConsoleSender() { return consoleSender; }
    @Override public Logger getLogger() { return logger; }
    /**
     * There is only one world here; the real server lists every loaded world, normally including
     * the nether and the end.
     */
    @Override public List<World> getWorlds() { return Collections.singletonList(world); }
    @Override public World getWorld(String name) { return world.getName().equals(name) ? world : null; }
    @Override public UnsafeValues getUnsafe() { return unsafe; }
    @Override public boolean isPrimaryThread() { return Thread.currentThread() == primaryThread; }

    @Override
    public synchronized Collection<? extends Player> getOnlinePlayers() {
        // This returns a snapshot that later joins and quits do not change, unlike the real
        // server, which returns a live unmodifiable view of its player list.
        return Collections.unmodifiableList(new ArrayList<>(online.values()));
    }

    @Override
    public synchronized Player getPlayerExact(String name) {
        for (Player p : online.values()) if (p.getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    /** The online player of that name, or else the one whose name starts with it most closely. */
    @Override
    public synchronized Player getPlayer(String name) {
        Player exact = getPlayerExact(name);
        if (exact != null) return exact;
        String lower = name.toLowerCase(Locale.ROOT);
        Player found = null;
        int delta = Integer.MAX_VALUE;
        for (Player p : online.values()) {
            if (p.getName().toLowerCase(Locale.ROOT).startsWith(lower)) {
                int d = p.getName().length() - lower.length();
                if (d < delta) {
                    found = p;
                    delta = d;
                }
            }
        }
        return found;
    }

    @Override
    public synchronized Player getPlayer(UUID id) {
        return online.get(id);
    }

    @Override
    public synchronized OfflinePlayer getOfflinePlayer(UUID id) {
        Player p = online.get(id);
        return p != null ? p : new CraftOfflinePlayer(id, nameCache.get(id));
    }

    @Override
    public synchronized OfflinePlayer getOfflinePlayer(String name) {
        Player p = getPlayerExact(name);
        return p != null ? p : new CraftOfflinePlayer(offlineUUID(name), name);
    }

    /** Stand-in only: the UUID an offline-mode server gives a name. */
    public static UUID offlineUUID(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public int broadcastMessage(String message) {
        Collection<? extends Player> players = getOnlinePlayers();
        out(message);
        // The message goes to every online player with no permission check, whereas the real
        // server sends it only to holders of bukkit.broadcast.user.
        for (Player p : players) p.sendMessage(message);
        return players.size();
    }

    // ---- boss bars ----

    @Override
    public synchronized BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
        // The flags are ignored here, so the bar gets none of them; the real server applies them.
        BossBar bar = new BossBar(title, color, style);
        allBossBars.add(bar);
        return bar;
    }

    /** Registers a keyed bar; one that had the key before is replaced. */
    @Override
    public synchronized KeyedBossBar createBossBar(NamespacedKey key, String title, BarColor color, BarStyle style, BarFlag... flags) {
        if (key == null) throw new IllegalArgumentException("key");
        // The flags are ignored here as well.
        KeyedBossBar bar = new KeyedBossBar(key, title, color, style);
        bossBars.put(key, bar);
        allBossBars.add(bar);
        return bar;
    }

    @Override
    public synchronized KeyedBossBar getBossBar(NamespacedKey key) {
        return bossBars.get(key);
    }

    @Override
    public synchronized Iterator<KeyedBossBar> getBossBars() {
        return new ArrayList<>(bossBars.values()).iterator();
    }

    @Override
    public synchronized boolean removeBossBar(NamespacedKey key) {
        KeyedBossBar bar = bossBars.remove(key);
        if (bar == null) return false;
        bar.removeAll();
        allBossBars.remove(bar);
        return true;
    }

    /** Stand-in only: the titles of the visible bars the player is on. */
    public synchronized List<String> bossBarTitlesOf(Player player) {
        List<String> titles = new ArrayList<>();
        for (BossBar bar : allBossBars) {
            if (bar.isVisible() && bar.getPlayers().contains(player)) titles.add(bar.getTitle());
        }
        return titles;
    }

    // ---- advancements ----

    /** Stand-in only: see UnsafeValues.loadAdvancement. */
    public synchronized Advancement loadAdvancement(NamespacedKey key, String json) {
        if (advancements.containsKey(key)) throw new IllegalArgumentException("Advancement " + key + " already exists.");
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        List<String> criteria = new ArrayList<>();
        if (root.has("criteria")) criteria.addAll(root.getAsJsonObject("criteria").keySet());
        if (criteria.isEmpty()) throw new IllegalArgumentException("Advancement " + key + " has no criteria");
        String title = null;
        String description = null;
        String frame = "task";
        boolean toast = true;
        boolean announce = true;
        if (root.has("display")) {
            JsonObject d = root.getAsJsonObject("display");
            title = text(d.get("title"));
            if (title == null) title = "";
            description = text(d.get("description"));
            if (d.has("frame")) frame = d.get("frame").getAsString();
            if (d.has("show_toast")) toast = d.get("show_toast").getAsBoolean();
            if (d.has("announce_to_chat")) announce = d.get("announce_to_chat").getAsBoolean();
        }
        Advancement advancement = new Advancement(key, criteria, title, description, frame, toast, announce);
        advancements.put(key, advancement);
        return advancement;
    }

    private static String text(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonPrimitive()) return e.getAsString();
        BaseComponent[] components = ComponentSerializer.parse(e.toString());
        return BaseComponent.toLegacyText(components);
    }

    /** Stand-in only: see UnsafeValues.removeAdvancement. */
    public synchronized boolean removeAdvancement(NamespacedKey key) {
        if (advancements.remove(key) == null) return false;
        for (Map<NamespacedKey, AdvancementProgress> m : progress.values()) m.remove(key);
        return true;
    }

    @Override
    public synchronized Advancement getAdvancement(NamespacedKey key) {
        // Only advancements added through loadAdvancement exist here; the real server also knows
        // every vanilla advancement.
        return advancements.get(key);
    }

    @Override
    public synchronized Iterator<Advancement> advancementIterator() {
        return new ArrayList<>(advancements.values()).iterator();
    }

    /** Stand-in only: see Player.getAdvancementProgress. */
    public synchronized AdvancementProgress getAdvancementProgress(Player player, Advancement advancement) {
        Map<NamespacedKey, AdvancementProgress> m = progress.computeIfAbsent(player.getUniqueId(), k -> new HashMap<>());
        AdvancementProgress p = m.get(advancement.getKey());
        if (p == null || p.getAdvancement() != advancement) {
            p = new AdvancementProgress(advancement, player);
            if (advancements.get(advancement.getKey()) == advancement) m.put(advancement.getKey(), p);
        }
        return p;
    }

    // ---- recipes ----

    private static NamespacedKey keyOf(Recipe r) {
        if (r instanceof ShapedRecipe) return ((ShapedRecipe) r).getKey();
        if (r instanceof ShapelessRecipe) return ((ShapelessRecipe) r).getKey();
        return null;
    }

    /** Adds a recipe; IllegalStateException if one with the same key is there. */
    @Override
    public synchronized boolean addRecipe(Recipe recipe) {
        NamespacedKey key = keyOf(recipe);
        if (key != null) {
            for (Recipe r : recipes) {
                if (key.equals(keyOf(r))) throw new IllegalStateException("Duplicate recipe ignored with ID " + key);
            }
        }
        recipes.add(recipe);
        return true;
    }

    /** A new list of the recipes whose result has the type of the given stack. */
    @Override
    public synchronized List<Recipe> getRecipesFor(ItemStack result) {
        List<Recipe> list = new ArrayList<>();
        for (Recipe r : recipes) if (r.getResult().getType() == result.getType()) list.add(r);
        return list;
    }

    @Override
    public synchronized boolean removeRecipe(NamespacedKey key) {
        return recipes.removeIf(r -> key.equals(keyOf(r)));
    }

    /** Stand-in only: the first recipe that crafts from this 3x3 grid, or null. */
    public synchronized Recipe findRecipe(ItemStack[] grid) {
        for (Recipe r : recipes) {
            if (r instanceof ShapedRecipe && ((ShapedRecipe) r).matches(grid)) return r;
            if (r instanceof ShapelessRecipe && ((ShapelessRecipe) r).matches(grid)) return r;
        }
        return null;
    }

    // ---- commands ----

    /** Stand-in only: registers the commands of the plug-in's plugin.yml (also as "plugin:name"). */
    public synchronized void registerCommands(JavaPlugin plugin) {
        String prefix = plugin.getName().toLowerCase(Locale.ROOT) + ":";
        for (Map.Entry<String, Map<String, Object>> e : plugin.getDescription().getCommands().entrySet()) {
            String name = e.getKey();
            Map<String, Object> props = e.getValue();
            PluginCommand command = new PluginCommand(name, plugin);
            if (props.get("description") != null) command.setDescription(props.get("description").toString());
            if (props.get("usage") != null) command.setUsage(props.get("usage").toString());
            if (props.get("permission") != null) command.setPermission(props.get("permission").toString());
            if (props.get("permission-message") != null) command.setPermissionMessage(props.get("permission-message").toString());
            List<String> aliases = new ArrayList<>();
            Object a = props.get("aliases");
            if (a instanceof List) {
                for (Object o : (List<?>) a) aliases.add(o.toString());
            } else if (a != null) {
                aliases.add(a.toString());
            }
            command.setAliases(aliases);
            String label = name.toLowerCase(Locale.ROOT);
            knownCommands.putIfAbsent(label, command);
            knownCommands.put(prefix + label, command);
            for (String alias : aliases) {
                knownCommands.putIfAbsent(alias.toLowerCase(Locale.ROOT), command);
                knownCommands.put(prefix + alias.toLowerCase(Locale.ROOT), command);
            }
        }
    }

    @Override
    public synchronized PluginCommand getPluginCommand(String name) {
        Command c = knownCommands.get(name.toLowerCase(Locale.ROOT));
        return c instanceof PluginCommand ? (PluginCommand) c : null;
    }

    /** Runs "label args..." (no slash); false if no such command. Exceptions are printed, as the real server does. */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ");
        if (parts.length == 0) return false;
        String label = parts[0].toLowerCase(Locale.ROOT);
        Command command;
        synchronized (this) {
            command = knownCommands.get(label);
        }
        if (command == null) return false;
        String[] args = new String[parts.length - 1];
        System.arraycopy(parts, 1, args, 0, args.length);
        try {
            command.execute(sender, label, args);
        } catch (Throwable t) {
            String owner = command instanceof PluginCommand ? " in plugin " + ((PluginCommand) command).getPlugin().getDescription().getFullName() : "";
            reportError("Unhandled exception executing command '" + commandLine + "'" + owner, t);
            sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
        }
        return true;
    }

    /** Stand-in only: completions for "label args..." (no slash); the last word may be empty; null if no such command. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ", -1);
        String label = parts[0].toLowerCase(Locale.ROOT);
        if (parts.length == 1) {
            List<String> labels = new ArrayList<>();
            synchronized (this) {
                for (String l : knownCommands.keySet()) if (l.startsWith(label)) labels.add("/" + l);
            }
            return labels;
        }
        Command command;
        synchronized (this) {
            command = knownCommands.get(label);
        }
        if (command == null) return null;
        String[] args = new String[parts.length - 1];
        System.arraycopy(parts, 1, args, 0, args.length);
        try {
            return command.tabComplete(sender, label, args);
        } catch (Throwable t) {
            reportError("Exception when " + sender.getName() + " attempted to tab complete " + commandLine, t);
            return new ArrayList<>();
        }
    }

    // ---- players ----

    /** Stand-in only: a player joins at the world spawn (or where it left, if it was here this run). */
    public Player join(String name, boolean op) {
        UUID uuid = offlineUUID(name);
        Player player;
        synchronized (this) {
            if (online.containsKey(uuid)) return null;
            player = knownPlayers.get(uuid);
            if (player == null) {
                player = new Player(world, world.getSpawnLocation(), name, uuid);
                knownPlayers.put(uuid, player);
            }
            player.setOp(op);
            player.setOnline(true);
            player.setOnGround(world.isOnSolid(player.getLocation()));
            online.put(uuid, player);
            nameCache.put(uuid, name);
        }
        world.addEntity(player);
        PlayerJoinEvent event = new PlayerJoinEvent(player, ChatColor.YELLOW + name + " joined the game");
        pluginManager.callEvent(event);
        if (event.getJoinMessage() != null && !event.getJoinMessage().isEmpty()) out(event.getJoinMessage());
        return player;
    }

    /** Stand-in only: the player leaves (PlayerQuitEvent); it stops seeing boss bars. */
    public void quit(Player player, String quitMessage) {
        if (!player.isOnline()) return;
        PlayerQuitEvent event = new PlayerQuitEvent(player, quitMessage != null ? quitMessage : ChatColor.YELLOW + player.getName() + " left the game");
        pluginManager.callEvent(event);
        if (event.getQuitMessage() != null && !event.getQuitMessage().isEmpty()) out(event.getQuitMessage());
        synchronized (this) {
            for (BossBar bar : allBossBars) bar.removePlayer(player);
            online.remove(player.getUniqueId());
        }
        player.setOnline(false);
        world.removeEntity(player);
    }

    /** Stand-in only: PlayerKickEvent; unless cancelled the player leaves (PlayerQuitEvent with the leave message). */
    public boolean kick(Player player, String reason) {
        if (!player.isOnline()) return false;
        PlayerKickEvent event = new PlayerKickEvent(player, reason, ChatColor.YELLOW + player.getName() + " left the game");
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            out("[" + player.getName() + "] kick cancelled");
            return false;
        }
        out("[server] Kicked " + player.getName() + ": " + event.getReason());
        quit(player, event.getLeaveMessage());
        return true;
    }

    // ---- ticks ----

    /** Stand-in only: one tick: tasks, then item pickup delays, fire and leads (which break when the holder is gone or over 10 blocks away). */
    public void tick() {
        scheduler.tick();
        for (Entity e : world.getEntities()) {
            if (e instanceof Item) {
                Item item = (Item) e;
                if (item.getPickupDelay() > 0) item.setPickupDelay(item.getPickupDelay() - 1);
            }
            if (e.getFireTicks() > 0) e.setFireTicks(e.getFireTicks() - 1);
            if (e instanceof LivingEntity && !(e instanceof Player) && ((LivingEntity) e).isLeashed() && e.isValid()) {
                LivingEntity living = (LivingEntity) e;
                Entity holder = living.getLeashHolder();
                if (!holder.isValid() || holder.getWorld() != e.getWorld() || holder.getLocation().distance(e.getLocation()) > 10) {
                    living.setLeashHolder(null);
                    world.dropItem(e.getLocation(), new ItemStack(Material.LEAD));
                }
            }
        }
    }

    // ---- start and stop ----

    /** Stand-in only: disables the plug-ins, stops the scheduler, saves what is kept across restarts and unregisters the server. */
    public void shutdown() {
        out("[server] Stopping the server");
        pluginManager.disablePlugins();
        scheduler.shutdown();
        try {
            saveState();
        } catch (Exception e) {
            reportError("Could not save the server state", e);
        }
        synchronized (this) {
            for (Player p : online.values()) {
                p.setOnline(false);
                world.removeEntity(p);
            }
            online.clear();
        }
        out("[server] Stopped");
        synchronized (CraftServer.class) {
            if (current == this) current = null;
            if (Bukkit.getServer() == this) Bukkit.setServer(null);
        }
    }

    private File file(String name) {
        return new File(folder, name);
    }

    private void loadState() {
        try {
            File users = file("usercache.json");
            if (users.exists()) {
                try (Reader r = Files.newBufferedReader(users.toPath(), StandardCharsets.UTF_8)) {
                    JsonArray array = JsonParser.parseReader(r).getAsJsonArray();
                    for (JsonElement e : array) {
                        JsonObject o = e.getAsJsonObject();
                        nameCache.put(UUID.fromString(o.get("uuid").getAsString()), o.get("name").getAsString());
                    }
                }
            }
            File scoreboard = file("scoreboard.yml");
            if (scoreboard.exists()) scoreboardManager.load(scoreboard);
            File bars = file("bossbars.yml");
            if (bars.exists()) {
                try (Reader r = Files.newBufferedReader(bars.toPath(), StandardCharsets.UTF_8)) {
                    Object loaded = new Yaml(new SafeConstructor(new LoaderOptions())).load(r);
                    if (loaded instanceof List) {
                        for (Object o : (List<?>) loaded) {
                            Map<?, ?> m = (Map<?, ?>) o;
                            NamespacedKey key = NamespacedKey.fromString(String.valueOf(m.get("key")));
                            KeyedBossBar bar = createBossBar(key, (String) m.get("title"),
                                    BarColor.valueOf(String.valueOf(m.get("color"))), BarStyle.valueOf(String.valueOf(m.get("style"))));
                            bar.setProgress(((Number) m.get("progress")).doubleValue());
                            bar.setVisible(Boolean.TRUE.equals(m.get("visible")));
                        }
                    }
                }
            }
        } catch (Exception e) {
            reportError("Could not load the server state from " + folder, e);
        }
    }

    private synchronized void saveState() throws IOException {
        JsonArray array = new JsonArray();
        for (Map.Entry<UUID, String> e : nameCache.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("name", e.getValue());
            o.addProperty("uuid", e.getKey().toString());
            array.add(o);
        }
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        try (Writer w = Files.newBufferedWriter(file("usercache.json").toPath(), StandardCharsets.UTF_8)) {
            gson.toJson(array, w);
        }
        scoreboardManager.save(file("scoreboard.yml"));
        List<Map<String, Object>> bars = new ArrayList<>();
        for (KeyedBossBar bar : bossBars.values()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("key", bar.getKey().toString());
            m.put("title", bar.getTitle());
            m.put("color", bar.getColor().name());
            m.put("style", bar.getStyle().name());
            m.put("progress", bar.getProgress());
            m.put("visible", bar.isVisible());
            bars.add(m);
        }
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer w = Files.newBufferedWriter(file("bossbars.yml").toPath(), StandardCharsets.UTF_8)) {
            new Yaml(options).dump(bars, w);
        }
    }

    /** Stand-in only: the plug-in of that name (for the console). */
    public Plugin plugin(String name) {
        return pluginManager.getPlugin(name);
    }
}
