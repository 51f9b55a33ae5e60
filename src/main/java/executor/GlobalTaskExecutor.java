/*
 * Forwards every TaskExecutor operation to a delegate, which starts as a DefaultTaskExecutor,
 * behind one lazily created process-wide instance. TASK_EXECUTOR exposes that instance as a plain
 * Executor whose commands run on the delegate's disk-IO path.
 */
package executor;

import androidx.arch.core.executor.DefaultTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;

import java.util.concurrent.Executor;

/**
 * Singleton task executor that forwards all work to a delegate.
 */
public class GlobalTaskExecutor extends TaskExecutor {
    /**
     * Public and mutable, and read on each call, so replacing it redirects all later work,
     * including work sent through TASK_EXECUTOR.
     */
    public TaskExecutor delegate;
    public static volatile GlobalTaskExecutor instance;

    public static final Executor TASK_EXECUTOR = new Executor() {
        @Override
        public void execute(Runnable command) {
            GlobalTaskExecutor instance = GlobalTaskExecutor.getInstance();
            instance.delegate.executeOnDiskIO(command);
        }
    };

    @Override
    public void postToMainThread(Runnable runnable) {
        this.delegate.postToMainThread(runnable);
    }

    public GlobalTaskExecutor() {
        super();
        this.delegate = new DefaultTaskExecutor();
    }

    public static GlobalTaskExecutor getInstance() {
        // Unlocked fast path; the second null check inside the lock keeps two racing threads from
        // each creating an instance.
        if (instance != null) {
            return instance;
        }
        synchronized (GlobalTaskExecutor.class) {
            if (instance == null) {
                instance = new GlobalTaskExecutor();
            }
        }
        return instance;
    }

    @Override
    public void executeOnDiskIO(Runnable runnable) {
        this.delegate.executeOnDiskIO(runnable);
    }

    @Override
    public boolean isMainThread() {
        return this.delegate.isMainThread();
    }
}
