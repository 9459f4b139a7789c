// Stand-in for the mPaaS framework's TaskScheduleService: runs tasks on real thread pools, one per schedule type.
package com.alipay.mobile.framework.service.common;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskScheduleService {

    public enum ScheduleType {
        RPC
    }

    private final Map<ScheduleType, ThreadPoolExecutor> executors = new EnumMap<ScheduleType, ThreadPoolExecutor>(ScheduleType.class);
    private ThreadPoolExecutor parallelExecutor;

    public synchronized ThreadPoolExecutor acquireExecutor(ScheduleType type) {
        ThreadPoolExecutor executor = executors.get(type);
        if (executor == null) {
            executor = newPool(type.name().toLowerCase(), 4);
            executors.put(type, executor);
        }
        return executor;
    }

    public void parallelExecute(Runnable task) {
        synchronized (this) {
            if (parallelExecutor == null) {
                parallelExecutor = newPool("parallel", 8);
            }
        }
        parallelExecutor.execute(task);
    }

    private static ThreadPoolExecutor newPool(final String name, int size) {
        final AtomicInteger count = new AtomicInteger();
        ThreadPoolExecutor executor = new ThreadPoolExecutor(size, size, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "task-" + name + "-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
