// Stand-in for Paper.
package org.bukkit.entity;

public interface Villager extends Entity {}
