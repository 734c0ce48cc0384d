/*
 * Keeps each group as a JSON row in StubState's "group" table, holding its creator, a "members" id
 * array and a "pending" object that maps an applicant's id, as a string, to the reason they gave.
 * install registers every handler with ApiServer, and the /group and /forum prefixes share the
 * same detail, join, audit, exit and rename handlers, so a date's group behaves like any other
 * group once it is created. Handlers report refusals by throwing Fail with a code and a message.
 * Membership changes go out through notifyGroup, which sends nothing when StubState has no IM.
 */
package com.syvetia.yuexia.stub;

// Stands in for the app API's group paths: /group/* (discussion groups, IM sid 25/<id>) and /forum/*
// (the group a date's owner opens for it), kept in one group store in StubState. Joining, auditing,
// removing, disbanding and renaming also push the IM notices the chat screens react to (17 join request,
// 12 joined, 33 removed, 34 disbanded, 37 renamed). Part of ApiServer.

import com.syvetia.yuexia.stub.ApiServer.Fail;
import com.syvetia.yuexia.stub.ApiServer.Req;
import com.syvetia.yuexia.stub.StubState.Account;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.syvetia.yuexia.stub.ApiServer.list;
import static com.syvetia.yuexia.stub.ApiServer.page;
import static com.syvetia.yuexia.stub.StubState.obj;

final class GroupRoutes {

    private final ApiServer api;
    private final StubState st;

    private GroupRoutes(ApiServer api) {
        this.api = api;
        this.st = api.st;
    }

    static void install(ApiServer api) {
        new GroupRoutes(api).install();
    }

    /**
     * Looks the group up by the "sid" parameter, which defaults to 0, and fails with 31004 when no
     * row has that id.
     */
    private JSONObject group(Req q) throws Fail {
        JSONObject g = st.rows("group").get(q.num("sid", 0));
        if (g == null) {
            throw new Fail(31004, "讨论组不存在");
        }
        return g;
    }

    /**
     * Copies the stored array into a new list, so editing the result leaves the row unchanged.
     * Callers that change membership write back with g.put or append to the JSONArray itself. A
     * row without "members" gives an empty list.
     */
    static List<Integer> members(JSONObject g) {
        List<Integer> out = new ArrayList<>();
        JSONArray m = g.optJSONArray("members");
        for (int i = 0; m != null && i < m.length(); i++) {
            out.add(m.optInt(i));
        }
        return out;
    }

    /**
     * Blank or unparsable entries are dropped, so "3,,x,5" gives [3, 5]. An empty string gives an
     * empty list.
     */
    private static List<Integer> ids(String csv) {
        List<Integer> out = new ArrayList<>();
        for (String s : csv.split(",")) {
            try {
                out.add(Integer.parseInt(s.trim()));
            } catch (NumberFormatException ignored) {
                // empty or junk entry
            }
        }
        return out;
    }

    /** Both readers: Group.parserGroup and Association.parseAssociation. */
    JSONObject groupJson(JSONObject g, Account viewer) throws Exception {
        // Members whose account no longer exists are left out of userList but still counted in
        // userNum. isJoined is 0 for a null viewer, and capacity is always 50.
        List<Integer> members = members(g);
        JSONArray users = new JSONArray();
        for (Integer id : members) {
            Account a = st.account(id);
            if (a != null) {
                users.put(st.userJson(a, viewer));
            }
        }
        Account creator = st.account(g.getInt("creator"));
        return obj("id", g.getInt("id"), "name", g.optString("name"), "brief", g.optString("brief"), "logo", g.optString("logo"),
                "capacity", 50, "userNum", members.size(), "address", g.optString("address"), "createTime", g.optLong("createTime"),
                "isJoined", viewer != null && members.contains(viewer.id) ? 1 : 0,
                "creator", creator == null ? null : st.userJson(creator, viewer), "creatorId", g.getInt("creator"),
                "location", obj("lat", g.optDouble("lat", 0), "lng", g.optDouble("lng", 0)), "userList", users);
    }

    /**
     * Sends one message per recipient, all with the same content and group extra. An empty list
     * sends nothing.
     */
    private void notifyGroup(JSONObject g, Account from, List<Integer> to, int type, JSONObject content) throws Exception {
        if (st.im == null) {
            return;
        }
        JSONObject extra = obj("groupId", g.getInt("id"), "groupName", g.optString("name"), "groupLogo", g.optString("logo"));
        for (Integer uid : to) {
            st.im.deliverFrom(from, uid, "25/" + g.getInt("id"), type, content, extra);
        }
    }

