// Stand-in of the Paper API: static access to the one running stand-in Server.
package org.bukkit;

import net.kyori.adventure.text.Component;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    private static Server server;

    private Bukkit() {}

    public static Server getServer() { return server; }
    public static void setServer(Server server) { Bukkit.server = server; }
    public static World getWorld(String name) { return server.getWorld(name); }
    public static BukkitScheduler getScheduler() { return server.getScheduler(); }

    /**
     * Unlike Bukkit, this stub drops the owner, which Bukkit keeps as holder.
     */
    public static Inventory createInventory(InventoryHolder owner, int size, Component title) {
        return new Inventory(size, title);
    }
}
