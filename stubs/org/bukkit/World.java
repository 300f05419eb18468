// Stand-in for Paper.
package org.bukkit;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public interface World {
    Entity spawnEntity(Location location, EntityType type);
    Location getSpawnLocation();
    void playSound(Location location, Sound sound, float volume, float pitch);
}
