/*
 * Checks that RandomBase.Default produces varying draws and that the platform implementation hands
 * out one Random per thread.
 */
package app.random;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class PlatformRandomTest {

    @Test
    public void defaultDrawsFromAGeneratorOfItsOwnThread() throws Exception {
        Set<Integer> drawn = new HashSet<>();
        for (int i = 0; i < 5; i++) {
            drawn.add(RandomBase.Default.nextInt());
        }
        // Five draws that were all equal would point to a constant generator.
        assertTrue(drawn.size() > 1);

        PlatformRandom platform = (PlatformRandom) RandomBase.getPlatformImpl();
        Random mine = platform.getRandom();
        // Repeated calls on the same thread return the same Random.
        assertSame(mine, platform.getRandom());
        Random[] other = new Random[1];
        // Another thread receives a different Random; join() makes its result visible before the
        // asserts.
        Thread thread = new Thread(() -> other[0] = platform.getRandom());
        thread.start();
        thread.join();
        assertNotNull(other[0]);
        assertNotSame(mine, other[0]);
    }
}
