/*
 * Single callback that receives the clicked View.
 */
package app.listener;

import android.view.View;

public interface ViewListener {
    void onViewClick(View view);
}
