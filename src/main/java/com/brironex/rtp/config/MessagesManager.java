/*
 * Owns messages.yml, copied and reloaded as ConfigManager does with config.yml, and turns its
 * MiniMessage texts into components whose %placeholders% callers replace.
 */
package com.brironex.rtp.config;

import com.brironex.rtp.BrironexRTP;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

public class MessagesManager extends ConfigManager {

    private final MiniMessage miniMessage = MiniMessage.miniMessage();

    public MessagesManager(BrironexRTP plugin) {
        super(plugin, "messages.yml");
    }

    public Component getMessage(String key) {
        // A key missing from messages.yml shows up as itself, so the gap is visible in game.
        return miniMessage.deserialize(getConfig().getString(key, key));
    }
}
