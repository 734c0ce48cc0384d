package com.syvetia.yuexia.stub;

// Stands in for the network between the app and its servers: starts the API, IM and shake stand-ins on
// 127.0.0.1 (ports chosen at start, one shared StubState) and points the hosts the code names at the API
// stand-in without editing a URL: commons-httpclient's "http" and "https" protocols get a socket factory
// that opens the API stand-in's loopback port whatever host is asked (plain HTTP, also for https URLs),
// and the JVM's http.proxyHost/http.proxyPort send HttpURLConnection (the APK download) there too.
// The login reply then carries 127.0.0.1 and the IM/shake ports.
//
// Use from a test (inside the Robolectric test method or @Before, so the app's classes and these share
// the sandbox's commons-httpclient):
//     StubServers servers = StubServers.start();   ...   servers.stop();

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.ProtocolSocketFactory;

public final class StubServers {

    /** Opens the API stand-in's port for any host and port commons-httpclient asks for. */
    static final class LoopbackSocketFactory implements ProtocolSocketFactory {
        private final int port;

        LoopbackSocketFactory(int port) {
            this.port = port;
        }

        @Override
        public Socket createSocket(String host, int p, InetAddress localAddress, int localPort) throws IOException {
            return createSocket(host, p);
        }

        @Override
        public Socket createSocket(String host, int p, InetAddress localAddress, int localPort, HttpConnectionParams params)
                throws IOException {
            Socket s = new Socket();
            int timeout = params == null ? 0 : params.getConnectionTimeout();
            s.connect(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), timeout);
            return s;
        }

        @Override
        public Socket createSocket(String host, int p) throws IOException {
            return new Socket(InetAddress.getByName("127.0.0.1"), port);
        }
    }

    public final StubState state;
    public final ApiServer api;
    public final ImServer im;
    public final ShakeServer shake;
    private Protocol oldHttp, oldHttps;
    private String oldProxyHost, oldProxyPort;
    private boolean applied;

    private StubServers(StubState state) {
        this.state = state;
        this.im = new ImServer(state);
        this.shake = new ShakeServer(state);
        this.api = new ApiServer(state);
    }

    /** Starts the three stand-ins over a fresh state from seed.json and applies the network setting. */
    public static StubServers start() throws IOException {
        return start(new StubState());
    }

    public static StubServers start(StubState state) throws IOException {
        StubServers s = new StubServers(state);
        s.im.start();
        s.shake.start();
        s.api.start();
        s.applyNetwork();
        return s;
    }

    public synchronized void applyNetwork() {
        if (applied) {
            return;
        }
        oldHttp = Protocol.getProtocol("http");
        oldHttps = Protocol.getProtocol("https");
        ProtocolSocketFactory f = new LoopbackSocketFactory(api.port());
        Protocol.registerProtocol("http", new Protocol("http", f, 80));
        Protocol.registerProtocol("https", new Protocol("https", f, 443));
        oldProxyHost = System.getProperty("http.proxyHost");
        oldProxyPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(api.port()));
        applied = true;
    }

    public synchronized void restoreNetwork() {
        if (!applied) {
            return;
        }
        Protocol.registerProtocol("http", oldHttp);
        Protocol.registerProtocol("https", oldHttps);
        restore("http.proxyHost", oldProxyHost);
        restore("http.proxyPort", oldProxyPort);
        applied = false;
    }

    private static void restore(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    public void stop() {
        restoreNetwork();
        api.stop();
        im.stop();
        shake.stop();
    }
}
