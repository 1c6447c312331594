package app.render.frame;

import org.mapsforge.core.graphics.Bitmap;
import org.mapsforge.core.graphics.Canvas;
import org.mapsforge.core.graphics.GraphicFactory;
import org.mapsforge.core.graphics.Matrix;

import org.mapsforge.core.model.Dimension;
import org.mapsforge.core.model.Point;

/**
 * Renders frames through two buffers that are swapped when a frame is finished
 */
public class TrackingRenderer extends Renderer {
  /**
   * The model
   */
  private final org.mapsforge.map.model.FrameBufferModel model;

  /**
   * The settings
   */
  private final org.mapsforge.map.model.DisplayModel settings;

  /**
   * The frame factory
   */
  private final GraphicFactory graphicsFactory;

  /**
   * The dimension of the render
   */
  private Dimension position;

  /**
   * The matrix used when drawing the frame
   */
  private final Matrix canvas;

  /**
   * The value handed to the model when the frame is committed
   */
  private org.mapsforge.core.model.MapPosition surface;

  /**
   * The first frame buffer
   */
  private final DoubleBuffer bufferA = new DoubleBuffer();

  /**
   * The second frame buffer
   */
  private final DoubleBuffer bufferB = new DoubleBuffer();

  /**
   * Filled while bufferA holds a finished frame awaiting the swap. It is set by setSurface and
   * cleared by commitFrame.
   */
  private final DoubleBuffer.FrameState frameState = new DoubleBuffer.FrameState();

  /**
   * Constructor
   *
   * @param model The model
   * @param settings The settings
   * @param graphicsFactory The graphics factory
   */
  public TrackingRenderer(org.mapsforge.map.model.FrameBufferModel model,
      org.mapsforge.map.model.DisplayModel settings, GraphicFactory graphicsFactory) {
    this.model = model;
    this.settings = settings;
    this.graphicsFactory = graphicsFactory;
    canvas = graphicsFactory.createMatrix();
    frameState.markEmpty();
  }

  /**
   * Alters the matrix to match the given dimension
   *
   * @param newBoundingBox The new dimension
   */
  private void translateTo(Dimension newBoundingBox) {
    // calculate the translating delta
    final float dx = (position.width - newBoundingBox.width) / -2f;
    // Centres the new box within the current one. A current e of 100 and a new e of 80 give dx =
    // (100 - 80) / -2 = -10; d gives dy the same way.
    final float dy = (position.height - newBoundingBox.height) / -2f;

    // apply the translation
    canvas.translate(dx, dy);
  }

  /**
   * Applies the scale to the matrix
   *
   * @param scale The scale
   * @param pivotX The x pivot
   * @param pivotY The y pivot
   */
  private void applyScale(float scale, float pivotX, float pivotY) {
    // skip if we don't need to begin a matrix operation
    if (scale != 1f) {
      // A scale of exactly 1 skips the matrix call. The pivot is offset by the box's point, with x
      // taking pos.d and y taking pos.e.
      Point pos = position.getCenter();

      // offset the pivot by the point of the current dimension
      float pivotXF = (float) (pivotX + pos.x);
      float pivotYF = (float) (pivotY + pos.y);

      canvas.scale(scale, scale, pivotXF, pivotYF);
    }
  }

  /**
   * Swaps the buffers if the back buffer has been filled
   */
  private void commitFrame() {
    // synchronize the buffer states
    synchronized (frameState) {
      // check if a finished frame is waiting
      if (frameState.isFilled()) {
        // we can swap and refill
        DoubleBuffer.swapBuffers(bufferB, bufferA);
        // Receives the surface from the latest setSurface, which is written under this same lock.
        model.setMapPosition(surface);

        // Going back to empty releases getFrame's awaitEmpty, so the producer can refill bufferA,
        // which now holds the previous front frame.
        frameState.markEmpty();
      }
    }
  }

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
  @Override
  public void transform(float translateX, float translateY, float scale,
      Dimension originalBoundingBox, float pivotX, float pivotY) {
    // Locks the matrix so draw never uses it half-built. Each call resets the matrix first, so
    // transforms do not accumulate.
    synchronized (canvas) {
      // ensure the bounds are set
      if (position != null) {
        // reset any transforms
        canvas.reset();

        // align the matrix with the original dimension
        translateTo(originalBoundingBox);

        // translate only when no pivot is given
        if (pivotX == 0 && pivotY == 0) {
          // A pivot of exactly (0, 0) counts as none; any other pivot drops the translation.
          canvas.translate(translateX, translateY);
        }

        // set the scale
        applyScale(scale, pivotX, pivotY);
      }
    }
  }

  /**
   * Draws the cached frame
   *
   * @param canvas The canvas to draw on
   */
  @Override
  public void draw(Canvas canvas) {
    // The same settings.E() value goes to this canvas, to every scheduled frame and to frames
    // returned by getFrame.
    canvas.fillColor(settings.getBackgroundColor());

    // Swapping first lets this draw show the newest finished frame.
    commitFrame();

    // draw the frame
    synchronized (this.canvas) {
      // May build a pending frame on the drawing thread; it is done under the matrix lock so
      // transform cannot change the matrix mid-draw.
      Bitmap currentFrame = bufferB.takeFrame();
      if (currentFrame != null) {
        canvas.drawBitmap(currentFrame, this.canvas);
      }
    }

    // Empties bufferB's state so that a newly scheduled size is built on its next take.
    bufferB.finishFrame();
  }

  /**
   * Marks the current frame as finished
   *
   * @param options The value handed on when the frame is committed
   */
  @Override
  public void setSurface( final org.mapsforge.core.model.MapPosition options ) {
    // The surface, the finish and the filled mark change together under frameState, so commitFrame
    // sees them as one step.
    synchronized ( frameState ) {
      surface = options;
      bufferA.finishFrame();
      frameState.markFilled();
    }
  }

  /**
   * Returns the current dimension
   *
   * @return The frame dimension
   */
  @Override
  public synchronized Dimension getPosition() {
    return position;
  }

  /**
   * Returns the cached frame
   *
   * @return The frame
   */
  @Override
  public Bitmap getFrame() {
    Bitmap frame = null;

    synchronized (frameState) {
      // Blocks while a finished frame awaits the swap. wait releases the frameState monitor held
      // here, so commitFrame can still enter.
      frameState.awaitEmpty();

      // Builds any pending request first. The caller renders into this frame before calling
      // setSurface.
      frame = bufferA.takeFrame();
      if (frame != null) {
        frame.setBackgroundColor(settings.getBackgroundColor());
      }
    }

    return frame;
  }

  /**
   * Schedules a new frame
   *
   * @param newBoundingBox The new dimension
   */
  @Override
  public void setPosition(Dimension newBoundingBox) {
    // sync and compare the current dimension
    synchronized (canvas) {
      // An equal box returns early so frames are not rebuilt; the first call always proceeds.
      if (position != null && position.equals(newBoundingBox)) {
        // skip setting the dimension if it hasn't changed
        return;
      }

      // update the dimension
      position = newBoundingBox;
    }

    // Both buffers get the new size, and each builds it on its next take while empty.
    synchronized (frameState) {
      // request both frames to be updated
      bufferB.scheduleFrame(graphicsFactory, newBoundingBox,
          settings.getBackgroundColor(), false);
      bufferA.scheduleFrame(graphicsFactory, newBoundingBox,
          settings.getBackgroundColor(), false);
    }
  }
}
