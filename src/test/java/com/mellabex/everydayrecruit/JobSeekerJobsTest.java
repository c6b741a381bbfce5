package com.mellabex.everydayrecruit;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.billy.cc.core.component.CC;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mellabex.everydayrecruit.home.R;
import com.mellabex.everydayrecruit.home.view.EasternEnterprisesActivity;
import com.mellabex.everydayrecruit.mine.view.JobSelectActivity;

import org.junit.Test;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J32-J38, J64 and J86: a user finds enterprises and jobs, delivers the resume, follows it and answers offers. */
public class JobSeekerJobsTest extends AppTestBase {

    /** Builds a JSON body from key/value pairs. */
    private static String json(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return new Gson().toJson(m);
    }

    /** A company verified by the operator, with its city and published jobs, made through the company screens' paths. */
    private int company(String mobile, String name, int adcode, String... jobs) throws IOException {
        signIn(0, mobile);
        info("auth/addEnterpriseAuth", json("enterpriseName", name, "unifiedSocialCreditCode", "91" + mobile, "phoneNum", "",
                "realName", "张三", "personPhone", mobile, "credentialsPhotos", "/files/licence.png"));
        JsonObject e = info("operator/enterpriseAuth", json("userId", SPUtils.getInstance().getString("userId")));
        info("userinfo/enterprise/edit", json("adcode", adcode, "enterpriseAddress", name + "路1号", "phoneNumber", mobile,
                "enterpriseIntroduct", name + "简介", "enterpriseWelfare", "五险一金"));
        for (String job : jobs) {
            info("job/create", json("jobTypeId", job.startsWith("焊") ? 103 : 101, "jobName", job, "jobReCount", "5",
                    "experienceTime", "1-3年", "educationBackground", "高中", "salaryRequirement", "5-8K",
                    "jobDescription", job + "职责", "jobAddrSupply", "", "jobAddr", "工业园", "jobAdcode", adcode, "isCommit", "true"));
        }
        return e.get("id").getAsInt();
    }

    /** A job seeker located in 黔东南 (paired with 杭州), optionally verified by the operator and with a resume. */
    private void user(String mobile, boolean verified, boolean resume) throws IOException {
        signIn(1, mobile);
        SPUtils.getInstance().put("selectAdcode", "522600");
        if (verified) {
            info("auth/addUserAuth", json("realName", "李四", "personIdentity", "11010519491231002X",
                    "credentialsPhotos", "/files/a.png", "credentialsPhotosBack", "/files/b.png"));
            info("operator/userAuth", json("userId", SPUtils.getInstance().getString("userId"), "pass", true));
        }
        if (resume) {
            info("individualResume/createResume", json("userName", "李四", "sex", 1, "birthYear", 1995,
                    "currentResidentialCity", "黔东南", "preferJobTypeId", 101, "idealSalaryLow", 5, "idealSalaryHigh", 8));
        }
    }

    /** Lays the list out and returns the view of one row. */
    private static View row(Activity a, int listId, int position) {
        RecyclerView rv = a.findViewById(listId);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int rows(Activity a, int listId) {
        return ((RecyclerView) a.findViewById(listId)).getAdapter().getItemCount();
    }

    @Test
    public void browseEasternEnterprisesByCityJobTypeAndKeyword() throws IOException {
        company("13800000001", "杭州机械厂", 330100, "普工", "焊工");
        company("13800000002", "杭州纺织厂", 330100, "普工");
        company("13800000003", "宁波港务", 330200, "普工");
        user("13900000001", true, false);
        CC.obtainBuilder("home").setActionName("easter_enterprises_activity").build().call();
        Activity a = follow(EasternEnterprisesActivity.class);
        try { java.lang.reflect.Field f = apiserver.ApiServer.class.getDeclaredField("verbose"); f.setAccessible(true); f.set(server, true);} catch (Exception e) {throw new RuntimeException(e);}
        for (int i = 0; i < 100; i++) { shadowOf(android.os.Looper.getMainLooper()).idle(); try {Thread.sleep(30);} catch (InterruptedException e) {} }
        System.out.println("DBG rows " + rows(a, R.id.searchResultRvId) + " " + texts(a.getWindow().getDecorView()) + " toast " + latestToast() + " n=" + org.robolectric.shadows.ShadowToast.shownToastCount() + " " + org.robolectric.shadows.ShadowToast.getLatestToast());
        waitUntil("list", () -> rows(a, R.id.searchResultRvId) == 2);
        assertEquals("已为您智能匹配：杭州", latestToast());
        List<String> shown = texts(row(a, R.id.searchResultRvId, 0));
        System.out.println("ROW " + shown + " all " + texts(a.getWindow().getDecorView()));
    }
}
