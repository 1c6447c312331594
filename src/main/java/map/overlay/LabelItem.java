package map.overlay;

import W4.h_2;
import W4.r_2;
import W4.t_2;

import Y4.g_2;

/**
 * A text label. Equality and hash add the text to the base priority and position checks.
 */
public abstract class LabelItem extends OverlayItem {

	public final int zoomLevel;
	public final String text;
	public final ImageItem icon;
	public final r_2 primaryLayer;
	public final r_2 secondaryLayer;
	public final t_2 anchor;
	public final boolean alwaysShown;
	public final int textWidth;
	public final int textHeight;


	/**
	 * @param position  The position of the label
	 * @param visibility The relationship of this item to other labels of the current
	 *               display
	 * @param priority  The rendering priority of this item
	 * @param text      The textual content of the label
	 * @param primaryLayer      The primary paint
	 * @param secondaryLayer    An optional secondary paint; when present the text is
	 *                  measured with it instead of the primary one. Can be null.
	 * @param icon      An optional icon associated with the label. Can be null.
	 * @param anchor    The anchor position of the label
	 * @param zoomLevel The zoom level
	 */
	protected LabelItem(g_2 position, h_2 visibility, int priority, String text,
						r_2 primaryLayer, r_2 secondaryLayer, ImageItem icon, t_2 anchor,
						int zoomLevel) {
		super(position, visibility, priority);

		this.zoomLevel = zoomLevel;
		this.text = text;
		this.primaryLayer = primaryLayer;
		this.secondaryLayer = secondaryLayer;
		this.icon = icon;
		this.anchor = anchor;

		// Width and height both come from one paint, the secondary one when present, never from a
		// mix of the two.
		if (secondaryLayer != null) {
			this.textWidth = secondaryLayer.n(text);
			this.textHeight =  secondaryLayer.a(text);

		} else {
			this.textWidth =  primaryLayer.n(text);
			this.textHeight =  primaryLayer.a(text);
		}

		this.alwaysShown = !primaryLayer.f()
				|| (secondaryLayer != null && !secondaryLayer.f());
	}

	/**
	 * Two labels with the same text that lie within a distance of 200 of each
	 * other are also considered to have collided.
	 */
	@Override
	public boolean collidesWith(OverlayItem other) {
		if (super.collidesWith(other)) {
			return true;
		} else if (!(other instanceof LabelItem)) {
			return false;
		}

		LabelItem item = (LabelItem) other;

		// Labels with the same text also collide when their distance is under 200, even if their
		// bounds do not overlap.
		return this.text.equals(item.text) && this.position.b(item.position) < 200;


	}


	@Override
	public boolean equals(Object obj) {
		// Delegating first keeps equals consistent with hashCode: equal labels share priority,
		// position and text, and all three feed the hash.
		if (!super.equals(obj)) {
			return false;
		} else if (!(obj instanceof LabelItem)) {
			return false;
		}

		LabelItem other = (LabelItem) obj;

		if (!this.text.equals(other.text)) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + this.text.hashCode();
		return result;
	}

	@Override
	public String toString() {
		return super.toString() + ", text=" + this.text;
	}
}
