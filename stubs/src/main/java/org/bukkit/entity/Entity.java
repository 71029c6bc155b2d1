// Stand-in for the Minecraft server (Bukkit API): an entity in a world (position, velocity kept but never applied, metadata)
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.metadata.Metadatable;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.Vector;

public class Entity implements Metadatable {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int entityId = NEXT_ID.getAndIncrement();
    private final UUID uniqueId;
    private Location location;
    private Vector velocity = new Vector();
    private boolean removed;
    private String customName;
    private boolean silent;
    private boolean gravity = true;
    private boolean invulnerable;
    private boolean visualFire;
    private int fireTicks;
    private final Map<String, List<MetadataValue>> metadata = new HashMap<>();

    public Entity(World world, Location location) {
        this(world, location, UUID.randomUUID());
    }

    protected Entity(World world, Location location, UUID uniqueId) {
        this.location = location.clone();
        this.location.setWorld(world);
        this.uniqueId = uniqueId;
    }

    public UUID getUniqueId() { return uniqueId; }
    public World getWorld() { return location.getWorld(); }
    public Server getServer() { return Bukkit.getServer(); }

    /** A copy of where the entity is. */
    public Location getLocation() {
        return location.clone();
    }

    public Location getLocation(Location loc) {
        if (loc == null) return null;
        loc.setWorld(location.getWorld());
        loc.setX(location.getX());
        loc.setY(location.getY());
        loc.setZ(location.getZ());
        loc.setYaw(location.getYaw());
        loc.setPitch(location.getPitch());
        return loc;
    }

    /** Stand-in only: moves the entity without any event. */
    public void setLocation(Location to) {
        World old = location.getWorld();
        this.location = to.clone();
        if (to.getWorld() == null) this.location.setWorld(old);
    }

    public Vector getVelocity() { return velocity.clone(); }

    /** Kept as the entity's velocity; the stand-in has no physics, so nothing moves. */
    public void setVelocity(Vector velocity) { this.velocity = velocity.clone(); }

    public boolean teleport(Location location) {
        return teleport(location, TeleportCause.PLUGIN);
    }

    public boolean teleport(Location location, TeleportCause cause) {
        if (location == null) throw new IllegalArgumentException("location cannot be null");
        if (removed) return false;
        setLocation(location);
        return true;
    }

    public boolean teleport(Entity destination) {
        return teleport(destination.getLocation());
    }

    /** Entities within the box of these half-sizes around this one, not counting itself. */
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> list = getWorld().getNearbyEntities(getLocation(), x, y, z);
        list.remove(this);
        return list;
    }

    public void remove() {
        removed = true;
        getWorld().removeEntity(this);
    }

    /**
     * This stub has no chunk-loading check, unlike the server, where an entity in an unloaded
     * chunk is not valid.
     */
    public boolean isValid() { return !removed && !isDead(); }
    /**
     * Only removal counts here; on the server a living entity whose health has reached zero is
     * dead too.
     */
    public boolean isDead() { return removed; }

    public String getName() { return customName != null ? customName : getClass().getSimpleName(); }
    public String getCustomName() { return customName; }

    /**
     * Asks the world about the current location on each call; the server instead reports a flag
     * its movement code keeps.
     */
    public boolean isOnGround() { return getWorld().isOnSolid(location); }
    /**
     * Always false in this stub; on the server it is true while the entity rides another.
     */
    public boolean isInsideVehicle() { return false; }

    public void setSilent(boolean flag) { this.silent = flag; }
    public void setGravity(boolean gravity) { this.gravity = gravity; }
    public void setInvulnerable(boolean flag) { this.invulnerable = flag; }
    public void setVisualFire(boolean fire) { this.visualFire = fire; }
    public int getFireTicks() { return fireTicks; }
    public void setFireTicks(int ticks) { this.fireTicks = ticks; }

    @Override
    public synchronized void setMetadata(String metadataKey, MetadataValue newMetadataValue) {
        List<MetadataValue> values = metadata.computeIfAbsent(metadataKey, k -> new ArrayList<>());
        values.removeIf(v -> v.getOwningPlugin() == newMetadataValue.getOwningPlugin());
        values.add(newMetadataValue);
    }

    @Override
    public synchronized List<MetadataValue> getMetadata(String metadataKey) {
        List<MetadataValue> values = metadata.get(metadataKey);
        return values == null ? new ArrayList<>() : new ArrayList<>(values);
    }

    @Override
    public synchronized boolean hasMetadata(String metadataKey) {
        List<MetadataValue> values = metadata.get(metadataKey);
        return values != null && !values.isEmpty();
    }

    @Override
    public synchronized void removeMetadata(String metadataKey, Plugin owningPlugin) {
        List<MetadataValue> values = metadata.get(metadataKey);
        if (values == null) return;
        values.removeIf(v -> v.getOwningPlugin() == owningPlugin);
        if (values.isEmpty()) metadata.remove(metadataKey);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id=" + entityId + ",name=" + getName() + "}";
    }
}
