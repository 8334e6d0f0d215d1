/*
 * Owns the gui.yml file and builds the destination menu from it. The file is copied from the
 * plugin jar only when absent and parsed once in the constructor; openRtpGui and every caller of
 * getConfig read that one in-memory copy. Each open builds a fresh inventory in three layers:
 * filler in every slot, then enabled destinations at their configured slots, then the close
 * button.
 */
package com.brironex.rtp.gui;

import com.brironex.rtp.BrironexRTP;
import com.brironex.rtp.destination.Destination;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class GuiManager {

    private final BrironexRTP plugin;
    private File file;
    private FileConfiguration config;
    private final MiniMessage miniMessage = MiniMessage.miniMessage();

    public GuiManager(BrironexRTP plugin) {
        this.plugin = plugin;
        createFile();
    }

    private void createFile() {
        file = new File(plugin.getDataFolder(), "gui.yml");
        // Passing false keeps an existing, possibly edited gui.yml from being overwritten; mkdirs
        // makes sure the data folder exists first.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            plugin.saveResource("gui.yml", false);
        }
        config = YamlConfiguration.loadConfiguration(file);
    }

    public void openRtpGui(Player player) {
        String titleStr = config.getString("gui.title", "<dark_gray>Random Teleportation</dark_gray>");
        int size = config.getInt("gui.size", 27);

        // Bukkit requires the size to be a multiple of 9 up to 54, so gui.size values such as 27
        // or 54 work.
        Inventory inv = Bukkit.createInventory(null, size, miniMessage.deserialize(titleStr));

        // Filler items
        Material fillerMat = Material.matchMaterial(config.getString("gui.filler-material", "GRAY_STAINED_GLASS_PANE"));
        if (fillerMat == null) fillerMat = Material.GRAY_STAINED_GLASS_PANE;
        ItemStack filler = new ItemStack(fillerMat);
        ItemMeta fillerMeta = filler.getItemMeta();
        fillerMeta.displayName(miniMessage.deserialize(config.getString("gui.filler-name", " ")));
        filler.setItemMeta(fillerMeta);

        // Every slot gets filler first so later setItem calls only overwrite the slots they use;
        // with the default size 27 this covers slots 0 to 26.
        for (int i = 0; i < size; i++) {
            inv.setItem(i, filler);
        }

        // Add destinations
        for (Destination dest : plugin.getDestinationManager().getAllDestinations().values()) {
            // Disabled destinations are skipped, so their slot keeps the filler.
            if (!dest.enabled()) continue;

            ItemStack item = new ItemStack(dest.material());
            ItemMeta meta = item.getItemMeta();
            meta.displayName(miniMessage.deserialize(dest.displayName()));

            List<Component> loreComponents = new ArrayList<>();
            for (String line : dest.lore()) {
                loreComponents.add(miniMessage.deserialize(line));
            }
            meta.lore(loreComponents);
            item.setItemMeta(meta);

            // Destinations come from a HashMap, so if two share a slot the one left showing
            // depends on iteration order.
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

        // Placed last, so the close button replaces anything already in its slot, such as a
        // destination configured for slot 22.
        inv.setItem(closeSlot, closeItem);

        player.openInventory(inv);
    }

    public FileConfiguration getConfig() {
        return config;
    }
}
