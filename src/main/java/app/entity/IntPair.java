/*
 * Mutable pair of ints, first and second, both starting at 0 until set.
 */
package app.entity;

public class IntPair {
    private int first, second;

    public int getSecond() {
        return second;
    }

    public int getFirst() {
        return first;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public void setFirst(int first) {
        this.first = first;
    }
}
