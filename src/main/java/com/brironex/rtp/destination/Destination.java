/*
 * Immutable record of one destination's settings as parsed by DestinationManager: identity,
 * access, price, cooldown, search bounds and menu item.
 */
package com.brironex.rtp.destination;

import java.util.List;

import org.bukkit.Material;

public record Destination(
        String name,
        boolean enabled,
        String worldName,
        String permission,
        double cost,
        long cooldownSeconds,
        int minRadius,
        int maxRadius,
        int minY,
        int maxY,
        int spawnMinDistance,
        int borderPadding,
        int guiSlot,
        Material material,
        String displayName,
        List<String> lore
) {}
