/*
 * Map point whose latitude, longitude, altitude and label are fixed at construction, while title
 * and visibility can change afterwards. Altitude is a nullable Integer, so a point may have none;
 * visible starts false and title null until their setters run.
 */
package app.entity;

public class GeoPoint {
    private String title;
    private final String label;
    private final Integer altitude;
    private boolean visible;
    private final double latitude, longitude;

    /**
     * Title is not a constructor argument; it has to be set separately when the point needs one.
     */
    public GeoPoint(double latitude, double longitude, Integer altitude, String label) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.label = label;
    }

    /** @noinspection unused*/
    public Integer getAltitude() {
        return altitude;
    }

    /** @noinspection unused*/
    public boolean isVisible() {
        return visible;
    }

    /** @noinspection unused*/
    public double getLatitude() {
        return latitude;
    }

    /** @noinspection unused*/
    public double getLongitude() {
        return longitude;
    }

    /** @noinspection unused*/
    public String getLabel() {
        return label;
    }

    public String getTitle() {
        return title;
    }

    /** @noinspection unused*/
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** @noinspection unused*/
    public void setTitle(String title) {
        this.title = title;
    }
}
