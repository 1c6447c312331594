package app.render.frame;

public interface RenderTarget {

  /**
   * The result is typed as Renderer, the abstract frame holder in this package.
   */
  Renderer getFrameBuffer();

  /**
   * The model accessor
   *
   * @return model The model
   */
  org.mapsforge.map.model.Model getModel();

  void invalidate();

  /**
   * The width of the view
   *
   * @return width The width
   */
  int getWidth();

  /**
   * The height of the view
   *
   * @return height The height
   */
  int getHeight();

}
