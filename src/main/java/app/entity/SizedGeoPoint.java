/*
 * A LocationRequest2 with an added nullable Float scale; radius, interval and priority are fixed
 * at 0, and active and exact at false.
 */
package app.entity;

import app.marker.MarkerAnchorHolder;

public class SizedGeoPoint extends LocationRequest2 {
    private final Float scale;

    public SizedGeoPoint(double latitude, double longitude, Float scale,
                         MarkerAnchorHolder.MarkerAnchor listener) {
        super(latitude, longitude, 0, 0,
                false, 0, listener);

        this.scale = scale;
    }

    public Float getScale() {
        return scale;
    }
}
