// Stand-in of the Paper API: the player type that Vault's Economy takes.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    UUID getUniqueId();
    String getName();
}
