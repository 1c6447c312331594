package rendertheme;

import java.io.InputStream;

import org.mapsforge.map.rendertheme.XmlRenderThemeMenuCallback;

/**
 * Source of a render theme
 */
public interface RenderThemeSource {
	/**
	 * @return the parsed render model, or null
	 */
	XmlRenderThemeMenuCallback getRenderModel();
	
	/**
	 * @return the stream of the theme XML
	 */
	InputStream getInputStream();
	
	/**
	 * @return the base path for resources referenced by the theme
	 */
	String getBasePath();
	
	/**
	 * resolver for any relative path, see {@link #getBasePath()}
	 * @return a ResourceLoader, or null
	 */
	ResourceLoader getResourceLoader();
}
