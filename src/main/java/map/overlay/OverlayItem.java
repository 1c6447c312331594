package map.overlay;

import W4.c_2;
import W4.i_2;
import W4.q_2;

import Y4.g_2;
import Y4.h_2;

/**
 * Base overlay item. Ordering uses priority only, but equality also needs equal positions, so
 * compareTo can return 0 for unequal items.
 */
public abstract class OverlayItem implements Comparable<OverlayItem> {
	protected final int priority;
	protected final g_2 position;
	protected W4.h_2 visibility;
	protected h_2 cachedBounds;
	protected h_2 bounds;

	protected OverlayItem(g_2 position, W4.h_2 visibility, int priority) {
		this.position = position;
		this.visibility = visibility;
		this.priority = priority;
	}

	/**
	 * An item whose visibility is ALWAYS never collides, whatever its bounds.
	 */
	public boolean collidesWith(OverlayItem other) {
		return W4.h_2.ALWAYS != this.visibility
				&& W4.h_2.ALWAYS != other.visibility
				&& getBounds().g(other.getBounds());
	}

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

	public abstract void draw(c_2 renderContext, g_2 origin, q_2 matrix, i_2 fade);

	/**
	 * Bounds are relative to the item. The first call offsets them by position and keeps that
	 * result for later calls.
	 */
	protected h_2 getBounds() {
		if (this.cachedBounds == null) {
			/*
			 * TODO Cached bounds are not evicted when they become invalid.
			 * At present invalidation is NOT implemented.
			 */
			this.cachedBounds = this.bounds.i(this.position);
		}

		return this.cachedBounds;
	}

	public boolean intersects(h_2 bounds2) {
		return getBounds().g(bounds2);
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
