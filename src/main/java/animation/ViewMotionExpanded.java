/*
 * Adds three distances to the base motion, read from the view's resources after super(view) has
 * stored the view.
 */
package animation;

import android.content.res.Resources;
import android.view.View;

import R0.d_2;

public class ViewMotionExpanded extends ViewMotionBase<View> {
    private final float firstDistance;
    private final float secondDistance;
    private final float thirdDistance;

    public ViewMotionExpanded(View view) {
        super(view);
        Resources resources = view.getResources();
        // The fields are filled from d_2.t, d_2.s and d_2.u in that order, so firstDistance does
        // not come from the alphabetically first id.
        this.firstDistance = resources.getDimension(d_2.t);
        this.secondDistance = resources.getDimension(d_2.s);
        this.thirdDistance = resources.getDimension(d_2.u);
    }
}
