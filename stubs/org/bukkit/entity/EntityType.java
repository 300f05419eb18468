// Stand-in for Paper.
package org.bukkit.entity;

public enum EntityType { VILLAGER, CHICKEN, TEXT_DISPLAY }
