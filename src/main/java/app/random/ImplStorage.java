/*
 * Creates one unseeded java.util.Random for a thread the first time that thread calls get(), and
 * reuses it after that.
 */
package app.random;

import java.util.Random;

/**
 * One Random per thread, so threads never contend on a shared generator.
 */
final class ImplStorage extends ThreadLocal<Random> {
    @Override
    protected Random initialValue() {
        return new Random();
    }
}