    /**
     * The creator starts as the only member. The row is stored before it is returned, so later
     * puts on it, such as "mid", change the stored group.
     */
    private JSONObject create(Account me, String name, String logo, Req q) throws Exception {
        int id = st.newId();
        JSONObject g = obj("id", id, "name", name, "brief", q.str("brief"), "logo", logo, "creator", me.id,
                "members", new JSONArray().put(me.id), "pending", new JSONObject(), "address", q.str("address"),
                "lat", q.dbl("lat"), "lng", q.dbl("lng"), "createTime", st.now());
        st.rows("group").put(id, g);
        return g;
    }

    private void install() {
        // The logo is the uploaded image's URL when uploadUrl resolves "imgid", otherwise the
        // creator's head.
        api.route("/group/add", false, q -> {
            Account me = q.me();
            if (q.str("name").trim().isEmpty()) {
                throw new Fail(20105, "请填写名称");
            }
            String logo = api.uploadUrl(q.str("imgid"));
            return obj("id", create(me, q.str("name").trim(), logo == null ? me.head : logo, q).getInt("id"));
        });
        // Only the date's owner may create its group. If the date already points at a group that
        // still exists, that id is returned and no second group is made. If that group was
        // disbanded, a new one replaces it and both rows are linked again.
        api.route("/forum/add", false, q -> {
            Account me = q.me();
            JSONObject m = st.rows("meeting").get(q.num("mid", 0));
            if (m == null) {
                throw new Fail(24701, "约会不存在");
            }
            if (m.getInt("uid") != me.id) {
                throw new Fail(24702, "只有发布者可以创建讨论组");
            }
            if (m.optInt("sessionId") != 0 && st.rows("group").containsKey(m.optInt("sessionId"))) {
                return obj("id", m.optInt("sessionId"));
            }
            JSONObject g = create(me, "我们约会吧", me.head, q);
            g.put("mid", m.getInt("id"));
            m.put("sessionId", g.getInt("id"));
            return obj("id", g.getInt("id"));
        });
        // The lambdas do not use base, so both prefixes get identical behaviour.
        for (String base : new String[] {"/group", "/forum"}) {
            api.route(base + "/details", false, q -> groupJson(group(q), q.me()));
            // A member who sends a non-empty "users" list invites them. Ids with an account that
            // are not in the members snapshot are appended and notified with type 12. For example,
            // "5,7" with 7 already a member adds only 5.
            api.route(base + "/join", false, q -> {
                Account me = q.me();
                JSONObject g = group(q);
                List<Integer> members = members(g);
                List<Integer> invited = ids(q.str("users"));
                // The cast makes remove work by value, not by index. A caller who lists only
                // themselves therefore falls through to the request path below.
                invited.remove((Integer) me.id);
                if (members.contains(me.id) && !invited.isEmpty()) {
                    List<Integer> added = new ArrayList<>();
                    for (Integer uid : invited) {
                        if (st.account(uid) != null && !members.contains(uid)) {
                            g.getJSONArray("members").put(uid);
                            added.add(uid);
                        }
                    }
                    notifyGroup(g, me, added, 12, obj("text", me.nick + "邀请你加入了讨论组"));
                    return null;
                }
                // A member who invites nobody is refused. A non-member's request is stored in
                // pending, where a repeat request overwrites the reason, and the creator gets
                // notice 17 with the applicant's card.
                if (members.contains(me.id)) {
                    throw new Fail(31015, "你已在讨论组中");
                }
                g.getJSONObject("pending").put(String.valueOf(me.id), q.str("reason"));
                notifyGroup(g, me, List.of(g.getInt("creator")), 17, obj("reason", q.str("reason"), "cardUserId", me.id,
                        "cardNick", me.nick, "cardSign", me.sign, "cardHeadUrl", me.head));
                return null;
            });
            api.route(base + "/audit", false, q -> {
                Account me = q.me();
                JSONObject g = group(q);
                if (g.getInt("creator") != me.id) {
                    throw new Fail(31017, "只有创建者可以审核");
                }
                // The applicant id comes from "oid" when that parameter is sent, otherwise from
                // "uid".
                int oid = q.num(q.params.containsKey("oid") ? "oid" : "uid", 0);
                if (!g.getJSONObject("pending").has(String.valueOf(oid))) {
                    throw new Fail(31016, "该申请已处理");
                }
                // The request leaves pending whether it is accepted or declined. Only type 1
                // accepts, and a decline sends no notice.
                g.getJSONObject("pending").remove(String.valueOf(oid));
                if (q.num("type", 0) == 1 && !members(g).contains(oid)) {
                    // The list is taken before the append, so the newcomer gets only the "你已加入"
                    // notice and not the one meant for the existing members.
                    List<Integer> before = members(g);
                    g.getJSONArray("members").put(oid);
                    notifyGroup(g, me, List.of(oid), 12, obj("text", "你已加入讨论组"));
                    Account joined = st.account(oid);
                    // the members already there learn of the newcomer (their clients reload the group)
                    notifyGroup(g, joined, before, 12, obj("cardUserId", oid, "cardNick", joined.nick, "text", joined.nick + "加入了讨论组"));
                }
                return null;
            });
            // The caller must be a member. The creator with a "users" list removes those ids, the
            // creator without one disbands the group, and anyone else who calls leaves the group,
            // even if they send a list.
            api.route(base + "/exits", false, q -> {
                Account me = q.me();
                JSONObject g = group(q);
                List<Integer> members = members(g);
                if (!members.contains(me.id)) {
                    throw new Fail(31004, "你已不在讨论组中");
                }
                List<Integer> removed = ids(q.str("users"));
                if (!removed.isEmpty() && g.getInt("creator") == me.id) {
                    List<Integer> keep = new ArrayList<>(members);
                    keep.removeAll(removed);
                    g.put("members", new JSONArray(keep));
                    for (Integer uid : removed) {
                        // members is the list from before the removal, so each removed user is
                        // notified too. Removing "4,6" from [1,4,6,9] leaves [1,9], and each of
                        // the four users gets two type-33 notices.
                        notifyGroup(g, me, members, 33, obj("cardUserId", uid, "text", "成员已被移出讨论组"));
                    }
                } else if (g.getInt("creator") == me.id) {
                    // The row is deleted before the notices go out. notifyGroup reads only the
                    // JSON object it is given, so the notices can still name the group.
                    st.rows("group").remove(g.getInt("id"));
                    members.remove((Integer) me.id);
                    notifyGroup(g, me, members, 34, obj("text", "讨论组已解散"));
                } else {
                    members.remove((Integer) me.id);
                    g.put("members", new JSONArray(members));
                    notifyGroup(g, me, members, 33, obj("cardUserId", me.id, "cardNick", me.nick, "text", me.nick + "退出了讨论组"));
                }
                return null;
            });
            // Any member may rename. A name that is sent must be 1 to 16 characters after
            // trimming. The brief changes only when it is sent. The other members get notice 37
            // even when only the brief changed.
            api.route(base + "/rename", false, q -> {
                Account me = q.me();
                JSONObject g = group(q);
                if (!members(g).contains(me.id)) {
                    throw new Fail(31004, "你已不在讨论组中");
                }
                String name = q.str("name").trim();
                if (q.params.containsKey("name") && (name.isEmpty() || name.length() > 16)) {
                    throw new Fail(20105, "名称为1-16个字");
                }
                if (!name.isEmpty()) {
                    g.put("name", name);
                }
                if (q.params.containsKey("brief")) {
                    g.put("brief", q.str("brief"));
                }
                List<Integer> others = members(g);
                others.remove((Integer) me.id);
                notifyGroup(g, me, others, 37, obj("text", me.nick + "修改了讨论组名称"));
                return null;
            });
        }
        // Lists every group the caller belongs to, unpaged.
        api.route("/group/groupList", false, q -> {
            Account me = q.me();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject g : st.rows("group").values()) {
                if (members(g).contains(me.id)) {
                    out.add(groupJson(g, me));
                }
            }
            return obj("list", new JSONArray(out));
        });
        // Sorts every group, joined or not, by distance from the request's lat and lng, reading
        // missing group coordinates as 0, and then pages the result.
        api.route("/group/nearbygroup", false, q -> {
            Account me = q.me();
            List<JSONObject> all = new ArrayList<>(st.rows("group").values());
            all.sort(Comparator.comparingDouble(g -> StubState.distance(q.dbl("lat"), q.dbl("lng"), g.optDouble("lat", 0), g.optDouble("lng", 0))));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject g : all) {
                out.add(groupJson(g, me));
            }
            return list(page(out, q, null));
        });
    }
}
