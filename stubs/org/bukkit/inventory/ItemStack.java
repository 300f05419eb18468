// Stand-in for Paper.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

// Only its name is shown
public class ItemStack {

    private ItemMeta meta = new ItemMeta() {
        private Component name;

        public void displayName(Component name) { this.name = name; }
        public Component displayName() { return name; }
    };

    /**
     * Material is ignored; Paper stores it as the type.
     */
    public ItemStack(Material type) {}

    public ItemMeta getItemMeta() { return meta; }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta;
        return true;
    }
}
