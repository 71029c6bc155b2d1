// Stand-in for the Minecraft server (Bukkit API): the world "world": solid below y 64, air above; changed blocks, entities, drops and sounds
package org.bukkit;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_20_R1.CraftServer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class World {
    /** Blocks below this height are solid (STONE), blocks from it up are AIR, unless changed. */
    public static final int GROUND = 64;

    private final String name;
    private final List<Entity> entities = new ArrayList<>();
    private final Map<String, Material> changedBlocks = new HashMap<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    public Location getSpawnLocation() {
        return new Location(this, 0, GROUND, 0);
    }

    // ---- blocks ----

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    /** Stand-in only: the type of the block at a position. */
    public synchronized Material getTypeAt(int x, int y, int z) {
        Material changed = changedBlocks.get(x + "," + y + "," + z);
        if (changed != null) return changed;
        return y < GROUND ? Material.STONE : Material.AIR;
    }

    /** Stand-in only: changes the block at a position. */
    public synchronized void setTypeAt(int x, int y, int z, Material type) {
        changedBlocks.put(x + "," + y + "," + z, type == null ? Material.AIR : type);
    }

    /** Stand-in only: whether a position stands on the top of a solid block. */
    public boolean isOnSolid(Location location) {
        double y = location.getY();
        if (y != Math.floor(y)) return false;
        return getTypeAt(location.getBlockX(), (int) y - 1, location.getBlockZ()).isSolid();
    }

    // ---- entities ----

    /** A new list of the entities in this world (players online only). */
    public synchronized List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    public synchronized List<LivingEntity> getLivingEntities() {
        List<LivingEntity> list = new ArrayList<>();
        for (Entity e : entities) if (e instanceof LivingEntity) list.add((LivingEntity) e);
        return list;
    }

    public synchronized List<Player> getPlayers() {
        List<Player> list = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player) list.add((Player) e);
        return list;
    }

    /** Entities within the box of these half-sizes around the location. */
    public synchronized List<Entity> getNearbyEntities(Location location, double x, double y, double z) {
        List<Entity> list = new ArrayList<>();
        for (Entity e : entities) {
            Location l = e.getLocation();
            if (Math.abs(l.getX() - location.getX()) <= x && Math.abs(l.getY() - location.getY()) <= y
                    && Math.abs(l.getZ() - location.getZ()) <= z) {
                list.add(e);
            }
        }
        return list;
    }

    /** Stand-in only. */
    public synchronized void addEntity(Entity entity) {
        if (!entities.contains(entity)) entities.add(entity);
    }

    /** Stand-in only. */
    public synchronized void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    /** Makes an entity of the class, lets the function set it up, then adds it to the world. */
    public <T extends Entity> T spawn(Location location, Class<T> clazz, Consumer<? super T> function) {
        if (Player.class.isAssignableFrom(clazz)) throw new IllegalArgumentException("Cannot spawn a player");
        T entity;
        try {
            Constructor<T> c = clazz.getConstructor(World.class, Location.class);
            Location at = location.clone();
            at.setWorld(this);
            entity = c.newInstance(this, at);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot spawn an entity for " + clazz.getName(), e);
        }
        if (function != null) function.accept(entity);
        addEntity(entity);
        return entity;
    }

    public <T extends Entity> T spawn(Location location, Class<T> clazz) {
        return spawn(location, clazz, null);
    }

    /** Drops a copy of the stack there; printed as "[drop] STACK at X Y Z". */
    public Item dropItem(Location location, ItemStack item) {
        Location at = location.clone();
        at.setWorld(this);
        Item drop = new Item(this, at, item);
        addEntity(drop);
        CraftServer.out("[drop] " + item + " at " + CraftServer.coords(at));
        return drop;
    }

    /** Same as dropItem (the stand-in does not scatter drops). */
    public Item dropItemNaturally(Location location, ItemStack item) {
        return dropItem(location, item);
    }

    /** Printed as "[sound] SOUND at X Y Z". */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        if (location == null || sound == null) return;
        CraftServer.out("[sound] " + sound.name() + " at " + CraftServer.coords(location));
    }

    @Override
    public String toString() {
        return "CraftWorld{name=" + name + "}";
    }
}
