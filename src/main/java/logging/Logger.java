package logging;

public abstract class Logger {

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
        // A level passes when it ranks at or above minLevel, e.g. INFO admits INFO, ERROR and
        // NONE.
        return minLevel.compareTo(level) <= 0;
    }
    
    public abstract void write(LogLevel level, String message);
}
