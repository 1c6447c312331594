package rendertheme;

import container.ShapeContainer;
import geometry.Path;
import graphics.Alignment;
import graphics.FrameData;
import graphics.Paint2;
import graphics.Point;
import graphics.Style;
import graphics.TextStyle;
import graphics.Tile;
import render.Canvas;

/**
 * Receives one call per drawing instruction of a theme, each with the TileLayer being rendered and
 * a level. Some methods draw onto a Canvas and others fill a ShapeContainer, so implementations
 * need both targets.
 */
public interface RenderCallback {

    void renderArea(TileLayer tileLayer, Tile tile, int level, FrameData data, float offset, Path path, boolean enabled, float width, float height, Style style, Canvas canvas);

    void renderCircle(TileLayer tileLayer, Paint2 fill, float radius, Point center, int level, Canvas canvas);

    void renderNode(TileLayer tileLayer, Tile tile, int level, FrameData data, Canvas canvas);

    void renderOverlay(TileLayer tileLayer, float radius, Paint2 fill, Paint2 stroke, int level, ShapeContainer shape);

    void renderPolyline(TileLayer tileLayer, Tile tile, int level, Path path, FrameData data, ShapeContainer shape);

    void renderSymbol(TileLayer tileLayer, Tile tile, int level, String text, float offsetX, float offsetY, Paint2 fill, Paint2 stroke, Alignment alignment, int maxWidth, ShapeContainer shape);

    void renderTileBackground(TileLayer tileLayer, Paint2 fill, Paint2 stroke, int level, Canvas canvas);

    void renderText(TileLayer tileLayer, Tile tile, int level, String text, float offset, Paint2 fill, Paint2 stroke, boolean repeat, float repeatGap, float repeatStart, TextStyle textStyle, Canvas canvas);

    /**
     * Same parameters as renderSymbol except the last: this one takes a Canvas, renderSymbol a
     * ShapeContainer.
     */
    void renderWay(TileLayer tileLayer, Tile tile, int level, String text, float offsetX, float offsetY, Paint2 fill, Paint2 stroke, Alignment alignment, int maxWidth, Canvas canvas);
}
