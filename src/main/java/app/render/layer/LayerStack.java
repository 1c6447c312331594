/*
 * Ordered collection of layers owned by one Redrawer host and sharing one display model. Adding a
 * layer gives it the model, attaches it to the host and can trigger a redraw. Removing or clearing
 * detaches layers and can also trigger a redraw. Public methods synchronize on the stack, which
 * the render thread also locks while drawing. The copy-on-write list makes iterators work on a
 * snapshot.
 */
package app.render.layer;

import org.mapsforge.map.model.DisplayModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.RandomAccess;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;
import org.mapsforge.map.layer.Redrawer;

public class LayerStack implements Iterable<Layer>, RandomAccess {
  private static final Logger LOG = Logger.getLogger(LayerStack.class.getName());
  private final Map<Integer, Integer> layerIndexes;
  private final List<Integer> ids;
  private final List<Layer> layers;
  private final Redrawer host;
  private final DisplayModel viewport;

  LayerStack(Redrawer host, DisplayModel viewport) {
    this.host = host;
    this.viewport = viewport;
    this.layerIndexes = new HashMap<>();
    this.ids = new ArrayList<>();
    this.layers = new CopyOnWriteArrayList<>();
  }

  private static void checkLayer(Layer layer) {
    if (layer == null)
      throw new IllegalArgumentException("layer must not be null");
  }



  public synchronized boolean removeLayer(Layer layer, boolean redraw) {
    checkLayer(layer);

    // The index is taken before removal because it is needed afterwards to shift the stored
    // positions. A layer not in the list gives -1, and remove then returns false.
    int index = layers.indexOf(layer);
    if (layers.remove(layer)) {
      layer.detach();

      // shift all layer indices after the removed layer
      for (Integer key : layerIndexes.keySet()) {
        // For example, removing the layer at index 1 turns a stored position 3 into 2, while
        // positions 0 and 1 stay the same.
        int val = layerIndexes.get(key);
        if (val > index)
          layerIndexes.put(key, val - 1);
      }

      if (redraw)
        host.redrawLayers();

      return true;
    }

    return false;
  }

  public synchronized void addLayer(Layer layer) {
    insertLayer(layer, true);
  }

  public synchronized void clear() {
    clearLayers(true);
  }

  public synchronized void insertLayer(Layer layer, boolean updateVisibles) {
    checkLayer(layer);

    // The viewport is set before attach, so onAttach already sees it. attach throws if the layer
    // already has a host.
    layer.setViewport(viewport);

    layers.add(layer);
    layer.attach(host);

    if (updateVisibles)
      host.redrawLayers();
  }

  @Override
  public synchronized Iterator<Layer> iterator() {
    return layers.iterator();
  }

  public synchronized Layer getLayer(int index) {
    return layers.get(index);
  }

  public synchronized int size() {
    return layers.size();
  }

  public synchronized boolean removeLayerNotify(Layer layer) {
    return removeLayer(layer, true);
  }

  public synchronized void clearLayers(boolean b) {
    for (Layer l : layers)
      l.detach();
    layers.clear();
    if (b)
      host.redrawLayers();
  }
}
