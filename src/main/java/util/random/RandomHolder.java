package util.random;

import java.util.Random;

/**
 * Per-thread store of the java.util.Random that ThreadLocalRandomSource hands out; each thread
 * gets its own instance on first use.
 */
final class RandomHolder extends ThreadLocal<Random> {

    @Override
    protected Random initialValue() {
        return new Random();
    }
}
