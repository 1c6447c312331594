/*
 * Adds two distances to the base motion, read from the view's resources after super(view) has
 * stored the view.
 */
package animation;

import android.content.res.Resources;
import android.view.View;

import R0.d_2;

public class ViewMotionCompact extends ViewMotionBase<View> {
    private final float firstDistance;
    private final float secondDistance;

    public ViewMotionCompact(View view) {
        super(view);
        Resources resources = view.getResources();
        // Resources.getDimension converts each dimension resource to pixels for the current
        // display metrics, as a float.
        this.firstDistance = resources.getDimension(d_2.q);
        this.secondDistance = resources.getDimension(d_2.r);
    }
}
