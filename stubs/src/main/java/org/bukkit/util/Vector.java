// Stand-in for the Minecraft server (Bukkit API): a mutable 3D vector (operations change it and return it)
package org.bukkit.util;

/**
 * This stub has far fewer methods than Bukkit's Vector (no dot or cross product, for instance),
 * and unlike that class it does not implement ConfigurationSerializable.
 */
public class Vector implements Cloneable {
    private static final double EPSILON = 0.000001;
    protected double x;
    protected double y;
    protected double z;

    public Vector() {
    }

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vector(float x, float y, float z) {
        this((double) x, (double) y, (double) z);
    }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public int getBlockX() { return (int) Math.floor(x); }
    public int getBlockY() { return (int) Math.floor(y); }
    public int getBlockZ() { return (int) Math.floor(z); }

    public Vector setX(double x) { this.x = x; return this; }
    public Vector setY(double y) { this.y = y; return this; }
    public Vector setZ(double z) { this.z = z; return this; }

    public Vector add(Vector v) { x += v.x; y += v.y; z += v.z; return this; }
    public Vector subtract(Vector v) { x -= v.x; y -= v.y; z -= v.z; return this; }
    public Vector multiply(Vector v) { x *= v.x; y *= v.y; z *= v.z; return this; }
    public Vector multiply(double m) { x *= m; y *= m; z *= m; return this; }
    public Vector multiply(int m) { return multiply((double) m); }
    public Vector multiply(float m) { return multiply((double) m); }

    public double length() { return Math.sqrt(lengthSquared()); }
    public double lengthSquared() { return x * x + y * y + z * z; }

    public double distance(Vector o) { return Math.sqrt(distanceSquared(o)); }
    public double distanceSquared(Vector o) {
        double dx = x - o.x, dy = y - o.y, dz = z - o.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** Scales to length 1 (a zero vector becomes NaN, as on the real server). */
    public Vector normalize() {
        double length = length();
        x /= length;
        y /= length;
        z /= length;
        return this;
    }

    public Vector zero() { x = 0; y = 0; z = 0; return this; }

    @Override
    public Vector clone() {
        try {
            return (Vector) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        // Bukkit's Vector also requires both objects to be of the same class. Here a subclass
        // instance can equal a plain Vector.
        if (!(o instanceof Vector)) return false;
        Vector v = (Vector) o;
        return Math.abs(x - v.x) < EPSILON && Math.abs(y - v.y) < EPSILON && Math.abs(z - v.z) < EPSILON;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 79 * hash + Long.hashCode(Double.doubleToLongBits(x));
        hash = 79 * hash + Long.hashCode(Double.doubleToLongBits(y));
        hash = 79 * hash + Long.hashCode(Double.doubleToLongBits(z));
        return hash;
    }

    @Override
    public String toString() {
        return x + "," + y + "," + z;
    }
}
