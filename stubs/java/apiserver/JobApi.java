// Stands in for the app's API server: jobs (job/*, jobType/*), resumes and deliveries (individualResume/*,
// enterpriseResume/*), offers (offer/*) and viewing limits (limit/*).
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class JobApi {
    static final String PUBLISHED = "已发布", DRAFT = "未发布", DOWN = "已下架";
    static final String UNSEEN = "未查看", SEEN = "已浏览", ACCEPTED = "已接受", REJECTED = "已拒绝";
    private final Store st;

    JobApi(ApiServer s, Store st) {
        this.st = st;
        s.route("jobType/loadJobTypeList", r -> {
            r.user();
            return st.seed("jobTypes");
        });
        s.route("job/create", r -> saveJob(r, null));
        s.route("job/edit", r -> saveJob(r, ownJob(r, r.str("id"))));
        s.route("job/getJobInfoEnterprise", r -> {
            r.en();
            return jobInfo(job(r.str("jobId")));
        });
        s.route("job/getJobInfo", r -> {
            int uid = Store.i(r.in().get("id"));
            JsonObject j = job(r.str("jobId"));
            if (!PUBLISHED.equals(Store.s(j.get("state")))) {
                throw ApiServer.fail("该岗位已下架");
            }
            JsonObject fp = null;
            for (JsonObject f : st.findAll("footprints", "userId", uid)) {
                fp = Store.i(f.get("jobId")) == Store.i(j.get("id")) ? f : fp;
            }
            if (fp != null) {
                st.table("footprints").remove(fp);
            }
            st.add("footprints", Store.obj("userId", uid, "jobId", Store.i(j.get("id"))));
            return jobInfo(j);
        });
        s.route("job/loadJobList", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject j : ordered(r.eid(), null)) {
                out.add(jobRow(j));
            }
            return out;
        });
        s.route("job/sort", this::sort);
        s.route("job/groundingJob", r -> {
            ownJob(r, r.str("jobId")).addProperty("state", PUBLISHED);
            return true;
        });
        s.route("job/undercarriage", r -> {
            JsonObject j = ownJob(r, r.str("jobId"));
            if (!PUBLISHED.equals(Store.s(j.get("state")))) {
                throw ApiServer.fail("该岗位未发布");
            }
            j.addProperty("state", DOWN);
            return true;
        });
        s.route("job/delete", r -> {
            JsonObject j = ownJob(r, r.str("jobId"));
            if (PUBLISHED.equals(Store.s(j.get("state")))) {
                throw ApiServer.fail("请先下架该岗位");
            }
            st.table("jobs").remove(j);
            return true;
        });
        s.route("job/loadJobListByCondition", r -> {
            r.user();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject j : published(st, r.num("enterpriseId", 0))) {
                out.add(jobRow(j));
            }
            return Store.page(out, r);
        });
        s.route("job/loadJobListByConditionEnterprise", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject j : published(st, r.eid())) {
                out.add(jobRow(j));
            }
            return Store.page(out, r);
        });
        s.route("job/loadJobFootPrint", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject f : st.findAll("footprints", "userId", Store.i(r.in().get("id")))) {
                JsonObject j = st.byId("jobs", f.get("jobId"));
                JsonObject e = j == null ? null : st.byId("enterprises", j.get("enterpriseId"));
                if (e != null) {
                    out.add(0, Store.obj("id", f.get("id"), "jobId", j.get("id"), "jobName", j.get("jobName"),
                            "salary", j.get("salaryRequirement"), "enterpriseId", e.get("id"), "enterpriseName", e.get("enterpriseName"),
                            "enterpriseLogo", e.get("enterpriseLogo"), "createTime", f.get("createDate")));
                }
            }
            return Store.page(out, r);
        });

        s.route("individualResume/loadResumeExperienceList", r -> {
            r.user();
            return st.seed("experiences");
        });
        s.route("individualResume/loadJuniorCollegeList", r -> {
            r.user();
            return st.seed("colleges");
        });
        s.route("individualResume/loadResumeInfo", r -> resumeInfo(ownResume(r)));
        s.route("individualResume/createResume", r -> {
            int uid = Store.i(r.in().get("id"));
            if (st.find("resumes", "userId", uid) != null) {
                throw ApiServer.fail("您已创建简历");
            }
            fillResume(st.add("resumes", Store.obj("userId", uid)), r);
            return true;
        });
        s.route("individualResume/editResume", r -> {
            fillResume(ownResume(r), r);
            return true;
        });
        s.route("individualResume/sendingResume", this::sendResume);
        s.route("individualResume/sendingRecord", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject d : st.findAll("deliveries", "userId", Store.i(r.in().get("id")))) {
                if (!r.str("state").isEmpty() && !r.str("state").equals(Store.s(d.get("state")))
                        || "true".equals(r.str("isRead")) && !Store.b(d.get("isRead"))) {
                    continue;
                }
                JsonObject j = st.byId("jobs", d.get("jobId")), e = st.byId("enterprises", d.get("enterpriseId"));
                out.add(0, Store.obj("resumeJobId", Store.s(d.get("id")), "jobId", d.get("jobId"),
                        "jobName", j == null ? d.get("jobName") : j.get("jobName"),
                        "salaryRequirement", j == null ? "" : j.get("salaryRequirement"), "createDate", d.get("createDate"),
                        "enterpriseId", d.get("enterpriseId"), "enterpriseName", e == null ? "" : e.get("enterpriseName"),
                        "enterpriseLogo", e == null ? "" : e.get("enterpriseLogo"), "state", d.get("state"),
                        "isRead", Store.b(d.get("isRead"))));
            }
            return out;
        });
        s.route("individualResume/loadSendingInfo", r -> {
            JsonObject d = st.byId("deliveries", r.str("resumeJobId"));
            JsonObject c = st.card(r.uid());
            if (d == null || Store.i(d.get("userId")) != r.uid()
                    && (c == null || Store.i(c.get("enterpriseId")) != Store.i(d.get("enterpriseId")))) {
                throw ApiServer.fail("该投递记录不存在");
            }
            return jobInfo(job(Store.s(d.get("jobId"))));
        });
        s.route("individualResume/resumeBrowseRecords", r -> {
            JsonObject res = ownResume(r);
            List<JsonObject> out = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            List<JsonObject> all = st.findAll("browses", "resumeId", res.get("id"));
            for (int k = all.size() - 1; k >= 0; k--) {
                JsonObject e = st.byId("enterprises", all.get(k).get("enterpriseId"));
                if (e != null && !seen.contains(Store.s(e.get("id")))) {
                    seen.add(Store.s(e.get("id")));
                    out.add(Store.obj("enterpriseId", e.get("id"), "enterpriseName", e.get("enterpriseName"),
                            "enterpriseLogo", e.get("enterpriseLogo"), "createDate", all.get(k).get("createDate")));
                }
            }
            return out;
        });

        s.route("enterpriseResume/loadResumeListByCondition", this::talentSearch);
        s.route("enterpriseResume/enterpriseLoadResumeInfo", this::enterpriseResume);
        s.route("enterpriseResume/markResume", r -> {
            int eid = r.eid();
            JsonObject res = resume(r.str("resumeId"));
            if (mark(eid, res) == null) {
                st.add("marks", Store.obj("enterpriseId", eid, "resumeId", Store.i(res.get("id"))));
            }
            return true;
        });
        s.route("enterpriseResume/cancleMarkResume", r -> {
            JsonObject m = mark(r.eid(), resume(r.str("resumeId")));
            if (m != null) {
                st.table("marks").remove(m);
            }
            return true;
        });
        s.route("enterpriseResume/enterpriseMarkResumeList", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : st.findAll("marks", "enterpriseId", r.eid())) {
                JsonObject res = st.byId("resumes", m.get("resumeId"));
                if (res != null) {
                    JsonObject o = resumeRow(res);
                    o.addProperty("jobTypeName", secondName(res));
                    o.add("createDate", m.get("createDate"));
                    out.add(0, o);
                }
            }
            return Store.page(out, r);
        });
        s.route("enterpriseResume/loadResumeSendingList", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject d : st.findAll("deliveries", "enterpriseId", r.eid())) {
                JsonObject res = st.byId("resumes", d.get("resumeId"));
                if (res == null || !r.str("state").isEmpty() && !r.str("state").equals(Store.s(d.get("state")))) {
                    continue;
                }
                JsonObject o = resumeRow(res);
                JsonObject j = st.byId("jobs", d.get("jobId"));
                o.addProperty("resumeJobId", Store.s(d.get("id")));
                o.add("jobName", j == null ? d.get("jobName") : j.get("jobName"));
                o.add("createDate", d.get("createDate"));
                o.add("state", d.get("state"));
                o.addProperty("isRead", Store.b(d.get("isRead")) ? "1" : "0");
                out.add(0, o);
            }
            return out;
        });

        s.route("offer/enterpriseSendOffer", this::sendOffer);
        s.route("offer/enterpriseRejectResume", r -> {
            int eid = r.eid();
            List<JsonObject> ds = new ArrayList<>();
            for (JsonElement id : r.arr("resumeJobIdList")) {
                JsonObject d = st.byId("deliveries", Store.s(id));
                if (d == null || Store.i(d.get("enterpriseId")) != eid) {
                    throw ApiServer.fail("该投递记录不存在");
                }
                ds.add(d);
            }
            if (ds.isEmpty()) {
                throw ApiServer.fail("请选择岗位");
            }
            for (JsonObject d : ds) {
                d.addProperty("state", "unsuit");
                d.addProperty("isRead", true);
                message("user" + d.get("userId"), "userResume", d);
            }
            return true;
        });
        s.route("offer/enterpriseInvitationUser", this::invite);
        s.route("offer/getUserOfferList", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : st.findAll("offers", "userId", Store.i(r.in().get("id")))) {
                JsonObject row = offerJob(o);
                row.add("id", o.get("id"));
                row.add("state", o.get("state"));
                row.add("createDate", o.get("createDate"));
                out.add(0, row);
            }
            return out;
        });
        s.route("offer/getUserOffer", r -> {
            JsonObject o = ownOffer(r, r.str("userOfferId"));
            if (UNSEEN.equals(Store.s(o.get("state")))) {
                o.addProperty("state", SEEN);
            }
            JsonObject out = offerJob(o);
            out.add("id", o.get("id"));
            out.add("state", o.get("state"));
            out.add("createDate", o.get("createDate"));
            return out;
        });
        s.route("offer/userUpdateOffer", r -> {
            JsonObject o = ownOffer(r, r.str("id"));
            String to = r.str("state");
            if (!ACCEPTED.equals(to) && !REJECTED.equals(to)) {
                throw ApiServer.fail("操作不正确");
            }
            if (!UNSEEN.equals(Store.s(o.get("state"))) && !SEEN.equals(Store.s(o.get("state")))) {
                throw ApiServer.fail("该Offer已处理");
            }
            o.addProperty("state", to);
            message("enterprise" + o.get("enterpriseId"), "enterpriseOffer", o);
            return true;
        });
        s.route("offer/enterpriseOfferList", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : st.findAll("offers", "enterpriseId", r.eid())) {
                JsonObject j = st.byId("jobs", o.get("jobId")), m = st.byId("members", o.get("memberId"));
                JsonObject a = st.byId("accounts", o.get("userId"));
                JsonObject res = st.byId("resumes", o.get("resumeId"));
                out.add(0, Store.obj("id", o.get("id"), "userId", Store.s(o.get("userId")),
                        "realName", res != null ? Store.s(res.get("userName")) : a == null ? "" : SysApi.name(st, a),
                        "jobName", j == null ? o.get("jobName") : j.get("jobName"),
                        "enterpriseUserName", m == null ? "" : m.get("name"), "createDate", o.get("createDate"),
                        "state", o.get("state")));
            }
            return out;
        });

        s.route("limit/userLimitCheck", r -> {
            int uid = Store.i(r.in().get("id"));
            JsonObject ua = st.find("userAuths", "userId", uid);
            if (ua == null || Store.i(ua.get("status")) != 1) {
                throw new ApiServer.ApiException(ApiServer.NO_USER_AUTH, "请先完成实名认证");
            }
            int n = 0;
            for (JsonObject v : st.findAll("enterpriseViews", "userId", uid)) {
                n += thisMonth(v) ? 1 : 0;
            }
            if (n >= Store.i(st.seed.getAsJsonObject("limits").get("userEnterpriseViewsPerMonth"))) {
                throw ApiServer.fail("本月查看企业数量已达上限，下个月可继续查看");
            }
            return true;
        });
        s.route("limit/enterpriseLimitCheck", r -> {
            List<String> seen = new ArrayList<>();
            for (JsonObject b : st.findAll("browses", "enterpriseId", r.eid())) {
                if (thisMonth(b) && "condition".equals(Store.s(b.get("loadType"))) && !seen.contains(Store.s(b.get("resumeId")))) {
                    seen.add(Store.s(b.get("resumeId")));
                }
            }
            if (seen.size() >= Store.i(st.seed.getAsJsonObject("limits").get("enterpriseResumeViewsPerMonth"))) {
                throw ApiServer.fail("本月查看简历数量已达上限，下个月可继续查看");
            }
            return true;
        });
    }

    static boolean thisMonth(JsonObject rec) {
        Calendar now = Calendar.getInstance(), c = Calendar.getInstance();
        c.setTimeInMillis(Store.l(rec.get("createDate")));
        return c.get(Calendar.YEAR) == now.get(Calendar.YEAR) && c.get(Calendar.MONTH) == now.get(Calendar.MONTH);
    }

    /** Unread notice for "user<id>" or "enterprise<id>", cleared by the jiguang/* paths. */
    private void message(String to, String kind, JsonObject ref) {
        st.add("messages", Store.obj("to", to, "kind", kind, "refId", ref.get("id"), "read", false));
    }

    // ---- jobs

    private JsonObject job(String id) {
        JsonObject j = st.byId("jobs", id);
        if (j == null) {
            throw ApiServer.fail("该岗位不存在");
        }
        return j;
    }

    private JsonObject ownJob(Req r, String id) {
        JsonObject j = st.byId("jobs", id);
        if (j == null || Store.i(j.get("enterpriseId")) != r.eid()) {
            throw ApiServer.fail("该岗位不存在");
        }
        return j;
    }

    /** Jobs of the enterprise in its manual order (largest position first), optionally of one state. */
    static List<JsonObject> ordered(Store st, int eid, String state) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject j : st.findAll("jobs", "enterpriseId", eid)) {
            if (state == null || state.equals(Store.s(j.get("state")))) {
                out.add(j);
            }
        }
        Collections.sort(out, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(Store.l(b.get("position")), Store.l(a.get("position")));
            }
        });
        return out;
    }

    private List<JsonObject> ordered(int eid, String state) {
        return ordered(st, eid, state);
    }

    static List<JsonObject> published(Store st, int eid) {
        return ordered(st, eid, PUBLISHED);
    }

    /** The two-level job type {first, second} holding a second-level id, or null. */
    private String[] jobType(int id) {
        for (JsonElement f : st.seed("jobTypes")) {
            for (JsonElement sec : f.getAsJsonObject().getAsJsonArray("secondLvlJobType")) {
                if (Store.i(sec.getAsJsonObject().get("jobTypeId")) == id) {
                    return new String[]{Store.s(f.getAsJsonObject().get("jobTypeName")).trim(),
                            Store.s(sec.getAsJsonObject().get("jobTypeName"))};
                }
            }
        }
        return null;
    }

    private Object saveJob(Req r, JsonObject j) {
        JsonObject m = r.member();
        int eid = Store.i(m.get("enterpriseId"));
        int typeId = r.num("jobTypeId", 0);
        String[] type = jobType(typeId);
        if (type == null) {
            throw ApiServer.fail("请选择岗位类型");
        }
        String name = r.need("jobName", "请输入岗位名称");
        if (j == null) {
            long top = 1;
            for (JsonObject o : st.findAll("jobs", "enterpriseId", eid)) {
                top = Math.max(top, Store.l(o.get("position")) + 1);
            }
            j = st.add("jobs", Store.obj("enterpriseId", eid, "memberId", m.get("id"), "position", top));
            j.add("orderTime", j.get("id"));
        }
        int adcode = r.num("jobAdcode", 0);
        JsonObject city = st.city(adcode);
        String supply = r.str("jobAddrSupply");
        String province = city != null ? Store.s(city.get("provinceName")) : supply;
        String cityName = city != null ? Store.s(city.get("cityName")) : "";
        if (city == null) {
            for (JsonElement c : st.seed("cities")) {
                String pn = Store.s(c.getAsJsonObject().get("provinceName"));
                if (!pn.isEmpty() && supply.startsWith(pn)) {
                    province = pn;
                    cityName = supply.substring(pn.length());
                }
            }
        }
        Object[] kv = {"jobTypeId", typeId, "jobTypeName", type[1], "jobName", name, "jobReCount", r.str("jobReCount"),
                "experienceTime", r.str("experienceTime"), "educationBackground", r.str("educationBackground"),
                "salaryRequirement", r.need("salaryRequirement", "请选择薪资范围"), "jobDescription", r.str("jobDescription"),
                "jobAddrSupply", supply, "jobAddr", r.str("jobAddr"), "adcode", adcode, "provinceName", province,
                "cityName", cityName, "state", "true".equals(r.str("isCommit")) ? PUBLISHED : DRAFT, "updateDate", Store.now()};
        for (int k = 0; k < kv.length; k += 2) {
            Store.put(j, (String) kv[k], kv[k + 1]);
        }
        return true;
    }

    private JsonObject jobInfo(JsonObject j) {
        JsonObject o = Store.pick(j, "id", "jobName", "jobTypeId", "jobTypeName", "experienceTime", "educationBackground",
                "salaryRequirement", "jobDescription", "jobAddr", "jobAddrSupply", "adcode", "provinceName", "cityName", "state",
                "enterpriseId", "createDate");
        o.addProperty("jobReCount", Store.s(j.get("jobReCount")));
        JsonObject e = st.byId("enterprises", j.get("enterpriseId"));
        o.addProperty("enterpriseName", e == null ? "" : Store.s(e.get("enterpriseName")));
        o.addProperty("enterpriseLogo", e == null ? "" : Store.s(e.get("enterpriseLogo")));
        return o;
    }

    private static JsonObject jobRow(JsonObject j) {
        JsonObject o = Store.pick(j, "jobName", "jobAddr", "experienceTime", "educationBackground", "salaryRequirement", "state",
                "orderTime", "jobTypeName", "createDate");
        o.addProperty("id", Store.s(j.get("id")));
        o.addProperty("jobReCount", Store.s(j.get("jobReCount")));
        return o;
    }

    /**
     * Puts the job just below the job whose orderTime was sent (or on top). orderTime never changes once set, so values
     * the app kept from an earlier load still name the same job; the order itself is "position".
     */
    private Object sort(Req r) {
        int eid = r.eid();
        JsonObject j = ownJob(r, r.str("selectJobId"));
        List<JsonObject> rest = ordered(eid, null);
        rest.remove(j);
        int at = 0;
        if (!r.str("beforeJobOrderTime").isEmpty()) {
            at = -1;
            for (int k = 0; k < rest.size(); k++) {
                if (Store.l(rest.get(k).get("orderTime")) == Store.l(r.p.get("beforeJobOrderTime"))) {
                    at = k + 1;
                }
            }
            if (at < 0) {
                throw ApiServer.fail("排序失败，请刷新后重试");
            }
        }
        rest.add(at, j);
        for (int k = 0; k < rest.size(); k++) {
            rest.get(k).addProperty("position", rest.size() - k);
        }
        return true;
    }

    // ---- resumes

    private JsonObject ownResume(Req r) {
        JsonObject res = st.find("resumes", "userId", Store.i(r.in().get("id")));
        if (res == null) {
            throw ApiServer.fail("您还未创建简历");
        }
        return res;
    }

    private JsonObject resume(String id) {
        JsonObject res = st.byId("resumes", id);
        if (res == null) {
            throw ApiServer.fail("该简历不存在");
        }
        return res;
    }

    private void fillResume(JsonObject res, Req r) {
        for (String k : new String[]{"userName", "currentResidentialCity", "nation", "nativePlace", "collegeName", "experienceName",
                "phoneNum", "email", "healthState", "healthDetail", "selfIntroduct", "preferJobTypeName", "resmueImg", "resumeFileAddr"}) {
            res.addProperty(k, r.str(k));
        }
        for (String k : new String[]{"birthYear", "currentResidentialCityAdcode", "juniorCollegeId", "experienceId", "preferJobTypeId"}) {
            res.addProperty(k, r.num(k, 0));
        }
        res.addProperty("sex", r.num("sex", 0) == 1 || "true".equals(r.str("sex")));
        res.addProperty("idealSalaryLow", String.format(Locale.ROOT, "%.2f", r.dbl("idealSalaryLow")));
        res.addProperty("idealSalaryHigh", String.format(Locale.ROOT, "%.2f", r.dbl("idealSalaryHigh")));
        String[] type = jobType(r.num("preferJobTypeId", 0));
        if (type != null && !res.get("preferJobTypeName").getAsString().contains("*")) {
            res.addProperty("preferJobTypeName", type[0] + "*" + type[1]);
        } else if (type == null && !res.get("preferJobTypeName").getAsString().contains("*")) {
            res.addProperty("preferJobTypeName", "");
        }
        res.add("resumeWorkExperienceInfoList", items(r, "resumeWorkExperienceList", "companyName", "jobName", "startDate", "endDate"));
        res.add("educationExperienceInfoList", items(r, "educationExperienceList", "schoolName", "specialty", "admissionDate",
                "graduationDate"));
        res.add("qualificationCertificateList", items(r, "qualificationCertificateList", "certificateName", "certificateAddr"));
        JsonArray tips = new JsonArray();
        for (JsonElement t : r.arr("personalAdvantageTipsInfoList")) {
            tips.add(Store.obj("id", Store.i(t.getAsJsonObject().get("id")), "tipName", Store.s(t.getAsJsonObject().get("tipName"))));
        }
        if (tips.size() == 0) {
            for (JsonElement id : r.arr("personalAdvantageTipsIdList")) {
                JsonObject t = st.seedItem("advantageTips", "id", id);
                if (t != null) {
                    tips.add(Store.pick(t, "id", "tipName"));
                }
            }
        }
        res.add("personalAdvantageTipsInfoList", tips);
        res.addProperty("updateDate", Store.now());
    }

    private static JsonArray items(Req r, String key, String... fields) {
        JsonArray out = new JsonArray();
        JsonArray in = r.arr(key).size() > 0 ? r.arr(key) : r.arr(key.replace("List", "InfoList"));
        for (JsonElement e : in) {
            if (e.isJsonObject()) {
                out.add(Store.pick(e.getAsJsonObject(), fields));
            }
        }
        return out;
    }

    private JsonObject resumeInfo(JsonObject res) {
        JsonObject o = ApiServer.GSON.fromJson(ApiServer.GSON.toJson(res), JsonObject.class);
        o.addProperty("id", Store.s(res.get("id")));
        o.addProperty("resumeId", Store.s(res.get("id")));
        o.addProperty("userId", Store.s(res.get("userId")));
        o.addProperty("isMark", false);
        o.add("resumeJobDtos", new JsonArray());
        return o;
    }

    private static String secondName(JsonObject res) {
        String n = Store.s(res.get("preferJobTypeName"));
        return n.substring(n.indexOf('*') + 1);
    }

    /** The card fields the resume lists show. */
    private static JsonObject resumeRow(JsonObject res) {
        JsonObject o = Store.pick(res, "userName", "sex", "birthYear", "currentResidentialCity", "nation", "collegeName", "healthState",
                "userId");
        o.addProperty("resumeId", Store.s(res.get("id")));
        return o;
    }

    private JsonObject mark(int eid, JsonObject res) {
        for (JsonObject m : st.findAll("marks", "enterpriseId", eid)) {
            if (Store.i(m.get("resumeId")) == Store.i(res.get("id"))) {
                return m;
            }
        }
        return null;
    }

    private Object sendResume(Req r) {
        JsonObject res = ownResume(r);
        JsonObject j = job(r.str("jobId"));
        if (!PUBLISHED.equals(Store.s(j.get("state")))) {
            throw ApiServer.fail("该岗位已下架");
        }
        for (JsonObject d : st.findAll("deliveries", "resumeId", res.get("id"))) {
            if (Store.i(d.get("jobId")) == Store.i(j.get("id"))) {
                throw ApiServer.fail("您已投递过该岗位");
            }
        }
        JsonObject d = st.add("deliveries", Store.obj("resumeId", Store.i(res.get("id")), "userId", Store.i(res.get("userId")),
                "jobId", Store.i(j.get("id")), "jobName", j.get("jobName"), "enterpriseId", Store.i(j.get("enterpriseId")),
                "state", "init", "isRead", false));
        message("enterprise" + j.get("enterpriseId"), "enterpriseResume", d);
        return true;
    }

    private Object talentSearch(Req r) {
        r.member();
        List<Integer> cities = new ArrayList<>();
        List<String> types = new ArrayList<>();
        for (JsonElement e : r.arr("original")) {
            cities.add(Store.i(e));
        }
        for (JsonElement e : r.arr("jobTypeId")) {
            types.add(Store.s(e));
        }
        int college = r.num("juniorCollegeLevel", -1), exp = r.num("experienceId", -1);
        int low = r.num("salaryLow", -1), high = r.num("salaryHigh", -1);
        String key = r.str("jobTypeName");
        if (r.num("pageNum", 1) == 1) {
            r.searched(key);
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject res : st.table("resumes")) {
            double rl = Double.parseDouble(res.get("idealSalaryLow").getAsString());
            double rh = Double.parseDouble(res.get("idealSalaryHigh").getAsString());
            // (3,-1) reads "below 3K", (-1,10) "above 10K", (a,b) "a-b K"; a resume matches when its wish overlaps
            double fl = low != -1 && high == -1 ? 0 : high != -1 && low == -1 ? high : low;
            double fh = low != -1 && high == -1 ? low : high != -1 && low == -1 ? 1e9 : high;
            boolean salaryOk = low == -1 && high == -1 || rh > 0 && rl <= fh && rh >= fl;
            if (!Store.inCities(cities, res.get("currentResidentialCityAdcode")) || !types.isEmpty() && !types.contains(Store.s(res.get("preferJobTypeId")))
                    || college != -1 && college != Store.i(res.get("juniorCollegeId"))
                    || exp != -1 && exp != Store.i(res.get("experienceId")) || !salaryOk
                    || !key.isEmpty() && !Store.s(res.get("userName")).contains(key) && !Store.s(res.get("preferJobTypeName")).contains(key)) {
                continue;
            }
            JsonObject o = resumeRow(res);
            o.addProperty("jobTypeName", secondName(res));
            o.add("resumeImg", res.get("resmueImg"));
            o.add("createDate", res.get("updateDate"));
            o.add("personalAdvantageTipsInfoList", res.get("personalAdvantageTipsInfoList"));
            boolean sent = false;
            for (JsonObject d : st.findAll("deliveries", "resumeId", res.get("id"))) {
                sent |= Store.i(d.get("enterpriseId")) == r.eid();
            }
            o.addProperty("isSending", sent);
            out.add(o);
        }
        Collections.sort(out, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(Store.l(b.get("createDate")), Store.l(a.get("createDate")));
            }
        });
        return Store.page(out, r);
    }

    private Object enterpriseResume(Req r) {
        int eid = r.eid();
        JsonObject res = resume(r.str("resumeId"));
        JsonObject o = resumeInfo(res);
        JsonArray dtos = new JsonArray();
        for (JsonObject d : st.findAll("deliveries", "resumeId", res.get("id"))) {
            if (Store.i(d.get("enterpriseId")) == eid) {
                d.addProperty("isRead", true);
                if ("init".equals(Store.s(d.get("state")))) {
                    JsonObject j = st.byId("jobs", d.get("jobId"));
                    dtos.add(Store.obj("resumeJobId", Store.s(d.get("id")), "jobName", j == null ? d.get("jobName") : j.get("jobName")));
                }
            }
        }
        o.add("resumeJobDtos", dtos);
        o.addProperty("isMark", mark(eid, res) != null);
        st.add("browses", Store.obj("enterpriseId", eid, "resumeId", Store.i(res.get("id")), "userId", Store.i(res.get("userId")),
                "loadType", r.str("loadType")));
        return o;
    }

    // ---- offers

    private JsonObject ownOffer(Req r, String id) {
        JsonObject o = st.byId("offers", id);
        if (o == null || Store.i(o.get("userId")) != Store.i(r.in().get("id"))) {
            throw ApiServer.fail("该Offer不存在");
        }
        return o;
    }

    /** The job and enterprise fields an offer shows. */
    private JsonObject offerJob(JsonObject o) {
        JsonObject j = st.byId("jobs", o.get("jobId"));
        JsonObject out = j != null ? jobInfo(j) : Store.obj("jobName", o.get("jobName"));
        JsonObject e = st.byId("enterprises", o.get("enterpriseId"));
        out.addProperty("enterpriseId", Store.i(o.get("enterpriseId")));
        out.addProperty("enterpriseName", e == null ? "" : Store.s(e.get("enterpriseName")));
        out.addProperty("enterpriseLogo", e == null ? "" : Store.s(e.get("enterpriseLogo")));
        return out;
    }

    private Object sendOffer(Req r) {
        JsonObject m = r.member();
        JsonObject d = st.byId("deliveries", r.str("resumeJobId"));
        if (d == null || Store.i(d.get("enterpriseId")) != Store.i(m.get("enterpriseId"))) {
            throw ApiServer.fail("该投递记录不存在");
        }
        if (!"init".equals(Store.s(d.get("state")))) {
            throw ApiServer.fail("该投递已处理");
        }
        d.addProperty("state", "suit");
        d.addProperty("isRead", true);
        JsonObject o = st.add("offers", Store.obj("jobId", d.get("jobId"), "jobName", d.get("jobName"), "userId", d.get("userId"),
                "resumeId", d.get("resumeId"), "enterpriseId", d.get("enterpriseId"), "memberId", m.get("id"),
                "resumeJobId", d.get("id"), "state", UNSEEN));
        message("user" + d.get("userId"), "userResume", d);
        message("user" + d.get("userId"), "userOffer", o);
        return true;
    }

    private Object invite(Req r) {
        JsonObject m = r.member();
        int eid = Store.i(m.get("enterpriseId"));
        JsonObject j = st.byId("jobs", r.str("jobId"));
        if (j == null || Store.i(j.get("enterpriseId")) != eid || !PUBLISHED.equals(Store.s(j.get("state")))) {
            throw ApiServer.fail("请选择本企业已发布的岗位");
        }
        JsonObject res = r.str("resumeId").isEmpty() ? st.find("resumes", "userId", r.str("userId")) : resume(r.str("resumeId"));
        if (res == null || !r.str("userId").isEmpty() && !r.str("userId").equals(Store.s(res.get("userId")))) {
            throw ApiServer.fail("该简历不存在");
        }
        for (JsonObject o : st.findAll("offers", "userId", res.get("userId"))) {
            if (Store.i(o.get("jobId")) == Store.i(j.get("id")) && !REJECTED.equals(Store.s(o.get("state")))) {
                throw ApiServer.fail("已向该求职者发送过此岗位的邀请");
            }
        }
        JsonObject o = st.add("offers", Store.obj("jobId", j.get("id"), "jobName", j.get("jobName"), "userId", res.get("userId"),
                "resumeId", res.get("id"), "enterpriseId", eid, "memberId", m.get("id"), "resumeJobId", 0, "state", UNSEEN));
        message("user" + res.get("userId"), "userOffer", o);
        return true;
    }
}
