/*
 * Background thread that redraws all enabled layers into the frame buffer's bitmap whenever a
 * redraw is requested. Layers and the stack call redrawLayers, which sets the dirty flag and wakes
 * the thread. hasWork reports that flag, and doWork draws one frame for the current camera
 * position. A frame is published only when no camera animation is running; otherwise the flag
 * stays set so drawing repeats.
 */
package app.render.layer;

import org.mapsforge.map.util.MapPositionUtil;
import org.mapsforge.map.util.PausableThread;
import app.render.frame.Renderer;
import app.render.frame.RenderTarget;
import org.mapsforge.map.model.IMapViewPosition;
import org.mapsforge.core.graphics.Bitmap;
import org.mapsforge.core.graphics.GraphicFactory;
import org.mapsforge.core.graphics.Canvas;
import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.Dimension;
import org.mapsforge.core.model.Point;
import org.mapsforge.core.model.MapPosition;
import org.mapsforge.map.layer.Redrawer;

public class RenderThread extends PausableThread implements Redrawer {

  private final LayerStack layers;
  private final Canvas renderContext;
  private final IMapViewPosition camera;
  private final RenderTarget renderer;
  private boolean dirty;

  public RenderThread(RenderTarget renderer, IMapViewPosition camera, GraphicFactory gfx) {
    this.renderer = renderer;
    this.camera = camera;
    this.renderContext = gfx.createCanvas();
    this.layers = new LayerStack(this, renderer.getModel().displayModel);
    // Makes the pausable thread wait between passes until hasWork becomes true, instead of
    // looping.
    this.waitForWork = true;
  }

  @Override
  public void redrawLayers() {
    dirty = true;
    synchronized (this) {
      // Wakes the thread if it is waiting for work; notify must hold this object's monitor.
      notify();
    }
  }

  @Override
  protected void afterRun() {
    synchronized (layers) {
      for (Layer layer : layers) {
        layer.onUpdate();
      }
    }
    renderContext.destroy();
  }

  @Override
  protected void doWork() throws InterruptedException {
    long start = System.nanoTime();
    // Cleared before drawing, so a redraw requested during this pass sets the flag again and
    // causes another pass.
    dirty = false;

    Renderer buffer = renderer.getFrameBuffer();

    Bitmap frame = buffer.getFrame();

    if (frame != null) {
      renderContext.setBitmap(frame);

      MapPosition o = camera.getMapPosition();

      Dimension fi = renderContext.getDimension();
      int scale = renderer.getModel().displayModel.getTileSize();

      BoundingBox dc = MapPositionUtil.getBoundingBox(o, fi, scale);
      Point anchor = MapPositionUtil.getTopLeftPoint(o, fi, scale);

      // Locks the stack so its synchronized methods cannot add or remove layers while this frame
      // is drawn.
      synchronized (layers) {
        for (Layer l : layers) {
          if (l.isEnabled())
            l.draw(dc, o.zoomLevel, renderContext, anchor);
        }
      }

      if (!camera.animationInProgress()) {
        buffer.setSurface(o);
        renderer.invalidate();
      } else {
        // Keeps the loop running so the next frame follows the animation.
        dirty = true;
      }
    }
    // keep roughly 30 ms between frames
    long delay = 30 - (System.nanoTime() - start) / 1000000;

    // For example, a 12 ms pass gives an 18 ms sleep, while a pass of 29 ms or more gives a delay
    // of 1 or less and no sleep.
    if (delay > 1 && !isInterrupted())
      Thread.sleep(delay);
  }

  @Override
  protected ThreadPriority getThreadPriority() {
    return ThreadPriority.NORMAL;
  }

  @Override
  protected boolean hasWork() {
    return dirty;
  }

  public LayerStack getLayers() {
    return layers;
  }
}
