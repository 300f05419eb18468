// Stand-in for Paper.
package org.bukkit.inventory;

// The plug-in calls none of its members
public interface InventoryView {}
