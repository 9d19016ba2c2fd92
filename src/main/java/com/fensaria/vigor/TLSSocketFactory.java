/*
 * Every socket creation and cipher-suite query is delegated to the wrapped SSLSocketFactory. Each
 * socket the delegate creates passes through enableTLS before it is returned, so callers get the
 * delegate's sockets with a fixed list of enabled protocols.
 */
package com.fensaria.vigor;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Wraps a socket factory and enables TLS 1.1 and 1.2 on every socket it makes. API 16-19 support
 * both but leave them disabled.
 */
public class TLSSocketFactory extends SSLSocketFactory
{
    /**
     * The factory that does the real work. It is set by the constructor and used by every method
     * below.
     */
    private SSLSocketFactory m_csDelegate;

    public TLSSocketFactory(SSLSocketFactory f_csDelegate)
    {
        m_csDelegate = f_csDelegate;
    }

    /**
     * Cipher suite queries pass straight through, because only the protocol list is changed, and
     * only on the sockets themselves.
     */
    @Override
    public String[] getDefaultCipherSuites()
    {
        return m_csDelegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites()
    {
        return m_csDelegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket() throws IOException
    {
        // An unconnected socket gets its protocols set here, before any connect or handshake can
        // use them.
        return enableTLS(m_csDelegate.createSocket());
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException
    {
        return enableTLS(m_csDelegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException
    {
        return enableTLS(m_csDelegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException
    {
        return enableTLS(m_csDelegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException
    {
        return enableTLS(m_csDelegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException
    {
        return enableTLS(m_csDelegate.createSocket(address, port, localAddress, localPort));
    }

    private Socket enableTLS(Socket f_csSocket)
    {
        // setEnabledProtocols replaces the whole enabled list, so any protocol not named here,
        // such as TLSv1, is off on the returned socket. A socket that is not an SSLSocket comes
        // back unchanged.
        if (f_csSocket instanceof SSLSocket)
        {
            ((SSLSocket) f_csSocket).setEnabledProtocols(new String[] {"TLSv1.1", "TLSv1.2"});
        }
        return f_csSocket;
    }
}
