// Stand-in for Paper.
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
