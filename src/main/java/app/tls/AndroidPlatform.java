package app.tls;

import app.sync.SyncApi;

import app.socket.ConscryptAdapter;
import app.socket.LazySocketAdapter;
import app.socket.TlsSocketAdapter;

import app.certs.CertificateChainCleaner;
import app.collections.CollectionUtils;
import app.internal.Checks;
import app.internal.ConstructorMarker;

import android.annotation.SuppressLint;
import android.os.Build;
import android.security.NetworkSecurityPolicy;

import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

/**
 * Android platform that delegates TLS work to the first socket adapter matching each socket.
 */
public final class AndroidPlatform extends Platform {

  public static final Companion Companion = new Companion(null);
  private static final boolean supportsAlpn;

  static {
    // Only available on Android API level 29 and above.
    supportsAlpn = (Platform.Companion.isAndroid() && Build.VERSION.SDK_INT >= 29);
  }

  // Non-null adapters that report themselves as supported.
  private final List<TlsSocketAdapter> socketAdapters =
      CollectionUtils.listOfNotNull(
          new TlsSocketAdapter[] {
            app.socket.PlatformSocketAdapter.Companion.buildIfSupported(),
            new LazySocketAdapter(app.socket.ProviderSocketAdapter.Companion.getProviderFactory()),
            new LazySocketAdapter(ConscryptAdapter.Companion.getFactory()),
            new LazySocketAdapter(app.socket.BouncyCastleAdapter.Companion.getFactory())
          }).stream().filter(TlsSocketAdapter::isSupported).collect(Collectors.toList());

  @Override

  public void configureTlsExtensions(SSLSocket sslSocket, String hostname, List<? extends SyncApi> protocols) {
    Checks.checkNotNullParameter(sslSocket, "sslSocket");
    Checks.checkNotNullParameter(protocols, "protocols");
    // Adapters are tried in list order and the first match wins. When none matches, nothing is
    // configured.
    Iterator<TlsSocketAdapter> iterator = socketAdapters.iterator();
    Object match;
    while (true) {
      if (iterator.hasNext()) {
        Object element = iterator.next();
        TlsSocketAdapter it = (TlsSocketAdapter) element;
        if (!it.matchesSocket(sslSocket)) {
          continue;
        }
        match = element;
        break;
      }
      match = null;
      break;
    }

    TlsSocketAdapter socketAdapter = (TlsSocketAdapter) match;
    if (socketAdapter != null) socketAdapter.configureTlsExtensions(sslSocket, hostname, protocols);
  }

  @Override

  public String getSelectedProtocol(SSLSocket sslSocket) {
    Checks.checkNotNullParameter(sslSocket, "sslSocket");
    // Same first-match search as configureTlsExtensions. With no match the result is null.
    Iterator<TlsSocketAdapter> iterator = socketAdapters.iterator();
    Object match;
    while (true) {
      if (iterator.hasNext()) {
        Object element = iterator.next();
        TlsSocketAdapter it = (TlsSocketAdapter) element;
        if (!it.matchesSocket(sslSocket)) {
          continue;
        }
        match = element;
        break;
      }
      match = null;
      break;
    }

    TlsSocketAdapter socketAdapter = (TlsSocketAdapter) match;
    return socketAdapter != null ? socketAdapter.getSelectedProtocol(sslSocket) : null;
  }

  @Override
  @SuppressLint("NewApi")
  public boolean isCleartextTrafficPermitted(String hostname) {
    Checks.checkNotNullParameter(hostname, "hostname");
    return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname);
  }

  @Override
  public CertificateChainCleaner buildCertificateChainCleaner(X509TrustManager trustManager) {
    Checks.checkNotNullParameter(trustManager, "trustManager");
    CertificateChainCleaner chainCleaner =
        app.socket.PlatformChainCleaner.Companion.buildIfSupported(trustManager);
    // A null from the platform cleaner falls back to the superclass cleaner.
    return chainCleaner == null ? super.buildCertificateChainCleaner(trustManager) : chainCleaner;
  }

  public static final class Companion {

    /**
     * This constructor lets the static Companion field be created with a null marker.
     */
    public Companion(ConstructorMarker marker) {
      this();
    }

    private Companion() {}

    /**
     * Returns null off Android or below API 29, so callers must check.
     */
    public final Platform buildIfSupported() {
      return isSupported() ? new AndroidPlatform() : null;
    }

    public final boolean isSupported() {
      return AndroidPlatform.getSupportsAlpn();
    }
  }

  public static boolean getSupportsAlpn() {
    return supportsAlpn;
  }
  
}
