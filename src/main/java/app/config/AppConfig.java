/*
 * Declares the settings the app reads: server address, key and headers, timeouts, cache and file
 * locations, retry, sync, paging, batching, proxy and thread values, and a date format.
 * loadPreferences is the only member that fills values, from a Context and SharedPreferences, and
 * getFilesDirFor is the only getter that needs a Context.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.net.Proxy;
import java.text.SimpleDateFormat;
import java.util.Map;

public interface AppConfig {
  String getBaseUrl();

  String getApiKey();

  String getUserAgent();

  boolean isSecure();

  long getConnectTimeout();

  long getReadTimeout();

  long getWriteTimeout();

  boolean isOfflineMode();

  int getMaxCacheSize();

  int getVersionCode();

  boolean isDebugEnabled();

  boolean isLoggingEnabled();

  boolean isVerbose();

  File getCacheDir();

  File getDatabaseFile();

  File getFilesDirFor(Context context);

  Map<String, String> getHeaders();

  short getRetryLimit();

  short getMaxRetries();

  boolean isRetryEnabled();

  short getQuality();

  long getExpiryTime();

  long getMaxAge();

  boolean isSyncEnabled();

  /**
   * Boxed Long, so unlike the other time values it can be null.
   */
  Long getLastSyncTime();

  int getPageSize();

  Proxy getProxy();

  boolean isCompressionEnabled();

  short getBatchSize();

  short getThreadCount();

  short getPriority();

  void loadPreferences(Context context, SharedPreferences prefs);

  /**
   * Get date format.
   */
  SimpleDateFormat getDateFormat();
}
