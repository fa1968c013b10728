package app.random;

import java.util.Random;

import app.util.Checks;

public final class PlatformRandom extends AbstractPlatformRandom {
    private final ImplStorage implStorage = new ImplStorage();

    @Override
    public Random getRandom() {
        Random random = this.implStorage.get();
        // Fails with a clear name when the storage gives no Random.
        Checks.checkNotNull(random, "implStorage.get()");
        return random;
    }
}
