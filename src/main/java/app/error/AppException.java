/*
 * A checked throwable that carries only a message; it extends Throwable directly rather than
 * Exception.
 */
package app.error;

public final class AppException extends Throwable {
    public AppException(final String message) {
        super(message);
    }
}
