/*
 * Charges destination costs through Vault. With economy.enabled true it takes the Economy provider
 * registered with the server's services manager; with none, or with economy disabled, it stays
 * disabled and teleports cost nothing.
 */
package com.brironex.rtp.economy;

import com.brironex.rtp.BrironexRTP;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.entity.Player;

public class EconomyManager {

    private Economy economy;

    public EconomyManager(BrironexRTP plugin) {
        if (!plugin.getConfigManager().getConfig().getBoolean("economy.enabled", true)) return;
        economy = plugin.getServer().getServicesManager().load(Economy.class);
        if (economy == null) {
            plugin.getLogger().warning("No Vault economy provider found; teleports cost nothing.");
        }
    }

    public boolean isEnabled() {
        return economy != null;
    }

    public double getBalance(Player player) {
        return economy.getBalance(player);
    }

    public boolean withdraw(Player player, double amount) {
        return economy.withdrawPlayer(player, amount).transactionSuccess();
    }
}
