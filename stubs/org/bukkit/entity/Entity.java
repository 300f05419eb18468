// Stand-in for Paper.
package org.bukkit.entity;

import java.util.*;

import net.kyori.adventure.text.Component;

import org.bukkit.*;
import org.bukkit.attribute.*;
import org.bukkit.util.Vector;

// With the living entities' members
public interface Entity {
    UUID getUniqueId();
    Location getLocation();
    World getWorld();
    List<Entity> getNearbyEntities(double x, double y, double z);
    Set<String> getScoreboardTags();
    boolean addScoreboardTag(String tag);
    void customName(Component name);
    void setCustomNameVisible(boolean visible);
    void setInvulnerable(boolean invulnerable);
    void setVelocity(Vector velocity);
    boolean isDead();
    void remove();
    void setAI(boolean ai);
    void setHealth(double health);
    void damage(double amount, Entity source);
    AttributeInstance getAttribute(Attribute attribute);
}
