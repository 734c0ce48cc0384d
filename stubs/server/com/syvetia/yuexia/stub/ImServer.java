package com.syvetia.yuexia.stub;

// Stands in for the IM server the app's component/im client talks to (its address comes from the login
// reply's IMServerConfigList). Same framing as the client: 4 bytes 00 00 LEN_HI LEN_LO, then one line of
// UTF-8 JSON {"appid","version","cmd","body"}. Commands: 99 login with the token ApiServer issued (a second
// login of the same user with another token, i.e. from another device, kicks the first connection with 199), 211 certification, 91 heartbeat, 205 send
// (acked with the client's tag, then pushed as 200 to every other member of the sid: the private peer,
// the group's members, the bar room's occupants; stored until an offline user logs in), 95 delivery
// report, 215/216 enter/leave a bar chat room (whose history ApiServer's /chatroom/getmsglist serves).

import com.syvetia.yuexia.stub.StubState.Account;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.syvetia.yuexia.stub.StubState.obj;

public class ImServer {

    /** One client connection. */
    public class Conn implements Runnable {
        final Socket socket;
        final OutputStream out;
        public volatile int uid;
        public volatile String devtok;
        /** the API token this connection logged in with */
        public volatile String token;
        public volatile long lastBeat;
        public volatile boolean closed;

        /** accept order: of two connections of one session, the later one is the live one */
        final long seq = accepted.incrementAndGet();

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                byte[] head = new byte[4];
                while (!closed) {
                    in.readFully(head);
                    int len = ((head[2] & 0xff) << 8) | (head[3] & 0xff);
                    byte[] body = new byte[len];
                    in.readFully(body);
                    String line = new String(body, StandardCharsets.UTF_8).split("\r?\n", 2)[0];
                    try {
                        handle(this, new JSONObject(line));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (EOFException | java.net.SocketException e) {
                // client went away
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                close();
            }
        }

        synchronized void write(JSONObject packet) {
            if (closed) {
                return;
            }
            try {
                byte[] body = packet.toString().getBytes(StandardCharsets.UTF_8);
                byte[] frame = new byte[body.length + 4];
                frame[2] = (byte) (body.length >> 8);
                frame[3] = (byte) body.length;
                System.arraycopy(body, 0, frame, 4, body.length);
                out.write(frame);
                out.flush();
                sent.add(obj("to", uid, "packet", packet));
            } catch (Exception e) {
                // the reader thread sees the closed socket and cleans up (close() takes the state lock)
                closed = true;
                try {
                    socket.close();
                } catch (IOException ignored) {
                    // already closed
                }
            }
        }

        void close() {
            closed = true;
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
            synchronized (st) {
                if (uid != 0 && online.get(uid) == this) {
                    online.remove(uid);
                    for (Set<Integer> room : rooms.values()) {
                        room.remove(uid);
                    }
                }
            }
        }
    }

    final StubState st;
    final java.util.concurrent.atomic.AtomicLong accepted = new java.util.concurrent.atomic.AtomicLong();
    private ServerSocket server;
    private Thread acceptor;
    final Map<Integer, Conn> online = new HashMap<>();
    final Map<Integer, Set<Integer>> rooms = new HashMap<>();
    /** 200 pushes waiting for a user to log in */
    final Map<Integer, List<JSONObject>> pending = new HashMap<>();
    /** 200 pushes written but not yet confirmed by a 95 report, by user and msgid */
    final Map<Integer, Map<Long, JSONObject>> unconfirmed = new HashMap<>();
    /** every packet the clients sent, as {"from":uid,"packet":...} */
    public final List<JSONObject> received = Collections.synchronizedList(new ArrayList<>());
    /** every packet written to a client, as {"to":uid,"packet":...} */
    public final List<JSONObject> sent = Collections.synchronizedList(new ArrayList<>());

    public ImServer(StubState st) {
        this.st = st;
        st.im = this;
    }

