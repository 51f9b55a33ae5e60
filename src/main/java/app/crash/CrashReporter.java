package app.crash;

import logging.Logger;

/**
 * Crash reporting facade: breadcrumbs and non-fatal reports are written to the app's log on this
 * device; nothing is sent anywhere.
 */
public final class CrashReporter {

    public static void log(String breadcrumb) {
        Logger.INSTANCE.log(breadcrumb);
    }

    /**
     * The message is wrapped in a new RuntimeException so it takes the same path as
     * report(Throwable).
     */
    public static void report(String message) {
        report(new RuntimeException(message));
    }

    public static void report(Throwable throwable) {
        Logger.INSTANCE.logException(throwable, "Non-fatal report");
    }
}
