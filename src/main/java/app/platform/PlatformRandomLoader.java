/*
 * Gives a new PlatformRandom as the RandomBase implementation each time Loader.load() is called.
 */
package app.platform;

import app.random.PlatformRandom;
import app.random.RandomBase;

public final class PlatformRandomLoader {

    public static final class Loader {
        public static RandomBase load() {
            return new PlatformRandom();
        }
    }
}
