package app.util;

import java.util.Objects;

/**
 * An immutable pair of two values, read with getFirst and getSecond.
 */
public class Pair2<A, B> {

    private final A first;

    private final B second;

    public Pair2(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Pair2)) return false;
        Pair2<?, ?> other = (Pair2<?, ?>) o;
        return Objects.equals(first, other.first) && Objects.equals(second, other.second);
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second);
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
