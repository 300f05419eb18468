// Stand-in for Paper.
package org.bukkit;

import org.bukkit.util.Vector;

public class Location {

    private final World world;
    private double x, y, z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        add(x, y, z);
    }

    public World getWorld() { return world; }
    /**
     * Pitch is ignored here; Paper stores it on the location.
     */
    public void setPitch(float pitch) {}
    public Vector toVector() { return new Vector(x, y, z); }
    public double distance(Location other) { return toVector().subtract(other.toVector()).length(); }

    public Location add(double x, double y, double z) {
        this.x += x; this.y += y; this.z += z;
        return this;
    }

    @Override
    public Location clone() { return new Location(world, x, y, z); }

    @Override
    public String toString() { return String.format("%.1f %.1f %.1f", x, y, z); }
}
