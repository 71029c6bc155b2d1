// Stand-in for the Minecraft server (Bukkit API): an entity that hangs on a block
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public class Hanging extends Entity {
    public Hanging(World world, Location location) {
        super(world, location);
    }
}
