/*
 * Lets at most one click through per second. The first click closes the gate, schedules reopening
 * on the clicked view's message queue, then forwards the view to the listener.
 */
package ui.componentes;

import android.view.View;

import app.listener.ViewListener;

public class DebouncedClickListener implements View.OnClickListener {
    private final ViewListener listener;
    private boolean clickAllowed = true;

    public DebouncedClickListener(ViewListener listener) {
        this.listener = listener;
    }

    private void reenableClick() {
        this.clickAllowed = true;
    }

    @Override
    public void onClick(View container) {
        if (clickAllowed) {
            clickAllowed = false;
            // Scheduled before forwarding, so the gate reopens even if the listener throws.
            container.postDelayed(this::reenableClick, 1000L);
            listener.onViewClick(container);
        }
    }
}
