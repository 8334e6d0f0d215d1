// Stand-in of the Paper API: who runs a command, the console or a player.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

public interface CommandSender extends Audience {
    boolean hasPermission(String name);
}
