// Stand-in for the Minecraft server (CraftBukkit): the console; each line is what a client or the server console would cause
package org.bukkit.craftbukkit;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.clip.placeholderapi.PlaceholderAPI;
import me.clip.placeholderapi.PlaceholderAPIPlugin;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Statistic;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.craftbukkit.v1_20_R1.CraftServer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.LeashHitch;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityCombustEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityPotionEffectEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.PlayerLeashEntityEvent;
import org.bukkit.event.hanging.HangingBreakByEntityEvent;
import org.bukkit.event.hanging.HangingBreakEvent.RemoveCause;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.event.player.PlayerUnleashEntityEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.Team;
import org.bukkit.util.Vector;

/**
 * The server console. new Console(folder, jars) starts a server on the folder, run(lines) feeds it console
 * lines and returns what was printed meanwhile, stop() ends it. One server per JVM at a time.
 */
public class Console {
    /** How long a line waits for asynchronous tasks it started (milliseconds). */
    private static final long ASYNC_WAIT = 10000;
    /** How far a player reaches to click or hit an entity. */
    private static final double REACH = 6;

    private final CraftServer server;
    private final PluginManager plugins;
    private final World world;
    private final Map<UUID, AnvilSession> anvils = new HashMap<>();
    private boolean stopped;

    private static final class AnvilSession {
        final AnvilInventory anvil;
        final InventoryView view;

        AnvilSession(AnvilInventory anvil, InventoryView view) {
            this.anvil = anvil;
            this.view = view;
        }
    }

    /**
     * Starts the server on the folder: loads the jars given, every jar in folder/plugins and every plugin.yml
     * on the thread context class loader, then enables PlaceholderAPI and the rest.
     */
    public Console(File serverFolder, List<File> pluginJars) {
        synchronized (Console.class) {
            if (CraftServer.get() != null) throw new IllegalStateException("A server is already running in this JVM");
            server = new CraftServer(serverFolder);
        }
        plugins = server.getPluginManager();
        world = server.getWorld();
        try {
            PluginDescriptionFile papi = new PluginDescriptionFile(PlaceholderAPIPlugin.NAME, PlaceholderAPIPlugin.VERSION,
                    PlaceholderAPIPlugin.class.getName());
            plugins.addPlugin(JavaPlugin.instantiate(PlaceholderAPIPlugin.class, papi,
                    new File(server.getPluginsFolder(), PlaceholderAPIPlugin.NAME), null, null, PlaceholderAPIPlugin.class.getClassLoader()));
        } catch (Exception e) {
            server.reportError("Could not load the built-in PlaceholderAPI", e);
        }
        Set<String> loaded = new HashSet<>();
        List<File> jars = new ArrayList<>(pluginJars == null ? List.of() : pluginJars);
        File[] inFolder = server.getPluginsFolder().listFiles((d, n) -> n.endsWith(".jar"));
        if (inFolder != null) {
            Arrays.sort(inFolder);
            jars.addAll(Arrays.asList(inFolder));
        }
        for (File jar : jars) {
            String id = jar.getAbsoluteFile().toPath().normalize().toString();
            if (!loaded.add(id)) continue;
            try {
                plugins.loadPlugin(jar);
            } catch (Throwable e) {
                server.reportError("Could not load '" + jar + "'", e);
            }
        }
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        if (context != null) {
            try {
                Enumeration<URL> ymls = context.getResources("plugin.yml");
                while (ymls.hasMoreElements()) {
                    URL yml = ymls.nextElement();
                    try {
                        plugins.loadPlugin(yml, context);
                    } catch (Throwable e) {
                        server.reportError("Could not load '" + yml + "'", e);
                    }
                }
            } catch (Exception e) {
                server.reportError("Could not look for plugin.yml files", e);
            }
        }
        plugins.loadAndEnableAll();
        server.getCraftScheduler().awaitAsync(ASYNC_WAIT);
        CraftServer.out("[server] Done");
    }

    public Console(File serverFolder) {
        this(serverFolder, new ArrayList<>());
    }

    /** The running server. */
    public CraftServer getServer() {
        return server;
    }

    /** Runs the lines and returns everything printed meanwhile. */
    public String run(String... lines) {
        int start = server.outputLength();
        for (String line : lines) {
            for (String one : line.split("\n")) {
                if (stopped) break;
                try {
                    handle(one);
                } catch (Throwable t) {
                    server.reportError("Console line failed: " + one, t);
                }
                server.getCraftScheduler().awaitAsync(ASYNC_WAIT);
            }
        }
        return server.outputSince(start);
    }

