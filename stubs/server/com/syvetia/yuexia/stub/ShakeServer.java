package com.syvetia.yuexia.stub;

// Stands in for the activity (shake game) server that component/shake/ShakeManager talks to; its address
// is the login reply's activityServer. Frames are [type][0][0][LEN_HI][LEN_LO] + UTF-8 JSON. Type 61 is the
// login {uid,bid,token}: answered with a type-61 frame {"error":0} when the token is the one ApiServer
// issued to that uid, else {"error":10107}. Type 63 is a shake {speed}; the client expects no answer, the
// shakes are kept per bar and user (totals a test or the ranking can read).

import com.syvetia.yuexia.stub.StubState.Account;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import static com.syvetia.yuexia.stub.StubState.obj;

public class ShakeServer {

    final StubState st;
    private ServerSocket server;
    /** every shake: {"uid","bid","speed","time"} */
    public final List<JSONObject> shakes = Collections.synchronizedList(new ArrayList<>());
    /** logged-in users: uid to bar id */
    public final Map<Integer, Integer> players = Collections.synchronizedMap(new HashMap<>());
    /** how long a login waits for its reply, in ms, as on a slow network */
    public volatile long loginDelay;

    public ShakeServer(StubState st) {
        this.st = st;
    }

    public void start() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        st.shakePort = server.getLocalPort();
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    Thread c = new Thread(() -> serve(s), "stub-shake-" + s.getPort());
                    c.setDaemon(true);
                    c.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "stub-shake-accept");
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return st.shakePort;
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
            // closing anyway
        }
    }

    /** The sum of the speeds a user shook in a bar. */
    public int total(int uid, int barId) {
        int sum = 0;
        synchronized (shakes) {
            for (JSONObject s : shakes) {
                if (s.optInt("uid") == uid && s.optInt("bid") == barId) {
                    sum += s.optInt("speed");
                }
            }
        }
        return sum;
    }

    private void serve(Socket s) {
        int uid = 0, bid = 0;
        try (Socket sock = s) {
            DataInputStream in = new DataInputStream(sock.getInputStream());
            OutputStream out = sock.getOutputStream();
            byte[] head = new byte[5];
            while (true) {
                in.readFully(head);
                int len = ((head[3] & 0xff) << 8) | (head[4] & 0xff);
                byte[] body = new byte[len];
                in.readFully(body);
                JSONObject p = new JSONObject(new String(body, StandardCharsets.UTF_8).split("\r?\n", 2)[0]);
                int type = head[0] & 0xff;
                if (type == 61) {
                    Account a = st.authorized(String.valueOf(p.optInt("uid")), p.optString("token", null));
                    if (a != null) {
                        uid = a.id;
                        bid = p.optInt("bid");
                        players.put(uid, bid);
                    }
                    Thread.sleep(loginDelay);
                    write(out, 61, "{\"error\":" + (a != null ? 0 : 10107) + "}");
                } else if (type == 63 && uid != 0) {
                    shakes.add(obj("uid", uid, "bid", bid, "speed", p.optInt("speed"), "time", st.now()));
                }
            }
        } catch (Exception e) {
            // client closed the socket
        } finally {
            if (uid != 0) {
                players.remove(uid);
            }
        }
    }

    private static void write(OutputStream out, int type, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        byte[] frame = new byte[body.length + 5];
        frame[0] = (byte) type;
        frame[3] = (byte) (body.length >> 8);
        frame[4] = (byte) body.length;
        System.arraycopy(body, 0, frame, 5, body.length);
        out.write(frame);
        out.flush();
    }
}
