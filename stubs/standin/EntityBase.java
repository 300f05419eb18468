// Stand-in for Paper's entities: what every kind the plug-in uses shares, and the kinds.
package standin;

import java.util.*;

import net.kyori.adventure.text.Component;

import org.bukkit.*;
import org.bukkit.attribute.*;
import org.bukkit.entity.*;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.util.Vector;

abstract class EntityBase implements Entity {

    final UUID uuid = UUID.randomUUID();
    final Set<String> tags = new HashSet<>();
    StandInServer server;
    EntityType type;
    Location location;
    int number;
    Component name = Component.empty();
    double health, maxHealth;
    boolean ai = true, invulnerable, removed;

    void spawn(StandInServer server, EntityType type, Location location, int number) {
        this.server = server;
        this.type = type;
        this.location = location;
        this.number = number;
        // A text display has no health
        maxHealth = health = type == EntityType.VILLAGER ? 20 : type == EntityType.CHICKEN ? 4 : 0;
    }

    public UUID getUniqueId() { return uuid; }
    public Location getLocation() { return location.clone(); }
    public StandInServer getWorld() { return server; }
    public Set<String> getScoreboardTags() { return tags; }
    public boolean addScoreboardTag(String tag) { return tags.add(tag); }
    public void customName(Component name) { this.name = name; }
    /**
     * Visibility is ignored here; Paper keeps the flag.
     */
    public void setCustomNameVisible(boolean visible) {}
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    public void setAI(boolean ai) { this.ai = ai; }
    public void setHealth(double health) { this.health = health; }
    public AttributeInstance getAttribute(Attribute attribute) { return value -> maxHealth = value; }
    public boolean isDead() { return removed || maxHealth > 0 && health <= 0; }

    // Moves by the vector at once
    public void setVelocity(Vector velocity) { location.add(velocity.getX(), velocity.getY(), velocity.getZ()); }

    public void remove() {
        removed = true;
        server.entities.remove(number);
    }

    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> near = new ArrayList<>();
        for (EntityBase entity : server.entities.values()) {
            Vector offset = entity.location.toVector().subtract(location.toVector());
            if (entity != this && Math.abs(offset.getX()) <= x && Math.abs(offset.getY()) <= y && Math.abs(offset.getZ()) <= z) near.add(entity);
        }
        return near;
    }

    // A cancelled damage event leaves the health as it is
    public void damage(double amount, Entity source) {
        EntityDamageEvent event = new EntityDamageEvent(this);
        server.callEvent(event);
        // The invulnerable flag is not checked here, whereas in Paper an invulnerable entity takes
        // no damage of this kind.
        if (!event.isCancelled()) health = Math.max(0, health - amount);
    }

    @Override
    public String toString() {
        String text = "#" + number + " " + type + " " + StandInServer.plain(name) + " at " + location + " tags " + tags;
        return maxHealth > 0 ? text + " health " + health + "/" + maxHealth + " ai " + ai + " invulnerable " + invulnerable : text;
    }

    static class VillagerEntity extends EntityBase implements Villager {}

    static class ChickenEntity extends EntityBase implements Chicken {}

    static class BoardEntity extends EntityBase implements TextDisplay {
        private Billboard billboard;
        private Component text = Component.empty();

        public void setBillboard(Billboard billboard) { this.billboard = billboard; }
        public void text(Component text) { this.text = text; }
        @Override public String toString() { return super.toString() + " billboard " + billboard + " text " + StandInServer.plain(text); }
    }
}
