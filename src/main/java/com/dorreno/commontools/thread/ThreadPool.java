/*
 * Singleton holding two priority-queue executors and a weak registry of tasks by tag. Submitted
 * runnables are wrapped in PriorityTask, stamped with an enqueue time and run on the background
 * executor. A non-null tag also records the task, so cancelTasks can cancel every live task under
 * it. Recording and cancelling both lock the registry's own monitor.
 */
package com.dorreno.commontools.thread;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPool {

    private ThreadPoolExecutor uiExecutor;
    private ThreadPoolExecutor bkgExecutor;

    /**
     * Weak tag keys and weak task refs, so tracking keeps neither the tags nor the tasks alive.
     * Its monitor guards the map and the lists in it.
     */
    private WeakHashMap<Object, List<WeakReference<FutureTask<?>>>> taskTags;

    /**
     * The holder defers building the pool until getInstance first loads it, and class
     * initialization makes that happen once.
     */
    private static class InstanceHolder {
        public static final ThreadPool INSTANCE = new ThreadPool();
    }


    public static ThreadPool getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * A null tag records nothing. Under the lock, refs whose task was collected, is done or was
     * cancelled are pruned before the new one is added, so a tag's list is trimmed each time the
     * tag is reused.
     */
    private void trackTask(FutureTask<Void> task, Object tag) {
        if (tag == null) {
            return;
        }

        List<WeakReference<FutureTask<?>>> refs;
        synchronized (taskTags) {
            refs = taskTags.get(tag);
            if (refs == null) {
                refs = Collections.synchronizedList(new LinkedList<WeakReference<FutureTask<?>>>());
                taskTags.put(tag, refs);
            }

            Iterator<WeakReference<FutureTask<?>>> iterator = refs.iterator();
            while (iterator.hasNext()) {
                WeakReference<FutureTask<?>> ref = iterator.next();
                FutureTask<?> trackedTask = ref.get();
                if (trackedTask == null || trackedTask.isDone() || trackedTask.isCancelled()) {
                    iterator.remove();
                }
            }
            refs.add(new WeakReference<FutureTask<?>>(task));
        }
    }

    private ThreadPool() {
        int coreNum = getCoreCount();

        // Core and maximum are both coreNum, so the size is fixed; the unbounded
        // PriorityBlockingQueue makes waiting tasks leave in compareTo order.
        uiExecutor = new ThreadPoolExecutor(
                coreNum,
                coreNum,
                1,
                TimeUnit.SECONDS,
                new PriorityBlockingQueue(),
                new NamedThreadFactory(true));

        // One thread: once it is busy, later tasks queue and are taken in priority order.
        bkgExecutor = new ThreadPoolExecutor(
                1,
                1,
                1,
                TimeUnit.SECONDS,
                new PriorityBlockingQueue(),
                new NamedThreadFactory(false));


        taskTags = new WeakHashMap<>();
    }


    private int getCoreCount() {
        int cpuCoreNum = Runtime.getRuntime().availableProcessors();
        // Half the processors, at least 2: 8 processors give 4, and 2 give 2 rather than 1.
        return Math.max(2, cpuCoreNum / 2);
    }


    public PriorityTask submit(Runnable runnable, int priority) {
        PriorityTask priorityTask = new PriorityTask(runnable, false, priority);
        // Wall-clock millis; two tasks with equal priority stamped in the same millisecond compare
        // 0, and their order is then unspecified.
        priorityTask.setEnqueueTime(System.currentTimeMillis());

        bkgExecutor.execute(priorityTask);
        return priorityTask;
    }


    /**
     * Cancels each task still referenced under the tag, then drops the tag; an untracked tag, null
     * included, does nothing. mayInterruptIfRunning decides whether running tasks are interrupted.
     */
    public void cancelTasks(Object tag, boolean mayInterruptIfRunning) {
        synchronized (taskTags) {
            List<WeakReference<FutureTask<?>>> tasks = taskTags.get(tag);
            if (tasks != null) {
                for (WeakReference<FutureTask<?>> task : tasks) {
                    Future<?> f = task.get();
                    if (f != null) {
                        f.cancel(mayInterruptIfRunning);
                    }
                }
                taskTags.remove(tag);
            }
        }
    }


    public void submitTagged(Runnable runnable, int priority, Object tag) {
        PriorityTask task = submit(runnable, priority);
        trackTask(task, tag);
    }


    public void submitDefault(Runnable runnable, Object tag) {
        submitTagged(runnable, 5, tag);
    }


    public void resizePools() {
        int cpuCoreNum = Runtime.getRuntime().availableProcessors();
        // At least 4: 16 processors give 8, and 4 give 4.
        int poolSize = Math.max(4, cpuCoreNum / 2);
        // The maximum is raised first: a core size above the maximum is refused.
        uiExecutor.setMaximumPoolSize(poolSize);
        uiExecutor.setCorePoolSize(poolSize);
        poolSize = Math.max(4, cpuCoreNum / 2);
        bkgExecutor.setMaximumPoolSize(poolSize);
        bkgExecutor.setCorePoolSize(poolSize);
    }

    private static class NamedThreadFactory implements ThreadFactory {

        private boolean isUi;

        private AtomicInteger counter = new AtomicInteger(1);

        public NamedThreadFactory(boolean isUi) {
            this.isUi = isUi;
        }

        @Override
        public Thread newThread(Runnable r) {
            // Each factory numbers its own threads from 1, as UiThreadPool#1 or BkgThreadPool#1;
            // the AtomicInteger keeps the numbers distinct across threads.
            return isUi ? new Thread(r, "UiThreadPool" + "#" + counter.getAndIncrement()) :
                    new Thread(r, "BkgThreadPool" + "#" + counter.getAndIncrement());
        }
    }

}
