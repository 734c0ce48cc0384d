package com.syvetia.yuexia.stub;

// Stands in for the app API's bar ("scene") paths: bar lists and cities from the seed, bar info, check-in
// (进场/退场), want-go marks, users at a bar, the chat room's history (kept by ImServer), bar videos,
// dates (meetings) and their comments, the bar community posts, bar activities and the vote contest,
// and the bar charm ranking. Answers are computed from StubState (publish, then list). Part of ApiServer.

import com.syvetia.yuexia.stub.ApiServer.Fail;
import com.syvetia.yuexia.stub.ApiServer.Req;
import com.syvetia.yuexia.stub.StubState.Account;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.syvetia.yuexia.stub.ApiServer.list;
import static com.syvetia.yuexia.stub.ApiServer.page;
import static com.syvetia.yuexia.stub.StubState.copy;
import static com.syvetia.yuexia.stub.StubState.obj;

final class SceneRoutes {

    private final ApiServer api;
    private final StubState st;

    private SceneRoutes(ApiServer api) {
        this.api = api;
        this.st = api.st;
    }

    static void install(ApiServer api) {
        new SceneRoutes(api).install();
    }

    // ---- bars ----

    private JSONObject bar(int id) throws Fail {
        JSONObject b = st.seedItem("bars", "barId", id);
        if (b == null) {
            throw new Fail(40001, "酒吧不存在");
        }
        return b;
    }

    private Set<Integer> present(int barId) {
        Set<Integer> s = new LinkedHashSet<>();
        for (Account a : st.accounts.values()) {
            if (a.sceneBar == barId) {
                s.add(a.id);
            }
        }
        if (st.im != null) {
            s.addAll(st.im.roomMembers(barId));
        }
        return s;
    }

    private double barDistance(JSONObject b, double lat, double lng) {
        JSONObject loc = b.optJSONObject("location");
        return loc == null ? Double.MAX_VALUE : StubState.distance(lat, lng, loc.optDouble("lat"), loc.optDouble("lng"));
    }

    /** A bar as Bar.parserBar reads it, seen from (lat, lng) by me. */
    private JSONObject barFlat(JSONObject seedBar, Account me, double lat, double lng) throws Exception {
        JSONObject b = copy(seedBar);
        int id = b.getInt("barId");
        int signDistance = st.seed.optInt("signDistance", 500);
        boolean located = lat != 0 || lng != 0;
        double d = located ? barDistance(seedBar, lat, lng) : Double.MAX_VALUE;
        boolean near = d <= signDistance;
        boolean scene = me != null && me.sceneBar == id;
        if (located) {
            b.put("apart", Math.round(d) / 1000.0);
        }
        b.put("onlineCount", present(id).size());
        b.put("signDistance", signDistance);
        b.put("isEnterScene", near ? 1 : 0);
        b.put("isScene", scene ? 1 : 0);
        b.put("showAlert", near && !scene ? 1 : 0);
        b.put("barAttention", me != null && me.barFollows.containsKey(id) ? 1 : 0);
        JSONArray users = new JSONArray();
        for (Integer uid : present(id)) {
            Account a = st.account(uid);
            if (a != null && a.sceneBar == id) {
                users.put(st.userJson(a, me));
            }
        }
        b.put("barsDynamic", obj("barsActivity", new JSONArray(activitiesOf(id, me)), "barsUsers", users));
        return b;
    }

    /** A bar as Bar.parserBarInfo reads it: {info, dynamic, favorite, videoList}. */
    private JSONObject barInfo(JSONObject seedBar, Account me, double lat, double lng) throws Exception {
        int id = seedBar.getInt("barId");
        List<JSONObject> acts = activitiesOf(id, me);
        int meetings = 0;
        for (JSONObject m : st.rows("meeting").values()) {
            if (m.getInt("bid") == id) {
                meetings++;
            }
        }
        JSONArray videos = new JSONArray();
        for (JSONObject v : videosOf(id)) {
            videos.put(obj("video", obj("img", v.getString("img"), "url", v.getString("url"), "time", v.getLong("time")), "time", v.getLong("time")));
        }
        return obj("info", barFlat(seedBar, me, lat, lng),
                "dynamic", obj("activityNum", acts.size(), "meetingNum", meetings, "list", new JSONArray(acts)),
                "favorite", favorite(id, me, 6),
                "videoList", videos);
    }

