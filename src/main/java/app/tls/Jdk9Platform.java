package app.tls;

import app.sync.SyncApi;

import java.util.Collection;
import java.util.List;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import app.internal.Checks;
import app.internal.ConstructorMarker;

/**
 * Platform using the JDK's own ALPN support on SSLParameters and SSLSocket.
 */
public class Jdk9Platform extends Platform {

  public static final Companion Companion = new Companion(null);
  private static final boolean supportsAlpn;

  static {
    // ALPN is available from Java 9, or when SSLSocket exposes getApplicationProtocol.
    String property = System.getProperty("java.specification.version");
    Integer version;
    if (property != null) {
      version = app.text.StringParsing.toIntOrNull(property);
    } else {
      version = null;
    }

    boolean supported = false;
    // A parsed version below 9 is unsupported without probing. Only an unparsable or missing
    // version falls through to the method probe.
    if (version != null) {
      if (version >= 9) {
        supported = true;
      }
    } else {
      try {
        // When the method is absent, NoSuchMethodException leaves supported false.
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
  public void configureTlsExtensions(SSLSocket sslSocket, String hostname, List<SyncApi> protocols) {
    Checks.checkNotNullParameter(sslSocket, "sslSocket");
    Checks.checkNotNullParameter(protocols, "protocols");
    // getSSLParameters returns a copy, so the change takes effect only once it is written back
    // with setSSLParameters.
    SSLParameters sslParameters = sslSocket.getSSLParameters();
    Collection protocolNames = Platform.Companion.alpnProtocolNames(protocols);
    Object[] array = protocolNames.toArray(new String[0]);
    String[] names = (String[]) array;
    sslParameters.setApplicationProtocols(names);
    sslSocket.setSSLParameters(sslParameters);
  }

  @Override
  public String getSelectedProtocol(SSLSocket sslSocket) {
    Checks.checkNotNullParameter(sslSocket, "sslSocket");

    String result;
    try {
      String applicationProtocol = sslSocket.getApplicationProtocol();
      String protocol = applicationProtocol;
      // Both null and empty mean nothing was negotiated and yield null.
      // UnsupportedOperationException yields null too.
      if (!(applicationProtocol == null ? true : Checks.areEqual(applicationProtocol, ""))) {
        result = protocol;
        return result;
      }
    } catch (UnsupportedOperationException ignored) {
    }
    result = null;
    return result;
  }

  public static final class Companion {
    public Companion(ConstructorMarker marker) {
      this();
    }

    private Companion() {}

    public final Jdk9Platform buildIfSupported() {
      return isSupported() ? new Jdk9Platform() : null;
    }

    public final boolean isSupported() {
      return Jdk9Platform.getSupportsAlpn();
    }
  }
}
