/*
 * Configures ALPN on standard JDK SSL sockets through SSLParameters and reads back the negotiated
 * protocol. supportsAlpn is fixed at class load from the java.specification.version property, with
 * a reflection check on SSLSocket as a fallback. The Companion builds an instance only when that
 * flag is true.
 */
package app.tls;

import okhttp3.Protocol;
import okhttp3.internal.platform.Platform;

import java.util.Collection;
import java.util.List;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public class Jdk9Platform extends Platform {

  public static final Companion Companion = new Companion(null);
  private static final boolean supportsAlpn;

  static {
    // ALPN is available from Java 9, or when SSLSocket exposes getApplicationProtocol.
    String property = System.getProperty("java.specification.version");
    Integer version;
    if (property != null) {
      // A non-numeric value gives null, e.g. "1.8" yields null while "11" yields 11.
      version = kotlin.text.StringsKt.toIntOrNull(property);
    } else {
      version = null;
    }

    boolean supported = false;
    // A numeric version below 9 leaves support false without trying reflection; only a missing or
    // non-numeric version uses the method lookup.
    if (version != null) {
      if (version >= 9) {
        supported = true;
      }
    } else {
      try {
        SSLSocket.class.getMethod("getApplicationProtocol");
        supported = true;
      } catch (NoSuchMethodException ignored) {
      }
    }

    supportsAlpn = supported;
  }

  public static boolean getSupportsAlpn() {
    return supportsAlpn;
  }

  @Override
  public void configureTlsExtensions(SSLSocket sslSocket, String hostname, List<Protocol> protocols) {
    Intrinsics.checkNotNullParameter(sslSocket, "sslSocket");
    Intrinsics.checkNotNullParameter(protocols, "protocols");
    // Changes to these parameters take effect only once they are passed back through
    // setSSLParameters.
    SSLParameters sslParameters = sslSocket.getSSLParameters();
    Collection protocolNames = Platform.Companion.alpnProtocolNames(protocols);
    Object[] array = protocolNames.toArray(new String[0]);
    String[] names = (String[]) array;
    sslParameters.setApplicationProtocols(names);
    sslSocket.setSSLParameters(sslParameters);
  }

  @Override
  public String getSelectedProtocol(SSLSocket sslSocket) {
    Intrinsics.checkNotNullParameter(sslSocket, "sslSocket");

    String result;
    try {
      String applicationProtocol = sslSocket.getApplicationProtocol();
      String protocol = applicationProtocol;
      // A null or empty protocol means none was negotiated, and the method returns null.
      if (!(applicationProtocol == null ? true : Intrinsics.areEqual(applicationProtocol, ""))) {
        result = protocol;
        return result;
      }
    } catch (UnsupportedOperationException ignored) {
    }
    result = null;
    return result;
  }

  public static final class Companion {
    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    private Companion() {}

    /**
     * Returns null rather than throwing when ALPN support is absent.
     */
    public final Jdk9Platform buildIfSupported() {
      return isSupported() ? new Jdk9Platform() : null;
    }

    public final boolean isSupported() {
      return Jdk9Platform.getSupportsAlpn();
    }
  }
}
