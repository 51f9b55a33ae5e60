/*
 * A logger that discards everything: its NONE threshold rejects every real level, and write
 * ignores whatever reaches it.
 */
package logging;

public final class NoOpLogger extends Logger {
    
    public NoOpLogger() {
        super(LogLevel.NONE);
    }
    
    @Override
    public void write(LogLevel level, String message) {
        // Do nothing
    }
    
}
