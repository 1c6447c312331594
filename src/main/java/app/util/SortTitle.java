package app.util;

/**
 * An immutable triple of values, read with getFirst, getSecond and getThird. The order list uses
 * it for its search settings: the search field's input type, its hint and the sort order.
 */
public class SortTitle<A, B, C> {

    private final A first;

    private final B second;

    private final C third;

    public SortTitle(A first, B second, C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }

    public C getThird() {
        return third;
    }
}
