package app.render.layer;

import app.render.util.FrameUtil;
import app.render.util.WorkerThread;
import app.render.frame.Renderer;
import app.render.frame.RenderTarget;
import app.render.display.Camera;
import app.render.graphics.FrameData;
import app.render.graphics.GraphicsFactory;
import app.render.graphics.RenderContext;
import app.render.model.DrawContext;
import app.render.model.FrameInfo;
import app.render.model.Offset;
import app.render.model.RenderOptions;

/**
 * Worker that redraws all enabled layers whenever a render has been requested.
 */
public class RenderThread extends WorkerThread implements LayerHost {

  private final LayerStack layers;
  private final RenderContext renderContext;
  private final Camera camera;
  private final RenderTarget renderer;
  private boolean dirty;

  public RenderThread(RenderTarget renderer, Camera camera, GraphicsFactory gfx) {
    this.renderer = renderer;
    this.camera = camera;
    this.renderContext = gfx.createRenderContext();
    this.layers = new LayerStack(this, renderer.getModel().settings);
    this.waitsForWork = true;
  }

  @Override
  public void requestRender() {
    // Set before notify, so the woken thread sees pending work.
    dirty = true;
    synchronized (this) {
      notify();
    }
  }

  @Override
  protected void release() {
    // Layers are updated before the render context they draw with is disposed.
    synchronized (layers) {
      for (Layer layer : layers) {
        layer.onUpdate();
      }
    }
    renderContext.dispose();
  }

  @Override
  protected void renderFrame() throws InterruptedException {
    long start = System.nanoTime();
    // Cleared at the start, so a render request arriving mid-draw schedules another frame.
    dirty = false;

    Renderer buffer = renderer.getFrameBuffer();

    FrameData frame = buffer.getFrame();

    if (frame != null) {
      renderContext.setFrame(frame);

      RenderOptions o = camera.getRenderOptions();

      FrameInfo fi = renderContext.getFrameInfo();
      int scale = renderer.getModel().settings.getTileSize();

      DrawContext dc = FrameUtil.computeDrawContext(o, fi, scale);
      Offset anchor = FrameUtil.computeAnchor(o, fi, scale);

      // LayerStack methods lock the same object, so layers cannot be added or removed during a
      // draw.
      synchronized (layers) {
        for (Layer l : layers) {
          if (l.isEnabled())
            l.draw(dc, o.level, renderContext, anchor);
        }
      }

      // While the camera moves, the frame is not published and dirty stays true, so drawing
      // repeats until it stops.
      if (!camera.isMoving()) {
        buffer.setSurface(o);
        renderer.invalidate();
      } else {
        dirty = true;
      }
    }
    // keep roughly 30 ms between frames
    long delay = 30 - (System.nanoTime() - start) / 1000000;

    if (delay > 1 && !isInterrupted())
      Thread.sleep(delay);
  }

  @Override
  protected Priority getPriority() {
    return Priority.NORMAL;
  }

  @Override
  protected boolean shouldRender() {
    return dirty;
  }

  public LayerStack getLayers() {
    return layers;
  }
}
