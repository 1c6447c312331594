package app.entity;

/**
 * Where a map view model asks the map screen to move: a latitude/longitude in degrees and a zoom
 * instruction. A null zoom makes the map jump to the point; -1 animates there keeping the current
 * zoom; any other value animates there and zooms to the screen's focus zoom.
 */
public class CameraPosition {
    private final double latitude;
    private final double longitude;
    private final Double zoom;

    public CameraPosition(double latitude, double longitude, Double zoom) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.zoom = zoom;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Double getZoom() {
        return zoom;
    }
}
