// Stand-in of the Paper API: a titled row of item slots.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

public class Inventory {
    private final ItemStack[] items;
    final Component title;

    public Inventory(int size, Component title) {
        this.items = new ItemStack[size];
        this.title = title;
    }

    public int getSize() { return items.length; }
    public ItemStack getItem(int slot) { return slot >= 0 && slot < items.length ? items[slot] : null; }
    public void setItem(int slot, ItemStack item) { items[slot] = item; }
}
