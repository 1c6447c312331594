package app.render.layer;

import app.render.model.Offset;
import app.render.model.Transform;

/**
 * Pairs a transform with its origin offset; both references are final and stored as passed.
 */
public class LayerAnchor {

  public final Transform transform;
  public final Offset origin;

  public LayerAnchor(Transform transform, Offset origin) {
    this.transform = transform;
    this.origin = origin;
  }
}