    public void start() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        st.imPort = server.getLocalPort();
        acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    Conn c = new Conn(s);
                    Thread t = new Thread(c, "stub-im-" + s.getPort());
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "stub-im-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int port() {
        return st.imPort;
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        List<Conn> all;
        synchronized (st) {
            all = new ArrayList<>(online.values());
        }
        for (Conn c : all) {
            c.close();
        }
    }

    public boolean isOnline(int uid) {
        synchronized (st) {
            return online.containsKey(uid);
        }
    }

    public Set<Integer> roomMembers(int barId) {
        synchronized (st) {
            return new LinkedHashSet<>(rooms.getOrDefault(barId, Collections.emptySet()));
        }
    }

    /** Ends the user's connection (logout). */
    public void drop(int uid) {
        Conn c;
        synchronized (st) {
            c = online.get(uid);
        }
        if (c != null) {
            c.close();
        }
    }

    /** The pushes stored for a user who has not logged in since. */
    public List<JSONObject> pendingFor(int uid) {
        synchronized (st) {
            return new ArrayList<>(pending.getOrDefault(uid, Collections.emptyList()));
        }
    }

    static JSONObject packet(int cmd, JSONObject body) throws Exception {
        return obj("appid", "yx", "version", "1.0.0", "cmd", cmd, "body", body);
    }

