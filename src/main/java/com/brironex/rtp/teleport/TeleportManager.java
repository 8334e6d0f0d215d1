/*
 * Keeps per-player teleport state in memory: running countdown tasks, the time of each player's
 * last teleport for cooldowns, and a searching flag. startCountdown schedules a repeating task
 * that shows the seconds left on the action bar and then teleports the player. cancelCountdown
 * stops that task and sends a reason message, and cancelTask stops it silently and also clears the
 * searching flag. cancelAll does the same for everyone but leaves cooldowns in place.
 */
package com.brironex.rtp.teleport;

import com.brironex.rtp.BrironexRTP;
import com.brironex.rtp.destination.Destination;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class TeleportManager {

    private final BrironexRTP plugin;
    private final Map<UUID, BukkitTask> activeCountdowns = new HashMap<>();
    private final Map<UUID, Long> cooldowns = new HashMap<>();
    /**
     * A missing entry reads as not searching, and the cancel methods remove entries instead of
     * storing false.
     */
    private final Map<UUID, Boolean> activeSearches = new HashMap<>();

    public TeleportManager(BrironexRTP plugin) {
        this.plugin = plugin;
    }

    public boolean isSearching(UUID uuid) {
        return activeSearches.getOrDefault(uuid, false);
    }

    public void setSearching(UUID uuid, boolean searching) {
        activeSearches.put(uuid, searching);
    }

    public boolean isOnCooldown(UUID uuid, Destination destination) {
        // A player with no recorded time uses 0, so the elapsed time is the whole epoch and they
        // are never on cooldown.
        long lastRtp = cooldowns.getOrDefault(uuid, 0L);
        long cooldownMillis = destination.cooldownSeconds() * 1000L;
        return System.currentTimeMillis() - lastRtp < cooldownMillis;
    }

    public long getRemainingCooldown(UUID uuid, Destination destination) {
        long lastRtp = cooldowns.getOrDefault(uuid, 0L);
        long cooldownMillis = destination.cooldownSeconds() * 1000L;
        long elapsed = System.currentTimeMillis() - lastRtp;
        // The result is truncated to whole seconds. Example: a 60 s cooldown with 58.5 s elapsed
        // gives 1500 / 1000 = 1.
        return Math.max(0, (cooldownMillis - elapsed) / 1000L);
    }

    public void setCooldown(UUID uuid) {
        cooldowns.put(uuid, System.currentTimeMillis());
    }

    public void resetCooldown(UUID uuid) {
        cooldowns.remove(uuid);
    }

    public void startCountdown(Player player, Destination destination, Location targetLocation) {
        UUID uuid = player.getUniqueId();
        int seconds = plugin.getConfigManager().getConfig().getInt("general.teleport-countdown-seconds", 5);

        player.sendMessage(plugin.getMessagesManager().getMessage("rtp.started")
                .replaceText(builder -> builder.matchLiteral("%destination%").replacement(destination.name())));

        BukkitTask task = new BukkitRunnable() {
            // The task first runs at tick 0 and then every 20 ticks, which is about one second
            // apart.
            int timeLeft = seconds;

            @Override
            public void run() {
                if (!player.isOnline()) {
                    cancelTask(uuid);
                    return;
                }

                // With the default of 5, the action bar shows 5, 4, 3, 2, 1, and the teleport
                // starts on the sixth run. A setting of 0 teleports on the first run.
                if (timeLeft <= 0) {
                    // Removing the entry before teleporting means a later move or damage event
                    // finds no countdown and sends no cancel message.
                    cancelTask(uuid);
                    // Modern paper async teleportation
                    player.teleportAsync(targetLocation).thenAccept(success -> {
                        if (success) {
                            player.sendMessage(plugin.getMessagesManager().getMessage("rtp.success")
                                    .replaceText(b -> b.matchLiteral("%x%").replacement(String.valueOf(targetLocation.getBlockX())))
                                    .replaceText(b -> b.matchLiteral("%y%").replacement(String.valueOf(targetLocation.getBlockY())))
                                    .replaceText(b -> b.matchLiteral("%z%").replacement(String.valueOf(targetLocation.getBlockZ()))));
                        }
                    });
                    return;
                }

                // Update action bar with the remaining seconds
                player.sendActionBar(plugin.getMessagesManager().getMessage("countdown.actionbar")
                        .replaceText(b -> b.matchLiteral("%seconds%").replacement(String.valueOf(timeLeft))));
                timeLeft--;
            }
        }.runTaskTimer(plugin, 0L, 20L);

        activeCountdowns.put(uuid, task);
    }

    public void cancelCountdown(UUID uuid, String reasonKey) {
        BukkitTask task = activeCountdowns.remove(uuid);
        if (task != null) {
            task.cancel();
            // The reason message is sent only when the player is still online.
            Player player = plugin.getServer().getPlayer(uuid);
            if (player != null && player.isOnline()) {
                player.sendMessage(plugin.getMessagesManager().getMessage(reasonKey));
            }
        }
    }

    public void cancelTask(UUID uuid) {
        BukkitTask task = activeCountdowns.remove(uuid);
        if (task != null) {
            task.cancel();
        }
        activeSearches.remove(uuid);
    }

    public void cancelAll() {
        // Cooldown times are left untouched, so they survive this reset.
        activeCountdowns.values().forEach(BukkitTask::cancel);
        activeCountdowns.clear();
        activeSearches.clear();
    }
}
