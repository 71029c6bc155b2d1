// Stand-in for the Minecraft server (Bukkit API): a lead knot tied to a fence (at the fence block's centre)
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public class LeashHitch extends Hanging {
    public LeashHitch(World world, Location location) {
        super(world, location);
    }

    @Override
    public String getName() {
        return getCustomName() != null ? getCustomName() : "Leash Knot";
    }
}
