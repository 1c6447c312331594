/*
 * Single callback passing a position and a boxed Double, which can be null.
 */
package app.listener;

public interface ValueListener {
    void onValueChanged(int position, Double value);
}
