package util.random;

import java.io.Serializable;

import t4.DefaultConstructorMarker;

public abstract class RandomBase {

    /**
     * Created before defaultImpl is assigned, but it reads defaultImpl on each call, not when it
     * is constructed.
     */
    public static final DefaultRandom DEFAULT = new DefaultRandom((DefaultConstructorMarker) null);


    private static final RandomBase defaultImpl;

    public static final RandomBase getDefaultImpl() {
        return defaultImpl;
    }

    static {
        defaultImpl = n4.b_2.a.b();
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
         * Public entry that ignores the marker, so the no-argument constructor can stay private.
         */
        public DefaultRandom(DefaultConstructorMarker marker) {
            this();
        }
    }
}
