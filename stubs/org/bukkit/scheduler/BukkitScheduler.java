// Stand-in for the Bukkit API.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    final List<BukkitRunnable> tasks = new ArrayList<>();
    long currentTick;

    public void cancelTasks(JavaPlugin plugin) {
        tasks.removeIf(task -> task.plugin == plugin);
    }

    /**
     * Bukkit's scheduler has no such method; time here moves only through it.
     */
    public void tick() {
        currentTick++;
        for (BukkitRunnable task : new ArrayList<>(tasks)) {
            if (task.nextTick <= currentTick) {
                task.nextTick = currentTick + task.period;
                task.run();
            }
        }
    }
}
