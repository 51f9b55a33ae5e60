package main;

import android.os.Process;

/**
 * Ends the app's process, once its task has been removed.
 */
public final class ExitAppRunnable implements Runnable {
    public static final ExitAppRunnable INSTANCE = new ExitAppRunnable();

    @Override
    public void run() {
        // Kills this process at once; no lifecycle callbacks run afterwards.
        Process.killProcess(Process.myPid());
    }
}
