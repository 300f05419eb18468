// Stand-in for Paper.
package org.bukkit.scheduler;

// The plug-in calls none of its members
public interface BukkitTask {}
