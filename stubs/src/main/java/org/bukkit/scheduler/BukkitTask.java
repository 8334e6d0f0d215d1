// Stand-in of the Paper API: a scheduled task, run at tick `next` and then every `period` ticks.
package org.bukkit.scheduler;

public class BukkitTask {
    final Runnable runnable;
    final long period;
    long next;
    private volatile boolean cancelled;

    BukkitTask(Runnable runnable, long next, long period) {
        this.runnable = runnable;
        this.next = next;
        this.period = period;
    }

    public boolean isCancelled() { return cancelled; }
    public void cancel() { cancelled = true; }
}
