/*
 * Turns each subsection of the destinations config section into a Destination, filling absent keys
 * with defaults, and keeps them in a map keyed by lowercased name. It loads once on construction
 * and again whenever loadDestinations is called, and callers read through lookups or read-only
 * views.
 */
package com.brironex.rtp.destination;

import com.brironex.rtp.BrironexRTP;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;

public class DestinationManager {

    private final BrironexRTP plugin;
    private final Map<String, Destination> destinations = new HashMap<>();

    public DestinationManager(BrironexRTP plugin) {
        this.plugin = plugin;
        loadDestinations();
    }

    public void loadDestinations() {
        // Cleared first so destinations removed from the config disappear on reload; a missing
        // section then leaves the map empty.
        destinations.clear();
        ConfigurationSection section = plugin.getConfigManager().getConfig().getConfigurationSection("destinations");
        if (section == null) return;

        for (String key : section.getKeys(false)) {
            ConfigurationSection destSec = section.getConfigurationSection(key);
            // Keys holding a plain value rather than a subsection are skipped.
            if (destSec == null) continue;

            boolean enabled = destSec.getBoolean("enabled", true);
            String worldName = destSec.getString("world-name", "world");
            // The default node uses the key as written, e.g. key Nether gives nexorartp.Nether.
            String permission = destSec.getString("permission", "nexorartp." + key);
            double cost = destSec.getDouble("cost", 0.0);
            long cooldown = destSec.getLong("cooldown", 60L);

            int minRadius = destSec.getInt("min-radius", 100);
            int maxRadius = destSec.getInt("max-radius", 3000);
            int minY = destSec.getInt("min-y", -60);
            int maxY = destSec.getInt("max-y", 100);
            int spawnMinDistance = destSec.getInt("spawn-min-distance", 200);
            int borderPadding = destSec.getInt("world-border-padding", 16);

            int guiSlot = destSec.getInt("gui-slot", 11);
            // matchMaterial returns null for unknown names, so an invalid material falls back to
            // grass instead of failing the load.
            Material material = Material.matchMaterial(destSec.getString("material", "GRASS_BLOCK"));
            if (material == null) material = Material.GRASS_BLOCK;

            String displayName = destSec.getString("display-name", key);
            List<String> lore = destSec.getStringList("lore");

            Destination destination = new Destination(
                    key,
                    enabled,
                    worldName,
                    permission,
                    cost,
                    cooldown,
                    minRadius,
                    maxRadius,
                    minY,
                    maxY,
                    spawnMinDistance,
                    borderPadding,
                    guiSlot,
                    material,
                    displayName,
                    lore
            );

            // Only the map key is lowercased; the record keeps the original name for messages. Two
            // keys differing only in case collapse to one entry, the later one in iteration
            // winning.
            destinations.put(key.toLowerCase(), destination);
        }
    }

    public Destination getDestination(String name) {
        // Throws NullPointerException for a null name and returns null for an unknown one.
        return destinations.get(name.toLowerCase());
    }

    public Set<String> getDestinationNames() {
        // Read-only views over the live map, so they reflect later reloads.
        return Collections.unmodifiableSet(destinations.keySet());
    }

    public Map<String, Destination> getAllDestinations() {
        return Collections.unmodifiableMap(destinations);
    }
}
