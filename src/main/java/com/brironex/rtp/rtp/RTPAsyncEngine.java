/*
 * Picks a random standable location for a destination and delivers it through a CompletableFuture,
 * which completes with null when the world is unknown or every attempt fails. findSafeLocation
 * returns at once while a task on an async scheduler thread samples points in a ring around the
 * world spawn. It rejects points outside the padded world border or too near spawn, and passes
 * each remaining point to the main thread, where the chunk is loaded and the column inspected. The
 * async thread waits for each inspection before trying the next point, so one search has at most
 * one chunk check in flight.
 */
package com.brironex.rtp.rtp;

import com.brironex.rtp.BrironexRTP;
import com.brironex.rtp.destination.Destination;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldBorder;
import org.bukkit.block.Block;

public class RTPAsyncEngine {

    private final BrironexRTP plugin;

    public RTPAsyncEngine(BrironexRTP plugin) {
        this.plugin = plugin;
    }

    public CompletableFuture<Location> findSafeLocation(Destination destination) {
        CompletableFuture<Location> future = new CompletableFuture<>();

        World world = Bukkit.getWorld(destination.worldName());
        if (world == null) {
            future.complete(null);
            return future;
        }

        // Points rejected by the border or spawn-distance checks still use up an attempt, so this
        // caps both sampled points and chunk loads.
        int maxAttempts = plugin.getConfigManager().getConfig().getInt("search.max-attempts", 30);

        // Always execute coordinate calculation step on an asynchronous thread
        Bukkit.getScheduler().runTaskAsynchronously(plugin, new SearchTask(world, destination, maxAttempts, future));

        return future;
    }

    private class SearchTask implements Runnable {
        private final World world;
        private final Destination dest;
        private final int maxAttempts;
        private final CompletableFuture<Location> future;

        public SearchTask(World world, Destination dest, int maxAttempts, CompletableFuture<Location> future) {
            this.world = world;
            this.dest = dest;
            this.maxAttempts = maxAttempts;
            this.future = future;
        }

        @Override
        public void run() {
            ThreadLocalRandom random = ThreadLocalRandom.current();
            Location spawnLoc = world.getSpawnLocation();
            WorldBorder border = world.getWorldBorder();

            for (int attempt = 0; attempt < maxAttempts; attempt++) {
                // The radius lies in [minRadius, maxRadius) and the angle covers the full circle,
                // so each point falls in a ring centred on spawn.
                double radius = random.nextDouble(dest.minRadius(), dest.maxRadius());
                double angle = random.nextDouble(2 * Math.PI);

                // Example: spawn at (0, 0), radius 1000, angle π/2 gives x = 0, z = 1000.
                int x = (int) Math.round(spawnLoc.getX() + radius * Math.cos(angle));
                int z = (int) Math.round(spawnLoc.getZ() + radius * Math.sin(angle));

                // Verify bounds with padding
                if (border != null) {
                    Location center = border.getCenter();
                    // The border is tested per axis as a square. Example: size 10000 and padding
                    // 50 give 4950, so a point 4960 blocks east of the centre is skipped.
                    double sizeRadius = (border.getSize() / 2.0) - dest.borderPadding();
                    if (Math.abs(x - center.getX()) > sizeRadius || Math.abs(z - center.getZ()) > sizeRadius) {
                        continue;
                    }
                }

                // Check spawn min distance
                double distanceFromSpawn = Math.hypot(x - spawnLoc.getX(), z - spawnLoc.getZ());
                if (distanceFromSpawn < dest.spawnMinDistance()) {
                    continue;
                }

                CompletableFuture<Location> chunkFuture = new CompletableFuture<>();

                // Request the chunk from the main thread and inspect the blocks once it is loaded
                Bukkit.getScheduler().runTask(plugin, () -> {
                    // Shifting by 4 turns block coordinates into chunk coordinates and floors
                    // negatives, so x = -1 maps to chunk -1.
                    world.getChunkAtAsync(x >> 4, z >> 4).thenAccept(chunk -> {
                        // The height is read in the callback, after the chunk has loaded.
                        int y = world.getHighestBlockYAt(x, z);
                        if (y < dest.minY() || y > dest.maxY()) {
                            chunkFuture.complete(null);
                            return;
                        }

                        Block ground = world.getBlockAt(x, y, z);
                        Block feet = world.getBlockAt(x, y + 1, z);
                        Block head = world.getBlockAt(x, y + 2, z);

                        // A player needs solid ground plus two air blocks above it, for the feet
                        // and the head.
                        if (isSafeBlock(ground) && feet.getType().isAir() && head.getType().isAir()) {
                            // Adding 0.5 centres the player on the block, and y + 1 puts them on
                            // top of the ground block.
                            chunkFuture.complete(new Location(world, x + 0.5, y + 1, z + 0.5));
                        } else {
                            chunkFuture.complete(null);
                        }
                    });
                });

                try {
                    // Block this async thread until the chunk check has finished
                    Location loc = chunkFuture.get();
                    if (loc != null) {
                        // The first safe point completes the caller's future and ends the search.
                        future.complete(loc);
                        return;
                    }
                } catch (Exception ignored) {}
            }

            // No location found within limits
            future.complete(null);
        }

        /**
         * Non-solid blocks such as water fail first, and the listed hazard types are rejected even
         * when they pass the solidity test.
         */
        private boolean isSafeBlock(Block block) {
            Material type = block.getType();
            if (!type.isSolid()) return false;
            return type != Material.LAVA && type != Material.FIRE && type != Material.MAGMA_BLOCK && type != Material.CACTUS;
        }
    }
}
