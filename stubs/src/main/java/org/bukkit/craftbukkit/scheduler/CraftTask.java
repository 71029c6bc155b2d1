// Stand-in for the Minecraft server (CraftBukkit): one scheduled task (next tick to run, period, sync or async)
package org.bukkit.craftbukkit.scheduler;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * Holds a scheduled task's id, owner, period and next run tick; cancel only sets the volatile
 * cancelled flag.
 */
public class CraftTask implements BukkitTask {
    final int id;
    final Plugin owner;
    final Runnable task;
    final boolean sync;
    final long period;
    long nextRun;
    volatile boolean cancelled;
    volatile boolean running;

    CraftTask(int id, Plugin owner, Runnable task, boolean sync, long nextRun, long period) {
        this.id = id;
        this.owner = owner;
        this.task = task;
        this.sync = sync;
        this.nextRun = nextRun;
        this.period = period;
    }

    @Override public int getTaskId() { return id; }
    @Override public Plugin getOwner() { return owner; }
    @Override public boolean isSync() { return sync; }
    @Override public boolean isCancelled() { return cancelled; }

    @Override
    public void cancel() {
        cancelled = true;
    }
}
