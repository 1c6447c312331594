package map.overlay;

import W4.b_2;
import W4.c_2;
import W4.h_2;
import W4.i_2;
import W4.q_2;

import Y4.g_2;

/**
 * A bitmap drawn at its position. Equality also requires the very same bitmap instance, not just
 * an equal one.
 */
public class ImageItem extends OverlayItem {
	public b_2 image;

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
	public ImageItem(g_2 position, h_2 visibility, int priority, Y4.h_2 bounds,
					 b_2 image) {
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
	public ImageItem(g_2 position, h_2 visibility, int priority, Y4.h_2 bounds,
					 b_2 image, float rotation) {
		super(position, visibility, priority);

		this.image = image;
		this.rotation = rotation;
		this.bounds = bounds;
		// Without explicit bounds the bitmap is centred: a 40x20 image gives bounds from (-20,-10)
		// to (20,10).
		if (bounds == null) {
			double halfWidth = image.getWidth() / 2.0;
			double halfHeight = this.image.getHeight()/ 2.0;
			this.bounds = new Y4.h_2(-halfWidth, -halfHeight,
					halfWidth, halfHeight);
		}
		this.image.a();
	}

	@Override
	public void draw(c_2 renderContext, g_2 origin, q_2 matrix, i_2 fade) {
		matrix.a();
		// The screen offset is position minus origin plus the bounds offsets e and g, truncated to
		// int.
		matrix.d((int) (this.position.d - origin.d + this.bounds.e),
				(int) (this.position.e - origin.e + this.bounds.g));

		if (this.rotation != 0) {
			// The pivot is the negated bounds offset, which after the translation falls on the
			// item's position. A rotation of 0 skips this.
			matrix.c(this.rotation, (float) -this.bounds.e, (float) -this.bounds.g);
		}

		renderContext.b(this.image, matrix, 1.0F, fade);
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
