/*
 * Wraps another SSL socket factory, or the platform default one, so that every socket it creates
 * is restricted to a configured set of cipher suites and protocols. Each createSocket overload
 * asks the delegate for a socket and passes it through configure before returning it. Protocols
 * are chosen by matching the bitmask against the codes in EncodedStrings.CODE_TABLE and keeping
 * only those names in EncodedStrings.KEY_LIST that the socket supports. The fields are public and
 * read on every configure call, so changing them affects sockets created afterwards.
 */
package app.text;

import app.ui.StringBuilders;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Vector;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class ConfigurableSslSocketFactory extends SSLSocketFactory {
  /**
   * Null leaves each socket with the delegate's default suites.
   */
  public String[] cipherSuites = null;
  public SSLSocketFactory delegate = null;
  /**
   * Zero skips protocol selection entirely.
   */
  public int protocolMask = 0;
  // Applies the configured cipher suites and enables only the supported protocols selected by the mask.
  public final void configure (SSLSocket sock) {
    if (cipherSuites != null && cipherSuites.length > 0) sock.setEnabledCipherSuites(cipherSuites);
    if (protocolMask != 0) {
      final String[] supportedProtocols = sock.getSupportedProtocols();
      final Vector<String> enabledProtocols = new Vector<String>();
      final StringBuilder sb = new StringBuilder();
      // CODE_TABLE and KEY_LIST are read with the same index, so KEY_LIST must be at least as
      // long. For example, code 4 with mask 6 gives 4 & 6 = 4, so entry i is considered.
      for (int i = 0, n = EncodedStrings.CODE_TABLE.length; i < n; ++i) {
        final int v = EncodedStrings.CODE_TABLE[i];
        if ((v & protocolMask) != 0) {
          sb.length();
          // The break ensures each selected entry is added at most once.
          for (int j = 0; j < supportedProtocols.length; ++j) {
            if (EncodedStrings.KEY_LIST[i].equals(supportedProtocols[j])) {
              enabledProtocols.addElement(EncodedStrings.KEY_LIST[i]);
              sb.append(sb.length() > 0 ?
                (StringBuilders.newBuilder("").append(EncodedStrings.KEY_LIST[i]).toString())
                : (EncodedStrings.KEY_LIST[i])
              );
              break;
            }
          }
          sb.length();
        }
      }
      // An empty builder means no selected protocol is supported, so the socket is rejected
      // instead of keeping its defaults.
      if (sb.length() == 0) {
        final Exception e = new Exception(StringTable.decodeChars(
          "", 11212, 73, 11
        ));
        throw new ProtocolException(e, ProtocolException.describe(e));
      }
      final String[] protocols = (String[])enabledProtocols.toArray(
        new String[enabledProtocols.size()]
      );
      if (protocols != null && protocols.length > 0) sock.setEnabledProtocols(protocols);
    }
  }
  public ConfigurableSslSocketFactory (
    final String cipherSuites, final int protocolMask, SSLSocketFactory delegate
  ) {
    // The delegate is never null after construction.
    this.delegate = (delegate != null)
      ? delegate
      : (SSLSocketFactory)SSLSocketFactory.getDefault();
    if (cipherSuites != null && cipherSuites.length() > 0 && !cipherSuites.equalsIgnoreCase("")) {
      this.cipherSuites = cipherSuites.split("");
    }
    this.protocolMask = protocolMask;
  }
  /**
   * The cast assumes the delegate returns SSLSocket objects, and a ClassCastException is thrown if
   * it does not.
   */
  public Socket createSocket (String host, int port) throws IOException {
    final SSLSocket sock = (SSLSocket)delegate.createSocket(host, port);
    configure(sock);
    return sock;
  }
  public Socket createSocket (String host, int port, InetAddress localHost, int localPort)
  throws IOException {
    final SSLSocket sock = (SSLSocket)delegate.createSocket(host, port, localHost, localPort);
    configure(sock);
    return sock;
  }
  public Socket createSocket (InetAddress host, int port) throws IOException {
    final SSLSocket sock = (SSLSocket)delegate.createSocket(host, port);
    configure(sock);
    return sock;
  }
  public Socket createSocket (
    InetAddress address, int port, InetAddress localAddress, int localPort
  ) throws IOException {
    final SSLSocket sock = (SSLSocket)delegate.createSocket(address, port, localAddress, localPort);
    configure(sock);
    return sock;
  }
  /**
   * Layers TLS over an existing connected socket, with autoClose passed to the delegate unchanged.
   */
  public Socket createSocket (
    Socket socket, String host, int port, boolean autoClose
  ) throws IOException {
    final SSLSocket sock = (SSLSocket)delegate.createSocket(socket, host, port, autoClose);
    configure(sock);
    return sock;
  }
  /**
   * These report the delegate's lists, not the subset applied by configure.
   */
  public String[] getDefaultCipherSuites () { return delegate.getDefaultCipherSuites(); }
  public String[] getSupportedCipherSuites () { return delegate.getSupportedCipherSuites(); }
}
