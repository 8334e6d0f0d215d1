// Stand-in of the Paper API: a square world border centred on 0, 0.
package org.bukkit;

public class WorldBorder {
    private final Location center;
    private final double size;

    public WorldBorder(Location center, double size) {
        this.center = center;
        this.size = size;
    }

    public Location getCenter() { return center; }
    public double getSize() { return size; }
}
