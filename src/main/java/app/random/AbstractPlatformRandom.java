/*
 * Adapts a java.util.Random to RandomBase: a subclass chooses which Random getRandom() returns,
 * and nextInt() asks for it again on every draw.
 */
package app.random;

import java.util.Random;

/**
 * A RandomBase that draws from the java.util.Random that getRandom() gives.
 */
public abstract class AbstractPlatformRandom extends RandomBase {
    public abstract Random getRandom();

    @Override
    public int nextInt() {
        return getRandom().nextInt();
    }
}
