package app.marker;

/**
 * Holds the anchor choices for map markers: which point of the marker bitmap sits on the marker's
 * coordinate.
 */
public final class MarkerAnchorHolder {

    /**
     * CENTER puts the middle of the bitmap on the point; BOTTOM_CENTER puts the middle of its
     * bottom edge there (pins).
     */
    public enum MarkerAnchor {
        CENTER,
        BOTTOM_CENTER
    }

    private MarkerAnchorHolder() {
    }
}
