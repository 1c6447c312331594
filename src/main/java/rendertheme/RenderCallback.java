/*
 * Declares the drawing callbacks that a render theme walk can call, one method per kind of drawn
 * element, with the implementation supplied elsewhere. Each of the nine methods takes the
 * TileLayer being filled as its first argument and an int level alongside it, which an
 * implementation can pass to TileLayer.addItem. The last argument is either a PolylineContainer or
 * a PointOfInterest. renderSymbol and renderWay show this: their parameter lists are otherwise
 * identical, so the same drawing step is declared once for each of those two argument types.
 */
package rendertheme;

import org.mapsforge.map.datastore.PointOfInterest;
import org.mapsforge.core.model.Rectangle;
import org.mapsforge.core.graphics.Position;
import org.mapsforge.core.graphics.Bitmap;
import org.mapsforge.core.graphics.Paint;
import org.mapsforge.core.graphics.Curve;
import org.mapsforge.core.graphics.SymbolOrientation;
import org.mapsforge.core.graphics.TextOrientation;
import org.mapsforge.core.graphics.Display;
import org.mapsforge.map.layer.renderer.PolylineContainer;

public interface RenderCallback {

    void renderArea(TileLayer tileLayer, Display tile, int level, Bitmap data, float offset, Rectangle path, boolean enabled, float width, float height, SymbolOrientation style, PolylineContainer canvas);

    /**
     * Unlike renderArea, renderNode and renderPolyline, this takes no Display or Bitmap; only a
     * Paint, a radius and a Curve describe what is drawn.
     */
    void renderCircle(TileLayer tileLayer, Paint fill, float radius, Curve center, int level, PolylineContainer canvas);

    void renderNode(TileLayer tileLayer, Display tile, int level, Bitmap data, PolylineContainer canvas);

    void renderOverlay(TileLayer tileLayer, float radius, Paint fill, Paint stroke, int level, PointOfInterest shape);

    void renderPolyline(TileLayer tileLayer, Display tile, int level, Rectangle path, Bitmap data, PointOfInterest shape);

    void renderSymbol(TileLayer tileLayer, Display tile, int level, String text, float offsetX, float offsetY, Paint fill, Paint stroke, Position alignment, int maxWidth, PointOfInterest shape);

    void renderTileBackground(TileLayer tileLayer, Paint fill, Paint stroke, int level, PolylineContainer canvas);

    void renderText(TileLayer tileLayer, Display tile, int level, String text, float offset, Paint fill, Paint stroke, boolean repeat, float repeatGap, float repeatStart, TextOrientation textStyle, PolylineContainer canvas);

    void renderWay(TileLayer tileLayer, Display tile, int level, String text, float offsetX, float offsetY, Paint fill, Paint stroke, Position alignment, int maxWidth, PolylineContainer canvas);
}
