// Stand-in for the Minecraft server (CraftBukkit): the scheduler; time moves only when the server ticks
package org.bukkit.craftbukkit.scheduler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.craftbukkit.v1_20_R1.CraftServer;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Task failures are printed on the server console here, whereas the real scheduler logs them as
 * warnings through the owning plug-in's logger.
 */
public class CraftScheduler implements BukkitScheduler {
    private final CraftServer server;
    private final List<CraftTask> tasks = new ArrayList<>();
    private final AtomicInteger ids = new AtomicInteger(1);
    private final AtomicInteger asyncRunning = new AtomicInteger();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "Craft Scheduler Thread");
        t.setDaemon(true);
        return t;
    });
    private long currentTick;

    public CraftScheduler(CraftServer server) {
        this.server = server;
    }

    private BukkitTask schedule(Plugin plugin, Runnable task, boolean sync, long delay, long period) {
        if (plugin == null) throw new IllegalArgumentException("Plugin cannot be null");
        if (task == null) throw new IllegalArgumentException("Task cannot be null");
        if (!plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register task while disabled");
        if (period == 0) period = 1;
        else if (period < -1) period = -1;
        CraftTask t;
        synchronized (this) {
            t = new CraftTask(ids.getAndIncrement(), plugin, task, sync, currentTick + Math.max(delay, 1), period);
            // An asynchronous task with no delay is handed to the pool right away here; the real
            // scheduler queues it like any other task and starts it at the next tick.
            if (!sync && delay <= 0) {
                // an asynchronous task without delay starts at once
                t.nextRun = currentTick;
                if (period > 0) t.nextRun = currentTick + period;
                else t.cancelled = true;
                startAsync(t);
                if (period > 0) tasks.add(t);
                return t;
            }
            tasks.add(t);
        }
        return t;
    }

    private void startAsync(CraftTask t) {
        asyncRunning.incrementAndGet();
        pool.execute(() -> {
            try {
                execute(t);
            } finally {
                asyncRunning.decrementAndGet();
                synchronized (CraftScheduler.this) {
                    CraftScheduler.this.notifyAll();
                }
            }
        });
    }

    /** Runs the task once; an exception is reported, as the server does, and does not stop the others. */
    private void execute(CraftTask t) {
        try {
            t.running = true;
            t.task.run();
        } catch (Throwable ex) {
            server.reportError("Plugin " + t.owner.getDescription().getFullName()
                    + " generated an exception while executing task " + t.id, ex);
        } finally {
            t.running = false;
        }
    }

    /** Stand-in only: one tick passes; due tasks run (sync ones here, async ones handed to the pool). */
    public void tick() {
        List<CraftTask> due = new ArrayList<>();
        synchronized (this) {
            currentTick++;
            for (CraftTask t : tasks) {
                if (!t.cancelled && t.nextRun <= currentTick) due.add(t);
            }
            due.sort(Comparator.comparingLong((CraftTask t) -> t.nextRun).thenComparingInt(t -> t.id));
        }
        for (CraftTask t : due) {
            if (t.cancelled) continue;
            synchronized (this) {
                if (t.period > 0) t.nextRun = currentTick + t.period;
                else t.cancelled = true;
            }
            if (!t.sync) {
                startAsync(t);
                continue;
            }
            execute(t);
        }
        synchronized (this) {
            tasks.removeIf(t -> t.cancelled);
        }
    }

    /** Stand-in only: waits (at most the timeout) until no asynchronous task is running. */
    public void awaitAsync(long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        synchronized (this) {
            while (asyncRunning.get() > 0) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) return;
                try {
                    wait(Math.min(left, 50));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    /** Stand-in only: cancels everything and stops the pool. */
    public void shutdown() {
        synchronized (this) {
            for (CraftTask t : tasks) t.cancelled = true;
            tasks.clear();
        }
        awaitAsync(2000);
        pool.shutdownNow();
        try {
            pool.awaitTermination(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override public BukkitTask runTask(Plugin plugin, Runnable task) { return schedule(plugin, task, true, 0, -1); }
    @Override public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return schedule(plugin, task, true, delay, -1); }
    @Override public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) { return schedule(plugin, task, true, delay, period); }
    @Override public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) { return schedule(plugin, task, false, 0, -1); }
    @Override public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) { return schedule(plugin, task, false, delay, -1); }
    @Override public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) { return schedule(plugin, task, false, delay, period); }
    @Override public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) { return runTaskLater(plugin, task, delay).getTaskId(); }
    @Override public int scheduleSyncDelayedTask(Plugin plugin, Runnable task) { return runTask(plugin, task).getTaskId(); }
    @Override public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) { return runTaskTimer(plugin, task, delay, period).getTaskId(); }

    @Override
    public <T> Future<T> callSyncMethod(Plugin plugin, Callable<T> task) {
        FutureTask<T> future = new FutureTask<>(task);
        runTask(plugin, future);
        return future;
    }

    @Override
    public synchronized void cancelTask(int taskId) {
        for (CraftTask t : tasks) if (t.id == taskId) t.cancelled = true;
    }

    @Override
    public synchronized void cancelTasks(Plugin plugin) {
        for (CraftTask t : tasks) if (t.owner == plugin) t.cancelled = true;
    }

    @Override
    public synchronized boolean isQueued(int taskId) {
        for (CraftTask t : tasks) if (t.id == taskId && !t.cancelled) return true;
        return false;
    }

    @Override
    public synchronized boolean isCurrentlyRunning(int taskId) {
        for (CraftTask t : tasks) if (t.id == taskId) return t.running;
        return false;
    }
}
