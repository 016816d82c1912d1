// Stand-in for Paper's API (the real one is served by no reachable registry): a scheduled task,
// run when its tick comes and again every period ticks for a timer.
package org.bukkit.scheduler;

public class BukkitTask {

    private final Runnable runnable;
    private final long period;
    long nextRun;
    private boolean cancelled;

    BukkitTask(Runnable runnable, long nextRun, long period) {
        this.runnable = runnable;
        this.nextRun = nextRun;
        this.period = period;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Runs the task; returns true when it should run again. */
    boolean run() {
        runnable.run();
        nextRun += period;
        return period > 0 && !cancelled;
    }
}
