/*
 * Tap and long-press callbacks, each receiving the clicked View and an int position.
 */
package app.listener;

import android.view.View;

public interface ItemListener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
