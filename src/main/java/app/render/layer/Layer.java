package app.render.layer;

import app.render.display.Settings2;
import app.render.graphics.RenderContext;
import app.render.model.DrawContext;
import app.render.model.GeoPoint;
import app.render.model.Offset;

/**
 * Base for drawable layers. A layer belongs to at most one host at a time.
 */
public abstract class Layer {

  private boolean enabled = true;
  private LayerHost host;

  protected Settings2 viewport;

  public GeoPoint getHitArea() {
    return null;
  }

  public final boolean isEnabled() {
    return enabled;
  }

  protected void onAttach() {
  }

  public void onUpdate() {
  }

  public boolean onTouchStart(GeoPoint geoPoint, Offset startPoint, Offset mapPoint) {
    return false;
  }
  public boolean onScroll(float distanceX, float distanceY, float velocityX, float velocityY) {
    return false;
  }

  public boolean onTouchMove(GeoPoint geoPoint, Offset startPoint, Offset mapPoint) {
    return false;
  }

  /**
   * Does nothing while the layer is detached.
   */
  public final synchronized void requestRedraw() {
    if (host != null) {
      host.requestRender();
    }
  }

  public synchronized void setViewport(Settings2 prop) {
    this.viewport = prop;
  }

  public abstract void draw(DrawContext buffer, byte layer, RenderContext g, Offset anchor);

  protected void onDetach() {
  }

  /**
   * Throws if the layer is already attached. onAttach runs under the lock, after host is set.
   */
  final synchronized void attach(LayerHost map) {
    if (this.host != null) {
      throw new IllegalStateException("layer already assigned");
    }
    this.host = map;
    onAttach();
  }

  final synchronized void detach() {
    if (host == null) {
      throw new IllegalStateException("layer is not assigned");
    }
    // Cleared before onDetach, so a requestRedraw made from onDetach does nothing.
    host = null;

    onDetach();
  }
}
