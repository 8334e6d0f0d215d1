// Stand-in of the Paper API: the stand-in server's player. What he is sent, the windows he opens
// and his teleports are printed as plain text.
package org.bukkit.entity;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class Player implements HumanEntity, CommandSender, OfflinePlayer {
    private static final PlainTextComponentSerializer PLAIN = PlainTextComponentSerializer.plainText();

    private final String name;
    private final UUID uniqueId;
    private final PrintStream out;
    private final Predicate<String> permissionDefault;
    private final Map<String, Boolean> permissions = new ConcurrentHashMap<>();
    private volatile Location location;
    private volatile boolean op, online = true;
    private volatile InventoryView openInventory;
    private final Inventory inventory = new Inventory(36, Component.text("Inventory"));

    public Player(String name, Location location, PrintStream out, Predicate<String> permissionDefault) {
        this.name = name;
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.location = location;
        this.out = out;
        this.permissionDefault = permissionDefault;
        for (int slot = 0; slot < inventory.getSize(); slot++) inventory.setItem(slot, new ItemStack(Material.STONE));
    }

    @Override public String getName() { return name; }
    @Override public UUID getUniqueId() { return uniqueId; }
    public Location getLocation() { return location; }
    public void setLocation(Location location) { this.location = location; }
    public boolean isOnline() { return online; }
    public void setOnline(boolean online) { this.online = online; }
    public void setOp(boolean op) { this.op = op; }
    public void setPermission(String node, boolean value) { permissions.put(node, value); }

    // An op has every node; else a node set at the console; else plugin.yml's default.
    @Override
    public boolean hasPermission(String node) {
        // Op status wins even over a node set false at the console, unlike Paper, where a node set
        // on the player decides and op status only feeds the node's default.
        return op || permissions.getOrDefault(node, permissionDefault.test(node));
    }

    @Override
    public void sendMessage(Component message) { out.println("[" + name + "] " + PLAIN.serialize(message)); }

    @Override
    public void sendActionBar(Component message) { out.println("[" + name + " actionbar] " + PLAIN.serialize(message)); }

    public InventoryView openInventory(Inventory inventory) {
        openInventory = new InventoryView(inventory, this.inventory);
        out.println("[" + name + " window] " + PLAIN.serialize(openInventory.title()));
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item == null) continue;
            StringBuilder line = new StringBuilder("[" + name + " window] " + slot + " " + item.getType() + " ");
            Component itemName = item.getItemMeta().displayName();
            line.append(itemName == null ? "" : PLAIN.serialize(itemName));
            item.getItemMeta().lore().forEach(lore -> line.append(" | ").append(PLAIN.serialize(lore)));
            out.println(line);
        }
        return openInventory;
    }

    /**
     * Null when no window is open, unlike Paper, which then returns the player's own inventory
     * view.
     */
    public InventoryView getOpenInventory() { return openInventory; }

    public void closeInventory() {
        if (openInventory != null) out.println("[" + name + " window] closed");
        openInventory = null;
    }

    /**
     * The move happens at once and the future is already complete with true, with no teleport
     * event and no chunk loading, unlike Paper.
     */
    public CompletableFuture<Boolean> teleportAsync(Location to) {
        location = to;
        out.println("[" + name + " teleport] " + to.getWorld().getName() + " " + to.getBlockX() + " " + to.getBlockY() + " " + to.getBlockZ());
        return CompletableFuture.completedFuture(true);
    }
}