    /** Everything printed since the server started. */
    public String output() {
        return server.outputSince(0);
    }

    /** Disables the plug-ins and stops the server (what it keeps is saved in its folder). */
    public void stop() {
        if (stopped) return;
        stopped = true;
        for (Player p : new ArrayList<>(server.getOnlinePlayers())) closeAnvil(p);
        server.shutdown();
    }

    // ---- parsing ----

    private void unknown(String line) {
        CraftServer.out("[console] unknown: " + line);
    }

    private static double d(String s) {
        return Double.parseDouble(s);
    }

    private static int i(String s) {
        return Integer.parseInt(s);
    }

    private void handle(String raw) {
        String line = raw.replaceAll("^\\s+", "");
        if (line.trim().isEmpty() || line.startsWith("#")) return;
        String[] w = line.trim().split("\\s+");
        try {
            switch (w[0]) {
                case "join":
                    if (w.length < 2 || w.length > 3 || (w.length == 3 && !w[2].equals("op"))) { unknown(line); return; }
                    if (server.join(w[1], w.length == 3) == null) CraftServer.out("[console] " + w[1] + " is already online");
                    return;
                case "quit":
                case "kick": {
                    Player p = w.length == 2 ? server.getPlayerExact(w[1]) : null;
                    if (p == null) { unknown(line); return; }
                    closeAnvil(p);
                    if (w[0].equals("quit")) server.quit(p, null);
                    else server.kick(p, "Kicked by an operator");
                    return;
                }
                case "tick": {
                    int n = w.length > 1 ? i(w[1]) : 1;
                    for (int k = 0; k < n; k++) server.tick();
                    return;
                }
                case "stop":
                    stop();
                    return;
                case "papi": {
                    if (w.length < 3) { unknown(line); return; }
                    String text = line.trim().split("\\s+", 3)[2];
                    OfflinePlayer p = server.getPlayerExact(w[1]);
                    if (p == null) p = server.getOfflinePlayer(w[1]);
                    CraftServer.out("[" + w[1] + " papi] " + PlaceholderAPI.setPlaceholders(p, text));
                    return;
                }
                default:
                    break;
            }
            Player p = server.getPlayerExact(w[0]);
            if (p == null || w.length < 2) { unknown(line); return; }
            if (w.length == 2 && (w[1].equals("quit") || w[1].equals("kick"))) {
                handle(w[1] + " " + w[0]);
                return;
            }
            String rest = line.substring(line.indexOf(w[0]) + w[0].length()).replaceAll("^\\s+", "");
            if (w[1].startsWith("/")) {
                command(p, rest.trim().substring(1));
                return;
            }
            playerAction(p, w, rest, line);
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            unknown(line);
        }
    }

