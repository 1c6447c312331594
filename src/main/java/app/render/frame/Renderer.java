package app.render.frame;

import org.mapsforge.core.graphics.Bitmap;
import org.mapsforge.core.graphics.Canvas;

import org.mapsforge.core.model.Dimension;

/**
 * Render holder
 */
public abstract class Renderer {

  /**
   * Sets the transformation used when drawing the frame
   *
   * @param translateX The x location
   * @param translateY The y location
   * @param scale The scale
   * @param originalBoundingBox The original dimension
   * @param pivotX The x pivot point
   * @param pivotY The y pivot point
   */
  public abstract void transform(float translateX, float translateY, float scale,
      Dimension originalBoundingBox, float pivotX, float pivotY);

  /**
   * Draws the cached frame
   *
   * @param parent The canvas to draw on
   */
  public abstract void draw(Canvas parent);

  /**
   * Marks the current frame as finished
   *
   * @param options The value handed on when the frame is committed
   */
  public abstract void setSurface(org.mapsforge.core.model.MapPosition options);

  /**
   * Returns the current dimension
   *
   * @return The frame dimension
   */
  public abstract Dimension getPosition();

  /**
   * Returns the cached frame
   *
   * @return The frame
   */
  public abstract Bitmap getFrame();

  /**
   * Schedules a new frame
   *
   * @param newBoundingBox The new dimension
   */
  public abstract void setPosition(Dimension newBoundingBox);

}
