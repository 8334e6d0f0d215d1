/*
 * Cancels a player's pending teleport countdown when they change position or take damage, and
 * stops their countdown and search state when they leave the server. The move and damage checks
 * can each be turned off by a config flag that defaults to true, so both apply when the key is
 * absent.
 */
package com.brironex.rtp.listener;

import com.brironex.rtp.BrironexRTP;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerListener implements Listener {

    private final BrironexRTP plugin;

    public PlayerListener(BrironexRTP plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        if (!plugin.getConfigManager().getConfig().getBoolean("general.cancel-on-move", true)) {
            return;
        }
        // Only a change of x, y or z counts here, so turning the head alone leaves the countdown
        // running.
        if (event.hasChangedPosition()) {
            Player player = event.getPlayer();
            plugin.getTeleportManager().cancelCountdown(player.getUniqueId(), "countdown.cancelled-move");
        }
    }

    @EventHandler
    public void onDamage(EntityDamageEvent event) {
        if (!plugin.getConfigManager().getConfig().getBoolean("general.cancel-on-damage", true)) {
            return;
        }
        if (event.getEntity() instanceof Player player) {
            // cancelCountdown sends the reason message only when a countdown was stored, so damage
            // taken with no countdown running does nothing.
            plugin.getTeleportManager().cancelCountdown(player.getUniqueId(), "countdown.cancelled-damage");
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // The silent cancelTask is used because the player is leaving; it also drops their
        // searching flag.
        plugin.getTeleportManager().cancelTask(event.getPlayer().getUniqueId());
    }
}