    private void playerAction(Player p, String[] w, String rest, String line) {
        String n = p.getName();
        switch (w[1]) {
            case "tab": {
                String after = rest.substring(3).replaceAll("^\\s+", "");
                if (!after.startsWith("/")) { unknown(line); return; }
                List<String> list = server.tabComplete(p, after.substring(1));
                CraftServer.out("[" + n + " tab] " + (list == null ? "" : String.join(", ", list)));
                return;
            }
            case "chat":
                chat(p, rest.substring(4).trim());
                return;
            case "slot":
                slot(p, i(w[2]));
                return;
            case "give": {
                Material m = Material.matchMaterial(w[2]);
                if (m == null) { unknown(line); return; }
                ItemStack stack = new ItemStack(m, w.length > 3 ? i(w[3]) : 1);
                p.getInventory().addItem(stack);
                CraftServer.out("[" + n + "] give: " + stack);
                return;
            }
            case "click":
                if (w[2].equals("hitch")) clickHitch(p, i(w[3]), i(w[4]), i(w[5]));
                else clickPlayer(p, w[2], line);
                return;
            case "hit":
                if (w[2].equals("hitch")) hitHitch(p, i(w[3]), i(w[4]), i(w[5]));
                else hitPlayer(p, w[2], line);
                return;
            case "use":
                use(p);
                return;
            case "move":
                move(p, new Location(world, d(w[2]), d(w[3]), d(w[4]),
                        w.length > 6 ? Float.parseFloat(w[5]) : p.getLocation().getYaw(),
                        w.length > 6 ? Float.parseFloat(w[6]) : p.getLocation().getPitch()));
                return;
            case "tp": {
                Location to = new Location(world, d(w[2]), d(w[3]), d(w[4]), p.getLocation().getYaw(), p.getLocation().getPitch());
                if (p.teleport(to, PlayerTeleportEvent.TeleportCause.COMMAND)) {
                    CraftServer.out("[" + n + "] tp: " + CraftServer.coords(p.getLocation()));
                } else {
                    CraftServer.out("[" + n + "] tp cancelled");
                }
                return;
            }
            case "fly":
                fly(p);
                return;
            case "gamemode": {
                GameMode mode = GameMode.valueOf(w[2].toUpperCase(Locale.ROOT));
                GameMode before = p.getGameMode();
                p.setGameMode(mode);
                if (p.getGameMode() == mode) CraftServer.out("[" + n + "] gamemode: " + mode);
                else CraftServer.out("[" + n + "] gamemode cancelled (still " + before + ")");
                return;
            }
            case "break":
                breakBlock(p, i(w[2]), i(w[3]), i(w[4]));
                return;
            case "place":
                place(p, i(w[2]), i(w[3]), i(w[4]));
                return;
            case "drop":
                drop(p);
                return;
            case "pickup": {
                Material m = Material.matchMaterial(w[2]);
                if (m == null) { unknown(line); return; }
                pickup(p, m);
                return;
            }
            case "tie":
                tie(p, i(w[2]), i(w[3]), i(w[4]));
                return;
            case "unleash":
                unleash(p);
                return;
            case "anvil":
                if (w[2].equals("take")) anvilTake(p);
                else anvil(p, i(w[2]), i(w[3]));
                return;
            case "craft":
                if (w.length != 11) { unknown(line); return; }
                craft(p, Arrays.copyOfRange(w, 2, 11), line);
                return;
            case "die":
                die(p);
                return;
            case "respawn":
                respawn(p);
                return;
            case "burn": {
                EntityCombustEvent event = new EntityCombustEvent(p, 8);
                plugins.callEvent(event);
                if (event.isCancelled()) {
                    CraftServer.out("[" + n + "] burn cancelled");
                } else {
                    p.setFireTicks(event.getDuration() * 20);
                    CraftServer.out("[" + n + "] burn: " + event.getDuration() + " s");
                }
                return;
            }
            case "effect": {
                if (w.length != 3 || !w[2].equals("clear")) { unknown(line); return; }
                // Only the event is fired here: no potion effect is removed from the player,
                // whereas a real server's effect clear takes the effects off when the event is not
                // cancelled.
                EntityPotionEffectEvent event = new EntityPotionEffectEvent(p, EntityPotionEffectEvent.Cause.COMMAND,
                        EntityPotionEffectEvent.Action.CLEARED);
                plugins.callEvent(event);
                CraftServer.out("[" + n + "] effect clear" + (event.isCancelled() ? " cancelled" : ": done"));
                return;
            }
            case "show":
                show(p);
                return;
            default:
                unknown(line);
        }
    }

    // ---- actions ----

    private void command(Player p, String commandLine) {
        if (!server.dispatchCommand(p, commandLine)) {
            p.sendMessage("Unknown command. Type \"/help\" for help.");
        }
    }

