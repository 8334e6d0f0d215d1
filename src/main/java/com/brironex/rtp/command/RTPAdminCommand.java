/*
 * Handles the admin command, for players and the console alike: reload reloads configuration,
 * messages and destinations in the order /rtp reload does, reset clears an online player's cooldown,
 * list names the destinations, and anything else shows the usage.
 */
package com.brironex.rtp.command;

import com.brironex.rtp.BrironexRTP;
import com.brironex.rtp.config.MessagesManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Every branch answers the sender and returns true, so Bukkit never prints the plugin.yml usage
 * for this command.
 */
public class RTPAdminCommand implements CommandExecutor {

    private final BrironexRTP plugin;

    public RTPAdminCommand(BrironexRTP plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        MessagesManager messages = plugin.getMessagesManager();
        // The permission check runs before the sub-command is read, so a sender without
        // nexorartp.admin gets only the refusal, even for the usage text.
        if (!sender.hasPermission("nexorartp.admin")) {
            sender.sendMessage(messages.getMessage("general.no-permission"));
            return true;
        }

        // Lower-casing lets "RELOAD" match; with no arguments the empty string matches nothing and
        // falls through to the usage message.
        String sub = args.length == 0 ? "" : args[0].toLowerCase();
        if (sub.equals("reload")) {
            plugin.getConfigManager().reload();
            // Messages are reloaded before the reply on the next lines, so the reply already uses
            // the edited messages.yml text.
            messages.reload();
            plugin.getDestinationManager().loadDestinations();
            sender.sendMessage(messages.getMessage("general.reload"));
        } else if (sub.equals("reset") && args.length > 1) {
            // Only online players are found, and the name is put into %player% as typed: "rtpadmin
            // reset Alex" with Alex offline gives the player-not-found text naming Alex.
            Player target = plugin.getServer().getPlayerExact(args[1]);
            String key = target == null ? "admin.player-not-found" : "admin.reset";
            if (target != null) {
                plugin.getTeleportManager().resetCooldown(target.getUniqueId());
            }
            sender.sendMessage(messages.getMessage(key)
                    .replaceText(b -> b.matchLiteral("%player%").replacement(args[1])));
        } else if (sub.equals("list")) {
            // The names are joined with ", ", for example "overworld, nether, end", in whatever
            // order getDestinationNames returns them.
            sender.sendMessage(messages.getMessage("admin.list")
                    .replaceText(b -> b.matchLiteral("%destinations%")
                            .replacement(String.join(", ", plugin.getDestinationManager().getDestinationNames()))));
        } else {
            sender.sendMessage(messages.getMessage("admin.usage"));
        }
        return true;
    }
}