    private JSONObject favorite(int barId, Account me, int max) throws Exception {
        List<JSONObject> users = new ArrayList<>();
        int n = 0;
        for (Account a : st.accounts.values()) {
            if (a.barMarks.containsKey(barId)) {
                n++;
                if (users.size() < max) {
                    users.add(st.userJson(a, me));
                }
            }
        }
        return obj("users", new JSONArray(users), "myFavorite", me != null && me.barMarks.containsKey(barId) ? 1 : 0, "userNum", n);
    }

    private void locate(Account me, Req q) {
        if (q.dbl("lat") != 0 || q.dbl("lng") != 0) {
            me.lat = q.dbl("lat");
            me.lng = q.dbl("lng");
            int c = st.cityOf(me.lat, me.lng);
            if (c >= 0) {
                me.cityId = st.seedList("cities").optJSONObject(c).optString("id");
            }
        }
    }

    private JSONObject barList(Req q, boolean withNear) throws Exception {
        Account me = q.me();
        locate(me, q);
        double lat = q.dbl("lat"), lng = q.dbl("lng");
        String key = q.str("key").trim(), city = q.str("city").trim();
        int type = q.num("type", 0), sort = q.num("sort", 0);
        boolean nearby = withNear && q.num("near", 1) == 0;
        List<JSONObject> bars = new ArrayList<>();
        JSONArray all = st.seedList("bars");
        for (int i = 0; i < all.length(); i++) {
            JSONObject b = all.getJSONObject(i);
            if (!key.isEmpty() && !b.optString("barName").contains(key)) {
                continue;
            }
            if (type != 0 && b.optInt("type") != type) {
                continue;
            }
            if (!nearby && key.isEmpty() && !city.isEmpty() && !"0".equals(city) && !city.equals(b.optString("cityId"))) {
                continue;
            }
            bars.add(b);
        }
        if (nearby || sort == 1) {
            bars.sort(Comparator.comparingDouble(b -> barDistance(b, lat, lng)));
        } else if (sort == 2) {
            bars.sort(Comparator.comparingInt((JSONObject b) -> -(present(b.optInt("barId")).size() * 10 + b.optInt("hot") + markCount(b.optInt("barId")))));
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : page(bars, q, null)) {
            out.add(barInfo(b, me, lat, lng));
        }
        JSONObject data = obj("barList", new JSONArray(out));
        if (q.num("p", 1) <= 1 && key.isEmpty()) {
            JSONArray ads = new JSONArray();
            JSONArray seedAds = st.seedList("ads");
            for (int i = 0; i < seedAds.length(); i++) {
                JSONObject ad = copy(seedAds.getJSONObject(i));
                if (ad.has("barId")) {
                    ad.put("barName", bar(ad.getInt("barId")).optString("barName"));
                }
                ads.put(ad);
            }
            data.put("adList", ads);
            JSONArray familiar = new JSONArray();
            for (Integer bid : me.barMarks.keySet()) {
                familiar.put(barInfo(bar(bid), me, lat, lng));
            }
            data.put("familiar", familiar);
        }
        int c = st.cityOf(lat, lng);
        if (c >= 0 && (lat != 0 || lng != 0)) {
            JSONObject cj = st.seedList("cities").getJSONObject(c);
            data.put("city", obj("id", cj.optString("id"), "name", cj.optString("name")));
        }
        return data;
    }

    private int markCount(int barId) {
        int n = 0;
        for (Account a : st.accounts.values()) {
            if (a.barMarks.containsKey(barId)) {
                n++;
            }
        }
        return n;
    }

