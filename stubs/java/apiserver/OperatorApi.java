// Stands in for the app's API server: the operator side (approvals, appeal results, notices, published content)
// that the app has no screen for, plus the test hooks that read state and SMS codes.
package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Paths (GET with query or POST with form/JSON): operator/state, operator/sms?mobile=, operator/userAuth {id|userId, pass},
 * operator/enterpriseAuth {id|userId, pass}, operator/joinApply {id|userId, pass}, operator/appeal {id, violationType,
 * violations, violationReason, dealResult}, operator/notice {title, content}, operator/seed {key, item}.
 */
final class OperatorApi {
    private final Store st;

    OperatorApi(ApiServer s, Store st) {
        this.st = st;
        s.route("operator/state", r -> ApiServer.GSON.fromJson(st.toJson(), JsonObject.class));
        s.route("operator/sms", r -> {
            String code = st.smsCode(r.need("mobile", "请输入手机号"));
            if (code == null) {
                throw ApiServer.fail("该手机号没有验证码");
            }
            return code;
        });
        s.route("operator/userAuth", r -> {
            JsonObject a = pending(r, "userAuths");
            if (Store.i(a.get("status")) != 2) {
                throw ApiServer.fail("该认证不在审核中");
            }
            a.addProperty("status", pass(r) ? 1 : 3);
            a.addProperty("reason", r.str("reason"));
            return a;
        });
        s.route("operator/enterpriseAuth", r -> {
            JsonObject a = pending(r, "enterpriseAuths");
            if (Store.i(a.get("status")) != 2) {
                throw ApiServer.fail("该认证不在审核中");
            }
            a.addProperty("reason", r.str("reason"));
            if (!pass(r)) {
                a.addProperty("status", 3);
                return a;
            }
            return SysApi.approveEnterprise(st, a);
        });
        s.route("operator/joinApply", r -> {
            JsonObject a = pending(r, "joinApplies");
            if (!"pending".equals(Store.s(a.get("state")))) {
                throw ApiServer.fail("该申请不在审核中");
            }
            if (pass(r)) {
                SysApi.passApply(st, a);
            } else {
                a.addProperty("state", "rejected");
            }
            return a;
        });
        s.route("operator/appeal", r -> {
            JsonObject a = st.byId("appeals", r.str("id"));
            if (a == null) {
                throw ApiServer.fail("该申诉不存在");
            }
            for (String k : new String[]{"violationType", "violations", "violationReason", "dealResult"}) {
                a.addProperty(k, r.str(k));
            }
            a.addProperty("appealState", r.str("appealState").isEmpty() ? "已处理" : r.str("appealState"));
            a.addProperty("dealTime", Store.now());
            return a;
        });
        s.route("operator/notice", r -> st.add("notices", Store.obj("title", r.need("title", "请输入标题"),
                "content", r.need("content", "请输入内容"))));
        s.route("operator/seed", r -> {
            String key = r.need("key", "请指定内容类别");
            JsonElement item = r.p.get("item");
            JsonElement cur = st.seed.get(key);
            if (item == null || !item.isJsonObject()) {
                throw ApiServer.fail("请提供内容");
            }
            if (cur != null && cur.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : item.getAsJsonObject().entrySet()) {
                    cur.getAsJsonObject().add(e.getKey(), e.getValue());
                }
                return cur;
            }
            if (cur == null) {
                cur = new com.google.gson.JsonArray();
                st.seed.add(key, cur);
            }
            JsonObject o = item.getAsJsonObject();
            String idKey = "schools".equals(key) ? "schoolId" : "id";
            if (!o.has(idKey) && !"hotWords".equals(key) && !"pairs".equals(key) && !"cities".equals(key)) {
                int max = 0;
                for (JsonElement e : cur.getAsJsonArray()) {
                    max = Math.max(max, Store.i(e.getAsJsonObject().get(idKey)));
                }
                o.addProperty(idKey, max + 1);
            }
            cur.getAsJsonArray().add(o);
            return o;
        });
    }

    private static boolean pass(Req r) {
        return !"false".equals(r.str("pass")) && !"0".equals(r.str("pass"));
    }

    /** The record by "id", or the latest one of "userId". */
    private JsonObject pending(Req r, String table) {
        JsonObject a = !r.str("id").isEmpty() ? st.byId(table, r.str("id")) : st.find(table, "userId", r.str("userId"));
        if (a == null) {
            throw ApiServer.fail("记录不存在");
        }
        return a;
    }
}
