package app.concurrent;

import com.google.firebase.messaging.threads.ThreadPriority;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * Creates the executors handed out by {@link ExecutorProvider}.
 */
public interface ExecutorFactory {
    ExecutorService create(ThreadFactory threadFactory, ThreadPriority priority);
}
