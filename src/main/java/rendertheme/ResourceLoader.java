package rendertheme;

import java.io.InputStream;

/**
 * Loads resources referenced by a render theme, relative to its base path,
 * see {@link RenderThemeSource#getBasePath()}
 */
public interface ResourceLoader {
    
    /**
     * @param basePath the base path of the theme xml
     * @param path path for the resource requested within a given renderRule element
     * @return the inputStream of the requested resource
     */
    public InputStream loadResource(String basePath, String path);

}
