/*
 * Runs a task repeatedly on a daemon thread, sleeping before each run, so the first run comes one
 * full interval after start. The loop ends when the thread is interrupted during the sleep or when
 * the task throws.
 */
package net.sf.meltanor.util;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Starts a daemon thread which wakes up periodically and performs a task.
 */
public class SchedulerThread extends Thread {
    private static final Logger LOGGER = LogManager.getLogger(SchedulerThread.class);

    private final int sleepMinutes;
    private final Runnable task;

    public SchedulerThread(int sleepMinutes, Runnable task) {
        super("SchedulerThread");
        setDaemon(true);
        this.sleepMinutes = sleepMinutes;
        this.task = task;
    }

    public void run() {
        LOGGER.info("Scheduler thread started");
        try {
            for (;;) {
                // Minutes are converted to milliseconds in int arithmetic, so 15 becomes 900000.
                Thread.sleep(sleepMinutes * 60 * 1000);
                LOGGER.debug("Scheduler running task");
                task.run();
            }
        } catch (InterruptedException e) {
            LOGGER.warn("Scheduler thread interrupted", e);
        } finally {
            LOGGER.info("Scheduler thread stopped");
        }
    }
}
