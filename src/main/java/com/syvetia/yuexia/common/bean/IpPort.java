package com.syvetia.yuexia.common.bean;

import java.io.Serializable;

/**
 * A server address from the login reply: type 1 an IM server, type 2 the activity server.
 */
public class IpPort implements Serializable {

    private static final long serialVersionUID = 1L;

    public String ip;
    public int port;
    public int type;

    public IpPort(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public IpPort(String ip, int port, int type) {
        this(ip, port);
        this.type = type;
    }

    @Override
    public String toString() {
        return ip + ":" + port + " (" + type + ")";
    }
}
