// Stand-in for the Bukkit API.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    JavaPlugin plugin;
    long nextTick;
    long period;

    /**
     * Returns no BukkitTask, unlike Bukkit's.
     */
    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        BukkitScheduler scheduler = Bukkit.getScheduler();
        this.plugin = plugin;
        this.nextTick = scheduler.currentTick + delay;
        this.period = period;
        scheduler.tasks.add(this);
    }
}
