/*
 * Keeps the view that subclasses animate and, once in the constructor, reads an interpolator and
 * three integer durations from the view's context. Because all of these are final and set before
 * super(view) returns, subclass constructors can use view and the durations right away.
 */
package animation;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.View;

import R0.b_2;

import animation.e_2;

public abstract class ViewMotionBase<V extends View> {
    private final TimeInterpolator interpolator;
    protected final int mediumDuration;
    protected final int shortDuration;
    protected final int quickDuration;
    protected final V view;

    public ViewMotionBase(V view) {
        this.view = view;
        Context context = view.getContext();
        // PathInterpolatorCompat.create(0,0,0,1) builds a cubic Bézier easing with control points
        // (0,0) and (0,1). It is passed to e_2.g along with the context and an attribute from b_2.
        this.interpolator = e_2.g(
                context,
                b_2.R,
                androidx.core.view.animation.PathInterpolatorCompat.create(0F,0F,0F,1F));
        // Each duration passes e_2.f the context, its own b_2 attribute and a literal (300, 150 or
        // 100).
        this.mediumDuration = e_2.f(
                context,
                b_2.G,
                300);
        this.shortDuration = e_2.f(
                context,
                b_2.K,
                150);
        this.quickDuration = e_2.f(
                context,
                b_2.J,
                100);
    }
}