    private void chat(Player p, String text) {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(p, text);
        Thread thread = new Thread(() -> plugins.callEvent(event), "Chat Thread - " + p.getName());
        thread.start();
        try {
            thread.join(ASYNC_WAIT);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (event.isCancelled()) {
            CraftServer.out("[" + p.getName() + "] chat cancelled");
        } else {
            CraftServer.out(String.format(event.getFormat(), p.getDisplayName(), event.getMessage()));
        }
    }

    private void slot(Player p, int slot) {
        if (slot < 0 || slot > 8) throw new NumberFormatException();
        PlayerInventory inv = p.getInventory();
        PlayerItemHeldEvent event = new PlayerItemHeldEvent(p);
        plugins.callEvent(event);
        if (event.isCancelled()) {
            CraftServer.out("[" + p.getName() + "] slot cancelled");
        } else {
            inv.setHeldItemSlot(slot);
            CraftServer.out("[" + p.getName() + "] slot: " + slot);
        }
    }

    private boolean inReach(Player p, Entity target) {
        if (target.getWorld() == p.getWorld() && target.getLocation().distance(p.getLocation()) <= REACH) return true;
        CraftServer.out("[" + p.getName() + "] " + target.getName() + " is out of reach");
        return false;
    }

    private void clickPlayer(Player p, String name, String line) {
        Player target = server.getPlayerExact(name);
        if (target == null) { unknown(line); return; }
        if (!inReach(p, target)) return;
        PlayerInteractAtEntityEvent event = new PlayerInteractAtEntityEvent(p, target, EquipmentSlot.HAND);
        plugins.callEvent(event);
        CraftServer.out("[" + p.getName() + "] click" + (event.isCancelled() ? " cancelled" : ": " + target.getName()));
    }

    private void hitPlayer(Player p, String name, String line) {
        Player target = server.getPlayerExact(name);
        if (target == null) { unknown(line); return; }
        if (!inReach(p, target)) return;
        // The event is built without a damage amount, and the target's health is never lowered
        // afterwards, unlike a real server, where a hit that is not cancelled damages the target.
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(p, target, DamageCause.ENTITY_ATTACK);
        plugins.callEvent(event);
        CraftServer.out("[" + p.getName() + "] hit" + (event.isCancelled() ? " cancelled" : ": " + target.getName()));
    }

    private LeashHitch hitchAt(int x, int y, int z) {
        Block block = world.getBlockAt(x, y, z);
        for (Entity e : world.getEntities()) {
            if (e instanceof LeashHitch && e.getLocation().getBlock().equals(block)) return (LeashHitch) e;
        }
        return null;
    }

    /** Removes a lead knot; what was tied to it drops its lead. */
    private void removeHitch(LeashHitch hitch) {
        hitch.remove();
        for (LivingEntity e : world.getLivingEntities()) {
            if (e.isLeashed() && e.getLeashHolder() == hitch) {
                e.setLeashHolder(null);
                world.dropItem(e.getLocation(), new ItemStack(Material.LEAD));
            }
        }
    }

    private void clickHitch(Player p, int x, int y, int z) {
        LeashHitch hitch = hitchAt(x, y, z);
        if (hitch == null) {
            CraftServer.out("[" + p.getName() + "] click hitch: no lead knot at " + x + " " + y + " " + z);
            return;
        }
        if (!inReach(p, hitch)) return;
        PlayerInteractAtEntityEvent event = new PlayerInteractAtEntityEvent(p, hitch, EquipmentSlot.HAND);
        plugins.callEvent(event);
        if (event.isCancelled()) {
            CraftServer.out("[" + p.getName() + "] click hitch cancelled");
        } else {
            if (hitch.isValid()) removeHitch(hitch);
            CraftServer.out("[" + p.getName() + "] click hitch: knot removed");
        }
    }

    private void hitHitch(Player p, int x, int y, int z) {
        LeashHitch hitch = hitchAt(x, y, z);
        if (hitch == null) {
            CraftServer.out("[" + p.getName() + "] hit hitch: no lead knot at " + x + " " + y + " " + z);
            return;
        }
        if (!inReach(p, hitch)) return;
        HangingBreakByEntityEvent event = new HangingBreakByEntityEvent(hitch, p, RemoveCause.ENTITY);
        plugins.callEvent(event);
        if (event.isCancelled()) {
            CraftServer.out("[" + p.getName() + "] hit hitch cancelled");
        } else {
            if (hitch.isValid()) removeHitch(hitch);
            CraftServer.out("[" + p.getName() + "] hit hitch: knot removed");
        }
    }

    private void use(Player p) {
        ItemStack held = p.getInventory().getItemInMainHand();
        if (!click(p, Action.RIGHT_CLICK_AIR, null, null, "use")) return;
        // Only the held stack shrinks here: no pearl entity is spawned, no ProjectileLaunchEvent
        // is fired and no teleport follows, unlike a real server's pearl throw.
        if (held.getType() == Material.ENDER_PEARL) {
            if (p.getGameMode() != GameMode.CREATIVE) held.setAmount(held.getAmount() - 1);
            CraftServer.out("[" + p.getName() + "] use: ENDER_PEARL thrown");
        } else {
            CraftServer.out("[" + p.getName() + "] use: " + (held.getType() == Material.AIR ? "empty hand" : held.getType().name()));
        }
    }

    /** The click that comes before a use, break or place; false (and says so) when it is cancelled. */
    private boolean click(Player p, Action action, Block block, BlockFace face, String what) {
        ItemStack held = p.getInventory().getItemInMainHand();
        PlayerInteractEvent event = new PlayerInteractEvent(p, action, held.getType() == Material.AIR ? null : held, block, face, EquipmentSlot.HAND);
        plugins.callEvent(event);
        if (event.isCancelled()) CraftServer.out("[" + p.getName() + "] " + what + " cancelled");
        return !event.isCancelled();
    }

    private void move(Player p, Location to) {
        Location from = p.getLocation();
        boolean wasOnGround = p.isOnGround();
        boolean onGround = !p.isFlying() && world.isOnSolid(to);
        p.setOnGround(onGround);
        PlayerMoveEvent event = new PlayerMoveEvent(p, from, to.clone());
        plugins.callEvent(event);
        if (event.isCancelled() || event.getTo() == null) {
            p.setOnGround(wasOnGround);
            CraftServer.out("[" + p.getName() + "] move cancelled");
            return;
        }
        Location dest = event.getTo();
        p.setLocation(dest);
        p.setOnGround(!p.isFlying() && world.isOnSolid(dest));
        if (wasOnGround && !onGround && to.getY() > from.getY() && !p.isFlying()) p.incrementStatistic(Statistic.JUMP);
        CraftServer.out("[" + p.getName() + "] move: " + CraftServer.coords(p.getLocation()));
    }

    private void fly(Player p) {
        if (!p.getAllowFlight()) {
            CraftServer.out("[" + p.getName() + "] fly: not allowed");
            return;
        }
        boolean start = !p.isFlying();
        PlayerToggleFlightEvent event = new PlayerToggleFlightEvent(p, start);
        plugins.callEvent(event);
        if (event.isCancelled()) {
            CraftServer.out("[" + p.getName() + "] fly cancelled");
            return;
        }
        if (start && !p.getAllowFlight()) {
            CraftServer.out("[" + p.getName() + "] fly: not allowed");
            return;
        }
        p.setFlying(start);
        if (start) p.setOnGround(false);
        CraftServer.out("[" + p.getName() + "] fly: " + (start ? "flying" : "not flying"));
    }

    private void breakBlock(Player p, int x, int y, int z) {
        Block block = world.getBlockAt(x, y, z);
        if (block.getType() == Material.AIR) {
            CraftServer.out("[" + p.getName() + "] break: nothing at " + x + " " + y + " " + z);
            return;
        }
        if (!click(p, Action.LEFT_CLICK_BLOCK, block, BlockFace.UP, "break")) return;
        BlockBreakEvent event = new BlockBreakEvent(block, p);
        plugins.callEvent(event);
        if (event.isCancelled()) {
            CraftServer.out("[" + p.getName() + "] break cancelled");
            return;
        }
        Material was = block.getType();
        // The block simply becomes air: unlike a real server in survival mode, no items drop and
        // no experience is given.
        block.setType(Material.AIR);
        LeashHitch hitch = hitchAt(x, y, z);
        if (hitch != null) removeHitch(hitch);
        CraftServer.out("[" + p.getName() + "] break: " + was + " at " + x + " " + y + " " + z);
    }

    private void place(Player p, int x, int y, int z) {
        ItemStack held = p.getInventory().getItemInMainHand();
        if (held.getType() == Material.AIR) {
            CraftServer.out("[" + p.getName() + "] place: nothing in hand");
            return;
        }
        Block block = world.getBlockAt(x, y, z);
        if (block.getType() != Material.AIR) {
            CraftServer.out("[" + p.getName() + "] place: " + x + " " + y + " " + z + " is not empty");
            return;
        }
        if (!click(p, Action.RIGHT_CLICK_BLOCK, block.getRelative(BlockFace.DOWN), BlockFace.UP, "place")) return;
        BlockPlaceEvent event = new BlockPlaceEvent(block, held, p, true, EquipmentSlot.HAND);
        plugins.callEvent(event);
        if (event.isCancelled() || !event.canBuild()) {
            CraftServer.out("[" + p.getName() + "] place cancelled");
            return;
        }
        Material type = held.getType();
        block.setType(type);
        if (p.getGameMode() != GameMode.CREATIVE) held.setAmount(held.getAmount() - 1);
        CraftServer.out("[" + p.getName() + "] place: " + type + " at " + x + " " + y + " " + z);
    }

    private void drop(Player p) {
        ItemStack held = p.getInventory().getItemInMainHand();
        if (held.getType() == Material.AIR) {
            CraftServer.out("[" + p.getName() + "] drop: nothing in hand");
            return;
        }
        ItemStack one = held.clone();
        one.setAmount(1);
        Location at = p.getEyeLocation();
        at.setY(at.getY() - 0.3);
        Item item = new Item(world, at, one);
        PlayerDropItemEvent event = new PlayerDropItemEvent(p);
        plugins.callEvent(event);
        if (event.isCancelled()) {
            CraftServer.out("[" + p.getName() + "] drop cancelled");
            return;
        }
        held.setAmount(held.getAmount() - 1);
        item.setPickupDelay(40);
        world.addEntity(item);
        p.incrementStatistic(Statistic.DROP_COUNT);
        CraftServer.out("[" + p.getName() + "] drop: " + one);
    }

    private void pickup(Player p, Material m) {
        Item found = null;
        boolean waiting = false;
        double best = Double.MAX_VALUE;
        for (Entity e : world.getEntities()) {
            if (!(e instanceof Item) || !e.isValid() || ((Item) e).getItemStack().getType() != m) continue;
            if (((Item) e).getPickupDelay() > 0) {
                waiting = true;
                continue;
            }
            double dist = e.getLocation().distance(p.getLocation());
            if (dist < best) {
                best = dist;
                found = (Item) e;
            }
        }
        if (found == null && waiting) {
            CraftServer.out("[" + p.getName() + "] pickup: " + m + " cannot be picked up yet");
            return;
        }
        // Unlike a real server, where a pickup needs an item already on the ground, a missing item
        // is spawned at the player's location so that the pickup can still go ahead; a stack that
        // is only waiting out its pickup delay stops it above instead.
        if (found == null) {
            found = new Item(world, p.getLocation(), new ItemStack(m));
            world.addEntity(found);
        }
        PlayerPickupItemEvent event = new PlayerPickupItemEvent(p, found);
        plugins.callEvent(event);
        if (event.isCancelled()) {
            CraftServer.out("[" + p.getName() + "] pickup cancelled");
            return;
        }
        ItemStack stack = found.getItemStack();
        Map<Integer, ItemStack> left = p.getInventory().addItem(stack);
        if (left.isEmpty()) found.remove();
        else found.setItemStack(left.get(0));
        p.incrementStatistic(Statistic.PICKUP);
        CraftServer.out("[" + p.getName() + "] pickup: " + stack);
    }

    private List<LivingEntity> leashedTo(Entity holder) {
        List<LivingEntity> list = new ArrayList<>();
        for (LivingEntity e : world.getLivingEntities()) {
            if (!(e instanceof Player) && e.isLeashed() && e.getLeashHolder() == holder) list.add(e);
        }
        return list;
    }

    private void tie(Player p, int x, int y, int z) {
        Block block = world.getBlockAt(x, y, z);
        if (!block.getType().name().endsWith("_FENCE")) {
            CraftServer.out("[" + p.getName() + "] tie: no fence at " + x + " " + y + " " + z);
            return;
        }
        List<LivingEntity> held = leashedTo(p);
        if (held.isEmpty()) {
            CraftServer.out("[" + p.getName() + "] tie: nothing on a lead");
            return;
        }
        LeashHitch hitch = hitchAt(x, y, z);
        boolean created = hitch == null;
        if (created) hitch = world.spawn(new Location(world, x + 0.5, y + 0.5, z + 0.5), LeashHitch.class);
        boolean tied = false;
        for (LivingEntity e : held) {
            PlayerLeashEntityEvent event = new PlayerLeashEntityEvent(e, hitch, p, EquipmentSlot.HAND);
            plugins.callEvent(event);
            if (event.isCancelled()) {
                CraftServer.out("[" + p.getName() + "] tie cancelled");
                continue;
            }
            e.setLeashHolder(hitch);
            tied = true;
            CraftServer.out("[" + p.getName() + "] tie: " + e.getName() + " to " + x + " " + y + " " + z);
        }
        if (!tied && created) hitch.remove();
    }

    private void unleash(Player p) {
        LivingEntity target = null;
        double best = Double.MAX_VALUE;
        for (LivingEntity e : world.getLivingEntities()) {
            if (e instanceof Player || !e.isLeashed()) continue;
            // Unlike a real server, where the player right-clicks one particular leashed mob, the
            // target is chosen here: the nearest leashed mob within REACH. Subtracting 1000 for
            // mobs the player holds makes them win, e.g. the player's own mob at 5 blocks scores
            // -995 and beats another holder's mob at 1 block.
            double dist = e.getLocation().distance(p.getLocation()) - (e.getLeashHolder() == p ? 1000 : 0);
            if (e.getLocation().distance(p.getLocation()) <= REACH && dist < best) {
                best = dist;
                target = e;
            }
        }
        if (target == null) {
            CraftServer.out("[" + p.getName() + "] unleash: nothing on a lead nearby");
            return;
        }
        PlayerUnleashEntityEvent event = new PlayerUnleashEntityEvent(target, p, EquipmentSlot.HAND);
        plugins.callEvent(event);
        if (event.isCancelled()) {
            CraftServer.out("[" + p.getName() + "] unleash cancelled");
            return;
        }
        target.setLeashHolder(null);
        world.dropItem(target.getLocation(), new ItemStack(Material.LEAD));
        CraftServer.out("[" + p.getName() + "] unleash: " + target.getName());
    }

    private static boolean empty(ItemStack s) {
        return s == null || s.getType() == Material.AIR || s.getAmount() <= 0;
    }

    private static String describe(ItemStack s) {
        return empty(s) ? "empty" : s.toString();
    }

    private void anvil(Player p, int a, int b) {
        if (a < 0 || a > 8 || b < 0 || b > 8 || a == b) throw new NumberFormatException();
        closeAnvil(p);
        PlayerInventory inv = p.getInventory();
        AnvilInventory anvil = new AnvilInventory();
        anvil.setItem(0, inv.getItem(a));
        anvil.setItem(1, inv.getItem(b));
        inv.setItem(a, null);
        inv.setItem(b, null);
        InventoryView view = new InventoryView(p, anvil);
        anvils.put(p.getUniqueId(), new AnvilSession(anvil, view));
        PrepareAnvilEvent event = new PrepareAnvilEvent(view, null);
        plugins.callEvent(event);
        anvil.setItem(2, event.getResult());
        CraftServer.out("[" + p.getName() + " anvil] " + describe(anvil.getItem(2)));
        // nothing to take: the player closes the anvil and gets the stacks back
        if (empty(anvil.getItem(2))) closeAnvil(p);
    }

    private void anvilTake(Player p) {
        AnvilSession s = anvils.get(p.getUniqueId());
        if (s == null) {
            CraftServer.out("[" + p.getName() + " anvil] no anvil open");
            return;
        }
        if (empty(s.anvil.getItem(2))) {
            CraftServer.out("[" + p.getName() + " anvil] nothing to take");
            return;
        }
        InventoryClickEvent event = new InventoryClickEvent(s.view, 2, InventoryAction.PICKUP_ALL, null);
        plugins.callEvent(event);
        if (event.isCancelled()) {
            CraftServer.out("[" + p.getName() + " anvil] take cancelled");
            return;
        }
        ItemStack taken;
        if (!empty(event.getCursor())) {
            taken = event.getCursor();
        } else {
            // nobody handled the click: the result is taken and the inputs are used up
            taken = s.anvil.getItem(2);
            s.anvil.setItem(0, null);
            s.anvil.setItem(1, null);
        }
        // No experience levels are checked or taken for the repair, unlike a real anvil.
        s.anvil.setItem(2, null);
        if (empty(taken)) {
            CraftServer.out("[" + p.getName() + " anvil] took nothing");
        } else {
            taken = taken.clone();
            give(p, taken);
            CraftServer.out("[" + p.getName() + " anvil] took " + taken);
        }
        closeAnvil(p);
    }

    /** Gives the anvil's leftover inputs back to the player. */
    private void closeAnvil(Player p) {
        AnvilSession s = anvils.remove(p.getUniqueId());
        if (s == null) return;
        for (int slot = 0; slot < 2; slot++) {
            ItemStack left = s.anvil.getItem(slot);
            if (!empty(left)) give(p, left.clone());
        }
    }

    private void give(Player p, ItemStack stack) {
        for (ItemStack rest : p.getInventory().addItem(stack).values()) world.dropItem(p.getLocation(), rest);
    }

    private void craft(Player p, String[] names, String line) {
        ItemStack[] grid = new ItemStack[9];
        for (int k = 0; k < 9; k++) {
            String s = names[k];
            if (s.equals("-") || s.equals("_") || s.equalsIgnoreCase("AIR")) continue;
            Material m = Material.matchMaterial(s);
            if (m == null) { unknown(line); return; }
            grid[k] = new ItemStack(m);
        }
        Recipe recipe = server.findRecipe(grid);
        CraftingInventory inventory = new CraftingInventory(grid);
        if (recipe != null) inventory.setResult(recipe.getResult().clone());
        InventoryView view = new InventoryView(p, inventory);
        PrepareItemCraftEvent event = new PrepareItemCraftEvent(inventory, view, false, recipe);
        plugins.callEvent(event);
        ItemStack result = inventory.getResult();
        CraftServer.out("[" + p.getName() + " craft] " + describe(result));
        // The result goes to the player as soon as the grid is prepared: the grid is built from
        // names rather than taken from the inventory, so nothing is used up, and no CraftItemEvent
        // is fired, unlike taking a crafting result on a real server.
        if (!empty(result)) give(p, result.clone());
    }

    private void die(Player p) {
        if (p.isDead()) {
            CraftServer.out("[" + p.getName() + "] die: already dead");
            return;
        }
        PlayerInventory inv = p.getInventory();
        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack s : inv.getContents()) if (!empty(s)) drops.add(s.clone());
        if (!empty(inv.getItemInOffHand())) drops.add(inv.getItemInOffHand().clone());
        PlayerDeathEvent event = new PlayerDeathEvent(p, drops, p.getName() + " died");
        plugins.callEvent(event);
        p.setDead(true);
        p.setHealth(0);
        p.incrementStatistic(Statistic.DEATHS);
        if (event.getDeathMessage() != null && !event.getDeathMessage().isEmpty()) CraftServer.out(event.getDeathMessage());
        if (!event.getKeepInventory()) {
            for (int k = 0; k < inv.getSize(); k++) inv.setItem(k, null);
            inv.setItemInOffHand(null);
            for (ItemStack s : event.getDrops()) world.dropItem(p.getLocation(), s);
        }
    }

