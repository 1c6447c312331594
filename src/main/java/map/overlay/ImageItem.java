package map.overlay;

import org.mapsforge.core.graphics.Bitmap;
import org.mapsforge.core.graphics.Canvas;
import org.mapsforge.core.graphics.Display;
import org.mapsforge.core.graphics.Filter;
import org.mapsforge.core.graphics.Matrix;

import org.mapsforge.core.model.Point;

/**
 * A bitmap drawn at its position. Equality also requires the very same bitmap instance, not just
 * an equal one.
 */
public class ImageItem extends OverlayItem {
	public Bitmap image;

	public final float rotation;

	/**
	 * @param position  The position of the image item
	 * @param visibility The relationship of this item to other items of the
	 *               current display
	 * @param priority  The rendering priority of this item
	 * @param bounds    The extents of the image expressed as a rectangle relative
	 *                  to the center of the image. If set to null, the whole
	 *                  bitmap is used as bounds.
	 * @param image      The bitmap to draw for the image item
	 */
	public ImageItem(Point position, Display visibility, int priority, org.mapsforge.core.model.Rectangle bounds,
					 Bitmap image) {
		this(position, visibility, priority, bounds, image, 0);
	}

	/**
	 * @param position  The position of the image item.
	 * @param visibility The relationship of this item to other items of the
	 *               current display
	 * @param priority  The rendering priority of this item
	 * @param bounds    The extents of the image expressed as a rectangle relative
	 *                  to the center of the image. If set to null, the whole
	 *                  bitmap is used as bounds.
	 * @param image      The bitmap to draw for the image item
	 * @param rotation  The rotation of the image.
	 */
	public ImageItem(Point position, Display visibility, int priority, org.mapsforge.core.model.Rectangle bounds,
					 Bitmap image, float rotation) {
		super(position, visibility, priority);

		this.image = image;
		this.rotation = rotation;
		this.bounds = bounds;
		// Without explicit bounds the bitmap is centred: a 40x20 image gives bounds from (-20,-10)
		// to (20,10).
		if (bounds == null) {
			double halfWidth = image.getWidth() / 2.0;
			double halfHeight = this.image.getHeight()/ 2.0;
			this.bounds = new org.mapsforge.core.model.Rectangle(-halfWidth, -halfHeight,
					halfWidth, halfHeight);
		}
		this.image.incrementRefCount();
	}

	@Override
	public void draw(Canvas renderContext, Point origin, Matrix matrix, Filter fade) {
		matrix.reset();
		// The screen offset is position minus origin plus the bounds offsets e and g, truncated to
		// int.
		matrix.translate((int) (this.position.x - origin.x + this.bounds.left),
				(int) (this.position.y - origin.y + this.bounds.top));

		if (this.rotation != 0) {
			// The pivot is the negated bounds offset, which after the translation falls on the
			// item's position. A rotation of 0 skips this.
			matrix.rotate(this.rotation, (float) -this.bounds.left, (float) -this.bounds.top);
		}

		renderContext.drawBitmap(this.image, matrix, 1.0F, fade);
	}

	@Override
	public boolean equals(Object obj) {
		if (!super.equals(obj)) {
			return false;
		} else if (!(obj instanceof ImageItem)) {
			return false;
		}

		ImageItem other = (ImageItem) obj;
		if (this.image != other.image) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + this.image.hashCode();
		return result;
	}

}
