// Stand-in for a Paper player: what it is sent, and hears, is printed as "[name] ...".
package standin;

import net.kyori.adventure.text.Component;

import org.bukkit.*;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.*;

class PlayerEntity extends EntityBase implements Player {

    final String name;
    private final boolean op;
    private StandInServer.ChestInventory open;

    PlayerEntity(StandInServer server, String name, boolean op) {
        // Players are never put in the entity list, so getNearbyEntities never returns them,
        // unlike Paper.
        spawn(server, null, server.getSpawnLocation(), 0);
        this.name = name;
        this.op = op;
    }

    public void sendMessage(Component message) { System.out.println("[" + name + "] " + StandInServer.plain(message)); }
    public void playSound(Location location, Sound sound, float volume, float pitch) { System.out.println("[" + name + "] sound " + sound); }
    public boolean isOp() { return op; }

    // cockfight.admin defaults to op
    public boolean hasPermission(String permission) { return op; }

    public InventoryView openInventory(Inventory inventory) {
        open = (StandInServer.ChestInventory) inventory;
        System.out.println("[" + name + "] opened " + open);
        return open;
    }

    public void closeInventory() {
        open = null;
        System.out.println("[" + name + "] closed the inventory");
    }

    void click(int slot) {
        if (open != null) server.callEvent(new InventoryClickEvent(open, this, slot));
    }
}
