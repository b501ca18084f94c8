/*
 * Holds tunable pool settings and builds a ThreadPoolExecutor from them on demand. createPool
 * reads the fields at call time, so setters must run before it to affect a pool, and later changes
 * leave pools already built untouched.
 */
package config;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import util.ChunkDownloadComparator;
import util.DownloadNamedThreadFactory;

public class ThreadingProfile {
    private int maxThreadsActive = 20;
    private int maxThreadsIdle = 10;
    private ThreadFactory threadFactory;
    private int threadTTL = 30000;

    public ThreadPoolExecutor createPool() {
        // Core size comes from maxThreadsIdle and maximum from maxThreadsActive, so the defaults
        // give 10 and 20. Idle threads above core end after threadTTL milliseconds. Queued tasks
        // are handed out in ChunkDownloadComparator order rather than arrival order, and 10 is
        // only the queue's initial capacity.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(this.maxThreadsIdle, this.maxThreadsActive, this.threadTTL, TimeUnit.MILLISECONDS, new PriorityBlockingQueue(10, new ChunkDownloadComparator()));
        ThreadFactory threadFactory = this.threadFactory;
        // With no factory set, each pool gets its own new DownloadNamedThreadFactory.
        if (threadFactory == null) {
            threadFactory = new DownloadNamedThreadFactory();
        }
        executor.setThreadFactory(threadFactory);
        return executor;
    }

    public int getMaxThreadsActive() {
        return this.maxThreadsActive;
    }

    public void setMaxThreadsActive(int maxThreadsActive) {
        this.maxThreadsActive = maxThreadsActive;
    }

    public int getMaxThreadsIdle() {
        return this.maxThreadsIdle;
    }

    public void setMaxThreadsIdle(int maxThreadsIdle) {
        this.maxThreadsIdle = maxThreadsIdle;
    }

    public ThreadFactory getThreadFactory() {
        return this.threadFactory;
    }

    public void setThreadFactory(ThreadFactory threadFactory) {
        this.threadFactory = threadFactory;
    }

    public int getThreadTTL() {
        return this.threadTTL;
    }

    public void setThreadTTL(int threadTTL) {
        this.threadTTL = threadTTL;
    }
}
