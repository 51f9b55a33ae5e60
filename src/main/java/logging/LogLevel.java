/*
 * Severity levels in ascending order, with NONE ranked above every real level.
 */
package logging;

public enum LogLevel {
    DEBUG,
    INFO,
    ERROR,
    NONE
}
