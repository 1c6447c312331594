/*
 * Draws a faint filled circle of a fixed radius in meters around one fixed map coordinate. The map
 * projection recomputes its screen position and pixel size on every draw pass. Latitude, longitude
 * and radius are set once in the constructor and never change.
 */
package ui.componentes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.Overlay;

public class CircleOverlay extends Overlay {
    private final float radius;
    private final double latitude;
    private final double longitude;

    public CircleOverlay(double latitude, double longitude, float radius) {
        super();
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        super.draw(canvas, mapView, shadow);
        Projection projection = mapView.getProjection();
        GeoPoint center = new GeoPoint(this.latitude, this.longitude);
        Point point = new Point();
        Paint paint = new Paint();
        projection.toPixels(center, point);
        double zoom = projection.getZoomLevel();
        float pixelRadius;
        // the circle is only drawn at zoom 18 or closer
        if (zoom >= 18.0) {
            // metersToPixels scales the meter radius to the current zoom, so the circle keeps its
            // ground size as the map zooms in.
            pixelRadius = projection.metersToPixels(this.radius);
        } else {
            // Zero divided by any nonzero zoom gives 0, so below zoom 18 drawCircle gets a zero
            // radius and nothing shows.
            pixelRadius = 0.0F / (float)projection.getZoomLevel();
        }

        int color = -16776961;
        paint.setColor(color);
        int alpha = 25;
        // Must come after setColor, which resets the alpha from the color value; 25 out of 255
        // leaves the fill about 10% opaque.
        paint.setAlpha(alpha);
        paint.setAntiAlias(true);
        Paint.Style style = Paint.Style.FILL;
        paint.setStyle(style);
        int x = point.x;
        int y = point.y;
        canvas.drawCircle((float)x, (float)y, pixelRadius, paint);
    }
}