    private void respawn(Player p) {
        if (!p.isDead()) {
            CraftServer.out("[" + p.getName() + "] respawn: not dead");
            return;
        }
        PlayerRespawnEvent event = new PlayerRespawnEvent(p, world.getSpawnLocation(), false);
        plugins.callEvent(event);
        p.setDead(false);
        p.setHealth(-1);
        p.setFireTicks(0);
        p.setLocation(event.getRespawnLocation());
        p.setOnGround(world.isOnSolid(p.getLocation()));
        CraftServer.out("[" + p.getName() + "] respawn: " + CraftServer.coords(p.getLocation()));
    }

    private void show(Player p) {
        String h = "[" + p.getName() + " show] ";
        Location l = p.getLocation();
        Vector v = p.getVelocity();
        List<String> out = new ArrayList<>();
        out.add("location " + CraftServer.coords(l) + " in " + l.getWorld().getName());
        out.add("velocity " + CraftServer.num(v.getX()) + " " + CraftServer.num(v.getY()) + " " + CraftServer.num(v.getZ()));
        out.add("speed " + CraftServer.num(p.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).getBaseValue()));
        out.add("on ground " + p.isOnGround());
        out.add("flying " + p.isFlying());
        out.add("allow flight " + p.getAllowFlight());
        out.add("game mode " + p.getGameMode());
        out.add("display name " + p.getDisplayName());
        PlayerInventory inv = p.getInventory();
        out.add("held slot " + inv.getHeldItemSlot());
        boolean any = false;
        for (int k = 0; k < inv.getSize(); k++) {
            ItemStack s = inv.getItem(k);
            if (!empty(s)) {
                out.add("slot " + k + " " + s);
                any = true;
            }
        }
        if (!any) out.add("inventory empty");
        out.add("off hand " + describe(inv.getItemInOffHand()));
        List<String> bars = server.bossBarTitlesOf(p);
        out.add("boss bars " + (bars.isEmpty() ? "none" : String.join(", ", bars)));
        Team team = p.getScoreboard().getEntryTeam(p.getName());
        String prefix = team == null ? null : team.getPrefix();
        out.add("team prefix " + (prefix == null || prefix.isEmpty() ? "none" : prefix));
        if (p.isDead()) out.add("dead");
        for (String s : out) CraftServer.out(h + s);
    }
}
