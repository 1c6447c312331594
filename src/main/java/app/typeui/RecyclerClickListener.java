/*
 * Turns touches on a RecyclerView into item click and long-click callbacks on an ItemListener,
 * passing the touched child view and its adapter position. Each intercepted event over a child
 * runs through a GestureDetector: a completed single tap reports a click, and a held press reports
 * a long click.
 */
package app.typeui;

import app.listener.ItemListener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerClickListener implements RecyclerView.OnItemTouchListener {
    private GestureDetector gestureDetector;
    private ItemListener listener;

    public RecyclerClickListener(Context context, RecyclerView rv, ItemListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true here is what makes the detector's onTouchEvent report the tap
                // back to onInterceptTouchEvent.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                if (child != null && listener != null) {
                    listener.onItemLongClick(child,rv.getChildAdapterPosition(child));

                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // The detector only sees events that land on a child while a listener is set, since the
        // short-circuit skips the call otherwise; long presses outside children are not tracked.
        if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(child,rv.getChildAdapterPosition(child));
        }
        // Returning false never claims the gesture, so RecyclerView keeps handling scrolling
        // itself.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
