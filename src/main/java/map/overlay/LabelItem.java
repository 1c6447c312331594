package map.overlay;

import org.mapsforge.core.graphics.Display;
import org.mapsforge.core.graphics.Paint;
import org.mapsforge.core.graphics.Position;

import org.mapsforge.core.model.Point;

/**
 * A text label. Equality and hash add the text to the base priority and position checks.
 */
public abstract class LabelItem extends OverlayItem {

	public final int zoomLevel;
	public final String text;
	public final ImageItem icon;
	public final Paint primaryLayer;
	public final Paint secondaryLayer;
	public final Position anchor;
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
	protected LabelItem(Point position, Display visibility, int priority, String text,
						Paint primaryLayer, Paint secondaryLayer, ImageItem icon, Position anchor,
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
			this.textWidth = secondaryLayer.getTextWidth(text);
			this.textHeight =  secondaryLayer.getTextHeight(text);

		} else {
			this.textWidth =  primaryLayer.getTextWidth(text);
			this.textHeight =  primaryLayer.getTextHeight(text);
		}

		this.alwaysShown = !primaryLayer.isTransparent()
				|| (secondaryLayer != null && !secondaryLayer.isTransparent());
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
		return this.text.equals(item.text) && this.position.distance(item.position) < 200;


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
