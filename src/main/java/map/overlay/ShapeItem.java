package map.overlay;

import W4.c_2;
import W4.h_2;
import W4.i_2;
import W4.m_2;
import W4.n_2;
import W4.q_2;
import W4.r_2;
import W4.s_2;
import W4.x_2;

import Y4.d_2;
import Y4.e_2;
import Y4.g_2;

import java.util.List;

/**
 * Text drawn along a chain of segments. Its position is the start of the first segment.
 */
public class ShapeItem extends OverlayItem {
	private final m_2 renderer;
	private final e_2 shape;
	private final String label;
	private final r_2 fillPaint;
	private final r_2 strokePaint;
	private final x_2 labelPlacement;

	/**
	 * @param shape           The segments along which the label is drawn; its
	 *                        first point is the position of this item
	 * @param visibility       The relationship of this item to other items of the
	 *                        current display
	 * @param priority        The rendering priority of this item
	 * @param label           The label with should be shown on this shape item
	 * @param fillPaint       The paint with which the shape item should be drawn
	 * @param strokePaint     An optional paint drawn before fillPaint. Can be null.
	 * @param strokeWidth     The stroke width; the bounds are extended by half of
	 *                        it on every side
	 * @param labelPlacement Specifies whether a label should be drawn left,
	 *                        right or automatically
	 */
	public ShapeItem(m_2 renderer, e_2 shape, h_2 visibility,
					 int priority, String label, r_2 fillPaint, r_2 strokePaint,
					 double strokeWidth, x_2 labelPlacement) {
		// An empty segment list fails here with an index error.
		super(shape.a.get(0).a, visibility, priority);
		this.renderer = renderer;
		this.shape = shape;
		this.label = label;
		this.fillPaint = fillPaint;
		this.strokePaint = strokePaint;
		this.bounds = null;
		// Bounds are precomputed here and bounds stays null, so getBounds returns these without
		// offsetting by position. A stroke width of 4 adds 2 on every side.
		this.cachedBounds = shape.b().b(
				strokeWidth / 2.0, strokeWidth / 2.0, strokeWidth / 2.0, strokeWidth / 2.0);
		this.labelPlacement = labelPlacement;
	}

	private s_2 buildPath(g_2 origin) {
		boolean alignLeft;
		/* rely on the first segment to determine preferred label placement */
		d_2 firstSegment = this.shape.a.get(0);

		// In the auto cases the first segment's direction along d decides. AUTO_DOWN walks
		// backward when d increases, the default when it does not.
		switch (this.labelPlacement) {
			case LEFT:
				alignLeft = true;
				break;
			case RIGHT:
				alignLeft = false;
				break;
			case AUTO_DOWN:
				alignLeft = (firstSegment.b.d > firstSegment.a.d);
				break;
			default:
				alignLeft = (firstSegment.b.d <= firstSegment.a.d);
				break;
		}

		s_2 pointList = this.renderer.o();

		// Both walks give the starting point plus one point per segment. Walking backward reverses
		// the text direction.
		if (!alignLeft) {
			/* walk the segments forward */
			g_2 pointOfView = firstSegment.a.c(-origin.d, -origin.e);
			pointList.a((float) pointOfView.d, (float) pointOfView.e);

			for (int i = 0; i < this.shape.a.size(); ++i) {
				pointOfView = this.shape.a.get(i).b.c(-origin.d, -origin.e);
				pointList.c((float) pointOfView.d, (float) pointOfView.e);
			}
		} else {
			/* walk the segments backward */
			g_2 pointOfView = this.shape.a
					.get(this.shape.a.size() - 1).b.c(-origin.d, -origin.e);
			pointList.a((float) pointOfView.d, (float) pointOfView.e);

			for (int i = this.shape.a.size() - 1; i >= 0; --i) {
				pointOfView = this.shape.a.get(i).a.c(-origin.d, -origin.e);
				pointList.c((float) pointOfView.d, (float) pointOfView.e);
			}
		}
		return pointList;
	}

	@Override
	public void draw(c_2 renderContext, g_2 origin, q_2 matrix, i_2 fade) {
		s_2 pointList = buildPath(origin);

		// The stroke is drawn before the fill so the fill lies on top. A faded draw restores each
		// paint's colour afterwards so later draws start from the base colour.
		if (strokePaint != null) {
			int colorback = strokePaint.o();
			if (fade != i_2.NONE) {
				int colorfront = n_2.a(colorback, fade);
				strokePaint.m(colorfront);
			}

			renderContext.q(this.label, pointList, this.strokePaint);

			if (fade != i_2.NONE) {
				strokePaint.m(colorback);
			}
		}

		int colorback = fillPaint.o();
		if (fade != i_2.NONE) {
			int colorfront = n_2.a(colorback, fade);
			fillPaint.m(colorfront);
		}

		renderContext.q(this.label, pointList, this.fillPaint);

		if (fade != i_2.NONE) {
			fillPaint.m(colorback);
		}
	}

	@Override
	public String toString() {
		return super.toString() + ", text=" + this.label;
	}
}
