package map.overlay;

import org.mapsforge.core.graphics.Canvas;
import org.mapsforge.core.graphics.Display;
import org.mapsforge.core.graphics.Filter;
import org.mapsforge.core.graphics.GraphicFactory;
import org.mapsforge.core.graphics.GraphicUtils;
import org.mapsforge.core.graphics.Matrix;
import org.mapsforge.core.graphics.Paint;
import org.mapsforge.core.graphics.Path;
import org.mapsforge.core.graphics.TextOrientation;

import org.mapsforge.core.model.LineSegment;
import org.mapsforge.core.model.LineString;
import org.mapsforge.core.model.Point;

import java.util.List;

/**
 * Text drawn along a chain of segments. Its position is the start of the first segment.
 */
public class ShapeItem extends OverlayItem {
	private final GraphicFactory renderer;
	private final LineString shape;
	private final String label;
	private final Paint fillPaint;
	private final Paint strokePaint;
	private final TextOrientation labelPlacement;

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
	public ShapeItem(GraphicFactory renderer, LineString shape, Display visibility,
					 int priority, String label, Paint fillPaint, Paint strokePaint,
					 double strokeWidth, TextOrientation labelPlacement) {
		// An empty segment list fails here with an index error.
		super(shape.segments.get(0).start, visibility, priority);
		this.renderer = renderer;
		this.shape = shape;
		this.label = label;
		this.fillPaint = fillPaint;
		this.strokePaint = strokePaint;
		this.bounds = null;
		// Bounds are precomputed here and bounds stays null, so getBounds returns these without
		// offsetting by position. A stroke width of 4 adds 2 on every side.
		this.cachedBounds = shape.getBounds().enlarge(
				strokeWidth / 2.0, strokeWidth / 2.0, strokeWidth / 2.0, strokeWidth / 2.0);
		this.labelPlacement = labelPlacement;
	}

	private Path buildPath(Point origin) {
		boolean alignLeft;
		/* rely on the first segment to determine preferred label placement */
		LineSegment firstSegment = this.shape.segments.get(0);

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
				alignLeft = (firstSegment.end.x > firstSegment.start.x);
				break;
			default:
				alignLeft = (firstSegment.end.x <= firstSegment.start.x);
				break;
		}

		Path pointList = this.renderer.createPath();

		// Both walks give the starting point plus one point per segment. Walking backward reverses
		// the text direction.
		if (!alignLeft) {
			/* walk the segments forward */
			Point pointOfView = firstSegment.start.offset(-origin.x, -origin.y);
			pointList.moveTo((float) pointOfView.x, (float) pointOfView.y);

			for (int i = 0; i < this.shape.segments.size(); ++i) {
				pointOfView = this.shape.segments.get(i).end.offset(-origin.x, -origin.y);
				pointList.lineTo((float) pointOfView.x, (float) pointOfView.y);
			}
		} else {
			/* walk the segments backward */
			Point pointOfView = this.shape.segments
					.get(this.shape.segments.size() - 1).end.offset(-origin.x, -origin.y);
			pointList.moveTo((float) pointOfView.x, (float) pointOfView.y);

			for (int i = this.shape.segments.size() - 1; i >= 0; --i) {
				pointOfView = this.shape.segments.get(i).start.offset(-origin.x, -origin.y);
				pointList.lineTo((float) pointOfView.x, (float) pointOfView.y);
			}
		}
		return pointList;
	}

	@Override
	public void draw(Canvas renderContext, Point origin, Matrix matrix, Filter fade) {
		Path pointList = buildPath(origin);

		// The stroke is drawn before the fill so the fill lies on top. A faded draw restores each
		// paint's colour afterwards so later draws start from the base colour.
		if (strokePaint != null) {
			int colorback = strokePaint.getColor();
			if (fade != Filter.NONE) {
				int colorfront = GraphicUtils.filterColor(colorback, fade);
				strokePaint.setColor(colorfront);
			}

			renderContext.drawPathText(this.label, pointList, this.strokePaint);

			if (fade != Filter.NONE) {
				strokePaint.setColor(colorback);
			}
		}

		int colorback = fillPaint.getColor();
		if (fade != Filter.NONE) {
			int colorfront = GraphicUtils.filterColor(colorback, fade);
			fillPaint.setColor(colorfront);
		}

		renderContext.drawPathText(this.label, pointList, this.fillPaint);

		if (fade != Filter.NONE) {
			fillPaint.setColor(colorback);
		}
	}

	@Override
	public String toString() {
		return super.toString() + ", text=" + this.label;
	}
}
