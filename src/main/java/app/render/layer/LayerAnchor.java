/*
 * Immutable pair of a tile and a point, set once by the constructor.
 */
package app.render.layer;

import org.mapsforge.core.model.Point;
import org.mapsforge.core.model.Tile;

public class LayerAnchor {

  public final Tile transform;
  public final Point origin;

  public LayerAnchor(Tile transform, Point origin) {
    this.transform = transform;
    this.origin = origin;
  }
}
