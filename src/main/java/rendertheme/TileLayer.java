package rendertheme;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import map.overlay.OverlayItem;
import render.RenderItem;
import render.RenderJob;
import render.RenderListener;
import themes.ThemeRenderer;

public class TileLayer {
    public final RenderJob job;
    public final List<OverlayItem> overlays;
    public final RenderListener listener;
    public final ThemeRenderer renderer;
    public final List<List<List<RenderItem>>> zoomLevels;
    private List<List<RenderItem>> currentZoomLevel;

    /**
     * Blocks until the job's renderer future completes and rethrows its failure. The renderer must
     * be obtained first, since text scaling, the zoom-level lists and stroke scaling all use it.
     * setZoomLevel must be called before addItem, or addItem throws NullPointerException.
     */
    public TileLayer(RenderJob job, RenderListener listener) throws InterruptedException, ExecutionException {
        super();
        this.job = job;
        this.overlays = new LinkedList<>();
        this.listener = listener;
        this.renderer = this.job.rendererFuture.get();
        this.renderer.scaleTextSize(job.textScale, job.tile.zoomLevel);
        this.zoomLevels = this.createZoomLevels();
        this.applyScale(this.job.tile.zoomLevel);
    }

    // one list per zoom level 10..0, each holding one item list per renderer level
    private List<List<List<RenderItem>>> createZoomLevels() {
        ArrayList list = new ArrayList(11);
        int layerCount = this.renderer.getLevels();
        byte zoom = 10;
        while (zoom >= 0) {
            ArrayList<ArrayList<RenderItem>> layers = new ArrayList<>(layerCount);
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
        // Strokes grow 1.5 times per zoom level above 12: zoom 12 or lower gives 1, zoom 14 gives
        // 2.25.
        float scale = (float) Math.pow(1.5, Math.max(zoomLevel - 12, 0));
        this.renderer.scaleStrokeWidth(scale, this.job.tile.zoomLevel);
    }

    public void addItem(int level, RenderItem item) {
        // level must be below renderer.getLevels() as read at construction.
        this.currentZoomLevel.get(level).add(item);
    }

    public void notifyListener() {
        this.listener.onUpdate();
    }

    public void setZoomLevel(byte zoomLevel) {
        // Clamped to 0..10, the 11 indices built by createZoomLevels.
        if (zoomLevel < 0) {
            zoomLevel = 0;
        }
        else if (zoomLevel >= 11) {
            zoomLevel = 10;
        }
        this.currentZoomLevel = this.zoomLevels.get(zoomLevel);
    }
}
