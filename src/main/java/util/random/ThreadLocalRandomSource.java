/*
 * Hands the Kotlin platform random base a java.util.Random taken from its RandomHolder each time
 * getImpl is called.
 */
package util.random;

import java.util.Random;

public final class ThreadLocalRandomSource extends kotlin.random.AbstractPlatformRandom {
    private final RandomHolder randomHolder = new RandomHolder();

    @Override
    public Random getImpl() {
        Random random = this.randomHolder.get();
        return random;
    }
}
