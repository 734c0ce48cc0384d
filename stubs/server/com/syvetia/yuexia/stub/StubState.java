package com.syvetia.yuexia.stub;

// Stands in for the app servers' shared storage: accounts, SMS codes, tokens, the social graph and the
// records users create (posts, dates, gifts, photos, uploads, chat rooms). One in-process object shared by
// ApiServer, ImServer and ShakeServer; records no client creates come from seed.json beside this file.

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class StubState {

    /** One user account as the servers keep it. Relations are held from this user's side. */
    public static class Account {
        public final int id;
        public String phone, password, qqOpenId, wxOpenId, weiboUid, token;
        public int loginType;
        public boolean complete;
        public String nick, sex, head, birthday, sign;
        public long money;
        public int charm, rich;
        public double lat, lng;
        public String cityId;
        /** checked-in bar (进场), 0 when none */
        public int sceneBar;
        public final Map<Integer, Long> follows = new LinkedHashMap<>();
        public final Map<Integer, Long> blacks = new LinkedHashMap<>();
        public final Map<Integer, String> remarks = new HashMap<>();
        public final Set<Integer> stars = new LinkedHashSet<>();
        public final Map<Integer, Long> barFollows = new LinkedHashMap<>();
        public final Map<Integer, Long> barMarks = new LinkedHashMap<>();
        /** who looked at this user's profile, uid to last time */
        public final Map<Integer, Long> visitors = new LinkedHashMap<>();
        /** who greeted this user, uid to last time */
        public final Map<Integer, Long> kissedBy = new LinkedHashMap<>();
        /** newbie task id to isComplete (0 open, 1 done, 3 reward taken) */
        public final Map<Integer, Integer> tasks = new HashMap<>();
        public final int[] daily = new int[7];
        public int dailyIndex = -1, loginNum;
        public String lastLoginDay;
        public final List<JSONObject> photos = new ArrayList<>();
        public final List<Integer> pendingAlbum = new ArrayList<>();
        public final List<String> devices = new ArrayList<>();
        public long created;
        /** when the user last looked at comments on own posts and dates (X-NEW-COMMENTS-NUM counts after it) */
        public long commentsSeen;

        Account(int id) {
            this.id = id;
        }

        @Override
        public String toString() {
            return "Account{" + id + "," + phone + "," + nick + "}";
        }
    }

    /** An SMS code the stand-in sent. */
    public static class Sms {
        public final String phone, code;
        public final int type;
        public final long time;

        Sms(String phone, int type, String code, long time) {
            this.phone = phone;
            this.type = type;
            this.code = code;
            this.time = time;
        }
    }

    /** A stored upload, served back at url. */
    public static class Upload {
        public int id, uid, refId;
        public String type, ext, sn, url, name;
        public byte[] bytes;
        public boolean done;
    }

    public final JSONObject seed;
    public final long startMillis = System.currentTimeMillis();
    /** Added to the clock, so a test can move the stand-ins' time (code expiry, daily login). */
    public volatile long offsetMillis;
    public long codeLifetimeMillis = 10 * 60 * 1000L;
    public String host = "127.0.0.1";
    public int apiPort, imPort, shakePort;
    /** Set by ImServer; ApiServer pushes its notices (gift, follow, group events) through it. */
    public volatile ImServer im;

    private final Random random = new Random();
    private int nextUserId = 100001;
    private int nextId = 1;
    private long nextMsgId = 1000;

    public final Map<Integer, Account> accounts = new LinkedHashMap<>();
    public final Map<String, Integer> tokens = new HashMap<>();
    public final Map<String, Sms> codes = new HashMap<>();
    public final List<Sms> smsLog = new ArrayList<>();
    public final Map<Integer, Upload> uploads = new LinkedHashMap<>();
    public final Map<String, Upload> uploadsBySn = new HashMap<>();
    /** user-made records by kind: meeting, post, video, group, gift, report, advice, order, barter, apply */
    public final Map<String, Map<Integer, JSONObject>> rows = new HashMap<>();
    /** chat room history per bar: {msgid, ctime, detail{type, content, from}} */
    public final Map<Integer, List<JSONObject>> roomMessages = new HashMap<>();
    public final Set<String> devices = new LinkedHashSet<>();
    /** per bar: users who checked in there or entered its chat room, and when each came */
    public final Map<Integer, Map<Integer, Long>> cameAt = new HashMap<>();

    public StubState() {
        this(loadSeed());
    }

    public StubState(JSONObject seed) {
        this.seed = seed;
    }

    // ---- clock, ids ----

    public long now() {
        return System.currentTimeMillis() + offsetMillis;
    }

    public synchronized int newId() {
        return nextId++;
    }

    public synchronized long newMsgId() {
        return ++nextMsgId;
    }

    public Map<Integer, JSONObject> rows(String kind) {
        synchronized (rows) {
            return rows.computeIfAbsent(kind, k -> new LinkedHashMap<>());
        }
    }

    // ---- seed ----

    static JSONObject loadSeed() {
        try {
            String path = System.getProperty("stub.seed");
            if (path != null) {
                return new JSONObject(Files.readString(new File(path).toPath()));
            }
            try (InputStream in = StubState.class.getResourceAsStream("seed.json")) {
                if (in != null) {
                    return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
            String rel = "stubs/server/com/syvetia/yuexia/stub/seed.json";
            for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
                for (File f : new File[] {new File(dir, rel), new File(dir, "main/" + rel)}) {
                    if (f.isFile()) {
                        return new JSONObject(Files.readString(f.toPath()));
                    }
                }
            }
            throw new IllegalStateException("seed.json not found (set -Dstub.seed=path)");
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("seed.json unreadable", e);
        }
    }

    public JSONArray seedList(String kind) {
        JSONArray a = seed.optJSONArray(kind);
        return a == null ? new JSONArray() : a;
    }

    public JSONObject seedItem(String kind, String idKey, int id) {
        JSONArray a = seedList(kind);
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null && o.optInt(idKey) == id) {
                return o;
            }
        }
        return null;
    }

    /** A seed time: a number is taken as epoch ms, "+3d"/"-2h"/"+30m" as relative to the start. */
    public long seedTime(Object v) {
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        String s = String.valueOf(v).trim();
        if (s.isEmpty() || "null".equals(s)) {
            return 0;
        }
        char unit = s.charAt(s.length() - 1);
        long n = Long.parseLong(s.substring(s.startsWith("+") ? 1 : 0, s.length() - 1));
        long ms = unit == 'd' ? 86400000L : unit == 'h' ? 3600000L : 60000L;
        return startMillis + n * ms;
    }

    // ---- accounts, codes, tokens ----

    public synchronized Account newAccount() {
        Account a = new Account(nextUserId++);
        a.created = now();
        a.money = seed.optLong("newUserMoney", 0);
        accounts.put(a.id, a);
        return a;
    }

    public synchronized Account account(int id) {
        return accounts.get(id);
    }

    /** A bar's trader account (the bar's own IM sender, sid prefix 31), made from the seed bar on first use. */
    public synchronized Account trader(int barId) throws Exception {
        JSONObject bar = seedItem("bars", "barId", barId);
        int id = bar.getInt("traderid");
        Account a = accounts.get(id);
        if (a == null) {
            a = new Account(id);
            a.nick = bar.getString("barName");
            a.head = bar.optString("logo");
            a.created = now();
            accounts.put(id, a);
        }
        return a;
    }

    public synchronized Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (phone != null && phone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    /** The account a third-party id belongs to: login type 2 Weibo uid, 3 QQ openid, 4 WeChat openid. */
    public synchronized Account byOpenId(int loginType, String openId) {
        if (openId == null) {
            return null;
        }
        for (Account a : accounts.values()) {
            String v = loginType == 2 ? a.weiboUid : loginType == 3 ? a.qqOpenId : a.wxOpenId;
            if (openId.equals(v)) {
                return a;
            }
        }
        return null;
    }

    public synchronized Sms issueCode(String phone, int type) {
        String code = String.format("%06d", random.nextInt(1000000));
        Sms sms = new Sms(phone, type, code, now());
        codes.put(phone + "/" + type, sms);
        smsLog.add(sms);
        return sms;
    }

    /** The last code issued for this phone (any type), or null. */
    public synchronized String lastCode(String phone) {
        for (int i = smsLog.size() - 1; i >= 0; i--) {
            if (smsLog.get(i).phone.equals(phone)) {
                return smsLog.get(i).code;
            }
        }
        return null;
    }

    /** The text of the last SMS to this phone, as the app's SMS reader expects it. */
    public synchronized String lastSmsText(String phone) {
        String code = lastCode(phone);
        return code == null ? null : "【月下】您的验证码是：" + code + "（10分钟内有效），请勿告诉他人。";
    }

    /** 0 when the code is right and fresh, else 30104 (wrong or none issued) or 30105 (expired). */
    public synchronized int checkCode(String phone, int type, String code, boolean consume) {
        Sms sms = codes.get(phone + "/" + type);
        if (sms == null || code == null || !sms.code.equals(code.trim())) {
            return 30104;
        }
        if (now() - sms.time > codeLifetimeMillis) {
            return 30105;
        }
        if (consume) {
            codes.remove(phone + "/" + type);
        }
        return 0;
    }

    public synchronized String issueToken(Account a) {
        if (a.token != null) {
            tokens.remove(a.token);
        }
        a.token = Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
        tokens.put(a.token, a.id);
        return a.token;
    }

    public synchronized void dropToken(Account a) {
        if (a.token != null) {
            tokens.remove(a.token);
            a.token = null;
        }
    }

    /** The account a (uid, token) pair belongs to, or null when the token was not issued to that uid. */
    public synchronized Account authorized(String uid, String token) {
        if (token == null || uid == null) {
            return null;
        }
        Integer id = tokens.get(token);
        return id != null && String.valueOf(id).equals(uid.trim()) ? accounts.get(id) : null;
    }

    /** Test helper: an account registered and completed by the same rules the API applies. */
    public synchronized Account createUser(String phone, String password, String nick, String sex) {
        Account a = newAccount();
        a.phone = phone;
        a.password = md5(password);
        a.loginType = 1;
        a.nick = nick;
        a.sex = sex;
        a.complete = true;
        a.tasks.put(6, 1);
        return a;
    }

    public static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Marks the day's login for the daily-login task: consecutive days step on, a gap starts over. */
    public synchronized void recordLogin(Account a) {
        String today = day(now());
        if (today.equals(a.lastLoginDay)) {
            return;
        }
        String yesterday = day(now() - 86400000L);
        if (yesterday.equals(a.lastLoginDay) && a.dailyIndex < 6) {
            a.dailyIndex++;
            a.loginNum++;
        } else {
            java.util.Arrays.fill(a.daily, 0);
            a.dailyIndex = 0;
            a.loginNum = 1;
        }
        a.daily[a.dailyIndex] = 1;
        a.lastLoginDay = today;
    }

    public String day(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
    }

    /** Completes a newbie task once; true when this call completed it. */
    public synchronized boolean completeTask(Account a, int taskId) {
        int st = a.tasks.getOrDefault(taskId, 0);
        if (st == 0) {
            a.tasks.put(taskId, 1);
            return true;
        }
        return false;
    }

    // ---- relations (from the viewer's side: 0 none, 1 I follow, -1 follows me, 2 both, -2 I blacklisted) ----

    public synchronized int relation(Account viewer, Account other) {
        if (viewer == null || other == null || viewer.id == other.id) {
            return 0;
        }
        if (viewer.blacks.containsKey(other.id)) {
            return -2;
        }
        boolean mine = viewer.follows.containsKey(other.id);
        boolean theirs = other.follows.containsKey(viewer.id);
        return mine && theirs ? 2 : mine ? 1 : theirs ? -1 : 0;
    }

    // ---- JSON views ----

    public static JSONObject obj(Object... kv) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                o.put((String) kv[i], kv[i + 1]);
            }
        }
        return o;
    }

    public static List<String> keys(JSONObject o) {
        List<String> out = new ArrayList<>();
        for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) {
            out.add(it.next());
        }
        return out;
    }

    public static JSONObject copy(JSONObject o) throws Exception {
        return o == null ? null : new JSONObject(o.toString());
    }

    public static int age(String birthday) {
        try {
            Calendar b = Calendar.getInstance();
            b.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(birthday));
            Calendar n = Calendar.getInstance();
            int age = n.get(Calendar.YEAR) - b.get(Calendar.YEAR);
            if (n.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR)) {
                age--;
            }
            return Math.max(age, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    public static String constellation(String birthday) {
        try {
            String[] p = birthday.split("-");
            int m = Integer.parseInt(p[1]), d = Integer.parseInt(p[2]);
            String[] names = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
            int[] edges = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
            return d < edges[m - 1] ? names[m - 1] : names[m];
        } catch (Exception e) {
            return null;
        }
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(h));
    }

    public boolean online(int uid) {
        ImServer s = im;
        return s != null && s.isOnline(uid);
    }

    /** The user's album photos as Photo.parserPhoto reads them, seen by viewer (whether they praised each). */
    public synchronized List<JSONObject> photosJson(Account a, Account viewer) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : a.photos) {
            JSONObject by = p.getJSONObject("praisedBy");
            out.add(obj("id", p.getInt("id"), "url", p.getString("url"), "praiseNum", by.length(),
                    "isIpraised", viewer != null && by.has(String.valueOf(viewer.id)) ? 1 : 0));
        }
        return out;
    }

    /** The user checked in at the bar or entered its chat room now. */
    public synchronized void came(int barId, int uid) {
        cameAt.computeIfAbsent(barId, k -> new HashMap<>()).put(uid, now());
    }

    /** A user as User.parserUser reads it, seen by viewer (relation, remark, distance). */
    public synchronized JSONObject userJson(Account a, Account viewer) throws Exception {
        JSONObject o = obj("uid", a.id, "nick", a.nick == null ? String.valueOf(a.id) : a.nick, "head", a.head,
                "sex", a.sex, "sign", a.sign, "charm", a.charm, "rich", a.rich, "userType", 0,
                "photo", a.photos.isEmpty() ? 0 : 1,
                "onlineType", a.sceneBar != 0 ? 1 : online(a.id) ? 2 : 3);
        if (a.birthday != null) {
            o.put("birthday", a.birthday);
            o.put("age", age(a.birthday));
            o.put("constellation", constellation(a.birthday));
        }
        if (viewer != null) {
            o.put("relation", relation(viewer, a));
            String remark = viewer.remarks.get(a.id);
            if (remark != null) {
                o.put("remark", remark);
            }
            if (viewer.id == a.id && a.phone != null) {
                o.put("phone", a.phone);
            }
            if ((a.lat != 0 || a.lng != 0) && (viewer.lat != 0 || viewer.lng != 0)) {
                o.put("apart", Math.round(distance(viewer.lat, viewer.lng, a.lat, a.lng)) / 1000.0);
            }
        }
        if (a.lat != 0 || a.lng != 0) {
            o.put("position", obj("lat", a.lat, "lng", a.lng));
        }
        if (a.sceneBar != 0) {
            JSONObject bar = seedItem("bars", "barId", a.sceneBar);
            if (bar != null) {
                o.put("barId", a.sceneBar);
                o.put("barName", bar.optString("barName"));
            }
        }
        return o;
    }

    /** The login reply (LoginUser): the user plus token, balance, counts and where the IM and activity servers are. */
    public synchronized JSONObject loginJson(Account a) throws Exception {
        JSONObject o = userJson(a, a);
        int fans = 0;
        for (Account x : accounts.values()) {
            if (x.follows.containsKey(a.id)) {
                fans++;
            }
        }
        JSONArray black = new JSONArray();
        for (Integer id : a.blacks.keySet()) {
            black.put(String.valueOf(id));
        }
        o.put("token", a.token);
        o.put("money", a.money);
        o.put("fans_num", fans);
        o.put("attention_num", a.follows.size());
        o.put("typhonTimeOut", 0);
        o.put("activityServer", obj("ip", host, "port", shakePort));
        o.put("IMServerConfigList", new JSONArray().put(obj("ip", host, "port", imPort)));
        o.put("bindList", obj("phone", a.phone == null ? "" : a.phone, "qq", a.qqOpenId == null ? "" : a.qqOpenId,
                "weibo", a.weiboUid == null ? "" : a.weiboUid, "weixin", a.wxOpenId == null ? "" : a.wxOpenId));
        o.put("blackList", black);
        o.put("userStatus", 1);
        o.put("album", new JSONArray(photosJson(a, a)));
        return o;
    }

    /** A newbie task (6..9) or the daily-login task (1) as Task.parserTask reads it. */
    public synchronized JSONObject taskJson(Account a, int taskId) throws Exception {
        JSONObject tasks = seed.getJSONObject("tasks");
        if (taskId == 1) {
            JSONArray crons = tasks.getJSONArray("daily");
            int idx = Math.max(a.dailyIndex, 0);
            JSONArray list = new JSONArray();
            for (int i = 0; i < crons.length(); i++) {
                list.put(obj("date", String.valueOf(i + 1), "cron", crons.getInt(i), "isComplete", a.daily[i]));
            }
            return obj("taskId", 1, "taskName", tasks.optString("dailyName"), "taskDesc", tasks.optString("dailyDesc"),
                    "taskPic", tasks.optString("dailyPic"), "cron", crons.getInt(idx), "isComplete", a.daily[idx],
                    "loginNum", a.loginNum, "list", list);
        }
        JSONArray newer = tasks.getJSONArray("newer");
        for (int i = 0; i < newer.length(); i++) {
            JSONObject t = newer.getJSONObject(i);
            if (t.getInt("taskId") == taskId) {
                JSONObject o = copy(t);
                o.put("isComplete", a.tasks.getOrDefault(taskId, 0));
                return o;
            }
        }
        return null;
    }

    public synchronized int cityOf(double lat, double lng) {
        JSONArray cities = seedList("cities");
        int best = -1;
        double bestD = Double.MAX_VALUE;
        for (int i = 0; i < cities.length(); i++) {
            JSONObject c = cities.optJSONObject(i);
            double d = distance(lat, lng, c.optDouble("lat"), c.optDouble("lng"));
            if (d < bestD) {
                bestD = d;
                best = i;
            }
        }
        return best;
    }
}
