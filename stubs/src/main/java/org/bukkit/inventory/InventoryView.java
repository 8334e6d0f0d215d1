// Stand-in of the Paper API: an inventory window that a player has open, above his own inventory.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

public class InventoryView {
    private final Inventory top, bottom;

    public InventoryView(Inventory top, Inventory bottom) {
        this.top = top;
        this.bottom = bottom;
    }

    public Inventory getTopInventory() { return top; }
    public Inventory getBottomInventory() { return bottom; }
    public Component title() { return top.title; }
}
