/*
 * Bootstraps the plugin: onEnable builds every manager in a fixed order, hooks up the rtp and
 * rtpadmin commands and two event listeners, and onDisable asks the teleport manager to cancel its
 * work. The plugin object is the shared hub, since every manager, command and listener receives it
 * and reaches its peers through the getters here. A static reference is also kept so code without
 * a plugin handle can reach the same object.
 */
package com.brironex.rtp;

import com.brironex.rtp.command.RTPAdminCommand;
import com.brironex.rtp.command.RTPCommand;
import com.brironex.rtp.config.ConfigManager;
import com.brironex.rtp.config.MessagesManager;
import com.brironex.rtp.destination.DestinationManager;
import com.brironex.rtp.economy.EconomyManager;
import com.brironex.rtp.gui.GuiManager;
import com.brironex.rtp.listener.InventoryListener;
import com.brironex.rtp.listener.PlayerListener;
import com.brironex.rtp.rtp.RTPAsyncEngine;
import com.brironex.rtp.teleport.TeleportManager;

import org.bukkit.plugin.java.JavaPlugin;

public final class BrironexRTP extends JavaPlugin {

    private static BrironexRTP instance;

    private ConfigManager configManager;
    private MessagesManager messagesManager;
    private DestinationManager destinationManager;
    private EconomyManager economyManager;
    private RTPAsyncEngine rtpAsyncEngine;
    private TeleportManager teleportManager;
    private GuiManager guiManager;

    @Override
    public void onEnable() {
        // Set before any manager is constructed, so a constructor that calls getInstance already
        // sees this plugin.
        instance = this;

        // Initialize managers
        this.configManager = new ConfigManager(this);
        // Order matters: DestinationManager loads destinations in its constructor through
        // getConfigManager, so ConfigManager must already be assigned or that call would return
        // null.
        this.messagesManager = new MessagesManager(this);
        this.destinationManager = new DestinationManager(this);
        this.economyManager = new EconomyManager(this);
        this.rtpAsyncEngine = new RTPAsyncEngine(this);
        this.teleportManager = new TeleportManager(this);
        this.guiManager = new GuiManager(this);

        // Register commands
        if (getCommand("rtp") != null) {
            getCommand("rtp").setExecutor(new RTPCommand(this));
        }
        if (getCommand("rtpadmin") != null) {
            getCommand("rtpadmin").setExecutor(new RTPAdminCommand(this));
        }

        // Register listeners
        getServer().getPluginManager().registerEvents(new PlayerListener(this), this);
        getServer().getPluginManager().registerEvents(new InventoryListener(this), this);

        getLogger().info("BrironexRTP enabled successfully.");
    }

    @Override
    public void onDisable() {
        // The field stays null if onEnable stopped before building the teleport manager, so this
        // guard avoids a null dereference on shutdown.
        if (teleportManager != null) {
            teleportManager.cancelAll();
        }
        getLogger().info("BrironexRTP disabled successfully.");
    }

    // Getters
    public static BrironexRTP getInstance() { return instance; }
    public ConfigManager getConfigManager() { return configManager; }
    public MessagesManager getMessagesManager() { return messagesManager; }
    public DestinationManager getDestinationManager() { return destinationManager; }
    public EconomyManager getEconomyManager() { return economyManager; }
    public RTPAsyncEngine getRtpAsyncEngine() { return rtpAsyncEngine; }
    public TeleportManager getTeleportManager() { return teleportManager; }
    public GuiManager getGuiManager() { return guiManager; }
}
