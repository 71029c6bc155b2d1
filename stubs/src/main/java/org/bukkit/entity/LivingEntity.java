// Stand-in for the Minecraft server (Bukkit API): an entity with attributes, health and a possible leash holder
package org.bukkit.entity;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.attribute.Attributable;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.block.Block;
import org.bukkit.util.Vector;

public class LivingEntity extends Entity implements Attributable {
    private final Map<Attribute, AttributeInstance> attributes = new EnumMap<>(Attribute.class);
    private Entity leashHolder;
    private boolean invisible;
    private boolean ai = true;
    private boolean collidable = true;
    private boolean gliding;
    private int noDamageTicks;
    private double health = -1;

    public LivingEntity(World world, Location location) {
        super(world, location);
    }

    protected LivingEntity(World world, Location location, UUID uniqueId) {
        super(world, location, uniqueId);
    }

    /** The value an attribute starts with for this kind of entity. */
    protected double defaultValue(Attribute attribute) {
        switch (attribute) {
            case GENERIC_MAX_HEALTH: return 20;
            case GENERIC_MOVEMENT_SPEED: return 0.1;
            case GENERIC_FLYING_SPEED: return 0.05;
            default: return 1;
        }
    }

    @Override
    public synchronized AttributeInstance getAttribute(Attribute attribute) {
        // Creates any attribute on first request; on the server an attribute this kind of entity
        // lacks gives null.
        return attributes.computeIfAbsent(attribute, a -> new AttributeInstance(a, defaultValue(a)));
    }

    public void setHealth(double health) {
        // Any value is stored, with no range check and no death at zero; the server rejects values
        // outside zero to max health.
        this.health = health;
    }

    public boolean isLeashed() {
        return leashHolder != null;
    }

    public Entity getLeashHolder() {
        if (leashHolder == null) throw new IllegalStateException("Entity not leashed");
        return leashHolder;
    }

    /** Leashes to the holder (null unleashes, without dropping a lead). */
    public boolean setLeashHolder(Entity holder) {
        this.leashHolder = holder;
        return true;
    }

    public void setInvisible(boolean invisible) { this.invisible = invisible; }
    public void setAI(boolean ai) { this.ai = ai; }
    public void setCollidable(boolean collidable) { this.collidable = collidable; }
    public void setGliding(boolean gliding) { this.gliding = gliding; }
    public void setNoDamageTicks(int ticks) { this.noDamageTicks = ticks; }
    public boolean isSwimming() { return false; }

    public double getEyeHeight() {
        // Fixed for every living entity here; on the server the eye height depends on the kind of
        // entity and its pose.
        return 0.5;
    }

    public Location getEyeLocation() {
        Location loc = getLocation();
        loc.setY(loc.getY() + getEyeHeight());
        return loc;
    }

    /** The first non-air block along the line of sight within maxDistance blocks, or null. */
    public Block getTargetBlockExact(int maxDistance) {
        Location eye = getEyeLocation();
        Vector step = eye.getDirection().multiply(0.05);
        Location at = eye.clone();
        for (double travelled = 0; travelled <= maxDistance; travelled += 0.05) {
            Block b = at.getBlock();
            if (b.getType() != Material.AIR) return b;
            at.add(step);
        }
        return null;
    }
}
