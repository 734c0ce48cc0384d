package com.syvetia.yuexia.stub;

// Stands in for the app API's people paths (contacts, profiles, relations, album, visitors, gifts,
// points store, rankings, shares, reports, nearby users, discussion groups): each answer is computed
// from what earlier calls stored in StubState (follow, then fans/friends; gift send, then balance and
// the receiver's gifts; upload, then album). Part of ApiServer.

import com.syvetia.yuexia.stub.ApiServer.Fail;
import com.syvetia.yuexia.stub.ApiServer.Req;
import com.syvetia.yuexia.stub.StubState.Account;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.syvetia.yuexia.stub.ApiServer.list;
import static com.syvetia.yuexia.stub.ApiServer.page;
import static com.syvetia.yuexia.stub.StubState.copy;
import static com.syvetia.yuexia.stub.StubState.obj;

final class SocialRoutes {

    private final ApiServer api;
    private final StubState st;

    private SocialRoutes(ApiServer api) {
        this.api = api;
        this.st = api.st;
    }

    static void install(ApiServer api) {
        new SocialRoutes(api).install();
    }

    /** The account named by a parameter, or 30806 (the app's "user does not exist"). */
    private Account other(Req q, String key) throws Fail {
        String v = q.str(key).trim();
        if (!v.matches("\\d{1,9}")) {
            throw new Fail(21001, "月下ID不合法");
        }
        Account a = st.account(Integer.parseInt(v));
        if (a == null || !a.complete) {
            throw new Fail(30806, "该用户不存在");
        }
        return a;
    }

