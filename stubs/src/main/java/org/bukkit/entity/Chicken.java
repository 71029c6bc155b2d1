// Stand-in for the Minecraft server (Bukkit API): a chicken (age and breeding flags only)
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;

public class Chicken extends LivingEntity {
    private boolean adult = true;
    private boolean ageLock;
    private boolean breed = true;

    public Chicken(World world, Location location) {
        super(world, location);
    }

    @Override
    protected double defaultValue(Attribute attribute) {
        if (attribute == Attribute.GENERIC_MAX_HEALTH) return 4;
        if (attribute == Attribute.GENERIC_MOVEMENT_SPEED) return 0.25;
        return super.defaultValue(attribute);
    }

    /**
     * Only clears the adult flag here; Bukkit also gives the chicken a negative age, from which it
     * grows up.
     */
    public void setBaby() { adult = false; }
    public void setAgeLock(boolean lock) { this.ageLock = lock; }
    public void setBreed(boolean breed) { this.breed = breed; }
}