    private JSONObject cities(Req q) throws Exception {
        Account me = q.me();
        locate(me, q);
        JSONArray all = st.seedList("cities"), common = new JSONArray(), hot = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.getJSONObject(i);
            JSONObject v = obj("id", c.optString("id"), "name", c.optString("name"));
            common.put(v);
            if (c.optInt("hot") == 1) {
                hot.put(v);
            }
        }
        JSONObject data = obj("common", common, "hot", hot);
        int c = st.cityOf(q.dbl("lat"), q.dbl("lng"));
        if (c >= 0 && (q.dbl("lat") != 0 || q.dbl("lng") != 0)) {
            data.put("city", common.getJSONObject(c));
        }
        return data;
    }

    // ---- activities ----

    private List<JSONObject> activitiesOf(int barId, Account me) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray all = st.seedList("activities");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optInt("barId") == barId) {
                out.add(activityJson(all.getJSONObject(i), me));
            }
        }
        return out;
    }

    private JSONObject activity(int id) throws Fail {
        JSONObject a = st.seedItem("activities", "activityId", id);
        if (a == null) {
            throw new Fail(30710, "活动不存在");
        }
        return a;
    }

    /** A bar activity as BarActive/DraftActive read it; relative seed times become epoch ms. */
    private JSONObject activityJson(JSONObject s, Account me) throws Exception {
        JSONObject a = copy(s);
        for (String k : new String[] {"startTime", "endTime", "applystarttime", "applyendttime", "votestarttime", "voteendttime"}) {
            if (a.has(k)) {
                a.put(k, st.seedTime(a.get(k)));
            }
        }
        long start = a.optLong("startTime"), end = a.optLong("endTime"), now = st.now();
        a.put("startDate", start);
        a.put("endDate", end);
        a.put("time", start);
        a.put("name", a.optString("activityName"));
        a.put("postImg", a.optString("image"));
        a.put("isStart", now < start ? 2 : now > end ? 0 : 1);
        if (me != null) {
            JSONObject mine = application(s.getInt("activityId"), me.id);
            a.put("selfIsApply", mine != null ? 1 : 0);
            a.put("selfIsApplyCon", mine != null ? 1 : 0);
            a.put("selfIsUploadImage", portrait(s.getInt("activityId"), me.id) != null ? 1 : 0);
        }
        return a;
    }

    private JSONObject application(int activityId, int uid) {
        for (JSONObject r : st.rows("apply").values()) {
            if (r.optInt("aid") == activityId && r.optInt("uid") == uid) {
                return r;
            }
        }
        return null;
    }

    private StubState.Upload portrait(int activityId, int uid) {
        StubState.Upload found = null;
        for (StubState.Upload up : st.uploads.values()) {
            if (up.done && up.uid == uid && "PeopleVote".equals(up.type) && up.refId == activityId) {
                found = up;
            }
        }
        return found;
    }

    private JSONObject showList(Req q, boolean byVotes) throws Exception {
        Account me = q.me();
        JSONObject s = activity(q.num("activityId", 0));
        List<JSONObject> apps = new ArrayList<>();
        for (JSONObject r : st.rows("apply").values()) {
            if (r.optInt("aid") == s.getInt("activityId")) {
                apps.add(r);
            }
        }
        if (byVotes) {
            apps.sort(Comparator.comparingInt((JSONObject r) -> -r.optJSONObject("votes").length()));
        }
        List<JSONObject> users = new ArrayList<>();
        for (int i = 0; i < apps.size(); i++) {
            JSONObject r = apps.get(i);
            Account a = st.account(r.getInt("uid"));
            if (a != null) {
                users.add(st.userJson(a, me).put("pic", r.optString("pic")).put("createtime", r.optLong("time"))
                        .put("applyVoteNum", r.getJSONObject("votes").length())
                        .put("isApplyVote", r.getJSONObject("votes").has(String.valueOf(me.id)) ? 1 : 0).put("rank", i + 1));
            }
        }
        JSONObject d = activityJson(s, me);
        d.put("list", new JSONArray(page(users, q, null)));
        return d;
    }

    // ---- videos, meetings, posts ----

    private List<JSONObject> videosOf(int barId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject v : st.rows("video").values()) {
            if (v.optInt("bid") == barId) {
                out.add(0, v);
            }
        }
        return out;
    }

    private JSONObject meeting(Req q, String key) throws Fail {
        JSONObject m = st.rows("meeting").get(q.num(key, 0));
        if (m == null) {
            throw new Fail(24701, "约会不存在");
        }
        return m;
    }

    private JSONObject meetingJson(JSONObject m, Account me, Req commentPage) throws Exception {
        Account owner = st.account(m.getInt("uid"));
        JSONObject o = owner == null ? new JSONObject() : st.userJson(owner, me);
        JSONObject b = st.seedItem("bars", "barId", m.getInt("bid"));
        o.put("id", String.valueOf(m.getInt("id")));
        o.put("content", m.optString("content"));
        o.put("reward", m.optString("reward"));
        o.put("meetingTime", m.optLong("meetingTime"));
        o.put("createtime", m.optLong("createtime"));
        o.put("barId", m.getInt("bid"));
        if (b != null) {
            o.put("bar", obj("barId", b.getInt("barId"), "barName", b.optString("barName"), "logo", b.optString("logo"),
                    "address", b.optString("address"), "location", b.optJSONObject("location")));
            o.put("barName", b.optString("barName"));
            JSONObject loc = b.optJSONObject("location");
            if (loc != null) {
                o.put("latitude", loc.optDouble("lat"));
                o.put("longtitude", loc.optDouble("lng"));
            }
        }
        JSONArray comments = m.getJSONArray("comments");
        o.put("commentNum", comments.length());
        JSONObject g = st.rows("group").get(m.optInt("sessionId"));
        if (g != null) {
            o.put("sessionId", g.getInt("id"));
            o.put("isJoined", GroupRoutes.members(g).contains(me.id) ? 1 : 0);
            Account creator = st.account(g.getInt("creator"));
            o.put("sessionInfo", obj("id", g.getInt("id"), "name", g.optString("name"), "logo", g.optString("logo"),
                    "isJoined", GroupRoutes.members(g).contains(me.id) ? 1 : 0,
                    "creator", creator == null ? null : st.userJson(creator, me)));
        }
        if (commentPage != null) {
            List<JSONObject> cs = new ArrayList<>();
            for (int i = comments.length() - 1; i >= 0; i--) {
                JSONObject c = comments.getJSONObject(i);
                Account from = st.account(c.getInt("uid"));
                JSONObject cj = from == null ? new JSONObject() : st.userJson(from, me);
                cj.put("cid", c.getString("cid")).put("content", c.optString("content")).put("time", c.optLong("time"));
                Account to = c.has("replyUid") ? st.account(c.getInt("replyUid")) : null;
                cj.put("reply", to != null ? st.userJson(to, me) : new JSONObject());
                cs.add(cj);
            }
            o.put("comment", new JSONArray(page(cs, commentPage, "cid")));
        }
        return o;
    }

    private List<JSONObject> meetings(java.util.function.Predicate<JSONObject> keep) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : st.rows("meeting").values()) {
            if (keep.test(m)) {
                out.add(0, m);
            }
        }
        return out;
    }

    private List<JSONObject> meetingPage(List<JSONObject> rows, Req q) throws Exception {
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject m : rows) {
            all.add(meetingJson(m, q.me(), null));
        }
        return page(all, q, "id");
    }

    private JSONObject[] findMeetingComment(String cid) throws Exception {
        for (JSONObject m : st.rows("meeting").values()) {
            JSONArray cs = m.getJSONArray("comments");
            for (int i = 0; i < cs.length(); i++) {
                if (cs.getJSONObject(i).getString("cid").equals(cid)) {
                    return new JSONObject[] {m, cs.getJSONObject(i)};
                }
            }
        }
        throw new Fail(24703, "评论不存在");
    }

    private JSONObject post(Req q) throws Fail {
        JSONObject p = st.rows("post").get(q.num("did", 0));
        if (p == null) {
            throw new Fail(22001, "动态不存在");
        }
        return p;
    }

    /** A community post as BarMessage.parserBarMessage reads it. */
    private JSONObject postJson(JSONObject p, Account me, Req commentPage) throws Exception {
        Account owner = st.account(p.getInt("uid"));
        JSONObject praised = p.getJSONObject("praised");
        JSONArray praiseList = new JSONArray();
        for (String uid : StubState.keys(praised)) {
            Account a = st.account(Integer.parseInt(uid));
            if (a != null) {
                praiseList.put(st.userJson(a, me));
            }
        }
        JSONArray comments = p.getJSONArray("comments");
        JSONObject o = obj("id", String.valueOf(p.getInt("id")), "barId", p.getInt("bid"), "content", p.optString("content"),
                "praiseNum", praised.length(), "praiseList", praiseList, "praised", praised.has(String.valueOf(me.id)) ? 1 : 0,
                "time", p.getLong("time"), "image", p.getJSONArray("images"), "commentNum", comments.length(),
                "user", owner == null ? null : st.userJson(owner, me), "video", p.optJSONObject("video"));
        JSONObject b = st.seedItem("bars", "barId", p.getInt("bid"));
        if (b != null) {
            o.put("barInfo", obj("barId", b.getInt("barId"), "barName", b.optString("barName"), "logo", b.optString("logo")));
        }
        List<JSONObject> cs = new ArrayList<>();
        for (int i = comments.length() - 1; i >= 0; i--) {
            JSONObject c = comments.getJSONObject(i);
            Account from = st.account(c.getInt("uid")), to = c.optInt("toUid") == 0 ? null : st.account(c.getInt("toUid"));
            cs.add(obj("id", c.getString("id"), "time", c.getLong("time"), "content", c.optString("content"),
                    "from", from == null ? null : st.userJson(from, me), "to", to == null ? null : st.userJson(to, me)));
        }
        o.put("commentList", new JSONArray(commentPage == null ? cs.subList(0, Math.min(3, cs.size())) : page(cs, commentPage, "id")));
        return o;
    }

    private JSONObject postPage(Req q, java.util.function.Predicate<JSONObject> keep) throws Exception {
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject p : st.rows("post").values()) {
            if (keep.test(p)) {
                all.add(0, postJson(p, q.me(), null));
            }
        }
        return list(page(all, q, "id"));
    }

    private JSONArray uploadUrls(String csv) {
        JSONArray out = new JSONArray();
        for (String id : csv.split(",")) {
            String url = id.trim().isEmpty() ? null : api.uploadUrl(id);
            if (url != null) {
                out.put(url);
            }
        }
        return out;
    }

    /** Response headers the discover tab reads: comments by others on my posts and dates since I last looked. */
    static void commentHeaders(StubState st, Account me, java.util.Map<String, String> headers) {
        int n = 0;
        long newest = 0;
        String avatar = "";
        List<JSONObject> lists = new ArrayList<>();
        for (JSONObject p : st.rows("post").values()) {
            if (p.optInt("uid") == me.id) {
                lists.add(p);
            }
        }
        for (JSONObject m : st.rows("meeting").values()) {
            if (m.optInt("uid") == me.id) {
                lists.add(m);
            }
        }
        for (JSONObject owner : lists) {
            JSONArray cs = owner.optJSONArray("comments");
            for (int i = 0; cs != null && i < cs.length(); i++) {
                JSONObject c = cs.optJSONObject(i);
                if (c.optInt("uid") != me.id && c.optLong("time") > me.commentsSeen) {
                    n++;
                    if (c.optLong("time") >= newest) {
                        newest = c.optLong("time");
                        Account a = st.account(c.optInt("uid"));
                        avatar = a == null || a.head == null ? "" : a.head;
                    }
                }
            }
        }
        headers.put("X-NEW-COMMENTS-NUM", String.valueOf(n));
        headers.put("X-NEW-COMMENTS-AVATAR", avatar);
    }

    // ---- paths ----

    private void install() {
        api.route("/newbar/lists", false, q -> barList(q, true));
        api.route("/bar", false, q -> barList(q, false));
        api.route("/newbar/city", false, this::cities);
        api.route("/bar/city", false, this::cities);
        api.route("/bar/info", false, q -> {
            Account me = q.me();
            return barInfo(bar(q.num("bid", 0)), me, me.lat, me.lng);
        });
        api.route("/bar/scene", false, q -> {
            Account me = q.me();
            locate(me, q);
            JSONObject b = bar(q.num("bid", 0));
            int id = b.getInt("barId");
            if (q.num("tag", 0) == 1) {
                if (q.num("type", 0) == 1) {
                    if (me.lat == 0 && me.lng == 0 || barDistance(b, me.lat, me.lng) > st.seed.optInt("signDistance", 500)) {
                        throw new Fail(40002, "距离太远不能进场");
                    }
                    me.sceneBar = id;
                    st.came(id, me.id);
                } else if (me.sceneBar == id) {
                    me.sceneBar = 0;
                }
            }
            return barFlat(b, me, me.lat, me.lng);
        });
        api.route("/bar/mark", false, q -> {
            Account me = q.me();
            me.barMarks.putIfAbsent(bar(q.num("bid", 0)).getInt("barId"), st.now());
            return null;
        });
        api.route("/bar/favorite", false, q -> {
            Account me = q.me();
            int id = bar(q.num("bid", 0)).getInt("barId");
            List<JSONObject> users = new ArrayList<>();
            for (Account a : st.accounts.values()) {
                if (a.barMarks.containsKey(id)) {
                    users.add(st.userJson(a, me).put("time", a.barMarks.get(id)));
                }
            }
            users.sort((x, y) -> Long.compare(y.optLong("time"), x.optLong("time")));
            JSONObject f = favorite(id, me, 0);
            f.put("users", new JSONArray(page(users, q, "uid")));
            return f;
        });
        api.route("/bar/user", false, q -> {
            Account me = q.me();
            int id = bar(q.num("bid", 0)).getInt("barId");
            int type = q.num("type", 0);
            List<JSONObject> users = new ArrayList<>();
            for (Integer uid : present(id)) {
                Account a = st.account(uid);
                if (a == null || (!q.str("sex").isEmpty() && !q.str("sex").equals(a.sex))) {
                    continue;
                }
                int live = a.sceneBar == id ? 1 : 2;
                if (type == 0 || type == live) {
                    JSONObject row = st.userJson(a, me).put("liveStatus", live);
                    Long came = st.cameAt.containsKey(id) ? st.cameAt.get(id).get(uid) : null;
                    if (came != null) {
                        row.put("time", came);
                    }
                    users.add(row);
                }
            }
            return list(page(users, q, null));
        });
        api.route("/chatroom/getmsglist", false, q -> {
            int bid = q.num("barid", 0);
            List<JSONObject> msgs;
            synchronized (st) {
                msgs = new ArrayList<>(st.roomMessages.getOrDefault(bid, new ArrayList<>()));
            }
            long begin = q.num("begin", 0);
            int num = Math.max(1, q.num("num", 20));
            List<JSONObject> sel = new ArrayList<>();
            for (JSONObject m : msgs) {
                long id = m.getLong("msgid");
                if (begin == 0 || (q.num("isold", 1) == 1 ? id <= begin : id >= begin)) {
                    sel.add(m);
                }
            }
            List<JSONObject> out = q.num("isold", 1) == 1 || begin == 0
                    ? sel.subList(Math.max(0, sel.size() - num), sel.size()) : sel.subList(0, Math.min(num, sel.size()));
            return list(new ArrayList<>(out));
        });
        api.route("/bar/video", false, q -> {
            Account me = q.me();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject v : videosOf(bar(q.num("bid", 0)).getInt("barId"))) {
                Account a = st.account(v.getInt("uid"));
                out.add(obj("id", String.valueOf(v.getInt("id")), "video", obj("img", v.getString("img"), "url", v.getString("url"),
                        "time", v.getLong("time")), "user", a == null ? null : st.userJson(a, me), "time", v.getLong("time")));
            }
            return list(page(out, q, null));
        });
        api.route("/bar/publishvideo", false, q -> {
            Account me = q.me();
            int bid = bar(q.num("bid", 0)).getInt("barId");
            String img = api.uploadUrl(q.str("imgid")), url = api.uploadUrl(q.str("videoid"));
            if (img == null || url == null) {
                throw new Fail(22002, "视频未上传");
            }
            int id = st.newId();
            st.rows("video").put(id, obj("id", id, "bid", bid, "uid", me.id, "img", img, "url", url, "time", st.now()));
            if (st.im != null) {
                st.im.roomNotice(me, bid, 30, obj("text", "发布了新视频", "fileUrl", img, "link", url));
            }
            return null;
        });

        // dates
        api.route("/meeting/publish", false, q -> {
            Account me = q.me();
            int bid = bar(q.num("bid", 0)).getInt("barId");
            if (q.str("content").trim().isEmpty()) {
                throw new Fail(20105, "请填写约会内容");
            }
            long time;
            try {
                time = Long.parseLong(q.str("time").trim());
            } catch (NumberFormatException e) {
                throw new Fail(24716, "约会时间不正确");
            }
            if (time <= st.now()) {
                throw new Fail(24716, "约会时间需晚于当前时间");
            }
            for (JSONObject m : st.rows("meeting").values()) {
                if (m.getInt("uid") == me.id && m.getLong("meetingTime") > st.now()) {
                    throw new Fail(24715, "最多只能同时发布一个约会！");
                }
            }
            int id = st.newId();
            st.rows("meeting").put(id, obj("id", id, "uid", me.id, "bid", bid, "content", q.str("content"), "reward", q.str("reward"),
                    "meetingTime", time, "createtime", st.now(), "comments", new JSONArray()));
            return null;
        });
        api.route("/meeting/lists", false, q -> list(meetingPage(meetings(m -> m.optInt("bid") == q.num("bid", 0)), q)));
        api.route("/meeting/mymeeting", false, q -> {
            int me = q.me().id;
            return list(meetingPage(meetings(m -> m.optInt("uid") == me), q));
        });
        api.route("/meeting/nearby", false, q -> {
            Account me = q.me();
            locate(me, q);
            List<JSONObject> all = meetings(m -> true);
            all.sort(Comparator.comparingDouble(m -> {
                JSONObject b = st.seedItem("bars", "barId", m.optInt("bid"));
                return b == null ? Double.MAX_VALUE : barDistance(b, me.lat, me.lng);
            }));
            return list(meetingPage(all, q));
        });
        api.route("/meeting/detail", false, q -> {
            JSONObject m = meeting(q, "mid");
            if (m.getInt("uid") == q.me().id) {
                q.me().commentsSeen = st.now();
            }
            return meetingJson(m, q.me(), q);
        });
        api.route("/meeting/comment", false, q -> {
            Account me = q.me();
            JSONObject m = meeting(q, "mid");
            if (q.str("content").trim().isEmpty()) {
                throw new Fail(20105, "请输入评论内容");
            }
            m.getJSONArray("comments").put(obj("cid", String.valueOf(st.newId()), "uid", me.id, "content", q.str("content"), "time", st.now()));
            return null;
        });
        api.route("/meeting/replyComment", false, q -> {
            Account me = q.me();
            JSONObject[] mc = findMeetingComment(q.str("cid"));
            if (mc[1].getInt("uid") == me.id) {
                throw new Fail(22014, "不能回复自己的评论");
            }
            if (q.str("content").trim().isEmpty()) {
                throw new Fail(20105, "请输入评论内容");
            }
            mc[0].getJSONArray("comments").put(obj("cid", String.valueOf(st.newId()), "uid", me.id, "content", q.str("content"),
                    "time", st.now(), "replyUid", mc[1].getInt("uid")));
            return null;
        });
        api.route("/meeting/delcomment", false, q -> {
            Account me = q.me();
            JSONObject[] mc = findMeetingComment(q.str("cid"));
            if (mc[1].getInt("uid") != me.id && mc[0].getInt("uid") != me.id) {
                throw new Fail(24704, "只能删除自己的评论");
            }
            JSONArray cs = mc[0].getJSONArray("comments");
            for (int i = 0; i < cs.length(); i++) {
                if (cs.getJSONObject(i).getString("cid").equals(q.str("cid"))) {
                    cs.remove(i);
                    break;
                }
            }
            return null;
        });
        api.route("/meeting/delete", false, q -> {
            JSONObject m = meeting(q, "mid");
            if (m.getInt("uid") != q.me().id) {
                throw new Fail(24702, "只能删除自己的约会");
            }
            st.rows("meeting").remove(m.getInt("id"));
            return null;
        });

        // community posts
        api.route("/bar/publishMsg", false, q -> {
            Account me = q.me();
            int bid = bar(q.num("bid", 0)).getInt("barId");
            JSONArray images = uploadUrls(q.str("imgid"));
            JSONObject video = null;
            String vurl = api.uploadUrl(q.str("videoid"));
            if (vurl != null) {
                video = obj("img", images.length() > 0 ? images.remove(0) : "", "url", vurl, "time", st.now());
            }
            if (q.str("content").trim().isEmpty() && images.length() == 0 && video == null) {
                throw new Fail(20105, "请输入动态内容");
            }
            int id = st.newId();
            st.rows("post").put(id, obj("id", id, "bid", bid, "uid", me.id, "content", q.str("content"), "images", images,
                    "video", video, "time", st.now(), "praised", new JSONObject(), "comments", new JSONArray()));
            return st.completeTask(me, 9) ? st.taskJson(me, 9) : new JSONObject();
        });
        api.route("/bar/message", false, q -> postPage(q, p -> p.optInt("bid") == q.num("bid", 0)));
        api.route("/bar/myDynamic", false, q -> {
            int oid = q.num("oid", 0) == 0 ? q.me().id : q.num("oid", 0);
            if (oid == q.me().id) {
                q.me().commentsSeen = st.now();
            }
            return postPage(q, p -> p.optInt("uid") == oid);
        });
        api.route("/bar/msgdetail", false, q -> {
            JSONObject p = post(q);
            if (p.getInt("uid") == q.me().id) {
                q.me().commentsSeen = st.now();
            }
            return postJson(p, q.me(), q);
        });
        api.route("/bar/publishcomment", false, q -> {
            Account me = q.me();
            JSONObject p = post(q);
            if (q.num("oid", 0) == me.id) {
                throw new Fail(22014, "不能回复自己的评论");
            }
            if (q.str("content").trim().isEmpty()) {
                throw new Fail(20105, "请输入评论内容");
            }
            p.getJSONArray("comments").put(obj("id", String.valueOf(st.newId()), "uid", me.id, "toUid", q.num("oid", 0),
                    "content", q.str("content"), "time", st.now()));
            return null;
        });
        api.route("/bar/praiseMsg", false, q -> {
            Account me = q.me();
            JSONObject praised = post(q).getJSONObject("praised");
            if (praised.has(String.valueOf(me.id))) {
                praised.remove(String.valueOf(me.id));
            } else {
                praised.put(String.valueOf(me.id), st.now());
            }
            return obj("num", praised.length());
        });
        api.route("/bar/deletemsg", false, q -> {
            JSONObject p = post(q);
            if (p.getInt("uid") != q.me().id) {
                throw new Fail(22003, "只能删除自己的动态");
            }
            st.rows("post").remove(p.getInt("id"));
            return null;
        });
        api.route("/bar/deletecomment", false, q -> {
            Account me = q.me();
            JSONObject p = post(q);
            JSONArray cs = p.getJSONArray("comments");
            for (int i = 0; i < cs.length(); i++) {
                JSONObject c = cs.getJSONObject(i);
                if (c.getString("id").equals(q.str("cid"))) {
                    if (c.getInt("uid") != me.id && p.getInt("uid") != me.id) {
                        throw new Fail(22004, "只能删除自己的评论");
                    }
                    cs.remove(i);
                    return null;
                }
            }
            throw new Fail(22005, "评论不存在");
        });

        // activities and the vote contest
        api.route("/bar/activitydetail", false, q -> activityJson(activity(q.num("aid", 0)), q.me()));
        api.route("/bar/dynamic", false, q -> list(activitiesOf(bar(q.num("bid", 0)).getInt("barId"), q.me())));
        api.route("/activity/getshowlist", false, q -> showList(q, false));
        api.route("/activity/getshowresult", false, q -> showList(q, true));
        api.route("/activity/addshowapply", false, q -> {
            Account me = q.me();
            JSONObject a = activityJson(activity(q.num("activityId", 0)), me);
            long now = st.now();
            if (now < a.optLong("applystarttime", a.optLong("startTime")) || now > a.optLong("applyendttime", a.optLong("endTime"))) {
                throw new Fail(24707, "该活动不在规定的报名范围内");
            }
            if (application(a.getInt("activityId"), me.id) != null) {
                throw new Fail(24709, "您已经报过名了");
            }
            StubState.Upload pic = portrait(a.getInt("activityId"), me.id);
            if (pic == null) {
                throw new Fail(24712, "您还没有传形象照");
            }
            int id = st.newId();
            st.rows("apply").put(id, obj("id", id, "aid", a.getInt("activityId"), "uid", me.id, "pic", pic.url, "time", now,
                    "votes", new JSONObject()));
            return null;
        });
        api.route("/activity/addshowapplyvote", false, q -> {
            Account me = q.me();
            JSONObject s = activity(q.num("activityId", 0));
            JSONObject a = activityJson(s, me);
            long now = st.now();
            if (now < a.optLong("votestarttime", a.optLong("startTime")) || now > a.optLong("voteendttime", a.optLong("endTime"))) {
                throw new Fail(30719, "该活动不在规定的投票范围内");
            }
            int voteType = s.optInt("voteType");
            boolean onSite = me.sceneBar == s.optInt("barId");
            if (voteType == 1 && (!onSite || !"M".equals(me.sex))) {
                throw new Fail(30714, "仅现场所有男性用户投票");
            }
            if (voteType == 2 && (!onSite || !"F".equals(me.sex))) {
                throw new Fail(30715, "仅现场所有女性用户投票");
            }
            JSONObject r = application(s.getInt("activityId"), q.num("userid", 0));
            if (r == null) {
                throw new Fail(30718, "该用户未报名");
            }
            JSONObject votes = r.getJSONObject("votes");
            if (votes.has(String.valueOf(me.id))) {
                throw new Fail(30717, "您已经投过票了");
            }
            votes.put(String.valueOf(me.id), now);
            return votes.length();
        });
        api.route("/rank/barcharm", false, q -> {
            Account me = q.me();
            int id = bar(q.num("bid", 0)).getInt("barId");
            Set<Integer> people = new HashSet<>(present(id));
            people.addAll(st.cameAt.getOrDefault(id, new HashMap<>()).keySet());
            List<Account> all = new ArrayList<>();
            for (Integer uid : people) {
                Account a = st.account(uid);
                if (a != null) {
                    all.add(a);
                }
            }
            all.sort(Comparator.comparingInt((Account a) -> -a.charm));
            List<JSONObject> rows = new ArrayList<>();
            int rank = 0;
            for (int i = 0; i < all.size(); i++) {
                rows.add(st.userJson(all.get(i), me).put("rank", i + 1));
                if (all.get(i).id == me.id) {
                    rank = i + 1;
                }
            }
            return obj("list", new JSONArray(rows), "dataNum", obj("num", me.charm, "rank", rank));
        });
    }
}
