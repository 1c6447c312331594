package app.render.frame;

import org.mapsforge.core.graphics.Canvas;
import org.mapsforge.core.graphics.Color;
import org.mapsforge.core.graphics.FontFamily;
import org.mapsforge.core.graphics.FontStyle;
import org.mapsforge.core.graphics.GraphicFactory;
import org.mapsforge.core.graphics.Paint;
import org.mapsforge.core.graphics.Style;

import java.util.concurrent.TimeUnit;

/**
 * Draws an FPS counter on a canvas
 */
public class FpsCounter {

    private static final long ONE_SECOND_NANOS = TimeUnit.SECONDS.toNanos(1);

    /**
     * A paint for drawing the white outline of the text
     */
    private final Paint textPaint;

    /**
     * A paint for drawing the red text
     */
    private final Paint borderPaint;

    /**
     * The settings
     */
    private final org.mapsforge.map.model.DisplayModel settings;

    /**
     * Constructor
     *
     * @param graphicsFactory The graphics factory
     * @param settings The settings
     */
    public FpsCounter(GraphicFactory graphicsFactory, org.mapsforge.map.model.DisplayModel settings) {
        this.settings = settings;
        textPaint = FpsCounter.createOutlinePaint(graphicsFactory, settings);
        borderPaint = FpsCounter.createRedPaint(graphicsFactory, settings);
    }

    /**
     * Creates a paint for drawing the white text outline
     *
     * @param graphicsFactory The graphics factory
     * @param settings The settings
     * @return The paint
     */
    private static Paint createOutlinePaint(GraphicFactory graphicsFactory,
            org.mapsforge.map.model.DisplayModel settings) {
        Paint paint = graphicsFactory.createPaint();
        paint.setColor(Color.WHITE);
        paint.setTypeface(FontFamily.DEFAULT, FontStyle.BOLD);
        // Text size and stroke width scale with settings.H(). For example, H() of 2 gives size 50
        // and stroke 4.
        paint.setTextSize(settings.getScaleFactor() * 25f);
        paint.setStrokeWidth(settings.getScaleFactor() * 2f);
        // Stroke only, so this paint draws just the outline around the glyphs.
        paint.setStyle(Style.STROKE);

        return paint;
    }

    /**
     * Creates a paint for drawing the text in red
     *
     * @param graphicsFactory The graphics factory
     * @param settings The settings
     * @return The paint
     */
    private static Paint createRedPaint(GraphicFactory graphicsFactory, org.mapsforge.map.model.DisplayModel settings) {
        Paint paint = graphicsFactory.createPaint();
        paint.setColor(Color.RED);
        paint.setTypeface(FontFamily.DEFAULT, FontStyle.BOLD);
        // Same size as the outline paint so that both draws cover the same glyphs.
        paint.setTextSize(settings.getScaleFactor() * 25f);

        return paint;
    }

    /**
     * The frame counter used for calculating frames per second
     */
    private int frameCount;

    /**
     * The last nanoseconds for calculating frames per second
     */
    private long lastSampleNanos;

    /**
     * The text to draw
     */
    private String fpsText;

    /**
     * Indicates whether the FPS should be drawn
     */
    private boolean enabled;

    /**
     * Sets whether the FPS should be drawn
     *
     * @param enabled true to draw the FPS
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Draws the FPS counter on a canvas
     *
     * @param canvas The canvas to draw on
     */
    public void draw(Canvas canvas) {
        // skip drawing if not enabled
        if (!enabled) {
            return;
        }
        
        // check the time since the last update
        long nanosNow = System.nanoTime();
        long nanosSinceLastSample = nanosNow - lastSampleNanos;
        // The value is recomputed at most about once per second; frames drawn in between only
        // raise the count.
        if (nanosSinceLastSample > ONE_SECOND_NANOS) {
            // update the text
            int fps = (Math.round((float) (frameCount * ONE_SECOND_NANOS) / nanosSinceLastSample));
            fpsText = String.valueOf(fps);

            // start a new sampling period
            lastSampleNanos = nanosNow;
            frameCount = 0;
        }

        // draw the FPS
        int x = (int) (settings.getScaleFactor() * 20f);
        int y = (int) (settings.getScaleFactor() * 40f);
        // The white outline is drawn first and the red text on top, so the border stays visible
        // around the red.
        canvas.drawText(fpsText, x, y, textPaint);
        canvas.drawText(fpsText, x, y, borderPaint);
        
        // increment the frame count
        frameCount++;
    }

}
