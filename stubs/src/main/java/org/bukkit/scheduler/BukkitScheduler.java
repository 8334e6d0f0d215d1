// Stand-in of the Paper API: the stand-in server's scheduler. Synchronous tasks run on the main
// thread when it calls tick, 20 times a second; asynchronous ones get a thread of their own.
package org.bukkit.scheduler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final List<BukkitTask> tasks = new CopyOnWriteArrayList<>();
    private volatile long currentTick;

    public BukkitTask runTask(Plugin plugin, Runnable task) { return runTaskTimer(plugin, task, 0, -1); }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        BukkitTask scheduled = new BukkitTask(task, currentTick + Math.max(1, delay), period);
        tasks.add(scheduled);
        return scheduled;
    }

    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        Thread thread = new Thread(task, "Async task");
        thread.setDaemon(true);
        thread.start();
        return new BukkitTask(task, currentTick, -1);
    }

    // Runs every task due by this tick; one that fails is logged, as Paper does.
    public void tick() {
        currentTick++;
        for (BukkitTask task : tasks) {
            if (!task.isCancelled() && task.next <= currentTick) {
                try {
                    task.runnable.run();
                } catch (RuntimeException e) {
                    Logger.getLogger("Server").log(Level.SEVERE, "Task failed", e);
                }
                if (task.period < 0) task.cancel();
                else task.next = currentTick + task.period;
            }
            if (task.isCancelled()) tasks.remove(task);
        }
    }
}
