/*
 * Supplies a shared random source. The static initializer creates the Default instance, then
 * stores the implementation from PlatformRandomLoader, and Default forwards each nextInt call to
 * that implementation.
 */
package app.random;

import java.io.Serializable;

import app.platform.PlatformRandomLoader;
import app.util.ConstructorMarker;

public abstract class RandomBase {
    private static final RandomBase platformImpl;

    public abstract int nextInt();

    public static final RandomBase getPlatformImpl() {
        return RandomBase.platformImpl;
    }

    public static final class DefaultRandom extends RandomBase implements Serializable {
        private DefaultRandom() {
        }

        public DefaultRandom(ConstructorMarker marker) {
            this();
        }

        @Override
        public int nextInt() {
            // Reads the static field on every call, so Default uses the implementation loaded
            // after it was built.
            return getPlatformImpl().nextInt();
        }
    }
    public static final DefaultRandom Default;
    static {
        Default = new DefaultRandom(null);
        platformImpl = PlatformRandomLoader.Loader.load();
    }
}
