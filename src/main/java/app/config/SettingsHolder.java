/*
 * Lazily creates one shared osmdroid DefaultConfigurationProvider; the synchronized getter keeps
 * concurrent first calls from building two.
 */
package app.config;

import org.osmdroid.config.DefaultConfigurationProvider;
import org.osmdroid.config.IConfigurationProvider;

public class SettingsHolder {

  private static IConfigurationProvider instance;

  public static synchronized IConfigurationProvider getInstance() {
    if (instance == null)
      instance = new DefaultConfigurationProvider();
    return instance;
  }
}
