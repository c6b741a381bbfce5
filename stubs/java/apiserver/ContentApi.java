// Stands in for the app's API server: home content and enterprise lists (individual/*, product/*, enterprise/*),
// appeals (appeal/*) and notices (jiguang/*).
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class ContentApi {
    static final String APPEALING = "申诉中";
    private final Store st;

    ContentApi(ApiServer s, Store st) {
        this.st = st;
        s.route("individual/getAndroidEdition", r -> st.seed.getAsJsonObject("edition"));
        s.route("individual/loadCity", this::loadCity);
        s.route("individual/recommendInfo", this::pairs);
        s.route("enterprise/recommendInfo", this::pairs);
        s.route("individual/recommendlist", r -> {
            List<JsonObject> es = new ArrayList<>(st.table("enterprises"));
            Collections.sort(es, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    int c = JobApi.published(st, Store.i(b.get("id"))).size() - JobApi.published(st, Store.i(a.get("id"))).size();
                    return c != 0 ? c : Store.i(b.get("id")) - Store.i(a.get("id"));
                }
            });
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject e : es) {
                JsonObject o = Store.pick(e, "enterpriseName", "enterpriseIntroduct", "enterpriseLogo");
                o.addProperty("enterpriseId", Store.i(e.get("id")));
                out.add(o);
            }
            return Store.page(out, r);
        });
        s.route("individual/userlooklist", this::enterpriseList);
        s.route("individual/focuslist", r -> content(r, "focus", "selectItem", "plicyTitle", true));
        s.route("individual/canvasslist", r -> content(r, "canvass", "selectItem", "title", true));
        s.route("product/lookProductList", r -> content(r, "products", "productName", "productName", true));
        s.route("individual/intermediarylist", r -> {
            r.user();
            return content(r, "intermediaries", "selectItem", "name", false);
        });
        s.route("individual/schoolList", r -> {
            r.user();
            return content(r, "schools", "selectItem", "schoolName", false);
        });
        s.route("individual/intermediary", r -> {
            r.user();
            return item("intermediaries", "id", r.str("id"), "该中介不存在");
        });
        s.route("individual/getSchool", r -> {
            r.user();
            return item("schools", "schoolId", r.str("schoolId"), "该院校不存在");
        });
        s.route("individual/recommendTypeList", r -> {
            r.user();
            return st.seed("recommendTypes");
        });
        s.route("individual/recommendArticleList", r -> {
            r.user();
            JsonArray out = new JsonArray();
            for (JsonElement t : st.seed("recommendTypes")) {
                JsonObject type = t.getAsJsonObject();
                if (r.num("id", 0) != 0 && r.num("id", 0) != Store.i(type.get("id"))) {
                    continue;
                }
                JsonArray list = new JsonArray();
                for (JsonElement a : st.seed("recommendArticles")) {
                    if (Store.i(a.getAsJsonObject().get("typeId")) == Store.i(type.get("id"))) {
                        list.add(a);
                    }
                }
                out.add(Store.obj("id", type.get("id"), "recommendType", type.get("recommendType"), "recommendArticleInfoList", list));
            }
            return out;
        });
        s.route("product/lookplat", r -> st.seed("plats"));
        s.route("product/lookHotDict", r -> {
            List<JsonObject> words = new ArrayList<>(st.table("searches"));
            Collections.sort(words, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Store.i(b.get("count")) - Store.i(a.get("count"));
                }
            });
            List<String> out = new ArrayList<>();
            for (JsonObject w : words) {
                out.add(Store.s(w.get("word")));
            }
            for (JsonElement w : st.seed("hotWords")) {
                String word = Store.s(w.getAsJsonObject().get("selectEntry"));
                if (!out.contains(word)) {
                    out.add(word);
                }
            }
            JsonArray a = new JsonArray();
            for (int k = 0; k < Math.min(out.size(), r.num("max", 10)); k++) {
                a.add(Store.obj("selectEntry", out.get(k)));
            }
            return a;
        });
        s.route("enterprise/look", r -> {
            r.user();
            JsonObject e = st.byId("enterprises", r.str("id"));
            if (e == null) {
                throw ApiServer.fail("该企业不存在");
            }
            return SysApi.detail(st, e);
        });

        s.route("appeal/userAppealList", r -> appeals(st.findAll("appeals", "individualUserId", Store.i(r.in().get("id"))),
                "user", r.str("stateType")));
        s.route("appeal/enterpriseAppealList", r -> appeals(st.findAll("appeals", "enterpriseId", r.eid()), "enterprise",
                r.str("stateType")));
        s.route("appeal/getUserAppeal", r -> appeal(r, "user", "individualUserId", Store.i(r.in().get("id"))));
        s.route("appeal/getEnterpriseAppeal", r -> appeal(r, "enterprise", "enterpriseId", r.eid()));
        s.route("appeal/getUserAppealEnterprise", r -> {
            List<JsonObject> out = new ArrayList<>();
            List<String> ids = new ArrayList<>();
            for (JsonObject o : st.findAll("offers", "userId", Store.i(r.in().get("id")))) {
                JsonObject e = st.byId("enterprises", o.get("enterpriseId"));
                if (e != null && !ids.contains(Store.s(e.get("id")))) {
                    ids.add(Store.s(e.get("id")));
                    out.add(Store.obj("enterpriseInfoId", Store.s(e.get("id")), "enterpriseName", e.get("enterpriseName")));
                }
            }
            return out;
        });
        s.route("appeal/getEnterpriseAppealUser", r -> {
            List<JsonObject> out = new ArrayList<>();
            List<String> ids = new ArrayList<>();
            for (JsonObject o : st.findAll("offers", "enterpriseId", r.eid())) {
                JsonObject a = st.byId("accounts", o.get("userId"));
                if (a != null && !ids.contains(Store.s(a.get("id")))) {
                    ids.add(Store.s(a.get("id")));
                    out.add(Store.obj("userId", Store.s(a.get("id")), "realName", SysApi.name(st, a)));
                }
            }
            return out;
        });
        s.route("appeal/addUserAppeal", r -> {
            int uid = Store.i(r.in().get("id"));
            int eid = r.num("enterpriseId", 0);
            boolean offered = false;
            for (JsonObject o : st.findAll("offers", "userId", uid)) {
                offered |= Store.i(o.get("enterpriseId")) == eid;
            }
            if (!offered) {
                throw ApiServer.fail("申诉对象只能是给您发送过offer的公司");
            }
            return addAppeal(r, "user", uid, eid);
        });
        s.route("appeal/addEnterpriseAppeal", r -> {
            int eid = r.eid();
            int uid = r.num("individualUserId", 0);
            boolean offered = false;
            for (JsonObject o : st.findAll("offers", "enterpriseId", eid)) {
                offered |= Store.i(o.get("userId")) == uid;
            }
            if (!offered) {
                throw ApiServer.fail("申诉对象只能是持有本公司offer的求职者");
            }
            return addAppeal(r, "enterprise", uid, eid);
        });

        s.route("jiguang/getUserResumeNotice", r -> read("user" + Store.i(r.in().get("id")), "userResume"));
        s.route("jiguang/getUserOfferNotice", r -> read("user" + Store.i(r.in().get("id")), "userOffer"));
        s.route("jiguang/getEnterpriseResumeNotice", r -> read("enterprise" + r.eid(), "enterpriseResume"));
        s.route("jiguang/getEnterpriseOfferNotice", r -> read("enterprise" + r.eid(), "enterpriseOffer"));
        s.route("jiguang/getSystemNotice", r -> {
            r.user().addProperty("systemNoticeRead", Store.now());
            return true;
        });
        s.route("jiguang/systemNoticeList", r -> {
            r.user();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject n : st.table("notices")) {
                out.add(0, Store.pick(n, "id", "title", "content", "createDate"));
            }
            return Store.page(out, r);
        });
    }

    private Object read(String to, String kind) {
        for (JsonObject m : st.findAll("messages", "to", to)) {
            if (kind.equals(Store.s(m.get("kind")))) {
                m.addProperty("read", true);
            }
        }
        return true;
    }

    // ---- cities and content

    /** The cities present in a module's data: 1 resumes, 2 enterprises, 3 key issues, 4 projects, 5 products. */
    private Object loadCity(Req r) {
        int module = r.num("modualType", 0);
        if (module == 1 || module == 2) {
            r.user();
        }
        List<Integer> codes = new ArrayList<>();
        List<String> names = new ArrayList<>();
        if (module == 1 || module == 2) {
            for (JsonObject o : st.table(module == 1 ? "resumes" : "enterprises")) {
                codes.add(Store.i(o.get(module == 1 ? "currentResidentialCityAdcode" : "adcode")));
                names.add(Store.s(o.get(module == 1 ? "currentResidentialCity" : "cityName")));
            }
        } else {
            for (JsonElement e : st.seed(module == 3 ? "focus" : module == 4 ? "canvass" : module == 5 ? "products" : "none")) {
                codes.add(Store.i(e.getAsJsonObject().get("adcode")));
                names.add("");
            }
        }
        List<JsonObject> out = new ArrayList<>();
        List<Integer> seen = new ArrayList<>();
        for (int k = 0; k < codes.size(); k++) {
            JsonObject c = st.city(codes.get(k));
            int code = c != null ? Store.i(c.get("adcode")) : codes.get(k);
            if (code == 0 || seen.contains(code) || c == null && names.get(k).isEmpty()) {
                continue;
            }
            seen.add(code);
            out.add(c != null ? Store.pick(c, "adcode", "cityName", "cityNickName", "provinceName")
                    : Store.obj("adcode", code, "cityName", names.get(k), "cityNickName", names.get(k), "provinceName", ""));
        }
        Collections.sort(out, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Store.i(a.get("adcode")) - Store.i(b.get("adcode"));
            }
        });
        return out;
    }

    /** The east-west pairing of a location adcode (a district also matches its city). */
    private Object pairs(Req r) {
        r.user();
        int code = r.num("originalAdcode", 0);
        JsonArray out = new JsonArray();
        for (JsonElement e : st.seed("pairs")) {
            int o = Store.i(e.getAsJsonObject().get("originalAdcode"));
            if (code != 0 && (o == code || o == code / 100 * 100)) {
                out.add(e);
            }
        }
        return out;
    }

    /** A page of seed content filtered by keyword over one field and, if asked, by city. */
    private Object content(Req r, String key, String param, String field, boolean byCity) {
        String word = r.str(param);
        if (r.num("pageNum", 1) == 1) {
            r.searched(word);
        }
        int adcode = byCity ? r.num("adcode", 0) : 0;
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st.seed(key)) {
            JsonObject o = e.getAsJsonObject();
            int c = Store.i(o.get("adcode"));
            if ((word.isEmpty() || "null".equals(word) || Store.s(o.get(field)).contains(word))
                    && (adcode == 0 || c == adcode || c / 100 * 100 == adcode)) {
                out.add(o);
            }
        }
        Collections.sort(out, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(Store.l(b.get("publishTime")), Store.l(a.get("publishTime")));
            }
        });
        return Store.page(out, r);
    }

    private Object item(String key, String idKey, String id, String missing) {
        JsonObject o = st.seedItem(key, idKey, id);
        if (o == null) {
            throw ApiServer.fail(missing);
        }
        return o;
    }

    /** Enterprises by city, by having published jobs of the given types and by name keyword. */
    private Object enterpriseList(Req r) {
        r.user();
        List<Integer> cities = new ArrayList<>();
        List<String> types = new ArrayList<>();
        for (JsonElement e : r.arr("adcode")) {
            cities.add(Store.i(e));
        }
        for (JsonElement e : r.arr("jobTypeList")) {
            types.add(Store.s(e));
        }
        String word = r.str("selectItem");
        if ("null".equals(word)) {
            word = "";
        }
        if (r.num("pageNum", 1) == 1) {
            r.searched(word);
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : st.table("enterprises")) {
            List<JsonObject> jobs = JobApi.published(st, Store.i(e.get("id")));
            List<JsonObject> match = new ArrayList<>();
            for (JsonObject j : jobs) {
                if (types.isEmpty() || types.contains(Store.s(j.get("jobTypeId")))) {
                    match.add(j);
                }
            }
            if (!Store.inCities(cities, e.get("adcode")) || !types.isEmpty() && match.isEmpty() || !Store.s(e.get("enterpriseName")).contains(word)) {
                continue;
            }
            JsonObject o = Store.pick(e, "enterpriseName", "enterpriseAddress", "enterpriseLogo");
            o.addProperty("id", Store.i(e.get("id")));
            o.addProperty("jobName", match.isEmpty() ? "" : Store.s(match.get(0).get("jobName")));
            o.addProperty("jobCount", jobs.size());
            out.add(o);
        }
        return Store.page(out, r);
    }

    // ---- appeals

    private Object appeals(List<JsonObject> all, String kind, String stateType) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : all) {
            boolean pending = APPEALING.equals(Store.s(a.get("appealState")));
            if (kind.equals(Store.s(a.get("kind"))) && ("0".equals(stateType) == pending || stateType.isEmpty())) {
                out.add(0, Store.obj("id", Store.s(a.get("id")), "appealReasonAccount", a.get("appealReasonAccount"),
                        "appealState", a.get("appealState"), "createDate", a.get("createDate")));
            }
        }
        return out;
    }

    private Object appeal(Req r, String kind, String owner, int id) {
        JsonObject a = st.byId("appeals", r.str("id"));
        if (a == null || !kind.equals(Store.s(a.get("kind"))) || Store.i(a.get(owner)) != id) {
            throw ApiServer.fail("该申诉不存在");
        }
        JsonObject o = Store.pick(a, "concactPhone", "concactEmail", "appealReasonAccount", "appealReason", "appealState",
                "violationType", "violations", "violationReason", "dealResult", "dealTime", "isDelete", "createDate", "createBy");
        o.addProperty("id", Store.s(a.get("id")));
        o.addProperty("individualUserId", Store.s(a.get("individualUserId")));
        o.addProperty("enterpriseId", Store.s(a.get("enterpriseId")));
        o.addProperty("dealTime", Store.l(a.get("dealTime")));
        JsonObject e = st.byId("enterprises", a.get("enterpriseId")), u = st.byId("accounts", a.get("individualUserId"));
        o.addProperty("enterpriseName", e == null ? "" : Store.s(e.get("enterpriseName")));
        o.addProperty("name", u == null ? "" : SysApi.name(st, u));
        return o;
    }

    private Object addAppeal(Req r, String kind, int uid, int eid) {
        st.add("appeals", Store.obj("kind", kind, "individualUserId", uid, "enterpriseId", eid,
                "concactPhone", r.need("concactPhone", "请输入联系电话"), "concactEmail", r.str("concactEmail"),
                "appealReasonAccount", r.need("appealReasonAccount", "请选择申诉原因"), "appealReason", r.str("appealReason"),
                "appealState", APPEALING, "violationType", "", "violations", "", "violationReason", "", "dealResult", "",
                "dealTime", 0, "isDelete", 0, "createBy", Store.s(r.user().get("mobile"))));
        return true;
    }
}
