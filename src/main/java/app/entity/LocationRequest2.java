/*
 * Holds a coordinate pair with radius, interval, priority, active and exact flags and a
 * MarkerAnchorHolder.MarkerAnchor listener. Only getters exist, so every value stays as a
 * constructor set it even though the coordinates and flags are not final.
 */
package app.entity;

import app.marker.MarkerAnchorHolder;

public class LocationRequest2 {
    private double latitude, longitude;
    private final int radius, interval, priority;
    private boolean active, exact;
    private final MarkerAnchorHolder.MarkerAnchor listener;

    /**
     * This form leaves exact at false; the second constructor is identical except that it also
     * takes exact.
     */
    public LocationRequest2(double latitude, double longitude, int radius, int interval, boolean active, int priority, MarkerAnchorHolder.MarkerAnchor listener) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.interval = interval;
        this.active = active;
        this.priority = priority;
        this.listener = listener;
    }

    /**
     * Argument order puts exact between active and priority, so the two adjacent booleans are easy
     * to swap at a call site without any compile error.
     */
    public LocationRequest2(double latitude, double longitude, int radius, int interval, boolean active, boolean exact, int priority, MarkerAnchorHolder.MarkerAnchor listener) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.interval = interval;
        this.active = active;
        this.priority = priority;
        this.listener = listener;
        this.exact = exact;
    }

    public int getInterval() {
        return interval;
    }

    public MarkerAnchorHolder.MarkerAnchor getListener() {
        return listener;
    }

    public int getRadius() {
        return radius;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isExact() {
        return exact;
    }
}
