package com.syvetia.yuexia.stub;

// Stands in for the app's HTTP API (the hosts api.service.example, api.app.example, api.social.example,
// api.groupapp.example, api.server.example, backend.example, all one API), for the upload store
// (creatsn + the upload itself) and for the image/file CDN that serves uploads and seed images back.
// A small HTTP/1.1 server of its own (one request per connection): it takes the proxy form of request
// lines (absolute URIs) too and sends header names exactly as written (X-NEW-COMMENTS-NUM, which the
// app looks up case-sensitively). Replies use the {"code":0,"msg":"","data":...} envelope; user calls
// carry X-UID/X-TOKEN, checked
// against the tokens issued at login. This file holds the server core and the account/settings/upload
// paths; SocialRoutes and SceneRoutes add the other areas.

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.syvetia.yuexia.stub.StubState.obj;

public class ApiServer {

    /** One path's work: returns the envelope's data, or throws Fail for a non-zero code. */
    public interface Route {
        Object run(Req q) throws Exception;
    }

    /** A non-zero reply code, with optional data (e.g. {"userid":..} on login errors). */
    public static class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        public final int code;
        public final Object data;

        public Fail(int code, String msg) {
            this(code, msg, null);
        }

        public Fail(int code, String msg, Object data) {
            super(msg == null ? "" : msg);
            this.code = code;
            this.data = data;
        }
    }

    /** One request as received: what a test can look at afterwards. */
    public static class Req {
        public String method, path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public byte[] body;
        /** the caller whose X-UID/X-TOKEN pair checked out, else null */
        public StubState.Account user;
        public int code;
        public Object reply;

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        public String str(String k) {
            String v = params.get(k);
            return v == null ? "" : v;
        }

        public int num(String k, int def) {
            try {
                return Integer.parseInt(params.get(k).trim());
            } catch (Exception e) {
                return def;
            }
        }

        public double dbl(String k) {
            try {
                return Double.parseDouble(params.get(k).trim());
            } catch (Exception e) {
                return 0;
            }
        }

        /** The logged-in caller; a missing or foreign token is code 10107 (the app's re-login alert). */
        public StubState.Account me() throws Fail {
            if (user == null) {
                throw new Fail(10107, "登录已失效，请重新登录");
            }
            return user;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params + " -> " + code;
        }
    }

    public final StubState st;
    private final Map<String, Route> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    /** every request in arrival order */
    public final List<Req> requests = Collections.synchronizedList(new ArrayList<>());
    /** paths asked for that no route serves */
    public final List<String> unknown = Collections.synchronizedList(new ArrayList<>());
    private ServerSocket server;
    private ExecutorService pool;

    /** One HTTP exchange on its socket; extra response headers are sent as written. */
    static final class Exchange {
        final Socket socket;
        final Map<String, String> headers = new LinkedHashMap<>();

        Exchange(Socket socket) {
            this.socket = socket;
        }
    }

    public ApiServer(StubState st) {
        this.st = st;
        installAccount();
        SocialRoutes.install(this);
        SceneRoutes.install(this);
    }

    /** Adds a path; open paths need no logged-in caller. */
    public void route(String path, boolean isOpen, Route r) {
        routes.put(path, r);
        if (isOpen) {
            open.add(path);
        }
    }

    public synchronized void start() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        st.apiPort = server.getLocalPort();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-api");
            t.setDaemon(true);
            return t;
        });
        ServerSocket ss = server;
        pool.execute(() -> {
            while (!ss.isClosed()) {
                try {
                    Socket s = ss.accept();
                    pool.execute(() -> serve(s));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    public int port() {
        return st.apiPort;
    }

    public synchronized void stop() {
        if (server != null) {
            try {
                server.close();
            } catch (IOException ignored) {
                // closing anyway
            }
            pool.shutdownNow();
            server = null;
        }
    }

    /** The requests made to one path, oldest first. */
    public List<Req> requests(String path) {
        List<Req> out = new ArrayList<>();
        synchronized (requests) {
            for (Req r : requests) {
                if (r.path.equals(path)) {
                    out.add(r);
                }
            }
        }
        return out;
    }

    // ---- HTTP plumbing ----

    private void serve(Socket s) {
        try (Socket sock = s) {
            sock.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(sock.getInputStream());
            String line = readLine(in);
            if (line == null || line.isEmpty()) {
                return;
            }
            String[] parts = line.split(" ");
            Req q = new Req();
            q.method = parts[0];
            String target = parts.length > 1 ? parts[1] : "/";
            for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                int c = h.indexOf(':');
                if (c > 0) {
                    q.headers.put(h.substring(0, c).trim().toLowerCase(), h.substring(c + 1).trim());
                }
            }
            if ("100-continue".equalsIgnoreCase(q.header("Expect"))) {
                sock.getOutputStream().write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            }
            q.body = readBody(in, q);
            handle(new Exchange(sock), q, target);
        } catch (Exception e) {
            // client gone or a malformed request
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1; c = in.read()) {
            if (c == '\n') {
                String l = b.toString(StandardCharsets.UTF_8);
                return l.endsWith("\r") ? l.substring(0, l.length() - 1) : l;
            }
            b.write(c);
        }
        return b.size() == 0 ? null : b.toString(StandardCharsets.UTF_8);
    }

    private static byte[] readBody(InputStream in, Req q) throws IOException {
        if ("chunked".equalsIgnoreCase(q.header("Transfer-Encoding"))) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            for (String size = readLine(in); size != null; size = readLine(in)) {
                int n = Integer.parseInt(size.split(";")[0].trim(), 16);
                if (n == 0) {
                    while (!"".equals(readLine(in))) {
                        // trailers
                    }
                    break;
                }
                b.write(in.readNBytes(n));
                readLine(in);
            }
            return b.toByteArray();
        }
        String len = q.header("Content-Length");
        return len == null ? new byte[0] : in.readNBytes(Integer.parseInt(len.trim()));
    }

    /** target: "/path?query", or the proxy form "http://host/path?query" (taken as it comes, unescaped or not). */
    private void handle(Exchange ex, Req q, String target) throws IOException {
        try {
            if (target.startsWith("http://") || target.startsWith("https://")) {
                int slash = target.indexOf('/', target.indexOf("//") + 2);
                target = slash < 0 ? "/" : target.substring(slash);
            }
            int qm = target.indexOf('?');
            String path = qm < 0 ? target : target.substring(0, qm);
            path = path.isEmpty() ? "/" : path;
            q.path = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
            parseForm(qm < 0 ? null : target.substring(qm + 1), q.params);
            String ctype = q.header("Content-Type");
            if (ctype != null && ctype.startsWith("multipart/form-data")) {
                parseMultipart(q, ctype);
            } else if (q.body.length > 0 && (ctype == null || ctype.contains("x-www-form-urlencoded"))) {
                parseForm(new String(q.body, StandardCharsets.UTF_8), q.params);
            }
            if (q.path.startsWith("/upload/put/")) {
                json(ex, q, receiveUpload(q, q.path.substring("/upload/put/".length())));
                return;
            }
            Route r = routes.get(q.path);
            if (r == null) {
                StubState.Upload up = findUploadField(q);
                if (up != null) {
                    json(ex, q, receiveUpload(q, up.sn));
                } else if ("GET".equals(q.method)) {
                    serveFile(ex, q);
                } else {
                    unknown.add(q.method + " " + q.path);
                    q.code = 404;
                    send(ex, 404, "application/json;charset=UTF-8",
                            envelope(10404, "unknown path " + q.path, null).getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            json(ex, q, run(r, q));
        } catch (Exception e) {
            e.printStackTrace();
            q.code = 500;
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            requests.add(q);
        }
    }

    /**
     * Test helper: a call of this user's own client (the second user of a test) to a path, run as the
     * HTTP request would be; returns the reply envelope {code, msg, data}.
     */
    public JSONObject callAs(StubState.Account a, String path, String... keyValues) throws Exception {
        Req q = new Req();
        q.method = "POST";
        q.path = path;
        synchronized (st) {
            q.headers.put("x-uid", String.valueOf(a.id));
            q.headers.put("x-token", a.token != null ? a.token : st.issueToken(a));
        }
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            q.params.put(keyValues[i], keyValues[i + 1]);
        }
        Route r = routes.get(path);
        String reply = run(r, q);
        requests.add(q);
        return new JSONObject(reply);
    }

    private String run(Route r, Req q) throws Exception {
        synchronized (st) {
            q.user = st.authorized(q.header("X-UID"), q.header("X-TOKEN"));
            if (q.user != null) {
                // the first call of a day counts as that day's login (daily-login task)
                st.recordLogin(q.user);
            }
            try {
                if (!open.contains(q.path)) {
                    q.me();
                }
                Object data = r.run(q);
                q.code = 0;
                q.reply = data;
                return envelope(0, "", data == null ? new JSONObject() : data);
            } catch (Fail f) {
                q.code = f.code;
                q.reply = f.data;
                return envelope(f.code, f.getMessage(), f.data);
            }
        }
    }

    private static String envelope(int code, String msg, Object data) throws Exception {
        JSONObject o = obj("code", code, "msg", msg == null ? "" : msg);
        o.put("data", data == null ? JSONObject.NULL : data);
        return o.toString();
    }

    private void json(Exchange ex, Req q, String body) throws IOException {
        if (q.user != null) {
            synchronized (st) {
                SceneRoutes.commentHeaders(st, q.user, ex.headers);
            }
        }
        send(ex, 200, "application/json;charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(Exchange ex, int status, String type, byte[] bytes) throws IOException {
        // Every status except 200 goes out with the reason phrase "Error", so 404 and 500 replies
        // read "404 Error" and "500 Error" rather than the usual HTTP phrases such as "Not Found".
        // HTTP clients act on the number and ignore the phrase, so this changes no client
        // behaviour.
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append(status == 200 ? " OK" : " Error").append("\r\n");
        head.append("Content-Type: ").append(type).append("\r\n");
        head.append("Content-Length: ").append(bytes.length).append("\r\n");
        head.append("Connection: close\r\n");
        for (Map.Entry<String, String> h : ex.headers.entrySet()) {
            head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
        }
        head.append("\r\n");
        OutputStream out = ex.socket.getOutputStream();
        out.write(head.toString().getBytes(StandardCharsets.UTF_8));
        out.write(bytes);
        out.flush();
    }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void parseMultipart(Req q, String ctype) {
        int b = ctype.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = ctype.substring(b + 9).replace("\"", "").split(";")[0].trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] data = q.body;
        int pos = indexOf(data, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 <= data.length && data[start] == '-' && data[start + 1] == '-') {
                break;
            }
            start += 2;
            int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(data, delim, start);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(data, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(data, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attr(head, "name"), file = attr(head, "filename");
            if (file != null) {
                q.files.put(name == null ? file : name, content);
                q.params.put("filename", file);
            } else if (name != null) {
                q.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        for (String part : head.split("[;\r\n]")) {
            String p = part.trim();
            if (p.startsWith(key + "=")) {
                return p.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- paging ----

    /** One page of rows: after the row whose idKey equals param "id" when given, else page p (1-based) of num. */
    static List<JSONObject> page(List<JSONObject> all, Req q, String idKey) {
        int num = Math.max(1, q.num("num", 20));
        int from = 0;
        String anchor = q.str("id");
        if (!anchor.isEmpty() && !"0".equals(anchor) && idKey != null) {
            for (int i = 0; i < all.size(); i++) {
                if (anchor.equals(all.get(i).optString(idKey))) {
                    from = i + 1;
                }
            }
        } else {
            from = Math.max(0, q.num("p", 1) - 1) * num;
        }
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + num)));
    }

    static JSONObject list(List<JSONObject> items) throws Exception {
        return obj("list", new JSONArray(items));
    }

    static boolean phoneOk(String phone) {
        return phone != null && phone.matches("^1[3-8]\\d{9}$");
    }

    // ---- uploads and files ----

    /** A multipart POST to another path that names a known sn (as a field value) is taken as the upload. */
    private StubState.Upload findUploadField(Req q) {
        if (!"POST".equals(q.method) && !"PUT".equals(q.method)) {
            return null;
        }
        synchronized (st) {
            for (String v : q.params.values()) {
                StubState.Upload up = st.uploadsBySn.get(v);
                if (up == null && v.contains("/upload/put/")) {
                    up = st.uploadsBySn.get(v.substring(v.lastIndexOf('/') + 1));
                }
                if (up != null) {
                    return up;
                }
            }
        }
        return null;
    }

    private String receiveUpload(Req q, String sn) throws Exception {
        synchronized (st) {
            StubState.Upload up = st.uploadsBySn.get(sn);
            if (up == null) {
                q.code = 30501;
                return envelope(30501, "上传凭证无效", null);
            }
            up.bytes = q.files.isEmpty() ? q.body : q.files.values().iterator().next();
            up.done = true;
            up.url = "http://img.service.example/files/" + up.id + (up.ext.isEmpty() ? "" : "." + up.ext);
            StubState.Account a = st.account(up.uid);
            if (a != null && "HeaderFace".equals(up.type)) {
                a.head = up.url;
            } else if (a != null && "UserAlbum".equals(up.type)) {
                a.pendingAlbum.add(up.id);
            }
            JSONObject data = obj("type", up.type, "path", up.url, "id", String.valueOf(up.id));
            q.code = 0;
            q.reply = data;
            return envelope(0, "", data);
        }
    }

    /** The URL of an upload by its id (the imgid/videoid the publish calls send), or null. */
    String uploadUrl(String id) {
        try {
            StubState.Upload up = st.uploads.get(Integer.parseInt(id.trim()));
            return up != null && up.done ? up.url : null;
        } catch (Exception e) {
            return null;
        }
    }

    private void serveFile(Exchange ex, Req q) throws IOException {
        String name = q.path.substring(q.path.lastIndexOf('/') + 1);
        if (q.path.startsWith("/files/")) {
            try {
                int id = Integer.parseInt(name.contains(".") ? name.substring(0, name.indexOf('.')) : name);
                StubState.Upload up;
                synchronized (st) {
                    up = st.uploads.get(id);
                }
                if (up != null && up.done) {
                    q.code = 200;
                    send(ex, 200, mime(up.ext), up.bytes);
                    return;
                }
            } catch (NumberFormatException ignored) {
                // not an upload id: a seed file below
            }
        }
        if (name.endsWith(".apk")) {
            q.code = 200;
            send(ex, 200, "application/vnd.android.package-archive", ("PK stand-in package " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (!name.contains(".")) {
            unknown.add(q.method + " " + q.path);
            q.code = 404;
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // seed pictures (bar logos, gifts, ads...): a plain square whose colour follows the path
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color c = new Color(0x404040 | (q.path.hashCode() & 0xbfbfbf));
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                img.setRGB(x, y, c.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        q.code = 200;
        send(ex, 200, "image/png", out.toByteArray());
    }

    private static String mime(String ext) {
        switch (ext.toLowerCase()) {
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "amr": return "audio/amr";
            case "mp4": return "video/mp4";
            default: return "application/octet-stream";
        }
    }

    // ---- account, settings, upload paths ----

    private void installAccount() {
        route("/register/sendCode", true, q -> {
            String phone = q.str("mobile");
            int type = q.num("type", 1);
            if (!phoneOk(phone)) {
                throw new Fail(30201, "手机号码格式不正确");
            }
            StubState.Account a = st.byPhone(phone);
            if (type == 1 && a != null && a.password != null) {
                throw new Fail(30202, "该手机号码已注册");
            }
            if (type != 1 && (a == null || a.password == null)) {
                throw new Fail(30102, "该手机号码未注册");
            }
            st.issueCode(phone, type);
            return null;
        });
        route("/register", true, q -> {
            String phone = q.str("mobile");
            if (!phoneOk(phone)) {
                throw new Fail(30201, "手机号码格式不正确");
            }
            StubState.Account a = st.byPhone(phone);
            if (a != null && a.password != null) {
                throw new Fail(30202, "该手机号码已注册");
            }
            int c = st.checkCode(phone, 1, q.str("verifycode"), true);
            if (c != 0) {
                throw new Fail(c, c == 30105 ? "验证码已过期" : "验证码无效");
            }
            if (q.str("password").isEmpty()) {
                throw new Fail(30204, "创建帐号失败");
            }
            a = st.newAccount();
            a.phone = phone;
            a.password = q.str("password");
            a.loginType = 1;
            return obj("userid", a.id);
        });
        route("/register/checkCode", true, q -> {
            String phone = q.str("mobile");
            int type = q.num("type", 3);
            if (!phoneOk(phone)) {
                throw new Fail(30201, "手机号码格式不正确");
            }
            StubState.Account a = st.byPhone(phone);
            if (type != 1 && (a == null || a.password == null)) {
                throw new Fail(30102, "该手机号码未注册");
            }
            int c = st.checkCode(phone, type, q.str("verification"), false);
            if (c != 0) {
                throw new Fail(c, c == 30105 ? "验证码已过期" : "验证码无效");
            }
            return null;
        });
        route("/login", true, q -> {
            int type = loginType(q);
            StubState.Account a;
            if (type == 2 || type == 3 || type == 4) {
                String openId = type == 2 ? q.str("uid") : q.str("openid");
                if (openId.isEmpty()) {
                    throw new Fail(30301, "帐号不存在", obj("userid", 0));
                }
                a = st.byOpenId(type, openId);
                if (a == null) {
                    a = st.newAccount();
                    a.loginType = type;
                    if (type == 2) {
                        a.weiboUid = openId;
                    } else if (type == 3) {
                        a.qqOpenId = openId;
                    } else {
                        a.wxOpenId = openId;
                    }
                }
            } else {
                a = st.byPhone(q.header("X-MOBILE"));
                if (a == null || a.password == null) {
                    throw new Fail(30301, "该手机号码未注册", obj("userid", 0));
                }
                if (!a.password.equalsIgnoreCase(q.str("password"))) {
                    throw new Fail(30304, "密码错误", obj("userid", a.id));
                }
            }
            if (!a.complete) {
                throw new Fail(20302, "请完善个人资料", obj("userid", a.id));
            }
            a.loginType = type;
            st.issueToken(a);
            st.recordLogin(a);
            return st.loginJson(a);
        });
        route("/register/faultiness", true, q -> {
            int type = loginType(q);
            StubState.Account a = type == 2 ? st.byOpenId(2, q.str("uid"))
                    : type == 3 || type == 4 ? st.byOpenId(type, q.str("openid")) : st.byPhone(q.header("X-MOBILE"));
            if (a == null) {
                throw new Fail(30301, "帐号不存在", obj("userid", 0));
            }
            String nick = q.str("nick").trim();
            if (nick.isEmpty() || nick.length() > 32) {
                throw new Fail(20105, "请填写1-32个字的昵称");
            }
            a.nick = nick;
            if (!q.str("sex").isEmpty()) {
                a.sex = q.str("sex");
            }
            if (!q.str("icon").isEmpty()) {
                a.head = q.str("icon");
            }
            if (!q.str("birthday").isEmpty()) {
                a.birthday = q.str("birthday");
            }
            if (q.params.containsKey("sign")) {
                a.sign = q.str("sign");
            }
            a.complete = true;
            a.loginType = type;
            boolean first = st.completeTask(a, 6);
            st.issueToken(a);
            st.recordLogin(a);
            JSONObject o = st.loginJson(a);
            if (first) {
                o.put("taskInfo", st.taskJson(a, 6));
            }
            return o;
        });
        route("/login/findpwd", true, q -> {
            String phone = q.header("X-MOBILE");
            StubState.Account a = st.byPhone(phone);
            if (a == null || a.password == null) {
                throw new Fail(30102, "该手机号码未注册");
            }
            int c = st.checkCode(phone, 3, q.str("verification"), true);
            if (c != 0) {
                throw new Fail(c, c == 30105 ? "验证码已过期" : "验证码无效");
            }
            if (q.str("newpwd").isEmpty()) {
                throw new Fail(20105, "请输入新密码");
            }
            a.password = q.str("newpwd");
            st.dropToken(a);
            return null;
        });
        route("/user/changepwd", false, q -> {
            StubState.Account a = q.me();
            if (a.password == null || !a.password.equalsIgnoreCase(q.str("oldpwd"))) {
                throw new Fail(30304, "原密码错误");
            }
            if (q.str("newpwd").isEmpty()) {
                throw new Fail(20105, "请输入新密码");
            }
            a.password = q.str("newpwd");
            return null;
        });
        route("/logout", true, q -> {
            if (q.user != null) {
                st.dropToken(q.user);
                if (st.im != null) {
                    st.im.drop(q.user.id);
                }
            }
            return null;
        });
        route("/checkversion", true, q -> {
            JSONObject v = st.seed.getJSONObject("version");
            String latest = v.getString("version");
            String mine = q.header("X-APP-VERSION");
            int type = mine != null && compareVersions(mine, latest) < 0 ? v.optInt("olderUpdateType", 2) : 1;
            return obj("version", latest, "update_type", type, "update_data", obj("url", v.optString("url"), "msg", v.optString("msg")));
        });
        route("/version/start", true, q -> {
            st.devices.add(q.str("unique"));
            return null;
        });
        route("/advice", false, q -> {
            if (q.str("content").trim().isEmpty()) {
                throw new Fail(20105, "请输入反馈内容");
            }
            int id = st.newId();
            st.rows("advice").put(id, obj("id", id, "uid", q.me().id, "content", q.str("content"), "time", st.now()));
            return null;
        });
        route("/task/dailylogininfo", false, q -> {
            StubState.Account a = q.me();
            JSONObject t = st.taskJson(a, 1);
            if (a.dailyIndex < 0 || a.daily[a.dailyIndex] != 1) {
                t.remove("list");
            }
            return t;
        });
        route("/task", false, q -> {
            StubState.Account a = q.me();
            JSONArray newer = new JSONArray();
            JSONArray seedNewer = st.seed.getJSONObject("tasks").getJSONArray("newer");
            for (int i = 0; i < seedNewer.length(); i++) {
                newer.put(st.taskJson(a, seedNewer.getJSONObject(i).getInt("taskId")));
            }
            return obj("dailyTask", new JSONArray().put(st.taskJson(a, 1)), "newerTask", newer);
        });
        route("/task/gettaskinfo", false, q -> {
            JSONObject t = st.taskJson(q.me(), q.num("taskId", 0));
            if (t == null) {
                throw new Fail(30601, "任务不存在");
            }
            return t;
        });
        route("/task/getcron", false, q -> {
            StubState.Account a = q.me();
            int tid = q.num("tid", 0);
            int cron;
            if (tid == 1) {
                if (a.dailyIndex < 0 || a.daily[a.dailyIndex] != 1) {
                    throw new Fail(30602, a.dailyIndex >= 0 && a.daily[a.dailyIndex] == 3 ? "已领取" : "任务未完成");
                }
                cron = st.seed.getJSONObject("tasks").getJSONArray("daily").getInt(a.dailyIndex);
                a.daily[a.dailyIndex] = 3;
            } else {
                JSONObject t = st.taskJson(a, tid);
                if (t == null) {
                    throw new Fail(30601, "任务不存在");
                }
                int s = a.tasks.getOrDefault(tid, 0);
                if (s != 1 && s != 2) {
                    throw new Fail(30602, s == 3 ? "已领取" : "任务未完成");
                }
                cron = t.getInt("cron");
                a.tasks.put(tid, 3);
            }
            a.money += cron;
            return a.money;
        });
        route("/upload/creatsn", true, q -> {
            String type = q.str("type");
            StubState.Account a = q.user;
            if ("HeaderFace".equals(type) && a == null) {
                // avatar chosen while completing the profile: the just-registered uid, no token yet
                try {
                    a = st.account(Integer.parseInt(q.header("X-UID").trim()));
                } catch (Exception ignored) {
                    a = null;
                }
            }
            if (a == null) {
                throw new Fail(10107, "登录已失效，请重新登录");
            }
            StubState.Upload up = new StubState.Upload();
            up.id = st.newId();
            up.uid = a.id;
            up.type = type;
            up.name = q.str("extname");
            up.ext = up.name.contains(".") ? up.name.substring(up.name.lastIndexOf('.') + 1) : "";
            up.refId = q.num("id", 0);
            up.sn = Long.toHexString(Double.doubleToLongBits(Math.random())) + up.id;
            st.uploads.put(up.id, up);
            st.uploadsBySn.put(up.sn, up);
            return obj("sn", "http://api.service.example/upload/put/" + up.sn);
        });
        route("/pay/alipaygoods", false, q -> {
            StubState.Account a = q.me();
            JSONObject goods = st.seedItem("goods", "id", q.num("pid", 0));
            if (goods == null) {
                throw new Fail(30701, "商品不存在");
            }
            int id = st.newId();
            int quantity = Math.max(1, q.num("quantity", 1));
            // the order stays unpaid: nothing here ever credits the balance
            st.rows("order").put(id, obj("id", id, "uid", a.id, "pid", goods.getInt("id"), "quantity", quantity,
                    "channel", q.num("channel", 1), "amount", goods.optLong("conversionprice") * quantity,
                    "status", "unpaid", "time", st.now()));
            return obj("list", st.seed.optString("payBase") + id);
        });
        route("/account/getaccounttype", false, q -> {
            List<JSONObject> all = new ArrayList<>();
            JSONArray goods = st.seedList("goods");
            for (int i = 0; i < goods.length(); i++) {
                JSONObject g = goods.getJSONObject(i);
                if (!q.params.containsKey("type") || g.optInt("type") == q.num("type", 0)) {
                    all.add(g);
                }
            }
            return list(page(all, q, null));
        });
    }

    /** X-APP-LOGIN-TYPE: 1 phone (also when absent), 2 Weibo, 3 QQ, 4 WeChat. */
    private static int loginType(Req q) {
        try {
            return Integer.parseInt(q.header("X-APP-LOGIN-TYPE").trim());
        } catch (Exception e) {
            return 1;
        }
    }

    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseIntOr(x[i]) : 0, r = i < y.length ? parseIntOr(y[i]) : 0;
            if (p != r) {
                return Integer.compare(p, r);
            }
        }
        return 0;
    }

    private static int parseIntOr(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (Exception e) {
            return 0;
        }
    }
}
