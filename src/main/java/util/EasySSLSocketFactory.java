/*
 * Supplies HttpClient with TLS sockets from an SSLContext built on first use with
 * EasyX509TrustManager. That trust manager defers to the platform default and also checks a lone
 * certificate's validity dates. createSocket() gives an unconnected socket, which connectSocket
 * binds if asked, connects with the connection timeout and checks against the host name. The
 * layered createSocket wraps an already connected socket instead. Every instance counts as equal
 * to every other.
 */
package util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Layered socket factory for HttpClient that creates SSL sockets from a TLS context
 * using {@link EasyX509TrustManager}, and checks the certificate's host name as HttpClient's
 * own SSL socket factory does.
 *
 */
public class EasySSLSocketFactory implements LayeredSocketFactory {
    
    /**
     * Built by getSslContext on first need and then reused for every socket this instance makes.
     */
    private SSLContext sslContext = null;

    public EasySSLSocketFactory() {
        super();
    }
    
    /**
     * Any setup failure is rethrown as an IOException carrying only the message, to fit the
     * IOException signatures of the socket methods.
     */
    private static SSLContext createSslContext() throws IOException {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{new EasyX509TrustManager(null)}, null);
            return context;
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }
        
    private SSLContext getSslContext() throws IOException {
        if (this.sslContext == null) {
            this.sslContext = createSslContext(); 
        }
        return this.sslContext;
    }

    /**
     * @see org.apache.http.conn.SocketFactory#connectSocket(java.net.Socket, java.lang.String, int, java.net.InetAddress, int, org.apache.http.params.HttpParams)
     */
    public Socket connectSocket(final Socket socket, final String host, final int port, 
            final InetAddress localAddress, int localPort, final HttpParams params) throws IOException {

        // Both are milliseconds from the HttpParams; 0 means no limit for the connect and for
        // later reads.
        int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
        int soTimeout = HttpConnectionParams.getSoTimeout(params);

        InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
        // A socket passed in must already be an SSLSocket or the cast throws; null gets a fresh
        // unconnected one.
        SSLSocket sslsock = (SSLSocket)((socket != null) ? socket : createSocket());

        // Binding happens only when a local address or a positive port is requested; a negative
        // port alongside an address becomes 0.
        if ((localAddress != null) || (localPort > 0)) {
            // we need to bind explicitly
            if (localPort < 0) {            
                localPort = 0; // indicates "any"
            }
            InetSocketAddress isa = new InetSocketAddress(localAddress, localPort);
            sslsock.bind(isa);
        }

        sslsock.connect(remoteAddress, connTimeout);
        sslsock.setSoTimeout(soTimeout);
        // The server certificate must match the host name. On a mismatch the socket is closed
        // before rethrowing, so it is not left open.
        try {
            SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(host, sslsock);
        } catch (IOException e) {
            sslsock.close();
            throw e;
        }
        return sslsock;
    }

    /**
     * @see org.apache.http.conn.SocketFactory#createSocket()
     */
    public Socket createSocket() throws IOException {
        return getSslContext().getSocketFactory().createSocket();
    }

    /**
     * @see org.apache.http.conn.SocketFactory#isSecure(java.net.Socket)
     */
    public boolean isSecure(final Socket socket) {
        // Every socket from this factory is TLS, so the answer doesn't depend on the argument.
        return true;
    }

    /**
     * @see org.apache.http.conn.scheme.LayeredSocketFactory#createSocket(java.net.Socket, java.lang.String, int, boolean)
     */
    public Socket createSocket(final Socket socket, final String host, final int port, 
            final boolean autoClose) throws IOException {
        // Unlike connectSocket, a failed host check here throws without closing the socket;
        // autoClose decides whether closing the wrapper also closes the socket beneath.
        SSLSocket sslsock = (SSLSocket) getSslContext().getSocketFactory().createSocket(socket, host, port, autoClose);
        SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(host, sslsock);
        return sslsock;
    }

    // -------------------------------------------------------------------
    // Overridden java.lang.Object methods to enforce strict equality checks
    // -------------------------------------------------------------------

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        // Equality is by exact class, so any two instances are equal and share one hash, while
        // subclasses never match.
        return ((obj != null) && obj.getClass().equals(EasySSLSocketFactory.class));
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        return EasySSLSocketFactory.class.hashCode();
    }
}
