// Stand-in for Paper.
package org.bukkit.entity;

public interface Chicken extends Entity {}
