// Stands in for the app's API server: accounts and sessions (sys/*), uploads, verifications (auth/*), cards,
// enterprises and their members (userinfo/*).
package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class SysApi {
    private static final long CODE_LIFE = 5 * 60 * 1000L;
    private final Store st;
    private final SecureRandom random = new SecureRandom();

    SysApi(ApiServer s, Store st) {
        this.st = st;
        s.route("sys/sendMessage", this::sendMessage);
        s.route("sys/repeatPhone", r -> st.find("accounts", "mobile", r.need("mobile", "请输入手机号")) == null);
        s.route("sys/register", this::register);
        s.route("sys/loginsms", r -> {
            JsonObject a = registered(r.need("account", "请输入手机号"));
            checkCode(a.get("mobile").getAsString(), r.str("code"));
            return login(a, r.str("type"));
        });
        s.route("sys/loginpwd", r -> {
            JsonObject a = st.find("accounts", "mobile", r.need("account", "请输入手机号"));
            if (a == null || r.str("password").isEmpty() || !r.str("password").equals(Store.s(a.get("password")))) {
                throw ApiServer.fail("账号或密码错误");
            }
            return login(a, r.str("type"));
        });
        s.route("sys/loginByToken", this::loginByToken);
        s.route("sys/analysisUnionId", this::analysisUnionId);
        s.route("sys/loginByUnionId", r -> {
            JsonObject a = st.find("accounts", "unionId", r.need("unionId", "微信授权失败"));
            if (a == null) {
                throw new ApiServer.ApiException(ApiServer.WX_UNBOUND, "该微信尚未绑定手机号，请先绑定");
            }
            return login(a, r.str("loginType"));
        });
        s.route("sys/blindUnionIdTel", this::bindUnionId);
        s.route("sys/checkPushId", r -> {
            JsonObject s0 = r.token == null ? null : st.find("sessions", "token", r.token);
            if (!"0".equals(r.str("pushId"))) {
                r.user().addProperty("pushId", r.str("pushId"));
            } else if (s0 != null) {
                // "0" is the logout: it clears the push id and ends the session (an ended one logs out too)
                st.byId("accounts", s0.get("userId")).addProperty("pushId", "");
                st.table("sessions").remove(s0);
            }
            return true;
        });
        s.route("sys/checkMobile", r -> {
            JsonObject a = r.user();
            if (!r.str("oldMobile").equals(Store.s(a.get("mobile")))) {
                throw ApiServer.fail("手机号与当前账号不一致");
            }
            checkCode(r.str("oldMobile"), r.str("code"));
            r.session().addProperty("mobileChecked", Store.now());
            return true;
        });
        s.route("sys/updateUserMobile", this::updateMobile);
        s.route("sys/findPassword", r -> {
            JsonObject a = registered(r.need("account", "请输入手机号"));
            checkCode(a.get("mobile").getAsString(), r.str("code"));
            a.addProperty("password", r.need("newPassword", "请输入新密码"));
            endSessions(a);
            return true;
        });
        s.route("sys/getAccountInfo", this::accountInfo);
        s.route("sys/getMyInfo", r -> {
            JsonObject a = r.in();
            int uid = r.uid();
            return Store.obj("resumeCount", st.findAll("deliveries", "userId", uid).size(),
                    "offerCount", st.findAll("offers", "userId", uid).size(),
                    "footPrintCount", st.findAll("footprints", "userId", uid).size(),
                    "userPhoto", photo(a), "userName", name(a));
        });
        s.route("sys/updateUserPhoto", r -> {
            r.user().addProperty("userPhoto", r.need("userPhoto", "请选择头像"));
            return true;
        });
        s.route("sys/changePushType", r -> {
            r.user().addProperty("isPush", "1".equals(r.str("type")) ? 1 : 0);
            return true;
        });
        s.route("sys/changeRecommendType", r -> {
            r.user().addProperty("isRecommend", "1".equals(r.str("type")) ? 1 : 0);
            return true;
        });
        s.route("file/upload", this::upload);

        s.route("auth/addUserAuth", r -> userAuth(r, false));
        s.route("auth/updateUserAuth", r -> userAuth(r, true));
        s.route("auth/getUserAuthByCreate", r -> {
            JsonObject a = st.find("userAuths", "userId", r.uid());
            if (a == null) {
                throw ApiServer.fail("暂无认证信息");
            }
            return Store.pick(a, "id", "realName", "personIdentity", "credentialsPhotos", "credentialsPhotosBack", "status");
        });
        s.route("auth/addEnterpriseAuth", r -> enterpriseAuth(r, false));
        s.route("auth/updateEnterpriseAuth", r -> enterpriseAuth(r, true));
        s.route("auth/getEnterpriseAuthByEnterpriseUserId", r -> {
            JsonObject a = st.find("enterpriseAuths", "userId", Store.i(r.en().get("id")));
            if (a == null) {
                throw ApiServer.fail("暂无认证信息");
            }
            return Store.pick(a, "id", "enterpriseName", "unifiedSocialCreditCode", "phoneNum", "realName", "personPhone",
                    "credentialsPhotos", "status");
        });

        s.route("userinfo/individual/getEnterpriseUser", r -> {
            JsonObject a = r.en();
            JsonObject c = st.card(Store.i(a.get("id")));
            JsonObject out = c == null ? Store.obj("photo", "", "name", "", "job", "", "mobile", a.get("mobile"), "email", "")
                    : Store.pick(c, "photo", "name", "job", "mobile", "email");
            JsonObject e = c == null ? null : st.byId("enterprises", c.get("enterpriseId"));
            out.addProperty("enterpriseName", e == null ? "" : Store.s(e.get("enterpriseName")));
            out.addProperty("enterpriseInfoId", e == null ? 0 : Store.i(e.get("id")));
            return out;
        });
        s.route("userinfo/individual/edit", r -> {
            JsonObject a = r.en();
            JsonObject c = ensureCard(a);
            for (String k : new String[]{"photo", "name", "job", "mobile", "email"}) {
                if (r.opt(k) != null) {
                    c.addProperty(k, r.str(k));
                }
            }
            return true;
        });
        s.route("userinfo/individual/appeaJoinEnterprise", this::applyJoin);

        s.route("userinfo/enterprise/select", r -> enterpriseInfo(r.enterprise()));
        s.route("userinfo/enterprise/edit", this::editEnterprise);
        s.route("userinfo/enterprise/look", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : st.findAll("members", "enterpriseId", r.eid())) {
                JsonObject o = Store.pick(c, "mobile", "photo", "job", "isLeader");
                o.addProperty("enUserId", Store.s(c.get("id")));
                o.addProperty("readName", Store.s(c.get("name")));
                out.add(c.get("isLeader").getAsBoolean() ? 0 : out.size(), o);
            }
            return out;
        });
        s.route("userinfo/enterprise/deleteEnterpriseUserInfo", r -> {
            JsonObject c = otherMember(r);
            c.addProperty("enterpriseId", 0);
            c.addProperty("isLeader", false);
            return true;
        });
        s.route("userinfo/enterprise/transferAuthority", r -> {
            JsonObject me = r.leader();
            otherMember(r).addProperty("isLeader", true);
            me.addProperty("isLeader", false);
            return true;
        });
        s.route("userinfo/enterprise/loadApplyList", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : st.findAll("joinApplies", "enterpriseId", r.eid())) {
                if ("pending".equals(Store.s(a.get("state")))) {
                    JsonObject o = Store.pick(a, "personalPhoto", "realName", "jobName", "phone", "email", "createDate");
                    o.addProperty("applyId", Store.s(a.get("id")));
                    out.add(0, o);
                }
            }
            return Store.page(out, r);
        });
        s.route("userinfo/enterprise/passApply", r -> {
            passApply(pendingApply(r, Store.i(r.leader().get("enterpriseId"))));
            return true;
        });
        s.route("userinfo/enterprise/deleteApply", r -> {
            pendingApply(r, Store.i(r.leader().get("enterpriseId"))).addProperty("state", "rejected");
            return true;
        });
        s.route("userinfo/enterprise/loadEnterpriseCountInfo", this::countInfo);
        s.route("userinfo/enterprise/share", r -> {
            JsonObject e = r.enterprise();
            JsonObject o = Store.pick(e, "enterpriseLogo", "enterpriseName", "enterpriseAddress", "enterpriseIntroduct");
            o.addProperty("enterprisePhone", Store.s(e.get("phoneNumber")));
            List<JsonObject> jobs = new ArrayList<>();
            for (JsonObject j : JobApi.published(st, r.eid())) {
                jobs.add(Store.obj("id", j.get("id"), "jobName", j.get("jobName"), "reCount", Store.s(j.get("jobReCount")),
                        "salaryRequirement", j.get("salaryRequirement")));
            }
            o.add("jobShareDtoList", ApiServer.GSON.toJsonTree(jobs));
            return o;
        });
        s.route("userinfo/enterprise/userGetEnterpriseInfo", r -> {
            JsonObject a = r.in();
            JsonObject e = existing(r.str("enterpriseId"));
            int uid = Store.i(a.get("id")), eid = Store.i(e.get("id"));
            boolean seen = false;
            for (JsonObject v : st.findAll("enterpriseViews", "userId", uid)) {
                seen |= Store.i(v.get("enterpriseId")) == eid && JobApi.thisMonth(v);
            }
            if (!seen) {
                st.add("enterpriseViews", Store.obj("userId", uid, "enterpriseId", eid));
            }
            return detail(st, e);
        });
    }

    // ---- accounts, codes, sessions

    private Object sendMessage(Req r) {
        String mobile = r.need("mobile", "请输入手机号");
        if (!mobile.matches("1\\d{10}")) {
            throw ApiServer.fail("请输入正确的手机号");
        }
        // This stub texts the six-digit code to no one: it only stores it in the sms table, where
        // Store.smsCode can read it back, while the app's server sends it to the mobile by SMS.
        String code = String.format("%06d", random.nextInt(1000000));
        st.add("sms", Store.obj("mobile", mobile, "code", code));
        return true;
    }

    /** Checks and uses up the last code sent to the mobile. */
    private void checkCode(String mobile, String code) {
        JsonObject c = st.find("sms", "mobile", mobile);
        if (c == null || Store.b(c.get("used"))) {
            throw ApiServer.fail("请先获取验证码");
        }
        if (!Store.s(c.get("code")).equals(code.trim())) {
            throw ApiServer.fail("验证码错误");
        }
        if (Store.now() - Store.l(c.get("createDate")) > CODE_LIFE) {
            throw ApiServer.fail("验证码已过期，请重新获取");
        }
        c.addProperty("used", true);
    }

    private JsonObject registered(String mobile) {
        JsonObject a = st.find("accounts", "mobile", mobile);
        if (a == null) {
            throw ApiServer.fail("该账号尚未注册，请先注册");
        }
        return a;
    }

    private JsonObject newAccount(String mobile, String password) {
        return st.add("accounts", Store.obj("account", mobile, "mobile", mobile, "password", password, "unionId", "",
                "pushId", "", "isPush", 1, "isRecommend", 1, "userPhoto", ""));
    }

    private Object register(Req r) {
        String mobile = r.need("account", "请输入手机号");
        String password = r.need("password", "请输入密码");
        if (st.find("accounts", "mobile", mobile) != null) {
            throw ApiServer.fail("该账号已经注册");
        }
        checkCode(mobile, r.str("code"));
        newAccount(mobile, password);
        return true;
    }

    /** Opens a session of the account in role "en" (recruiter) or "in" (job seeker). */
    private JsonObject login(JsonObject a, String type) {
        if (!"en".equals(type) && !"in".equals(type)) {
            throw ApiServer.fail("请选择登录身份");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        int uid = Store.i(a.get("id"));
        st.add("sessions", Store.obj("token", token, "userId", uid, "type", type));
        JsonObject c = st.card(uid);
        return Store.obj("token", token, "userId", Store.s(a.get("id")), "account", a.get("account"),
                "password", a.get("password"), "mobile", a.get("mobile"), "userType", "en".equals(type) ? 0 : 1,
                "enterpriseInfoId", "en".equals(type) && c != null ? Store.i(c.get("enterpriseId")) : 0);
    }

    private Object loginByToken(Req r) {
        JsonObject s = st.find("sessions", "token", r.str("token"));
        JsonObject a = s == null ? null : st.byId("accounts", s.get("userId"));
        if (a == null || !r.str("account").equals(Store.s(a.get("account")))) {
            throw new ApiServer.ApiException(ApiServer.NO_LOGIN, "登录已过期，请重新登录");
        }
        JsonObject out = login(a, r.str("type"));
        st.table("sessions").remove(s);
        return out;
    }

    private void endSessions(JsonObject a) {
        st.table("sessions").removeAll(st.findAll("sessions", "userId", a.get("id")));
    }

    /** WeChat can't be reached here: the unionId is derived from the code the app got, the same code giving the same unionId. */
    private Object analysisUnionId(Req r) throws Exception {
        String code = r.need("code", "微信授权失败");
        byte[] h = MessageDigest.getInstance("SHA-256").digest(code.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder("o");
        for (int k = 0; k < 14; k++) {
            sb.append(String.format("%02x", h[k]));
        }
        return sb.toString();
    }

    private Object bindUnionId(Req r) {
        String mobile = r.need("telephone", "请输入手机号");
        String unionId = r.need("unionId", "微信授权失败");
        JsonObject other = st.find("accounts", "unionId", unionId);
        if (other != null && !mobile.equals(Store.s(other.get("mobile")))) {
            throw ApiServer.fail("该微信已绑定其他手机号");
        }
        checkCode(mobile, r.str("code"));
        JsonObject a = st.find("accounts", "mobile", mobile);
        if (a == null) {
            a = newAccount(mobile, "");
        } else if (!Store.s(a.get("unionId")).isEmpty() && !unionId.equals(Store.s(a.get("unionId")))) {
            throw ApiServer.fail("该手机号已绑定其他微信");
        }
        a.addProperty("unionId", unionId);
        return true;
    }

    private Object updateMobile(Req r) {
        JsonObject a = r.user();
        long checked = Store.l(r.session().get("mobileChecked"));
        if (checked == 0 || Store.now() - checked > CODE_LIFE * 2) {
            throw ApiServer.fail("请先验证原手机号");
        }
        String mobile = r.need("newMobile", "请输入新手机号");
        if (!mobile.matches("1\\d{10}")) {
            throw ApiServer.fail("请输入正确的手机号");
        }
        if (st.find("accounts", "mobile", mobile) != null) {
            throw ApiServer.fail("该手机号已被注册");
        }
        checkCode(mobile, r.str("code"));
        a.addProperty("mobile", mobile);
        a.addProperty("account", mobile);
        endSessions(a);
        return true;
    }

    private Object accountInfo(Req r) {
        JsonObject a = r.user();
        int uid = Store.i(a.get("id"));
        JsonObject ua = st.find("userAuths", "userId", uid);
        JsonObject card = st.card(uid);
        int en = 0;
        String type = "";
        if (card != null && Store.i(card.get("enterpriseId")) != 0) {
            en = 1;
        } else {
            JsonObject auth = st.find("enterpriseAuths", "userId", uid), join = st.find("joinApplies", "userId", uid);
            boolean joinLast = join != null && (auth == null || Store.l(join.get("createDate")) >= Store.l(auth.get("createDate")));
            if (joinLast) {
                String s = Store.s(join.get("state"));
                en = "pending".equals(s) ? 2 : "rejected".equals(s) ? 3 : 0;
                type = "join";
            } else if (auth != null) {
                int s = Store.i(auth.get("status"));
                en = s == 1 ? 0 : s;
                type = "auth";
            }
        }
        return Store.obj("inAuthStatus", ua == null ? 0 : Store.i(ua.get("status")), "enAuthStatus", en, "enAuthType", en > 1 ? type : "",
                "isPush", Store.i(a.get("isPush")), "isRecommend", Store.i(a.get("isRecommend")));
    }

    /** The name shown for an account: resume name, else verified real name, else the mobile. */
    static String name(Store st, JsonObject a) {
        JsonObject res = st.find("resumes", "userId", a.get("id"));
        if (res != null && !Store.s(res.get("userName")).isEmpty()) {
            return Store.s(res.get("userName"));
        }
        JsonObject ua = st.find("userAuths", "userId", a.get("id"));
        return ua != null && Store.i(ua.get("status")) == 1 ? Store.s(ua.get("realName")) : Store.s(a.get("mobile"));
    }

    private String name(JsonObject a) {
        return name(st, a);
    }

    private String photo(JsonObject a) {
        JsonObject res = st.find("resumes", "userId", a.get("id"));
        return !Store.s(a.get("userPhoto")).isEmpty() || res == null ? Store.s(a.get("userPhoto")) : Store.s(res.get("resmueImg"));
    }

    // ---- uploads

    private Object upload(Req r) {
        r.user();
        Req.Upload u = r.files.get("file");
        if (u == null && !r.files.isEmpty()) {
            u = r.files.values().iterator().next();
        }
        if (u == null || u.data.length == 0) {
            throw ApiServer.fail("请选择文件");
        }
        String ext = u.fileName.matches(".*\\.[A-Za-z0-9]{1,5}") ? u.fileName.substring(u.fileName.lastIndexOf('.')).toLowerCase() : "";
        JsonObject f = st.add("files", Store.obj("fileName", u.fileName, "fileType", r.str("fileType"),
                "createBy", r.str("createBy"), "size", u.data.length, "contentType", contentType(ext, u.contentType)));
        f.addProperty("path", "/files/" + Store.s(f.get("id")) + ext);
        st.fileBytes.put(Store.s(f.get("id")), u.data);
        return f.get("path").getAsString();
    }

    private static String contentType(String ext, String sent) {
        switch (ext) {
            case ".jpg":
            case ".jpeg":
                return "image/jpeg";
            case ".png":
                return "image/png";
            case ".gif":
                return "image/gif";
            case ".pdf":
                return "application/pdf";
            case ".doc":
                return "application/msword";
            case ".docx":
                return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            default:
                return sent.isEmpty() ? "application/octet-stream" : sent;
        }
    }

    // ---- verifications

    private Object userAuth(Req r, boolean update) {
        int uid = r.uid();
        JsonObject last = st.find("userAuths", "userId", uid);
        int status = last == null ? 0 : Store.i(last.get("status"));
        if (status == 1) {
            throw ApiServer.fail("您已完成实名认证");
        }
        if (status == 2) {
            throw ApiServer.fail("认证信息正在审核中，请耐心等待");
        }
        JsonObject a = Store.obj("userId", uid, "realName", r.need("realName", "请输入真实姓名"),
                "personIdentity", r.need("personIdentity", "请输入身份证号"),
                "credentialsPhotos", r.need("credentialsPhotos", "请上传身份证人像面"),
                "credentialsPhotosBack", r.need("credentialsPhotosBack", "请上传身份证国徽面"), "status", 2, "reason", "");
        if (update) {
            if (last == null || !r.str("id").equals(Store.s(last.get("id")))) {
                throw ApiServer.fail("认证信息不存在");
            }
            for (Map.Entry<String, JsonElement> e : a.entrySet()) {
                last.add(e.getKey(), e.getValue());
            }
            last.addProperty("createDate", Store.now());
        } else {
            st.add("userAuths", a);
        }
        return "提交成功，请等待审核";
    }

    private Object enterpriseAuth(Req r, boolean update) {
        JsonObject acc = r.en();
        int uid = Store.i(acc.get("id"));
        JsonObject c = st.card(uid);
        if (c != null && Store.i(c.get("enterpriseId")) != 0) {
            throw ApiServer.fail("您已加入企业");
        }
        JsonObject last = st.find("enterpriseAuths", "userId", uid), join = st.find("joinApplies", "userId", uid);
        if (last != null && Store.i(last.get("status")) == 2 || join != null && "pending".equals(Store.s(join.get("state")))) {
            throw ApiServer.fail("您的申请正在审核中，请耐心等待");
        }
        String code = r.need("unifiedSocialCreditCode", "请输入统一社会信用代码");
        if (st.find("enterprises", "unifiedSocialCreditCode", code) != null) {
            throw ApiServer.fail("该企业已认证，请申请加入该企业");
        }
        JsonObject a = Store.obj("userId", uid, "enterpriseName", r.need("enterpriseName", "请输入企业名称"),
                "unifiedSocialCreditCode", code, "phoneNum", r.str("phoneNum"), "realName", r.need("realName", "请输入负责人姓名"),
                "personPhone", r.need("personPhone", "请输入负责人电话"),
                "credentialsPhotos", r.need("credentialsPhotos", "请上传营业执照"), "status", 2, "reason", "", "enterpriseId", 0);
        if (update) {
            if (last == null || !r.str("id").equals(Store.s(last.get("id"))) || Store.i(last.get("status")) != 3) {
                throw ApiServer.fail("认证信息不存在");
            }
            for (Map.Entry<String, JsonElement> e : a.entrySet()) {
                last.add(e.getKey(), e.getValue());
            }
            last.addProperty("createDate", Store.now());
        } else {
            st.add("enterpriseAuths", a);
        }
        return true;
    }

    /** Operator approval: creates the enterprise and makes the applicant its leader. */
    static JsonObject approveEnterprise(Store st, JsonObject auth) {
        int uid = Store.i(auth.get("userId"));
        JsonObject e = st.add("enterprises", Store.obj("enterpriseName", auth.get("enterpriseName"),
                "unifiedSocialCreditCode", auth.get("unifiedSocialCreditCode"), "credentialsPhotos", auth.get("credentialsPhotos"),
                "enterpriseLogo", "", "enterpriseIntroduct", "", "enterpriseWelfare", "", "enterprisePhotos", "[]",
                "phoneNumber", auth.get("personPhone"), "enterpriseAddress", "", "provinceName", "", "cityName", "", "adcode", 0));
        int eid = Store.i(e.get("id"));
        e.addProperty("enterpriseNumber", String.format("E%06d", eid));
        e.addProperty("enterpriseLogo", "/img/logo-" + eid + ".png");
        auth.addProperty("status", 1);
        auth.addProperty("enterpriseId", eid);
        JsonObject acc = st.byId("accounts", uid);
        JsonObject c = ensureCard(st, acc);
        c.addProperty("enterpriseId", eid);
        c.addProperty("isLeader", true);
        if (Store.s(c.get("name")).isEmpty()) {
            c.addProperty("name", Store.s(auth.get("realName")));
        }
        return e;
    }

    static JsonObject ensureCard(Store st, JsonObject acc) {
        JsonObject c = st.card(Store.i(acc.get("id")));
        return c != null ? c : st.add("members", Store.obj("userId", Store.i(acc.get("id")), "enterpriseId", 0, "isLeader", false,
                "name", "", "job", "", "mobile", acc.get("mobile"), "email", "", "photo", ""));
    }

    private JsonObject ensureCard(JsonObject acc) {
        return ensureCard(st, acc);
    }

    // ---- enterprises, members, join requests

    private Object applyJoin(Req r) {
        JsonObject acc = r.en();
        int uid = Store.i(acc.get("id"));
        JsonObject e = existing(r.str("enterpriseInfoId"));
        JsonObject c = st.card(uid);
        if (c != null && Store.i(c.get("enterpriseId")) != 0) {
            throw ApiServer.fail("您已加入企业");
        }
        JsonObject auth = st.find("enterpriseAuths", "userId", uid), join = st.find("joinApplies", "userId", uid);
        if (auth != null && Store.i(auth.get("status")) == 2 || join != null && "pending".equals(Store.s(join.get("state")))) {
            throw ApiServer.fail("您的申请正在审核中，请耐心等待");
        }
        st.add("joinApplies", Store.obj("userId", uid, "enterpriseId", Store.i(e.get("id")),
                "personalPhoto", r.str("personalPhoto"), "realName", r.need("realName", "请输入姓名"), "jobName", r.str("jobName"),
                "phone", r.need("phone", "请输入手机号"), "email", r.str("email"), "state", "pending"));
        return true;
    }

    private JsonObject pendingApply(Req r, int eid) {
        JsonObject a = st.byId("joinApplies", r.str("applyId"));
        if (a == null || Store.i(a.get("enterpriseId")) != eid || !"pending".equals(Store.s(a.get("state")))) {
            throw ApiServer.fail("该申请不存在或已处理");
        }
        return a;
    }

    /** Makes the applicant a member with the data of the request. */
    static void passApply(Store st, JsonObject a) {
        JsonObject c = ensureCard(st, st.byId("accounts", a.get("userId")));
        if (Store.i(c.get("enterpriseId")) != 0) {
            throw ApiServer.fail("该用户已加入其他企业");
        }
        c.addProperty("enterpriseId", Store.i(a.get("enterpriseId")));
        c.addProperty("isLeader", false);
        c.addProperty("name", Store.s(a.get("realName")));
        c.addProperty("job", Store.s(a.get("jobName")));
        c.addProperty("mobile", Store.s(a.get("phone")));
        c.addProperty("email", Store.s(a.get("email")));
        c.addProperty("photo", Store.s(a.get("personalPhoto")));
        a.addProperty("state", "passed");
    }

    private void passApply(JsonObject a) {
        passApply(st, a);
    }

    private JsonObject otherMember(Req r) {
        JsonObject me = r.leader();
        JsonObject c = st.byId("members", r.str("enUserId"));
        if (c == null || Store.i(c.get("enterpriseId")) != Store.i(me.get("enterpriseId"))) {
            throw ApiServer.fail("该成员不存在");
        }
        if (c == me || c.get("isLeader").getAsBoolean()) {
            throw ApiServer.fail("不能对管理员操作");
        }
        return c;
    }

    private JsonObject existing(String id) {
        JsonObject e = st.byId("enterprises", id);
        if (e == null) {
            throw ApiServer.fail("该企业不存在");
        }
        return e;
    }

    static JsonObject enterpriseInfo(JsonObject e) {
        return Store.pick(e, "id", "enterpriseNumber", "enterpriseLogo", "enterpriseName", "enterpriseIntroduct",
                "enterpriseWelfare", "enterprisePhotos", "phoneNumber", "enterpriseAddress", "provinceName", "cityName", "adcode",
                "unifiedSocialCreditCode", "credentialsPhotos");
    }

    /** Public detail of an enterprise (enterprise/look and userGetEnterpriseInfo). */
    static JsonObject detail(Store st, JsonObject e) {
        JsonObject o = Store.pick(e, "id", "enterpriseName", "enterpriseAddress", "phoneNumber", "enterpriseLogo",
                "enterpriseIntroduct", "enterpriseWelfare", "enterprisePhotos", "provinceName", "cityName", "adcode");
        o.addProperty("countJob", JobApi.published(st, Store.i(e.get("id"))).size());
        return o;
    }

    private Object editEnterprise(Req r) {
        JsonObject e = r.enterprise();
        if (r.opt("id") != null && !r.str("id").equals(Store.s(e.get("id")))) {
            throw ApiServer.fail("只能修改本企业信息");
        }
        for (String k : new String[]{"enterpriseNumber", "enterpriseLogo", "enterpriseIntroduct", "enterpriseWelfare",
                "enterprisePhotos", "phoneNumber", "enterpriseAddress"}) {
            if (r.opt(k) != null) {
                e.addProperty(k, r.str(k));
            }
        }
        if (r.num("adcode", 0) != 0) {
            e.addProperty("adcode", r.num("adcode", 0));
            JsonObject c = st.city(r.num("adcode", 0));
            if (c != null) {
                e.addProperty("provinceName", Store.s(c.get("provinceName")));
                e.addProperty("cityName", Store.s(c.get("cityName")));
            }
        }
        return true;
    }

    private Object countInfo(Req r) {
        JsonObject e = r.enterprise();
        int read = 0, unread = 0;
        for (JsonObject d : st.findAll("deliveries", "enterpriseId", e.get("id"))) {
            if (Store.b(d.get("isRead"))) {
                read++;
            } else {
                unread++;
            }
        }
        List<String> ever = new ArrayList<>(), month = new ArrayList<>();
        for (JsonObject b : st.findAll("browses", "enterpriseId", e.get("id"))) {
            String res = Store.s(b.get("resumeId"));
            if (!ever.contains(res)) {
                ever.add(res);
            }
            if (JobApi.thisMonth(b) && !month.contains(res)) {
                month.add(res);
            }
        }
        return Store.obj("enterpriseNum", e.get("enterpriseNumber"), "hasReadCount", read, "unReadCount", unread,
                "hasReadThisMonth", month.size(), "everRead", ever.size());
    }
}
