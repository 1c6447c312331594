/*
 * Base class for a map layer that a Redrawer host draws onto a shared canvas. A layer belongs to
 * at most one host at a time: attach and detach enforce this and call the onAttach and onDetach
 * hooks. requestRedraw forwards to the host only while the layer is attached. Subclasses implement
 * draw and may override the touch, scroll and hit-area defaults.
 */
package app.render.layer;

import org.mapsforge.map.model.DisplayModel;
import org.mapsforge.core.graphics.Canvas;
import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.map.layer.Redrawer;

public abstract class Layer {

  private boolean enabled = true;
  private Redrawer host;

  protected DisplayModel viewport;

  public LatLong getHitArea() {
    return null;
  }

  public final boolean isEnabled() {
    return enabled;
  }

  protected void onAttach() {
  }

  public void onUpdate() {
  }

  public boolean onTouchStart(LatLong geoPoint, Point startPoint, Point mapPoint) {
    return false;
  }
  public boolean onScroll(float distanceX, float distanceY, float velocityX, float velocityY) {
    return false;
  }

  public boolean onTouchMove(LatLong geoPoint, Point startPoint, Point mapPoint) {
    return false;
  }

  /**
   * Does nothing while detached, so a layer can call it before being added.
   */
  public final synchronized void requestRedraw() {
    if (host != null) {
      host.redrawLayers();
    }
  }

  public synchronized void setViewport(DisplayModel prop) {
    this.viewport = prop;
  }

  public abstract void draw(BoundingBox buffer, byte layer, Canvas g, Point anchor);

  protected void onDetach() {
  }

  final synchronized void attach(Redrawer map) {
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
    host = null;

    onDetach();
  }
}
