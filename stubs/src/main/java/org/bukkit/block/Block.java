// Stand-in for the Minecraft server (Bukkit API): a block position in a world; its type is read from the world, equality is by position
package org.bukkit.block;

import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/**
 * Bukkit's Block is an interface the server implements; here it is a plain class.
 */
public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }

    public Material getType() {
        return world.getTypeAt(x, y, z);
    }

    public void setType(Material type) {
        // Bukkit's setType also applies physics to neighbouring blocks; this stub only stores the
        // type.
        world.setTypeAt(x, y, z, type);
    }

    public boolean isEmpty() {
        return getType() == Material.AIR;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public Block getRelative(int modX, int modY, int modZ) {
        return world.getBlockAt(x + modX, y + modY, z + modZ);
    }

    public Block getRelative(BlockFace face) {
        return getRelative(face, 1);
    }

    public Block getRelative(BlockFace face, int distance) {
        return getRelative(face.getModX() * distance, face.getModY() * distance, face.getModZ() * distance);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Block)) return false;
        Block b = (Block) o;
        return world == b.world && x == b.x && y == b.y && z == b.z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(world == null ? null : world.getName(), x, y, z);
    }

    @Override
    public String toString() {
        return "Block{world=" + world.getName() + ",x=" + x + ",y=" + y + ",z=" + z + ",type=" + getType() + "}";
    }
}
