// Stand-in for Paper.
package org.bukkit.inventory;

public interface InventoryView {}
