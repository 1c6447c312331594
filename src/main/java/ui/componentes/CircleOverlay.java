package ui.componentes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import org.osmdroid.views.MapView;

public class CircleOverlay extends G5.e_2 {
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
    public void d(Canvas canvas, MapView mapView, boolean shadow) {
        super.d(canvas, mapView, shadow);
        org.osmdroid.views.e_2 projection = mapView.getProjection_2();
        F5.e_2 center = new F5.e_2(this.latitude, this.longitude);
        Point point = new Point();
        Paint paint = new Paint();
        projection.N(center, point);
        double zoom = projection.E();
        float pixelRadius;
        // the circle is only drawn at zoom 18 or closer
        if (zoom >= 18.0) {
            pixelRadius = projection.F(this.radius);
        } else {
            pixelRadius = 0.0F / (float)projection.E();
        }

        int color = -16776961;
        paint.setColor(color);
        // setColor replaces the alpha too, so setAlpha must come after it. 25 of 255 leaves the
        // fill about 10% opaque.
        int alpha = 25;
        paint.setAlpha(alpha);
        paint.setAntiAlias(true);
        Paint.Style style = Paint.Style.FILL;
        paint.setStyle(style);
        int x = point.x;
        int y = point.y;
        canvas.drawCircle((float)x, (float)y, pixelRadius, paint);
    }
}
