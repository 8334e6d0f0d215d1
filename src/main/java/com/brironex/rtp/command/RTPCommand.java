/*
 * Handles the player-facing rtp command: with no arguments it opens the destination menu, an admin
 * may reload configuration with reload, and any other argument names a destination. executeRtp
 * runs a chain of checks that each stop with a message, then marks the player as searching and
 * hands the destination to the async engine. When a location comes back it clears the flag,
 * charges the cost, sets the cooldown and schedules the countdown through the Bukkit scheduler.
 */
package com.brironex.rtp.command;

import com.brironex.rtp.BrironexRTP;
import com.brironex.rtp.destination.Destination;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class RTPCommand implements CommandExecutor {

    private final BrironexRTP plugin;

    public RTPCommand(BrironexRTP plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // Consoles and command blocks are turned away because every later step needs a Player.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(plugin.getMessagesManager().getMessage("general.player-only"));
            return true;
        }

        if (!player.hasPermission("nexorartp.use")) {
            player.sendMessage(plugin.getMessagesManager().getMessage("general.no-permission"));
            return true;
        }

        if (args.length == 0) {
            plugin.getGuiManager().openRtpGui(player);
            return true;
        }

        // Lowercased here, and getDestination lowercases again, so destination names match in any
        // case.
        String sub = args[0].toLowerCase();

        // Admins can reload through /rtp reload
        if (sub.equals("reload") && player.hasPermission("nexorartp.admin")) {
            // Config is reloaded before destinations because loadDestinations reads its section
            // from the config manager.
            plugin.getConfigManager().reload();
            plugin.getMessagesManager().reload();
            plugin.getDestinationManager().loadDestinations();
            player.sendMessage(plugin.getMessagesManager().getMessage("general.reload"));
            return true;
        }

        Destination dest = plugin.getDestinationManager().getDestination(sub);
        if (dest == null) {
            player.sendMessage(plugin.getMessagesManager().getMessage("general.invalid-destination"));
            return true;
        }

        executeRtp(player, dest);
        return true;
    }

    /**
     * Executes RTP to specified destination after performing validations.
     */
    public void executeRtp(Player player, Destination destination) {
        if (!destination.enabled()) {
            player.sendMessage(plugin.getMessagesManager().getMessage("rtp.disabled"));
            return;
        }

        // Permission checks
        if (!player.hasPermission(destination.permission()) && !player.hasPermission("nexorartp.admin")) {
            player.sendMessage(plugin.getMessagesManager().getMessage("general.no-permission"));
            return;
        }

        // Active search check
        if (plugin.getTeleportManager().isSearching(player.getUniqueId())) {
            player.sendMessage(plugin.getMessagesManager().getMessage("rtp.active-search"));
            return;
        }

        // Cooldown check
        if (!player.hasPermission("nexorartp.bypass.cooldown") && plugin.getTeleportManager().isOnCooldown(player.getUniqueId(), destination)) {
            long remaining = plugin.getTeleportManager().getRemainingCooldown(player.getUniqueId(), destination);
            player.sendMessage(plugin.getMessagesManager().getMessage("rtp.cooldown")
                    .replaceText(b -> b.matchLiteral("%time%").replacement(String.valueOf(remaining))));
            return;
        }

        // Cost check
        boolean bypassCost = player.hasPermission("nexorartp.bypass.cost");
        double cost = destination.cost();
        if (!bypassCost && plugin.getEconomyManager().isEnabled() && cost > 0) {
            double balance = plugin.getEconomyManager().getBalance(player);
            // Example: cost 250.0 with balance 100.0 fails here and the message shows 250.0 and
            // 100.0. Funds are only checked at this point; the withdrawal happens after a location
            // is found.
            if (balance < cost) {
                player.sendMessage(plugin.getMessagesManager().getMessage("rtp.insufficient-funds")
                        .replaceText(b -> b.matchLiteral("%cost%").replacement(String.valueOf(cost)))
                        .replaceText(b -> b.matchLiteral("%balance%").replacement(String.valueOf(balance))));
                return;
            }
        }

        // All prechecks passed. Start searching for coordinates
        plugin.getTeleportManager().setSearching(player.getUniqueId(), true);
        player.sendMessage(plugin.getMessagesManager().getMessage("rtp.started")
                .replaceText(b -> b.matchLiteral("%destination%").replacement(destination.name())));

        plugin.getRtpAsyncEngine().findSafeLocation(destination).thenAccept(location -> {
            // Clear the searching flag
            plugin.getTeleportManager().setSearching(player.getUniqueId(), false);

            // The flag is cleared before any outcome is handled, so a failed search or failed
            // payment still lets the player try again.
            if (location == null) {
                player.sendMessage(plugin.getMessagesManager().getMessage("rtp.failed"));
                return;
            }

            // Charge cost if not bypassed
            if (!bypassCost && plugin.getEconomyManager().isEnabled() && cost > 0) {
                // The balance may have changed during the search, so a failed withdrawal ends the
                // request here without a cooldown or teleport.
                if (!plugin.getEconomyManager().withdraw(player, cost)) {
                    // Fail gracefully if withdraw failed
                    player.sendMessage(plugin.getMessagesManager().getMessage("rtp.insufficient-funds"));
                    return;
                }
            }

            // Set cooldown
            plugin.getTeleportManager().setCooldown(player.getUniqueId());

            // Schedule countdown and teleport on main thread
            plugin.getServer().getScheduler().runTask(plugin, () -> {
                // The countdown goes through runTask so it runs on the main server thread rather
                // than on whichever thread completed the search.
                plugin.getTeleportManager().startCountdown(player, destination, location);
            });
        });
    }
}
