package app.random;

import java.util.Random;

import app.util.Checks;

public final class PlatformRandom extends AbstractPlatformRandom {
    private final ImplStorage implStorage = new ImplStorage();

    @Override
    public Random getRandom() {
        Object value = this.implStorage.get();
        // Fails with a clear name before the cast to Random.
        Checks.checkNotNull(value, "implStorage.get()");
        Random random = (Random)value;
        return random;
    }
}
