package rendertheme;

import tiles.TileRequest;

/**
 * callback to compute a zoom level
 */
public interface ZoomFunction {

    /**
     * Returns the zoom level for the request, given the display model's tile size.
     */
    int computeZoomLevel(TileRequest rquestTileScalePixel, int displayModelTileSize);

}
