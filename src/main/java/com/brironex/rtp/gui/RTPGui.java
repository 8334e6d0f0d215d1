/*
 * Builds and opens the same layered destination menu as GuiManager.openRtpGui, but holds no file
 * of its own: every open fetches the gui.yml configuration from the plugin's GuiManager. Layout,
 * defaults and fallbacks match that method line for line, so a change to one must be mirrored in
 * the other to keep the two menus alike.
 */
package com.brironex.rtp.gui;

import com.brironex.rtp.BrironexRTP;
import com.brironex.rtp.destination.Destination;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class RTPGui {

    private final BrironexRTP plugin;
    private final MiniMessage miniMessage = MiniMessage.miniMessage();

    public RTPGui(BrironexRTP plugin) {
        this.plugin = plugin;
    }

    public void open(Player player) {
        // Fetched on each open, so it reflects whatever configuration the GuiManager holds at that
        // moment.
        FileConfiguration config = plugin.getGuiManager().getConfig();

        String titleStr = config.getString("gui.title", "<dark_gray>Random Teleportation</dark_gray>");
        int size = config.getInt("gui.size", 27);

        Inventory inv = Bukkit.createInventory(null, size, miniMessage.deserialize(titleStr));

        // Filler items
        Material fillerMat = Material.matchMaterial(config.getString("gui.filler-material", "GRAY_STAINED_GLASS_PANE"));
        // Unknown material names fall back to the default pane rather than passing null to
        // ItemStack.
        if (fillerMat == null) fillerMat = Material.GRAY_STAINED_GLASS_PANE;
        ItemStack filler = new ItemStack(fillerMat);
        ItemMeta fillerMeta = filler.getItemMeta();
        fillerMeta.displayName(miniMessage.deserialize(config.getString("gui.filler-name", " ")));
        filler.setItemMeta(fillerMeta);

        for (int i = 0; i < size; i++) {
            inv.setItem(i, filler);
        }

        // Add destinations
        for (Destination dest : plugin.getDestinationManager().getAllDestinations().values()) {
            // Only enabled destinations appear; the rest leave filler in their slot.
            if (!dest.enabled()) continue;

            ItemStack item = new ItemStack(dest.material());
            ItemMeta meta = item.getItemMeta();
            meta.displayName(miniMessage.deserialize(dest.displayName()));

            List<Component> loreComponents = new ArrayList<>();
            // Each lore line is parsed as MiniMessage on its own, so a tag opened on one line does
            // not carry over to the next.
            for (String line : dest.lore()) {
                loreComponents.add(miniMessage.deserialize(line));
            }
            meta.lore(loreComponents);
            item.setItemMeta(meta);

            inv.setItem(dest.guiSlot(), item);
        }

        // Add close item
        int closeSlot = config.getInt("gui.close-slot", 22);
        Material closeMat = Material.matchMaterial(config.getString("gui.close-material", "BARRIER"));
        if (closeMat == null) closeMat = Material.BARRIER;
        ItemStack closeItem = new ItemStack(closeMat);
        ItemMeta closeMeta = closeItem.getItemMeta();
        closeMeta.displayName(miniMessage.deserialize(config.getString("gui.close-name", "<red><b>Close Menu</b></red>")));

        List<Component> closeLore = new ArrayList<>();
        for (String line : config.getStringList("gui.close-lore")) {
            closeLore.add(miniMessage.deserialize(line));
        }
        closeMeta.lore(closeLore);
        closeItem.setItemMeta(closeMeta);

        // Set after the destinations so the close button wins if a destination uses the same slot;
        // with the defaults that is slot 22 of 27.
        inv.setItem(closeSlot, closeItem);

        player.openInventory(inv);
    }
}
