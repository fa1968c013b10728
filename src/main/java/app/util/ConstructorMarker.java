/*
 * The final class and private constructor leave null as the only value that a parameter of this
 * type can take.
 */
package app.util;

/**
 * Marks a constructor overload apart from the others; never instantiated.
 */
public final class ConstructorMarker {
    private ConstructorMarker() {
    }
}
