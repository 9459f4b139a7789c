// Stand-in for the mPaaS framework's TaskScheduleService: runs tasks on real thread pools, one for RPC and one for parallel work.
package com.alipay.mobile.framework.service.common;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskScheduleService {

    public enum ScheduleType {
        RPC
    }

    private final ThreadPoolExecutor rpcExecutor = newPool("rpc", 4);
    private final ThreadPoolExecutor parallelExecutor = newPool("parallel", 8);

    /** RPC 是唯一的调度类型,都用 RPC 线程池。 */
    public ThreadPoolExecutor acquireExecutor(ScheduleType type) {
        // This stub has only the RPC type, while mPaaS also defines URGENT, NORMAL and IO types,
        // each served by its own executor.
        return rpcExecutor;
    }

    public void parallelExecute(Runnable task) {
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
