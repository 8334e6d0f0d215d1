// Stand-in of the Paper API: a click on a slot of an open inventory window.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent {
    private final InventoryView view;
    private final HumanEntity whoClicked;
    private final Inventory clickedInventory;
    private final int slot;
    private boolean cancelled;

    public InventoryClickEvent(InventoryView view, HumanEntity whoClicked, Inventory clickedInventory, int slot) {
        this.view = view;
        this.whoClicked = whoClicked;
        this.clickedInventory = clickedInventory;
        this.slot = slot;
    }

    public InventoryView getView() { return view; }
    public HumanEntity getWhoClicked() { return whoClicked; }
    public Inventory getClickedInventory() { return clickedInventory; }
    public int getSlot() { return slot; }
    /**
     * The item is read from the clicked inventory by slot, unlike Paper, which reads it from the
     * view by raw slot.
     */
    public ItemStack getCurrentItem() { return clickedInventory.getItem(slot); }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
}