    private void handle(Conn c, JSONObject p) throws Exception {
        received.add(obj("from", c.uid, "packet", p));
        int cmd = p.optInt("cmd");
        JSONObject body = p.optJSONObject("body");
        if (body == null) {
            body = new JSONObject();
        }
        if (cmd == 99) {
            login(c, body);
            return;
        }
        if (c.uid == 0) {
            JSONObject r = packet(cmd, obj("result", 10107));
            r.put("error", 10107);
            c.write(r);
            return;
        }
        switch (cmd) {
            case 91:
                c.lastBeat = st.now();
                break;
            case 211:
                c.devtok = body.optString("devtok");
                break;
            case 95:
                synchronized (st) {
                    Map<Long, JSONObject> m = unconfirmed.get(c.uid);
                    if (m != null) {
                        m.remove(body.optLong("msgid"));
                    }
                }
                break;
            case 205:
                send(c, body);
                break;
            case 215: {
                int bar = roomId(body.optString("sid"));
                long last = 0;
                synchronized (st) {
                    if (bar > 0 && st.seedItem("bars", "barId", bar) != null) {
                        rooms.computeIfAbsent(bar, k -> new LinkedHashSet<>()).add(c.uid);
                        st.came(bar, c.uid);
                        List<JSONObject> h = st.roomMessages.get(bar);
                        last = h == null || h.isEmpty() ? 0 : h.get(h.size() - 1).getLong("msgid");
                    } else {
                        bar = -1;
                    }
                }
                JSONObject r = packet(215, bar < 0 ? obj("result", 40001) : obj("result", 0, "msgid", last));
                if (bar < 0) {
                    r.put("error", 40001);
                }
                c.write(r);
                break;
            }
            case 216: {
                int bar = roomId(body.optString("sid"));
                synchronized (st) {
                    Set<Integer> room = rooms.get(bar);
                    if (room != null) {
                        room.remove(c.uid);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    private static int roomId(String sid) {
        try {
            String[] p = sid.split("/");
            return "23".equals(p[0]) ? Integer.parseInt(p[1]) : -1;
        } catch (Exception e) {
            return -1;
        }
    }

    private void login(Conn c, JSONObject body) throws Exception {
        int uid = body.optInt("uid");
        Account a = st.authorized(String.valueOf(uid), body.optString("token", null));
        if (a == null) {
            JSONObject r = packet(99, obj("result", 10107));
            r.put("error", 10107);
            c.write(r);
            return;
        }
        Conn old;
        List<JSONObject> backlog = new ArrayList<>();
        synchronized (st) {
            old = online.get(uid);
            if (old != null && old != c && a.token.equals(old.token) && old.seq > c.seq) {
                // a later connection of this same session logged in first: this one is stale
                c.write(packet(99, obj("result", 0)));
                return;
            }
            online.put(uid, c);
            c.uid = uid;
            c.token = a.token;
            c.lastBeat = st.now();
            Map<Long, JSONObject> unc = unconfirmed.computeIfAbsent(uid, k -> new LinkedHashMap<>());
            backlog.addAll(unc.values());
            List<JSONObject> waiting = pending.remove(uid);
            if (waiting != null) {
                for (JSONObject w : waiting) {
                    unc.put(w.getJSONObject("body").getLong("msgid"), w);
                    backlog.add(w);
                }
            }
        }
        if (old != null && old != c) {
            // a login with another token is another device (a newer API login): the old one is kicked;
            // the same token is this device reconnecting, whose old connection just goes
            if (!a.token.equals(old.token)) {
                old.write(packet(199, obj("result", 199)));
            }
            old.uid = 0;
            old.close();
        }
        c.write(packet(99, obj("result", 0)));
        for (JSONObject w : backlog) {
            c.write(w);
        }
    }

    /** 205: push 200 to every other member of the sid, then ack the sender (unless acks are held). */
    private void send(Conn c, JSONObject body) throws Exception {
        JSONObject ack = route(st.account(c.uid), body);
        synchronized (this) {
            if (heldAcks != null) {
                heldAcks.add(new Object[] {c, ack});
                return;
            }
        }
        c.write(ack);
    }

    /** 205 acks kept back while a test holds them (a slow network), with their connections. */
    private List<Object[]> heldAcks;

    /** Test helper: from now on the 205 acks are kept back instead of written. */
    public synchronized void holdAcks() {
        heldAcks = new ArrayList<>();
    }

    /** Test helper: stops holding acks; writes the held ones when deliver, else they are lost. */
    public void releaseAcks(boolean deliver) {
        List<Object[]> held;
        synchronized (this) {
            held = heldAcks;
            heldAcks = null;
        }
        for (int i = 0; deliver && held != null && i < held.size(); i++) {
            ((Conn) held.get(i)[0]).write((JSONObject) held.get(i)[1]);
        }
    }

    /**
     * Test helper: a message from this user routed exactly as a 205 from its connection would be (the
     * body as the client builds it: sid, tag, data{type, content}); returns the ack packet.
     */
    public JSONObject sendAs(Account me, JSONObject body) throws Exception {
        return route(me, body);
    }

    /** Test helper: the user is in the bar's chat room, as after a 215. */
    public void join(int uid, int barId) {
        synchronized (st) {
            rooms.computeIfAbsent(barId, k -> new LinkedHashSet<>()).add(uid);
            st.came(barId, uid);
        }
    }

    private JSONObject route(Account me, JSONObject body) throws Exception {
        String sid = body.optString("sid");
        long tag = body.optLong("tag", -1);
        int prefix, suffix;
        try {
            String[] p = sid.split("/");
            prefix = Integer.parseInt(p[0]);
            suffix = Integer.parseInt(p[1]);
        } catch (Exception e) {
            return errorAck(tag, 20501);
        }
        JSONObject data = body.optJSONObject("data");
        if (data == null) {
            data = new JSONObject();
        }
        JSONObject from = data.optJSONObject("from");
        if (from == null) {
            from = new JSONObject();
        }
        from.put("uid", me.id);
        if (from.optString("name").isEmpty()) {
            from.put("name", me.nick);
        }
        if (!from.has("head") || from.optString("head").isEmpty()) {
            from.put("head", me.head == null ? "" : me.head);
        }
        data.put("from", from);
        long msgId = st.newMsgId();
        List<Integer> to = new ArrayList<>();
        String outSid = sid;
        synchronized (st) {
            if (prefix == 23) {
                Set<Integer> room = rooms.get(suffix);
                if (room == null || !room.contains(me.id)) {
                    return errorAck(tag, 20503, sid);
                }
                to.addAll(room);
                st.roomMessages.computeIfAbsent(suffix, k -> new ArrayList<>()).add(obj("msgid", msgId, "ctime", st.now(),
                        "detail", obj("type", data.optInt("type"), "content", data.optJSONObject("content"),
                                "from", obj("uid", me.id, "nick", me.nick, "head", me.head))));
            } else if (prefix == 21 || prefix == 31) {
                Account peer = st.account(suffix);
                if (peer != null && !peer.blacks.containsKey(me.id)) {
                    to.add(peer.id);
                }
                outSid = (me.id <= 10000 ? "31/" : "21/") + me.id;
            } else if (prefix == 25 || prefix == 24) {
                JSONObject g = st.rows("group").get(suffix);
                if (g != null) {
                    if (!GroupRoutes.members(g).contains(me.id)) {
                        return errorAck(tag, 31004, sid);
                    }
                    to.addAll(GroupRoutes.members(g));
                } else {
                    JSONArray list = body.optJSONArray("to");
                    for (int i = 0; list != null && i < list.length(); i++) {
                        to.add(list.getJSONObject(i).optInt("uid"));
                    }
                }
                if (g != null && !data.has("groupName")) {
                    data.put("groupId", suffix);
                    data.put("groupName", g.optString("name"));
                }
            } else {
                return errorAck(tag, 20502, sid);
            }
        }
        to.remove((Integer) me.id);
        JSONObject push = obj("sid", outSid, "msgid", msgId, "time", st.now() / 1000, "data", data);
        if (data.has("groupId")) {
            push.put("groupId", data.get("groupId"));
            push.put("groupName", data.optString("groupName"));
        }
        for (Integer uid : to) {
            deliver(uid, packet(200, push), prefix == 23);
        }
        return packet(205, obj("result", 0, "tag", tag, "sid", sid, "msgid", msgId));
    }

    private JSONObject errorAck(long tag, int error, String... sid) throws Exception {
        JSONObject body = obj("result", error, "tag", tag);
        if (sid.length > 0) {
            body.put("sid", sid[0]);
        }
        JSONObject r = packet(205, body);
        r.put("error", error);
        return r;
    }

    /** Writes a 200 to the user when online (kept until its 95 report), else stores it for the next login. */
    void deliver(int uid, JSONObject packet, boolean roomOnly) throws Exception {
        Conn c;
        synchronized (st) {
            c = online.get(uid);
            long msgId = packet.getJSONObject("body").getLong("msgid");
            if (c == null) {
                if (!roomOnly) {
                    pending.computeIfAbsent(uid, k -> new ArrayList<>()).add(packet);
                }
                return;
            }
            if (!roomOnly) {
                unconfirmed.computeIfAbsent(uid, k -> new LinkedHashMap<>()).put(msgId, packet);
            }
        }
        c.write(packet);
    }

    /** A notice from a user (gift, follow, greeting, group event) pushed as 200 with the given sid. */
    public void deliverFrom(Account from, int to, String sid, int type, JSONObject content, JSONObject dataExtra) throws Exception {
        Account receiver = st.account(to);
        if (receiver == null || receiver.blacks.containsKey(from.id)) {
            return;
        }
        JSONObject data = obj("type", type, "from", obj("uid", from.id, "name", from.nick, "head", from.head == null ? "" : from.head),
                "content", content);
        JSONObject push = obj("sid", sid, "msgid", st.newMsgId(), "time", st.now() / 1000, "data", data);
        if (dataExtra != null) {
            for (java.util.Iterator<String> it = dataExtra.keys(); it.hasNext(); ) {
                String k = it.next();
                data.put(k, dataExtra.get(k));
                if (!"groupLogo".equals(k)) {
                    push.put(k, dataExtra.get(k));
                }
            }
        }
        deliver(to, packet(200, push), false);
    }

    /** A notice to everyone in a bar's chat room (e.g. type 30, a new video); not kept for the absent. */
    public void roomNotice(Account from, int barId, int type, JSONObject content) throws Exception {
        JSONObject data = obj("type", type, "from", obj("uid", from.id, "name", from.nick, "head", from.head == null ? "" : from.head),
                "content", content);
        JSONObject push = obj("sid", "23/" + barId, "msgid", st.newMsgId(), "time", st.now() / 1000, "data", data);
        for (Integer uid : roomMembers(barId)) {
            if (uid != from.id) {
                deliver(uid, packet(200, push), true);
            }
        }
    }
}