    private List<JSONObject> users(Iterable<Account> list, Account viewer) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (Account a : list) {
            out.add(st.userJson(a, viewer));
        }
        return out;
    }

    /** Users from a uid-to-time map, newest first, with that time as "time". */
    private List<JSONObject> timed(Map<Integer, Long> m, Account viewer, String timeKey) throws Exception {
        List<Map.Entry<Integer, Long>> es = new ArrayList<>(m.entrySet());
        es.sort((x, y) -> Long.compare(y.getValue(), x.getValue()));
        List<JSONObject> out = new ArrayList<>();
        for (Map.Entry<Integer, Long> e : es) {
            Account a = st.account(e.getKey());
            if (a != null) {
                out.add(st.userJson(a, viewer).put(timeKey, e.getValue()));
            }
        }
        return out;
    }

    /** Pushes a notice over the IM stand-in (stored until the user logs in). */
    private void notice(Account from, int to, int type, JSONObject content) throws Exception {
        if (st.im != null) {
            st.im.deliverFrom(from, to, "21/" + from.id, type, content, null);
        }
    }

    private void install() {
        api.route("/contact/userinfo", false, q -> {
            Account me = q.me(), a = other(q, "oid");
            if (a.id != me.id) {
                a.visitors.put(me.id, st.now());
            }
            JSONObject o = st.userJson(a, me);
            o.put("isKissed", a.kissedBy.containsKey(me.id) && st.day(a.kissedBy.get(me.id)).equals(st.day(st.now())) ? 1 : 0);
            o.put("album", new JSONArray(st.photosJson(a, me)));
            o.put("giftList", new JSONArray(giftsOf(a, 4)));
            o.put("visitorList", new JSONArray(timed(a.visitors, me, "time").subList(0, Math.min(5, a.visitors.size()))));
            o.put("praise_num", praiseCount(a));
            // the latest of the user's community posts, and how many there are
            JSONObject last = null;
            int posts = 0;
            for (JSONObject p : st.rows("post").values()) {
                if (p.optInt("uid") == a.id) {
                    posts++;
                    last = p;
                }
            }
            o.put("showDynamic", posts);
            if (last != null) {
                o.put("dynamicInfo", obj("id", String.valueOf(last.getInt("id")), "barId", last.optInt("bid"),
                        "content", last.optString("content"), "time", last.getLong("time"), "image", last.getJSONArray("images")));
            }
            return o;
        });
        api.route("/contact/search", false, q -> st.userJson(other(q, "oid"), q.me()));
        api.route("/contact/friendsList", false, q -> {
            Account me = q.me();
            List<Account> out = new ArrayList<>();
            for (Account a : st.accounts.values()) {
                if (st.relation(me, a) == 2) {
                    out.add(a);
                }
            }
            return list(users(out, me));
        });
        api.route("/contact/attentionList", false, q -> {
            Account me = q.me();
            if (q.num("type", 1) == 2) {
                List<JSONObject> bars = new ArrayList<>();
                for (Integer bid : me.barFollows.keySet()) {
                    JSONObject b = st.seedItem("bars", "barId", bid);
                    if (b != null) {
                        bars.add(copy(b).put("barAttention", 1));
                    }
                }
                return list(bars);
            }
            return list(timed(me.follows, me, "time"));
        });
        api.route("/contact/fansList", false, q -> {
            Account me = q.me();
            List<JSONObject> out = new ArrayList<>();
            for (Account a : st.accounts.values()) {
                if (a.follows.containsKey(me.id)) {
                    out.add(st.userJson(a, me).put("time", a.follows.get(me.id)));
                }
            }
            out.sort((x, y) -> Long.compare(y.optLong("time"), x.optLong("time")));
            return list(out);
        });
        api.route("/contact/blackList", false, q -> list(timed(q.me().blacks, q.me(), "time")));
        api.route("/contact/relation", false, q -> {
            Account me = q.me();
            int type = q.num("type", 1), action = q.num("action", 1);
            if (type == 2) {
                // a bar: oid is its barId
                if (st.seedItem("bars", "barId", q.num("oid", 0)) == null) {
                    throw new Fail(40001, "酒吧不存在");
                }
                if (action == 1) {
                    me.barFollows.put(q.num("oid", 0), st.now());
                } else {
                    me.barFollows.remove(q.num("oid", 0));
                }
                return null;
            }
            Account a = other(q, "oid");
            if (a.id == me.id) {
                throw new Fail(21017, "不能关注自己");
            }
            if (type == 3) {
                if (action == 1) {
                    me.blacks.put(a.id, st.now());
                    me.follows.remove(a.id);
                } else {
                    me.blacks.remove(a.id);
                }
                return null;
            }
            if (action == 1) {
                if (me.blacks.containsKey(a.id)) {
                    throw new Fail(30811, "你已将对方拉黑");
                }
                if (a.blacks.containsKey(me.id)) {
                    throw new Fail(30812, "对方已将你拉黑");
                }
                if (!me.follows.containsKey(a.id)) {
                    me.follows.put(a.id, st.now());
                    notice(me, a.id, 8, obj("userId", me.id, "userName", me.nick, "headIcon", me.head, "relation", st.relation(a, me)));
                }
            } else {
                me.follows.remove(a.id);
                me.remarks.remove(a.id);
            }
            return null;
        });
        api.route("/contact/remark", false, q -> {
            Account me = q.me(), a = other(q, "oid");
            if (!me.follows.containsKey(a.id)) {
                throw new Fail(30813, "关注对方后才能设置备注");
            }
            me.remarks.put(a.id, q.str("remark"));
            return null;
        });
        api.route("/contact/setStarFriend", false, q -> {
            Account me = q.me(), a = other(q, "otherid");
            if (!me.stars.remove(a.id)) {
                me.stars.add(a.id);
            }
            return null;
        });
        api.route("/contact/visitor", false, q -> {
            Account me = q.me();
            Account a = q.num("oid", 0) == 0 ? me : other(q, "oid");
            return list(page(timed(a.visitors, me, "time"), q, null));
        });
        api.route("/user/fromvisit", false, q -> {
            Account me = q.me();
            List<JSONObject> out = new ArrayList<>();
            for (Account a : st.accounts.values()) {
                if (a.visitors.containsKey(me.id)) {
                    out.add(st.userJson(a, me).put("time", a.visitors.get(me.id)));
                }
            }
            out.sort((x, y) -> Long.compare(y.optLong("time"), x.optLong("time")));
            return list(page(out, q, null));
        });
        api.route("/user/kissed", false, q -> list(page(timed(q.me().kissedBy, q.me(), "time"), q, null)));
        api.route("/bar/kiss", false, q -> {
            Account me = q.me(), a = other(q, "oid");
            Long last = a.kissedBy.get(me.id);
            if (last != null && st.day(last).equals(st.day(st.now()))) {
                throw new Fail(40503, "今天已跟TA打过招呼咯");
            }
            a.kissedBy.put(me.id, st.now());
            notice(me, a.id, 28, obj("text", "向你打了个招呼"));
            return null;
        });
        api.route("/user/usercharmandrich", false, q -> {
            Account me = q.me();
            return obj("charm", me.charm, "rich", me.rich, "money", me.money);
        });
        api.route("/user/updateuserinfo", false, q -> {
            Account me = q.me();
            if (q.params.containsKey("nick")) {
                String nick = q.str("nick").trim();
                if (nick.isEmpty() || nick.length() > 32) {
                    throw new Fail(20105, "请填写1-32个字的昵称");
                }
                me.nick = nick;
            }
            if (q.params.containsKey("signature")) {
                me.sign = q.str("signature");
            }
            if (q.params.containsKey("birthday")) {
                me.birthday = q.str("birthday");
            }
            return null;
        });
        api.route("/whistleblowing/whistleblow", false, q -> {
            Account me = q.me(), a = other(q, "toUid");
            if (q.str("reason").trim().isEmpty()) {
                throw new Fail(20105, "请选择举报原因");
            }
            int id = st.newId();
            st.rows("report").put(id, obj("id", id, "uid", me.id, "toUid", a.id, "type", q.num("type", 0),
                    "reason", q.str("reason"), "contentId", q.str("contentId"), "time", st.now()));
            return null;
        });
        api.route("/contact/praise", false, q -> {
            Account me = q.me(), a = other(q, "otherid");
            int id = st.newId();
            st.rows("contactPraise").put(id, obj("id", id, "uid", me.id, "oid", a.id, "time", st.now()));
            return null;
        });

        // ---- album ----
        api.route("/user/viewalbum", false, q -> {
            Account me = q.me();
            Account a = q.params.containsKey("uid") ? other(q, "uid") : me;
            JSONArray icons = new JSONArray();
            for (JSONObject v : timed(a.visitors, me, "time")) {
                if (icons.length() < 5) {
                    icons.put(v.optString("head"));
                }
            }
            List<JSONObject> ph = st.photosJson(a, me);
            return obj("albumId", a.id, "photos", new JSONArray(page(ph, q, null)), "visitorIcon", icons, "visitorNum", a.visitors.size());
        });
        api.route("/user/moveuploadpic", false, q -> {
            Account me = q.me();
            if (q.num("operationType", 0) != 0) {
                me.pendingAlbum.clear();
                return new JSONObject();
            }
            for (Integer upId : me.pendingAlbum) {
                StubState.Upload up = st.uploads.get(upId);
                if (up != null && up.done) {
                    me.photos.add(0, obj("id", up.id, "url", up.url, "time", st.now(), "praisedBy", new JSONObject()));
                }
            }
            me.pendingAlbum.clear();
            return !me.photos.isEmpty() && st.completeTask(me, 7) ? st.taskJson(me, 7) : new JSONObject();
        });
        api.route("/user/delphoto", false, q -> {
            Account me = q.me();
            List<String> ids = List.of(q.str("photoList").split(","));
            me.photos.removeIf(p -> ids.contains(p.optString("id")));
            return null;
        });
        api.route("/user/praisephoto", false, q -> {
            Account me = q.me(), a = other(q, "uid");
            JSONObject photo = null;
            for (JSONObject p : a.photos) {
                if (p.optString("id").equals(q.str("photoid"))) {
                    photo = p;
                }
            }
            if (photo == null) {
                throw new Fail(30807, "照片不存在");
            }
            JSONObject by = photo.getJSONObject("praisedBy");
            if (by.has(String.valueOf(me.id))) {
                by.remove(String.valueOf(me.id));
            } else {
                by.put(String.valueOf(me.id), st.now());
            }
            return null;
        });
        api.route("/user/praisemyphoto", false, q -> {
            Account me = q.me();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject p : me.photos) {
                if (q.num("photoid", 0) != 0 && p.optInt("id") != q.num("photoid", 0)) {
                    continue;
                }
                JSONObject by = p.getJSONObject("praisedBy");
                for (String uid : StubState.keys(by)) {
                    Account a = st.account(Integer.parseInt(uid));
                    if (a != null) {
                        out.add(st.userJson(a, me).put("praiseTime", by.getLong(uid)).put("picUrl", p.optString("url")));
                    }
                }
            }
            out.sort((x, y) -> Long.compare(y.optLong("praiseTime"), x.optLong("praiseTime")));
            return list(page(out, q, null));
        });

        // ---- gifts, balance, points store ----
        api.route("/gift/getgiftlist", false, q -> obj("money", q.me().money, "list", st.seedList("gifts")));
        api.route("/gift/giftpurchasesend", false, q -> {
            Account me = q.me(), to = other(q, "toUid");
            JSONObject gift = st.seedItem("gifts", "giftId", q.num("giftId", 0));
            if (gift == null) {
                throw new Fail(30901, "礼物不存在");
            }
            if (to.id == me.id) {
                throw new Fail(30903, "不能给自己送礼物");
            }
            int num = Math.max(1, q.num("num", 1));
            long cost = Math.round(Double.parseDouble(gift.optString("giftPrice", "0"))) * num;
            if (cost > me.money) {
                throw new Fail(30902, "余额不足");
            }
            me.money -= cost;
            me.rich += cost;
            to.charm += gift.optInt("giftCharmValue") * num;
            int id = st.newId();
            st.rows("gift").put(id, obj("recordId", id, "from", me.id, "to", to.id, "giftId", gift.getInt("giftId"),
                    "giftNum", num, "words", q.str("words"), "time", st.now()));
            notice(me, to.id, 6, obj("text", gift.optString("giftName"), "fileUrl", gift.optString("giftPic"),
                    "num", num, "jifen", gift.optInt("jifen") * num));
            JSONObject task = st.completeTask(me, 8) ? st.taskJson(me, 8) : new JSONObject();
            return task.put("userprice", me.money);
        });
        api.route("/gift/giftfromfriend", false, q -> list(page(giftsOf(q.me(), Integer.MAX_VALUE), q, null)));
        api.route("/gift/giftofuser", false, q -> list(page(giftsOf(other(q, "oid"), Integer.MAX_VALUE), q, null)));
        api.route("/redemption", false, q -> {
            List<JSONObject> items = new ArrayList<>();
            JSONArray store = st.seedList("store");
            for (int i = 0; i < store.length(); i++) {
                items.add(store.getJSONObject(i));
            }
            return obj("redemption", q.me().money, "list", new JSONArray(page(items, q, null)));
        });
        api.route("/redemption/barter", false, q -> {
            Account me = q.me();
            JSONObject item = st.seedItem("store", "id", q.num("stuff", 0));
            if (item == null || item.optInt("isvalid", 1) != 1) {
                throw new Fail(30904, "商品不存在");
            }
            if (q.str("name").trim().isEmpty() || !ApiServer.phoneOk(q.str("phone"))) {
                throw new Fail(30201, "请填写正确的联系方式");
            }
            if (item.getInt("cost") > me.money) {
                throw new Fail(30902, "余额不足");
            }
            me.money -= item.getInt("cost");
            int id = st.newId();
            st.rows("barter").put(id, obj("id", id, "uid", me.id, "stuff", item.getInt("id"), "name", q.str("name"),
                    "phone", q.str("phone"), "time", st.now()));
            return obj("redemption", me.money);
        });

        // ---- rankings ----
        api.route("/rank/citycharm", false, q -> ranking(q, q.str("city"), Comparator.comparingInt((Account a) -> a.charm)));
        api.route("/rank/userbarcharm", false, q -> ranking(q, q.str("city"), Comparator.comparingInt((Account a) -> a.charm)));
        api.route("/rank/weekcharm", false, q -> ranking(q, "", Comparator.comparingInt((Account a) -> a.charm)));
        api.route("/rank/weekrich", false, q -> ranking(q, "", Comparator.comparingInt((Account a) -> a.rich)));
        api.route("/rank/allWeekRank", false, q -> ranking(q, "", Comparator.comparingInt((Account a) -> q.num("type", 1) == 2 ? a.rich : a.charm)));
        api.route("/rank/introduction", false, q -> obj("list", st.seed.optString("rankRuleUrl") + "?bid=" + q.num("bid", 0)));

        // ---- shares: the public page of the thing shared ----
        api.route("/share/user", false, q -> obj("list", st.seed.optString("shareBase") + "/user/" + other(q, "oid").id));
        api.route("/share/jifen", false, q -> obj("list", st.seed.optString("shareBase") + "/jifen/" + q.num("id", 0)));
        api.route("/share/video", false, q -> obj("list", st.seed.optString("shareBase") + "/video/" + q.str("id")));
        api.route("/share/meeting", false, q -> obj("list", st.seed.optString("shareBase") + "/meeting/" + q.str("id")));
        api.route("/share/activity", false, q -> obj("list", st.seed.optString("shareBase") + "/appactivity/info/" + q.str("id")));

        // ---- nearby people ----
        api.route("/nearby/nearuser", false, q -> {
            Account me = q.me();
            if (q.dbl("lat") != 0 || q.dbl("lng") != 0) {
                me.lat = q.dbl("lat");
                me.lng = q.dbl("lng");
            }
            List<Account> near = new ArrayList<>();
            for (Account a : st.accounts.values()) {
                if (a.id != me.id && a.complete && (a.lat != 0 || a.lng != 0)
                        && (q.str("sex").isEmpty() || q.str("sex").equals(a.sex))
                        && (q.num("pho", 0) == 0 || !a.photos.isEmpty()) && !a.blacks.containsKey(me.id)) {
                    near.add(a);
                }
            }
            near.sort(Comparator.comparingDouble(a -> StubState.distance(me.lat, me.lng, a.lat, a.lng)));
            return list(page(users(near, me), q, null));
        });

        // ---- discussion groups (sid 25) and date groups (/forum): one group store ----
        GroupRoutes.install(api);
    }

    private int praiseCount(Account a) throws Exception {
        int n = 0;
        for (JSONObject p : a.photos) {
            n += p.getJSONObject("praisedBy").length();
        }
        return n;
    }

    /** Gifts a user received, newest first, as Gift.parserGift reads them. */
    List<JSONObject> giftsOf(Account a, int max) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        List<JSONObject> recs = new ArrayList<>(st.rows("gift").values());
        for (int i = recs.size() - 1; i >= 0 && out.size() < max; i--) {
            JSONObject r = recs.get(i);
            if (r.getInt("to") != a.id) {
                continue;
            }
            JSONObject g = copy(st.seedItem("gifts", "giftId", r.getInt("giftId")));
            g.put("giftNum", r.getInt("giftNum"));
            g.put("time", r.getLong("time"));
            g.put("recordId", r.getInt("recordId"));
            Account from = st.account(r.getInt("from"));
            if (from != null) {
                g.put("userInfo", st.userJson(from, a));
            }
            out.add(g);
        }
        return out;
    }

    private JSONObject ranking(Req q, String cityId, Comparator<Account> by) throws Exception {
        Account me = q.me();
        List<Account> all = new ArrayList<>();
        for (Account a : st.accounts.values()) {
            if (a.complete && (cityId.isEmpty() || "0".equals(cityId) || a.cityId == null || cityId.equals(a.cityId))) {
                all.add(a);
            }
        }
        all.sort(by.reversed());
        List<JSONObject> rows = new ArrayList<>();
        int myRank = 0;
        for (int i = 0; i < all.size(); i++) {
            rows.add(st.userJson(all.get(i), me).put("rank", i + 1));
            if (all.get(i).id == me.id) {
                myRank = i + 1;
            }
        }
        String cityName = "";
        JSONArray cities = st.seedList("cities");
        for (int i = 0; i < cities.length(); i++) {
            if (cities.getJSONObject(i).optString("id").equals(cityId)) {
                cityName = cities.getJSONObject(i).optString("name");
            }
        }
        List<JSONObject> top = page(rows, q, null);
        return obj("list", new JSONArray(top), "weekly", new JSONArray(top), "city", cityName,
                "dataNum", obj("num", me.charm, "rank", myRank));
    }
}
