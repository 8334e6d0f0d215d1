// Stand-in of the Paper API: a world whose blocks follow from their coordinates. Ground height
// steps between 62 and 81; a third of the columns is topped by liquid and a third by a hazard.
package org.bukkit;

import java.util.concurrent.CompletableFuture;

import org.bukkit.block.Block;

public class World {
    private final String name;
    private final Material ground, liquid, hazard;
    private final WorldBorder border;

    public World(String name, Material ground, Material liquid, Material hazard, double borderSize) {
        this.name = name;
        this.ground = ground;
        this.liquid = liquid;
        this.hazard = hazard;
        this.border = new WorldBorder(new Location(this, 0, 0, 0), borderSize);
    }

    public String getName() { return name; }
    public WorldBorder getWorldBorder() { return border; }
    public Location getSpawnLocation() { return new Location(this, 0, getHighestBlockYAt(0, 0) + 1, 0); }

    public int getHighestBlockYAt(int x, int z) {
        return 62 + Math.floorMod(Math.floorDiv(x, 8) * 7 + Math.floorDiv(z, 8) * 3, 20);
    }

    public Block getBlockAt(int x, int y, int z) {
        int top = getHighestBlockYAt(x, z);
        if (y > top) return new Block(Material.AIR);
        if (y < top) return new Block(Material.STONE);
        return new Block(switch (Math.floorMod(x * 7 + z * 13, 3)) {
            case 0 -> ground;
            case 1 -> liquid;
            default -> hazard;
        });
    }

    public CompletableFuture<Chunk> getChunkAtAsync(int x, int z) {
        return CompletableFuture.completedFuture(new Chunk());
    }
}
