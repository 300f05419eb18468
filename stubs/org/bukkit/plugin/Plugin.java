// Stand-in for Paper.
package org.bukkit.plugin;

public interface Plugin {}
