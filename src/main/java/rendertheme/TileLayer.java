/*
 * Collects the drawable items of one rendering job into lists grouped by zoom and by level. The
 * constructor waits for the job's render theme and scales its text and stroke widths for the
 * tile's zoom. It then builds eleven zoom entries, each holding one empty list per theme level.
 * Callers must call setZoomLevel before addItem, because currentZoomLevel stays null until then.
 */
package rendertheme;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import map.overlay.OverlayItem;
import org.mapsforge.map.layer.renderer.ShapePaintContainer;
import org.mapsforge.map.layer.renderer.RendererJob;
import org.mapsforge.map.layer.renderer.CanvasRasterer;
import org.mapsforge.map.rendertheme.rule.RenderTheme;

public class TileLayer {
    public final RendererJob job;
    public final List<OverlayItem> overlays;
    public final CanvasRasterer listener;
    public final RenderTheme renderer;
    public final List<List<List<ShapePaintContainer>>> zoomLevels;
    private List<List<ShapePaintContainer>> currentZoomLevel;

    public TileLayer(RendererJob job, CanvasRasterer listener) throws InterruptedException, ExecutionException {
        super();
        this.job = job;
        this.overlays = new LinkedList<>();
        this.listener = listener;
        // Blocks until the theme future completes; an interruption or a failed load surfaces as
        // one of the exceptions this constructor declares. The theme must be set here because the
        // next three steps all use it.
        this.renderer = this.job.renderThemeFuture.get();
        this.renderer.scaleTextSize(job.textScale, job.tile.zoomLevel);
        this.zoomLevels = this.createZoomLevels();
        this.applyScale(this.job.tile.zoomLevel);
    }

    // one list per zoom level 10..0, each holding one item list per renderer level
    private List<List<List<ShapePaintContainer>>> createZoomLevels() {
        ArrayList list = new ArrayList(11);
        int layerCount = this.renderer.getLevels();
        byte zoom = 10;
        while (zoom >= 0) {
            ArrayList<ArrayList<ShapePaintContainer>> layers = new ArrayList<>(layerCount);
            int index = layerCount - 1;
            while (index >= 0) {
                layers.add(new ArrayList<>(0));
                --index;
            }
            list.add(layers);
            --zoom;
        }
        return list;
    }

    private void applyScale(byte zoomLevel) {
        // The scale grows 1.5 times per zoom step above 12: zoom 14 gives 1.5^2 = 2.25, while zoom
        // 12 or lower gives 1.
        float scale = (float) Math.pow(1.5, Math.max(zoomLevel - 12, 0));
        this.renderer.scaleStrokeWidth(scale, this.job.tile.zoomLevel);
    }

    public void addItem(int level, ShapePaintContainer item) {
        this.currentZoomLevel.get(level).add(item);
    }

    public void notifyListener() {
        this.listener.destroy();
    }

    public void setZoomLevel(byte zoomLevel) {
        // Clamps the value into 0..10 to match the eleven entries, so 15 selects entry 10 and -3
        // selects entry 0.
        if (zoomLevel < 0) {
            zoomLevel = 0;
        }
        else if (zoomLevel >= 11) {
            zoomLevel = 10;
        }
        this.currentZoomLevel = this.zoomLevels.get(zoomLevel);
    }
}
