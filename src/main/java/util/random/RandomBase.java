/*
 * Abstract integer random source. Its shared DEFAULT instance forwards both nextInt calls to a
 * single platform Random, which Kotlin's platform implementations choose in the static block when
 * the class is initialized. Because DEFAULT reads that delegate only when a call is made, it is
 * created before defaultImpl is assigned.
 */
package util.random;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class RandomBase {

    public static final DefaultRandom DEFAULT = new DefaultRandom((DefaultConstructorMarker) null);


    private static final kotlin.random.Random defaultImpl;

    public static final kotlin.random.Random getDefaultImpl() {
        return defaultImpl;
    }

    static {
        defaultImpl = kotlin.internal.PlatformImplementationsKt.IMPLEMENTATIONS.defaultPlatformRandom();
    }

    public abstract int nextInt();

    public abstract int nextInt(int bound);

    public static final class DefaultRandom extends RandomBase implements Serializable {
        private DefaultRandom() {
        }

        @Override
        public int nextInt() {
            return RandomBase.getDefaultImpl().nextInt();
        }

        @Override
        public int nextInt(int bound) {
            return RandomBase.getDefaultImpl().nextInt(bound);
        }

        /**
         * Gives public access to the private constructor. The marker argument is ignored, so null
         * is accepted, which is what DEFAULT passes.
         */
        public DefaultRandom(DefaultConstructorMarker marker) {
            this();
        }
    }
}
