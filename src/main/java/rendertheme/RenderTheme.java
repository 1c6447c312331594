package rendertheme;

import java.io.InputStream;

import org.mapsforge.map.rendertheme.XmlRenderThemeMenuCallback;

/**
 * List of internal render themes
 */
public enum RenderTheme implements RenderThemeSource {
	
	/**
	 * loaded from the assets folder on the classpath
	 */
	DEFAULT("/assets/mapsforge/default.xml"),
	/**
	 * loaded from the assets folder on the classpath
	 */
	OSMARENDER("/assets/mapsforge/osmarender.xml");
	
	private final String path;
	
	RenderTheme(String path) {
		this.path = path;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public XmlRenderThemeMenuCallback getRenderModel() {
		// Always null, as the interface permits, so callers must parse getInputStream themselves.
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public InputStream getInputStream() {
		// The leading slash resolves the path from the classpath root. Returns null when the file
		// is absent.
		return RenderTheme.class.getResourceAsStream(path);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getBasePath() {
		return "/assets/";
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public ResourceLoader getResourceLoader() {
		return null;
	}
	
	
}
