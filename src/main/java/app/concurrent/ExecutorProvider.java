/*
 * Hands out ExecutorService instances through a static factory that getFactory() returns. The
 * default factory's create() builds a pool with one thread, and that thread may exit when it has
 * been idle.
 */
package app.concurrent;

import com.google.firebase.messaging.threads.ThreadPriority;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorProvider {

    private static final ExecutorFactory defaultFactory = new DefaultExecutorFactory();
    /**
     * Because the field is volatile, a read from any thread sees the most recent value written to
     * it.
     */
    private static volatile ExecutorFactory factory = defaultFactory;

    public static ExecutorFactory getFactory() {
        return factory;
    }

    private static class DefaultExecutorFactory implements ExecutorFactory {

        @Override
        public ExecutorService create(ThreadFactory parameter, ThreadPriority parameter2) {
            // The pool size is fixed at 1, so tasks run one at a time in submission order.
            return createExecutor(1, parameter, parameter2);
        }

        public ExecutorService createExecutor(int i, ThreadFactory parameter, ThreadPriority parameter2) {
            // Core and maximum size are both i, and the queue has no bound, so extra tasks wait in
            // the queue instead of starting new threads. Idle threads are kept for 60 seconds.
            ThreadPoolExecutor executor = new ThreadPoolExecutor(i, i, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), parameter);
            // Lets even core threads end after 60 idle seconds, so a pool with no work holds no
            // threads.
            executor.allowCoreThreadTimeOut(true);
            // The wrapper hides the ThreadPoolExecutor, so callers cannot cast back to it and
            // change its settings.
            return Executors.unconfigurableExecutorService(executor);
        }
    }
}
