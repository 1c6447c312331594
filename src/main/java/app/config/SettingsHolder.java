package app.config;

public class SettingsHolder {

  private static AppConfig instance;

  /**
   * Created lazily. Synchronization makes concurrent first calls share one DefaultAppConfig.
   */
  public static synchronized AppConfig getInstance() {
    if (instance == null)
      instance = new DefaultAppConfig();
    return instance;
  }
}
