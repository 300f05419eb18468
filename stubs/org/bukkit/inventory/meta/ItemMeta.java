// Stand-in for Paper.
package org.bukkit.inventory.meta;

import net.kyori.adventure.text.Component;

public interface ItemMeta {
    void displayName(Component name);
    Component displayName();
}
