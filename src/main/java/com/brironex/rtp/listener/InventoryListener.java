package com.brironex.rtp.listener;

import com.brironex.rtp.BrironexRTP;
import com.brironex.rtp.command.RTPCommand;
import com.brironex.rtp.destination.Destination;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Cancels every click in a window whose plain-text title contains "Random Teleportation", then
 * routes the clicked slot to either the close button or a destination.
 */
public class InventoryListener implements Listener {

    private final BrironexRTP plugin;

    public InventoryListener(BrironexRTP plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (event.getView().title() == null) return;
        // Stripping colors for checking matches to make configuration forgiving
        String clickedTitle = PlainTextComponentSerializer.plainText().serialize(event.getView().title());

        // The match is a substring of the color-stripped title, so a configured title must keep
        // this phrase for its clicks to be handled.
        if (!clickedTitle.contains("Random Teleportation")) return;

        // Cancelled before the player and item checks, so even clicks on empty slots cannot move
        // items in this menu.
        event.setCancelled(true);

        if (!(event.getWhoClicked() instanceof Player player)) return;
        ItemStack clickedItem = event.getCurrentItem();
        if (clickedItem == null || !clickedItem.getType().isItem()) return;

        // A click in the player's own inventory below the menu stays cancelled but picks nothing.
        if (event.getClickedInventory() != event.getView().getTopInventory()) return;

        int slot = event.getSlot();
        int closeSlot = plugin.getGuiManager().getConfig().getInt("gui.close-slot", 22);

        // The close slot is checked first, so a destination placed on the same slot is never
        // reached.
        if (slot == closeSlot) {
            player.closeInventory();
            return;
        }

        // Map clicked slot to destination
        Destination target = null;
        for (Destination dest : plugin.getDestinationManager().getAllDestinations().values()) {
            // The menu shows the last enabled destination placed on a slot, so that one is used.
            if (dest.guiSlot() == slot && (target == null || dest.enabled())) target = dest;
        }
        if (target != null) {
            player.closeInventory();
            new RTPCommand(plugin).executeRtp(player, target);
        }
    }
}
