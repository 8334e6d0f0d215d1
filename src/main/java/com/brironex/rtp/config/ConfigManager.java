/*
 * Owns config.yml the way GuiManager owns gui.yml: the file is copied from the plugin jar only when
 * absent and parsed on construction; reload parses it again from disk. MessagesManager reuses this
 * for messages.yml.
 */
package com.brironex.rtp.config;

import com.brironex.rtp.BrironexRTP;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigManager {

    private final File file;
    private FileConfiguration config;

    public ConfigManager(BrironexRTP plugin) {
        this(plugin, "config.yml");
    }

    protected ConfigManager(BrironexRTP plugin, String fileName) {
        file = new File(plugin.getDataFolder(), fileName);
        // Passing false keeps an existing, possibly edited file from being overwritten.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            plugin.saveResource(fileName, false);
        }
        reload();
    }

    public void reload() {
        config = YamlConfiguration.loadConfiguration(file);
    }

    public FileConfiguration getConfig() {
        return config;
    }
}
