package com.ly.lycp.utils;

/**
 * Counts finished threads. synchronized makes the increment atomic across callers.
 */
public class ThreadProgressTracker {

    private volatile int numThreadsDone = 0;

    /**
     * Return the number of threads which have been finished. Thread--safe
     */
    public synchronized int getThreadsDone() {
        return numThreadsDone;
    }

    /**
     * Mark the end of a thread. Thread-safe
     */
    public synchronized int notifyDone() {
        // Returns the count including this call.
        return (++numThreadsDone);
    }
}
