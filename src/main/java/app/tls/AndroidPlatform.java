/*
 * Plugs into OkHttp's Platform as an Android variant. TLS extension setup and negotiated-protocol
 * lookup go to the first socket adapter that matches the socket. Cleartext policy comes from
 * Android's NetworkSecurityPolicy, and certificate chain cleaning prefers Android's cleaner over
 * the base one. supportsAlpn is computed once when the class loads, and the Companion's
 * buildIfSupported creates an instance only when it is true.
 */
package app.tls;

import okhttp3.Protocol;

import okhttp3.internal.platform.Platform;
import okhttp3.internal.platform.android.ConscryptSocketAdapter;
import okhttp3.internal.platform.android.DeferredSocketAdapter;
import okhttp3.internal.platform.android.SocketAdapter;

import okhttp3.internal.tls.CertificateChainCleaner;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

import android.annotation.SuppressLint;
import android.os.Build;
import android.security.NetworkSecurityPolicy;

import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

public final class AndroidPlatform extends Platform {

  public static final Companion Companion = new Companion(null);
  private static final boolean supportsAlpn;

  static {
    // Only available on Android API level 29 and above.
    supportsAlpn = (Platform.Companion.isAndroid() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q);
  }

  // Non-null adapters that report themselves as supported.
  private final List<SocketAdapter> socketAdapters =
      CollectionsKt.listOfNotNull(
          new SocketAdapter[] {
            okhttp3.internal.platform.android.Android10SocketAdapter.Companion.buildIfSupported(),
            new DeferredSocketAdapter(okhttp3.internal.platform.android.AndroidSocketAdapter.Companion.getPlayProviderFactory()),
            new DeferredSocketAdapter(ConscryptSocketAdapter.Companion.getFactory()),
            new DeferredSocketAdapter(okhttp3.internal.platform.android.BouncyCastleSocketAdapter.Companion.getFactory())
          }).stream().filter(SocketAdapter::isSupported).collect(Collectors.toList());

  @Override

  public void configureTlsExtensions(SSLSocket sslSocket, String hostname, List<Protocol> protocols) {
    Intrinsics.checkNotNullParameter(sslSocket, "sslSocket");
    Intrinsics.checkNotNullParameter(protocols, "protocols");
    Iterator<SocketAdapter> iterator = socketAdapters.iterator();
    Object match;
    while (true) {
      if (iterator.hasNext()) {
        Object element = iterator.next();
        SocketAdapter it = (SocketAdapter) element;
        if (!it.matchesSocket(sslSocket)) {
          continue;
        }
        match = element;
        break;
      }
      // Reached only when the iterator is exhausted without a match.
      match = null;
      break;
    }

    SocketAdapter socketAdapter = (SocketAdapter) match;
    if (socketAdapter != null) socketAdapter.configureTlsExtensions(sslSocket, hostname, protocols);
  }

  @Override

  public String getSelectedProtocol(SSLSocket sslSocket) {
    Intrinsics.checkNotNullParameter(sslSocket, "sslSocket");
    Iterator<SocketAdapter> iterator = socketAdapters.iterator();
    Object match;
    while (true) {
      if (iterator.hasNext()) {
        Object element = iterator.next();
        SocketAdapter it = (SocketAdapter) element;
        if (!it.matchesSocket(sslSocket)) {
          continue;
        }
        match = element;
        break;
      }
      match = null;
      break;
    }

    SocketAdapter socketAdapter = (SocketAdapter) match;
    // Returns null when no adapter matches, just as when the adapter itself reports no protocol.
    return socketAdapter != null ? socketAdapter.getSelectedProtocol(sslSocket) : null;
  }

  @Override
  @SuppressLint("NewApi")
  public boolean isCleartextTrafficPermitted(String hostname) {
    Intrinsics.checkNotNullParameter(hostname, "hostname");
    // The lint suppression silences the API-level warning for this call. buildIfSupported only
    // creates an instance on API 29 or later.
    return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname);
  }

  @Override
  public CertificateChainCleaner buildCertificateChainCleaner(X509TrustManager trustManager) {
    Intrinsics.checkNotNullParameter(trustManager, "trustManager");
    CertificateChainCleaner chainCleaner =
        okhttp3.internal.platform.android.AndroidCertificateChainCleaner.Companion.buildIfSupported(trustManager);
    // Android's cleaner builder returns null when it cannot be used, and then the base Platform
    // cleaner is built instead.
    return chainCleaner == null ? super.buildCertificateChainCleaner(trustManager) : chainCleaner;
  }

  public static final class Companion {

    /**
     * The marker argument is ignored; it only gives this public constructor a signature distinct
     * from the private one.
     */
    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    private Companion() {}

    public final Platform buildIfSupported() {
      // Returns null rather than throwing when ALPN support is absent.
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
