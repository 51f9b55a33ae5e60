/*
 * Filters messages against a minimum level and passes those that get through to the subclass's
 * write method. The formatting helpers build the text first and then go through the same level
 * check. INSTANCE is the shared logger; it accepts DEBUG and up and forwards each message to
 * Timber.
 */
package logging;

import android.util.Log;

import java.util.Locale;

import timber.log.Timber;

public abstract class Logger {

    /**
     * The app's logger: every message from DEBUG up goes to Timber.
     */
    public static final Logger INSTANCE = new Logger(LogLevel.DEBUG) {
        @Override
        public void write(LogLevel level, String message) {
            // ERROR and INFO map to the matching Android priorities; any other level falls through
            // to Log.DEBUG.
            Timber.log(level == LogLevel.ERROR ? Log.ERROR : level == LogLevel.INFO ? Log.INFO : Log.DEBUG, message);
        }
    };

    /**
     * This field is public and mutable, so a new value changes filtering for every later call.
     */
    public LogLevel minLevel;
    
    public Logger(LogLevel minLevel) {
        this.minLevel = minLevel;
    }

    public final void log(LogLevel level, String message) {
        if (isLoggable(level)) {
            write(level, message);
        }
    }
    
    public final boolean isLoggable(LogLevel level) {
        // A level passes when it is declared at or after minLevel. For example, minLevel INFO
        // accepts INFO and ERROR but drops DEBUG, and minLevel NONE accepts only NONE.
        return minLevel.compareTo(level) <= 0;
    }
    
    public abstract void write(LogLevel level, String message);

    public final void log(String format, Object... args) {
        log(LogLevel.INFO, formatted(format, args));
    }

    public final void debug(String format, Object... args) {
        log(LogLevel.DEBUG, formatted(format, args));
    }

    public final void info(String format, Object... args) {
        log(LogLevel.INFO, formatted(format, args));
    }

    /**
     * Logged at ERROR, because LogLevel has no warning level.
     */
    public final void warn(String format, Object... args) {
        log(LogLevel.ERROR, formatted(format, args));
    }

    public final void logException(Throwable throwable, String message) {
        // The throwable's stack trace follows the message after a colon and a space.
        log(LogLevel.ERROR, message + ": " + Log.getStackTraceString(throwable));
    }

    private static String formatted(String format, Object... args) {
        // With no args the format string is used unchanged, so a literal % is not parsed.
        // Locale.ROOT keeps number formatting independent of the device locale.
        return args.length == 0 ? format : String.format(Locale.ROOT, format, args);
    }
}
