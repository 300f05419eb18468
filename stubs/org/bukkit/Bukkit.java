// Stand-in for Paper.
package org.bukkit;

import java.util.*;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.inventory.*;

import standin.StandInServer;

public final class Bukkit {

    public static StandInServer server;

    public static Inventory createInventory(InventoryHolder holder, int size, Component title) { return server.createInventory(holder, size, title); }
    public static int broadcast(Component message) { return server.broadcast(message); }
    public static List<World> getWorlds() { return server.getWorlds(); }
    public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }

    public static OfflinePlayer getOfflinePlayer(UUID id) {
        for (Player p : getOnlinePlayers()) if (p.getUniqueId().equals(id)) return p;
        // An id that no online player has gives an object holding only that UUID, not a stored
        // player.
        return () -> id;
    }
}
