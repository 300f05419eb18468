// Stand-in for Paper.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {

    /**
     * Ignores the plugin; Paper refuses disabled plugins.
     */
    public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) { return Bukkit.server.runTaskTimer(this, delay, period); }
    public BukkitTask runTaskLater(Plugin plugin, long delay) { return Bukkit.server.runTaskTimer(this, delay, 0); }
}
