/*
 * Throws NullPointerException with the message "<name> must not be null" when the value is null,
 * and otherwise does nothing.
 */
package app.util;

public final class Checks {

    public static void checkNotNull(Object value, String name) {
        if (value == null) {
            throw new NullPointerException(name + " must not be null");
        }
    }
}
