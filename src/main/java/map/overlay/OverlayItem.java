/*
 * Base for map overlay items placed at a point with a priority and a visibility mode, giving them
 * priority ordering, equality by position and priority, and collision tests on bounds. Subclasses
 * supply draw and either set bounds relative to the position, which getBounds shifts and caches on
 * first use, or set cachedBounds directly in absolute coordinates, as ShapeItem does.
 */
package map.overlay;

import org.mapsforge.core.graphics.Canvas;
import org.mapsforge.core.graphics.Filter;
import org.mapsforge.core.graphics.Matrix;

import org.mapsforge.core.model.Point;
import org.mapsforge.core.model.Rectangle;

public abstract class OverlayItem implements Comparable<OverlayItem> {
	protected final int priority;
	protected final Point position;
	protected org.mapsforge.core.graphics.Display visibility;
	protected Rectangle cachedBounds;
	protected Rectangle bounds;

	protected OverlayItem(Point position, org.mapsforge.core.graphics.Display visibility, int priority) {
		this.position = position;
		this.visibility = visibility;
		this.priority = priority;
	}

	/**
	 * An item whose visibility is ALWAYS never collides with anything; otherwise the absolute
	 * bounds decide, so both items need bounds or cachedBounds set.
	 */
	public boolean collidesWith(OverlayItem other) {
		return org.mapsforge.core.graphics.Display.ALWAYS != this.visibility
				&& org.mapsforge.core.graphics.Display.ALWAYS != other.visibility
				&& getBounds().intersects(other.getBounds());
	}

	/**
	 * Orders ascending by priority alone, so two items with equal priority compare as 0 even when
	 * their positions differ and equals is false.
	 */
	@Override
	public int compareTo(OverlayItem other) {
		if (this.priority < other.priority) {
			return -1;
		}
		if (this.priority > other.priority) {
			return 1;
		}
		return 0;
	}

	public abstract void draw(Canvas renderContext, Point origin, Matrix matrix, Filter fade);

	protected Rectangle getBounds() {
		// Example: bounds (-5,-5,5,5) at position (100,50) become (95,45,105,55) on the first
		// call, and later calls return that same object.
		if (this.cachedBounds == null) {
			/*
			 * TODO Cached bounds are not evicted when they become invalid.
			 * At present invalidation is NOT implemented.
			 */
			this.cachedBounds = this.bounds.shift(this.position);
		}

		return this.cachedBounds;
	}

	public boolean intersects(Rectangle bounds2) {
		return getBounds().intersects(bounds2);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (!(obj instanceof OverlayItem)) {
			return false;
		}

		OverlayItem other = (OverlayItem) obj;

		if (this.priority != other.priority) {
			return false;
		} else if (!this.position.equals(other.position)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		int result = 7;
		result = 31 * result + this.position.hashCode();
		result = 31 * result + this.priority;
		return result;
	}

	@Override
	public String toString() {
		return "xy=" + this.position + ", priority=" + this.priority;
	}
}
