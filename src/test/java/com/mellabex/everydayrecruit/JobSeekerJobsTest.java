/*
 * Robolectric tests that drive the job-seeker screens against the in-process test server and check
 * what each screen shows and what the server stores. Each test first seeds data with info posts:
 * companies and their jobs, a job seeker, verification, a resume, deliveries, offers. It then
 * launches or follows an activity, polls with waitUntil for the asynchronous reply, and asserts on
 * texts, visibility, toasts, dialogs and server tables. Posts act for whichever account signed in
 * last, so call order matters. Here signIn(1, …) is used with seeker mobiles and signIn(0, …) with
 * company mobiles, and company() must run before user() whenever the seeker should end up acting.
 */
package com.mellabex.everydayrecruit;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.billy.cc.core.component.CC;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.haloq.basiclib.base.PhotoShowActivity;
import com.mellabex.everydayrecruit.home.view.CompanyJobDetailActivity;
import com.mellabex.everydayrecruit.home.view.EasternEnterpriseDetailActivity;
import com.mellabex.everydayrecruit.home.view.EasternEnterprisesActivity;
import com.mellabex.everydayrecruit.home.view.JobListActivity;
import com.mellabex.everydayrecruit.mine.view.AuthErrorActivity;
import com.mellabex.everydayrecruit.mine.view.DeliveryDealActivity;
import com.mellabex.everydayrecruit.mine.view.JobSelectActivity;
import com.mellabex.everydayrecruit.mine.view.MyDeliveryActivity;
import com.mellabex.everydayrecruit.mine.view.MyOfferActivity;
import com.mellabex.everydayrecruit.mine.view.MyResumeActivity;
import com.mellabex.everydayrecruit.mine.view.MyTrackActivity;
import com.mellabex.everydayrecruit.mine.view.OfferDealActivity;
import com.mellabex.everydayrecruit.mine.view.PersonalResumeActivity;
import com.mellabex.everydayrecruit.mine.view.WhoSeeMeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J32-J38, J64 and J86: a user finds enterprises and jobs, delivers the resume, follows it and answers offers. */
public class JobSeekerJobsTest extends AppTestBase {

    /**
     * Builds a JSON object from alternating keys and values, for example json("jobId", "7",
     * "pass", true) gives {"jobId":"7","pass":true}. Every even slot must hold a String, or the
     * cast throws ClassCastException. An odd-length argument list throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    private static String json(Object... kv) {
        // LinkedHashMap keeps the keys in the order given. A repeated key keeps its first position
        // but takes the later value.
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        // Gson writes Integer values as JSON numbers and Boolean values as true/false, so "5" and
        // 5 reach the server differently.
        return new Gson().toJson(m);
    }

    /** An approved company in a city with published jobs ("焊工" is job type 103, others 101), as the company screens post them. */
    private int company(String mobile, String name, int adcode, String... jobs) throws IOException {
        // The enterprise edit and job posts below carry no enterprise id, so they apply to the
        // account verifiedCompany leaves acting. Tests that post enterprisePhotos right after
        // company() rely on the same thing.
        int id = verifiedCompany(mobile, name);
        // The address is derived from the name: "杭州机械厂" becomes "杭州机械厂路1号", which the list rows
        // and the detail synopsis later show.
        info("userinfo/enterprise/edit", json("adcode", adcode, "enterpriseAddress", name + "路1号", "phoneNumber", mobile,
                "enterpriseIntroduct", name + "简介", "enterpriseWelfare", "五险一金"));
        // Creates one job per name, in the order given. Salary 5-8K, address 工业园, experience 1-3年,
        // education 高中 and a head count of "5" are the same for every job. The detail test reads
        // them back as "5-8K 工业园 1-3年 高中 焊工职责 5".
        for (String job : jobs) {
            info("job/create", json("jobTypeId", job.equals("焊工") ? 103 : 101, "jobName", job, "jobReCount", "5",
                    "experienceTime", "1-3年", "educationBackground", "高中", "salaryRequirement", "5-8K",
                    "jobDescription", job + "职责", "jobAddrSupply", "", "jobAddr", "工业园", "jobAdcode", adcode, "isCommit", "true"));
        }
        // Tests pass this id to EasternEnterpriseDetailActivity.startActivity and as the "_id"
        // extra of JobListActivity.
        return id;
    }

    /** A job seeker located in 黔东南 (paired with 杭州), optionally verified by the operator and with a resume. */
    private void user(String mobile, boolean verified, boolean resume) throws IOException {
        // From here on, info posts act for this seeker, and SPUtils holds this seeker's userId.
        signIn(1, mobile);
        SPUtils.getInstance().put("selectAdcode", "522600");
        if (verified) {
            // Verification takes two posts: the seeker submits identity data, then the operator
            // approves it by userId. Without the approval, the limit test shows that opening an
            // enterprise is refused with the real-name dialog.
            info("auth/addUserAuth", json("realName", "李四", "personIdentity", "11010519491231002X",
                    "credentialsPhotos", "/img/a.png", "credentialsPhotosBack", "/img/b.png"));
            info("operator/userAuth", json("userId", SPUtils.getInstance().getString("userId"), "pass", true));
        }
        if (resume) {
            // Tests that deliver or accept offers need this resume. The resumeId they read from
            // row 0 of the "resumes" table comes from this post.
            info("individualResume/createResume", json("userName", "李四", "sex", 1, "birthYear", 1995,
                    "currentResidentialCity", "黔东南", "preferJobTypeId", 101, "idealSalaryLow", 5, "idealSalaryHigh", 8));
        }
    }

    /**
     * Matches on the job name alone, so each test keeps the names it looks up unique across all
     * its companies. The id is returned as a string even when the store keeps it as a number.
     */
    private String jobId(String name) {
        return server.store().find("jobs", "jobName", name).get("id").getAsString();
    }

    /**
     * Used for lists inside a fragment's view, such as the delivery pager pages.
     */
    private static RecyclerView list(View root, int id) {
        return root.findViewById(id);
    }

    private static RecyclerView list(Activity a, int id) {
        return a.findViewById(id);
    }

    /**
     * Counts the items the adapter holds, not the rows laid out, so it grows as pages load: 10
     * after the first page, 11 after the second. The cast assumes a BaseQuickAdapter.
     */
    private static int size(RecyclerView rv) {
        return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size();
    }

    /** Scrolls the list to the row as a user would and returns the row's view. */
    private static View row(RecyclerView rv, int position) {
        // Scrolling and then idling the main looper lets the RecyclerView bind the row.
        // findViewHolderForAdapterPosition returns null for an unbound row, which would throw
        // here.
        rv.scrollToPosition(position);
        shadowOf(getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits until the app starts the next activity (after a server reply), checks its class and starts it. */
    private <T extends Activity> T await(Class<T> type) {
        // The lambda can only capture effectively final locals, so a one-slot array carries the
        // intent out of it.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each started activity is
        // consumed once. The condition both stores it and tests it.
        waitUntil(type.getSimpleName(), () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        // Launching with the captured intent passes the app's own extras to the new screen.
        return launch(type, next[0]);
    }

    private static void waitText(Activity a, int id, String expected) {
        // Screens fill their fields after a server reply, so text is polled rather than read once.
        waitUntil(expected, () -> expected.equals(text(a, id)));
    }

    /** Opens a job's detail the way the job list does. */
    private static Activity openJob(String id) {
        // The "_id" extra carries the job id as a string. With "type" 0, the deliver test finds
        // the apply button (positiveBtnId) on this screen.
        return launch(CompanyJobDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), CompanyJobDetailActivity.class)
                .putExtra("_id", id).putExtra("type", 0));
    }

    private static String text(View v) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) v).getText().toString();
    }

    /** Delivers the signed-in user's resume to the job by the path the apply button posts to; returns the delivery id. */
    private String deliver(String job) throws IOException {
        // Posts to the same endpoint the apply button uses, as the acting seeker, skipping the
        // screens.
        info("individualResume/sendingResume", json("jobId", jobId(job)));
        // Takes the last row of the deliveries table as the new delivery. In the tracking test,
        // the third call returns the 焊工 delivery that the offer is later sent for.
        return table("deliveries").get(table("deliveries").size() - 1).get("id").getAsString();
    }

    /** Job name and state of each delivery row. */
    private static List<String> states(RecyclerView rv) {
        // Two entries per row, title then state. Three rows give six strings such as [焊工, 合适, 挡车工,
        // 被查看, 普工, 未查看].
        List<String> out = new ArrayList<>();
        for (int i = 0; i < size(rv); i++) {
            // row() is called for each field, and each call scrolls to the row again.
            out.add(text(row(rv, i).findViewById(R.id.titleTvId)));
            out.add(text(row(rv, i).findViewById(R.id.textView8)));
        }
        return out;
    }

    private static RecyclerView page(ViewPager pager, int i) {
        // Asks the pager adapter's getItem for page i and reads its fragment view. That view must
        // already exist, so tests call this after the activity or tab is shown.
        return list(((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i).getView(), R.id.recycler);
    }

    @Test
    public void browseEasternEnterprisesByCityKeywordAndJobType() throws IOException {
        // Ten companies in one city, with mobiles 13800000011 to 13800000020 and names 杭州制造1 to
        // 杭州制造10. They fill exactly the first page of ten, so 杭州纺织厂 lands on the second page.
        for (int i = 1; i <= 10; i++) {
            company("138000000" + (10 + i), "杭州制造" + i, 330100, "普工");
        }
        company("13800000001", "杭州纺织厂", 330100, "普工", "焊工");
        company("13800000002", "宁波港务", 330200, "普工");
        user("13900000001", true, false);
        // Opens the enterprise list through the "home" component action, as other modules do,
        // rather than by launching it directly.
        CC.obtainBuilder("home").setActionName("easter_enterprises_activity").build().call();
        Activity a = follow(EasternEnterprisesActivity.class);
        RecyclerView rv = list(a, R.id.searchResultRvId);
        waitUntil("first page", () -> size(rv) == 10);
        assertEquals("已为您智能匹配：杭州", latestToast());
        // Row 0 is 杭州制造1, the first company created, so this assertion depends on the list keeping
        // creation order.
        assertEquals("[杭州制造1, 杭州制造1路1号, 热招：普工等1个岗位]", texts(row(rv, 0)).toString());
        // Scrolling to the end triggers load-more, and the eleventh company arrives as page two.
        rv.scrollToPosition(10);
        waitUntil("second page", () -> size(rv) == 11);
        assertTrue(texts(row(rv, 10)).contains("杭州纺织厂"));

        // City row 2 narrows to the other city's single company. Row 0 then restores all cities
        // and the ten-row first page.
        click(row(list(a, R.id.cityRvId), 2));
        waitUntil("宁波", () -> size(rv) == 1 && texts(row(rv, 0)).contains("宁波港务"));
        click(row(list(a, R.id.cityRvId), 0));
        waitUntil("all cities", () -> size(rv) == 10);
        type(a, R.id.searchCetId, "纺织");
        click(a, R.id.searchTvId);
        waitUntil("keyword", () -> size(rv) == 1 && texts(row(rv, 0)).contains("杭州纺织厂"));

        // The keyword is cleared first, so only the job-type filter narrows the next search.
        type(a, R.id.searchCetId, "");
        click(a, R.id.jobTvId);
        Activity pick = follow(JobSelectActivity.class);
        RecyclerView jobs = list(pick, R.id.jobRvId);
        waitUntil("job types", () -> size(jobs) > 2);
        // Picks job-type row 2. The confirm button then counts the one pick, and after confirming
        // only 杭州纺织厂, the one company with a 焊工 job, remains with its two jobs.
        click(row(jobs, 2));
        assertEquals("1/5 确定", text(pick, R.id.confirmBtnId));
        click(pick, R.id.confirmBtnId);
        waitUntil("job type filter", () -> size(rv) == 1 && texts(row(rv, 0)).contains("热招：焊工等2个岗位"));
        assertEquals("职位·1", text(a, R.id.jobTvId));
    }

    @Test
    public void enterpriseDetailAfterTheLimitCheckStepsThroughTheList() throws IOException {
        company("13800000001", "杭州机械厂", 330100, "普工", "焊工");
        // This edit acts for 杭州机械厂, still signed in after its company() call, giving it the one
        // photo checked below.
        info("userinfo/enterprise/edit", json("enterprisePhotos", "[{\"name\":\"车间\",\"url\":\"/img/p1.png\"}]"));
        company("13800000002", "杭州纺织厂", 330100, "普工");
        user("13900000001", true, false);
        Activity a = launch(EasternEnterprisesActivity.class);
        RecyclerView rv = list(a, R.id.searchResultRvId);
        waitUntil("list", () -> size(rv) == 2);
        // Opening a row goes through the server's limit check first, so the detail starts later;
        // await polls for it.
        click(row(rv, 0));
        Activity d = await(EasternEnterpriseDetailActivity.class);
        waitText(d, R.id.titleTvId, "杭州机械厂");
        assertEquals("杭州机械厂路1号", text(d, R.id.synopsisTvId));
        assertEquals("13800000001", text(d, R.id.phoneTvId));
        assertEquals("了解该公司的2个职位", text(d, R.id.jobTvId));
        assertEquals("杭州机械厂简介", text(d, R.id.introduceTvId));
        assertEquals("五险一金", text(d, R.id.welfareTvId));
        // The photo opens PhotoShowActivity, whose index "1/1" reflects the single photo.
        click(row(list(d, R.id.photoRvId), 0));
        assertEquals("1/1", text(follow(PhotoShowActivity.class), R.id.basiclib_photoIndexTvId));
        // rightIv steps to the next enterprise of the list inside the same detail screen.
        click(d, R.id.rightIv);
        waitText(d, R.id.titleTvId, "杭州纺织厂");
        assertEquals("了解该公司的1个职位", text(d, R.id.jobTvId));
        // Each enterprise shown to the seeker, by click or by step, adds one row to
        // enterpriseViews.
        assertEquals(2, table("enterpriseViews").size());
        // Stepping past the last enterprise stays on it and shows the end-of-list toast.
        click(d, R.id.rightIv);
        waitUntil("end of the list", () -> "已经是最后一个了".equals(latestToast()));
    }

    /** Opens the first enterprise of the list, checks it shows no optional section, and steps to the next one. */
    private Activity stepFromTheBareEnterprise() {
        // The bare enterprise must be row 0, so it is created before the full one.
        Activity a = launch(EasternEnterprisesActivity.class);
        RecyclerView rv = list(a, R.id.searchResultRvId);
        waitUntil("list", () -> size(rv) == 2);
        click(row(rv, 0));
        Activity d = await(EasternEnterpriseDetailActivity.class);
        waitText(d, R.id.titleTvId, "杭州空白厂");
        // An empty phone hides the phone row, and an enterprise with no jobs hides the job row.
        assertEquals(View.GONE, d.findViewById(R.id.phoneTvId).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.jobTvId).getVisibility());
        // Stepping reuses the same detail screen, so the next enterprise has to bring back the
        // views hidden here.
        click(d, R.id.rightIv);
        waitText(d, R.id.titleTvId, "杭州机械厂");
        return d;
    }

    private static void showsEverySection(Activity d) {
        // Reads every text in the window, so it passes wherever the sections are laid out, as long
        // as each one is shown.
        assertTrue(texts(d.getWindow().getDecorView()).containsAll(Arrays.asList("13800000001", "了解该公司的2个职位",
                "杭州机械厂简介", "五险一金")));
        assertEquals(View.VISIBLE, d.findViewById(R.id.jobIvId).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.photoRvId).getVisibility());
    }

    @Test
    public void steppingFromAnEnterpriseWithoutPhoneJobsOrTextsShowsThemForTheNextOne() throws IOException {
        // verifiedCompany alone creates no jobs, and the edit below blanks the phone, introduction
        // and welfare.
        verifiedCompany("13800000003", "杭州空白厂");
        info("userinfo/enterprise/edit", json("adcode", 330100, "phoneNumber", "", "enterpriseIntroduct", "", "enterpriseWelfare", ""));
        company("13800000001", "杭州机械厂", 330100, "普工", "焊工");
        info("userinfo/enterprise/edit", json("enterprisePhotos", "[{\"name\":\"车间\",\"url\":\"/img/p1.png\"}]"));
        user("13900000001", true, false);
        // First run as the verified seeker, who goes through the limit check.
        showsEverySection(stepFromTheBareEnterprise());
        // Second run as the bare company itself, which skips the limit check, covering the other
        // path through the same screens.
        signIn(0, "13800000003");
        showsEverySection(stepFromTheBareEnterprise());
    }

    @Test
    public void limitCheckRefusesUnverifiedAndOverLimitUsers() throws IOException {
        company("13800000001", "杭州机械厂", 330100, "普工");
        company("13800000002", "杭州纺织厂", 330100, "普工");
        // The seeker is left unverified, so opening an enterprise must be refused.
        user("13900000001", false, false);
        Activity a = launch(EasternEnterprisesActivity.class);
        RecyclerView rv = list(a, R.id.searchResultRvId);
        waitUntil("list", () -> size(rv) == 2);
        click(row(rv, 0));
        waitUntil("refusal", () -> latestDialog() != null && texts(latestDialog().getWindow().getDecorView()).contains("请先完成实名认证"));
        // The refusal also starts AuthErrorActivity. nextStarted consumes that intent, so the next
        // call proves no detail screen followed.
        assertEquals(AuthErrorActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(null, nextStarted());

        info("auth/addUserAuth", json("realName", "李四", "personIdentity", "11010519491231002X",
                "credentialsPhotos", "/img/a.png", "credentialsPhotosBack", "/img/b.png"));
        info("operator/userAuth", json("userId", SPUtils.getInstance().getString("userId"), "pass", true));
        // Seeds a limit of one enterprise view per month. The first distinct enterprise still
        // opens, and the second is refused.
        info("operator/seed", "{\"key\":\"limits\",\"item\":{\"userEnterpriseViewsPerMonth\":1}}");
        click(row(rv, 0));
        waitText(await(EasternEnterpriseDetailActivity.class), R.id.titleTvId, "杭州机械厂");
        click(row(rv, 1));
        // Searches every dialog shown so far for the limit message instead of only the latest.
        waitUntil("over the limit", () -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> texts(d.getWindow().getDecorView()).contains("本月查看企业数量已达上限，下个月可继续查看")));
        // Nothing starts after the refusal.
        assertEquals(null, nextStarted());
    }

    @Test
    public void enterpriseJobsAndOneJobsDetail() throws IOException {
        int e = company("13800000001", "杭州机械厂", 330100, "普工", "焊工");
        user("13900000001", true, false);
        // Opens the detail straight from the enterprise id with mode 0 and no list to step
        // through.
        EasternEnterpriseDetailActivity.startActivity(app, e, 0);
        Activity d = follow(EasternEnterpriseDetailActivity.class);
        waitText(d, R.id.titleTvId, "杭州机械厂");
        click(d, R.id.jobLayoutId);
        Activity jobs = follow(JobListActivity.class);
        RecyclerView rv = list(jobs, R.id.recyclerViewId);
        waitUntil("jobs", () -> size(rv) == 2);
        assertEquals("2", text(jobs, R.id.sizeTvId));
        // Row 0 is 焊工, the job created second, so the assertion depends on newest-first order. The
        // apply button is shown to a seeker.
        assertTrue(texts(row(rv, 0)).containsAll(Arrays.asList("焊工", "5-8K", "工业园", "1-3年", "高中")));
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.positiveBtnId).getVisibility());
        click(row(rv, 0));
        Activity job = follow(CompanyJobDetailActivity.class);
        waitText(job, R.id.nameTvId, "焊工");
        // Concatenates six fields in a fixed order to compare them with one string, for example
        // "5-8K 工业园 1-3年 高中 焊工职责 5".
        assertEquals("5-8K 工业园 1-3年 高中 焊工职责 5", text(job, R.id.salaryTvId) + " " + text(job, R.id.addressTvId) + " "
                + text(job, R.id.experienceTvId) + " " + text(job, R.id.educationTvId) + " " + text(job, R.id.introduceTvId) + " "
                + text(job, R.id.jobPersonNumTvId));
        assertEquals(View.VISIBLE, job.findViewById(R.id.buttonLayoutId).getVisibility());
        // Opening a job detail as a seeker records exactly one footprint.
        assertEquals(1, table("footprints").size());
    }

    @Test
    public void aCompanyOpensEnterprisesWithoutLimitCheckAndSeesNoApplyButtons() throws IOException {
        // No user() follows, so 杭州纺织厂, the last company created, is the acting account.
        company("13800000001", "杭州机械厂", 330100, "普工");
        company("13800000002", "杭州纺织厂", 330100, "焊工");
        Activity a = launch(EasternEnterprisesActivity.class);
        RecyclerView rv = list(a, R.id.searchResultRvId);
        waitUntil("list", () -> size(rv) == 2);
        click(row(rv, 0));
        // A company opens enterprises without the seeker limit check, so no dialog shows and no
        // view is recorded.
        assertFalse(latestDialog().isShowing());
        Activity d = follow(EasternEnterpriseDetailActivity.class);
        waitText(d, R.id.titleTvId, "杭州机械厂");
        assertEquals(0, table("enterpriseViews").size());
        click(d, R.id.jobLayoutId);
        Activity jobs = follow(JobListActivity.class);
        RecyclerView jrv = list(jobs, R.id.recyclerViewId);
        waitUntil("jobs", () -> size(jrv) == 1);
        // The apply button is only required to be not visible, so GONE or INVISIBLE both pass.
        assertTrue(row(jrv, 0).findViewById(R.id.positiveBtnId).getVisibility() != View.VISIBLE);
        click(row(jrv, 0));
        Activity job = follow(CompanyJobDetailActivity.class);
        waitText(job, R.id.nameTvId, "普工");
        assertEquals(View.GONE, job.findViewById(R.id.buttonLayoutId).getVisibility());
        // A company opening a job records no footprint.
        assertEquals(0, table("footprints").size());
    }

    @Test
    public void deliverTheResumeToAJob() throws IOException {
        company("13800000001", "杭州机械厂", 330100, "普工");
        user("13900000001", true, true);
        Activity job = openJob(jobId("普工"));
        waitText(job, R.id.nameTvId, "普工");
        // Apply first shows the seeker's resume with a confirm label. Only the confirm click posts
        // the delivery.
        click(job, R.id.positiveBtnId);
        Activity r = follow(PersonalResumeActivity.class);
        waitText(r, R.id.nameTvId, "李四");
        assertEquals("确认投递", text(r, R.id.positiveBtnId));
        click(r, R.id.positiveBtnId);
        waitUntil("sent", () -> "简历已发送".equals(latestToast()));
        assertEquals(1, table("deliveries").size());
        assertEquals(jobId("普工"), table("deliveries").get(0).get("jobId").getAsString());
    }

    @Test
    public void deliveringTwiceIsRefusedAndWithoutAResumeTheUserCreatesOne() throws IOException {
        int e = company("13800000001", "杭州机械厂", 330100, "普工");
        user("13900000001", true, true);
        // The first delivery is posted directly, so the button path below hits the duplicate
        // refusal.
        info("individualResume/sendingResume", json("jobId", jobId("普工")));
        Activity jobs = launch(JobListActivity.class, new Intent(app, JobListActivity.class).putExtra("_id", e));
        RecyclerView rv = list(jobs, R.id.recyclerViewId);
        waitUntil("jobs", () -> size(rv) == 1);
        click(row(rv, 0).findViewById(R.id.positiveBtnId));
        Activity r = follow(PersonalResumeActivity.class);
        waitText(r, R.id.nameTvId, "李四");
        click(r, R.id.positiveBtnId);
        waitUntil("refused", () -> "您已投递过该岗位".equals(latestToast()));
        // The refused second delivery adds no row.
        assertEquals(1, table("deliveries").size());

        // Switches to a seeker without a resume while the job list stays open, so the same apply
        // button now meets the no-resume case.
        user("13900000002", true, false);
        click(row(rv, 0).findViewById(R.id.positiveBtnId));
        Activity none = follow(PersonalResumeActivity.class);
        // Without a resume, the resume screen sends the user to MyResumeActivity and finishes
        // itself.
        await(MyResumeActivity.class);
        assertTrue(none.isFinishing());
    }

    @Test
    public void trackDeliveriesAllViewedAndSuitable() throws IOException {
        company("13800000001", "杭州机械厂", 330100, "普工");
        company("13800000002", "杭州纺织厂", 330100, "挡车工", "焊工");
        user("13900000001", true, true);
        deliver("普工");
        deliver("挡车工");
        String suit = deliver("焊工");
        String resumeId = table("resumes").get(0).get("id").getAsString();
        signIn(0, "13800000002");
        // Company 2 loads the resume with "sending", which turns its two deliveries to viewed. The
        // offer on 焊工 then marks that one suitable, and the 普工 delivery to company 1 stays
        // unviewed.
        info("enterpriseResume/enterpriseLoadResumeInfo", json("resumeId", resumeId, "loadType", "sending"));
        info("offer/enterpriseSendOffer", json("resumeJobId", suit));
        signIn(1, "13900000001");

        Activity a = launch(MyDeliveryActivity.class);
        ViewPager pager = a.findViewById(R.id.viewPagerId);
        RecyclerView all = page(pager, 0);
        waitUntil("all", () -> size(all) == 3);
        // Rows come newest delivery first: 焊工, 挡车工, 普工.
        assertEquals("[焊工, 合适, 挡车工, 被查看, 普工, 未查看]", states(all).toString());
        click(a, R.id.indicator2Id);
        RecyclerView viewed = page(pager, 1);
        // The viewed page counts 2, so it includes the suitable delivery as well as the one only
        // viewed.
        waitUntil("viewed", () -> size(viewed) == 2);
        click(a, R.id.indicator3Id);
        RecyclerView suitable = page(pager, 2);
        waitUntil("suitable", () -> size(suitable) == 1);
        assertEquals("[焊工, 合适]", states(suitable).toString());

        click(row(suitable, 0));
        Activity d = follow(DeliveryDealActivity.class);
        waitText(d, R.id.nameTvId, "焊工");
        assertEquals("杭州纺织厂", text(d, R.id.CompanyNameTvId));
        click(d, R.id.companyLayoutId);
        waitText(follow(EasternEnterpriseDetailActivity.class), R.id.titleTvId, "杭州纺织厂");

        // Recreated by the system (rotation, say), each page keeps its filter.
        ActivityController<MyDeliveryActivity> screen = Robolectric.buildActivity(MyDeliveryActivity.class).setup();
        // Selects page 1 before recreating, so the check is that the restored viewed page still
        // filters to two rows rather than showing all three.
        click(screen.get(), R.id.indicator2Id);
        screen.recreate();
        ViewPager again = screen.get().findViewById(R.id.viewPagerId);
        // instantiateItem is used here instead of page() to get the fragment the pager holds after
        // recreation.
        RecyclerView viewedAgain = list(((Fragment) again.getAdapter().instantiateItem(again, 1)).getView(), R.id.recycler);
        waitUntil("viewed after recreation", () -> size(viewedAgain) == 2);
    }

    @Test
    public void footprintsListTheViewedJobs() throws IOException {
        company("13800000001", "杭州机械厂", 330100, "普工", "焊工");
        user("13900000001", true, false);
        // Each getJobInfo post by the seeker records a footprint, in the order posted.
        info("job/getJobInfo", json("jobId", jobId("普工")));
        info("job/getJobInfo", json("jobId", jobId("焊工")));
        Activity a = launch(MyTrackActivity.class);
        RecyclerView rv = list(a, R.id.recycler);
        waitUntil("footprints", () -> size(rv) == 2);
        // Row 0 is 焊工, the job viewed last, so footprints are listed newest first. Each row also
        // shows the salary and company name.
        List<String> first = texts(row(rv, 0));
        assertTrue(first.toString(), first.containsAll(Arrays.asList("焊工", "5-8K", "杭州机械厂")));
        assertTrue(texts(row(rv, 1)).contains("普工"));
    }

    @Test
    public void aFailedFootprintPageLoadsAgainOnRetry() throws IOException {
        // Eleven jobs, 普工0 to 普工10, fill one page of ten plus one row on page two.
        String[] jobs = new String[11];
        for (int i = 0; i < jobs.length; i++) {
            jobs[i] = "普工" + i;
        }
        company("13800000001", "杭州机械厂", 330100, jobs);
        user("13900000001", true, false);
        for (String job : jobs) {
            info("job/getJobInfo", json("jobId", jobId(job)));
        }
        Activity a = launch(MyTrackActivity.class);
        RecyclerView rv = list(a, R.id.recycler);
        waitUntil("first page", () -> size(rv) == 10);
        // Clearing the sessions table makes the next page request fail. A copy is kept to put the
        // sessions back afterwards.
        List<JsonObject> sessions = new ArrayList<>(table("sessions"));
        table("sessions").clear();
        rv.scrollToPosition(10);
        BaseLoadMoreModule more = ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getLoadMoreModule();
        waitUntil("load failed", () -> more.getLoadMoreStatus() == LoadMoreStatus.Fail);
        table("sessions").addAll(sessions);
        // Row 10 is the load-more footer in its failed state; clicking it retries the page
        // request.
        click(row(rv, 10));
        waitUntil("second page", () -> size(rv) == 11);
        // The eleventh row is 普工0, the job viewed first, as the list runs newest first.
        assertTrue(texts(row(rv, 10)).contains("普工0"));
    }

    @Test
    public void whoViewedMyResume() throws IOException {
        company("13800000001", "杭州机械厂", 330100, "普工");
        user("13900000001", true, true);
        String resumeId = table("resumes").get(0).get("id").getAsString();
        signIn(0, "13800000001");
        // The company loading the resume with "condition" shows up on the seeker's who-viewed-me
        // list.
        info("enterpriseResume/enterpriseLoadResumeInfo", json("resumeId", resumeId, "loadType", "condition"));
        signIn(1, "13900000001");
        Activity a = launch(WhoSeeMeActivity.class);
        RecyclerView rv = list(a, R.id.recyclerViewId);
        waitUntil("viewers", () -> size(rv) == 1);
        assertTrue(texts(row(rv, 0)).contains("杭州机械厂"));
    }

    @Test
    public void acceptAndRejectOffers() throws IOException {
        int e = company("13800000001", "杭州机械厂", 330100, "普工", "焊工");
        user("13900000001", true, true);
        // The userId is read while the seeker is still signed in, before the switch to the
        // company.
        String userId = SPUtils.getInstance().getString("userId");
        String d = deliver("普工");
        String resumeId = table("resumes").get(0).get("id").getAsString();
        signIn(0, "13800000001");
        // The offer on the 普工 delivery becomes offer 1, and the invitation to 焊工 becomes offer 2,
        // as the byId checks below show.
        info("offer/enterpriseSendOffer", json("resumeJobId", d));
        info("offer/enterpriseInvitationUser", json("jobId", jobId("焊工"), "userId", userId,
                "enterpriseId", String.valueOf(e), "resumeId", resumeId));
        signIn(1, "13900000001");

        Activity a = launch(MyOfferActivity.class);
        RecyclerView rv = list(a, R.id.recycler);
        waitUntil("offers", () -> size(rv) == 2);
        // Row 1 holds the older 普工 offer, still unviewed.
        assertTrue(texts(row(rv, 1)).containsAll(Arrays.asList("普工", "未查看", "杭州机械厂")));
        click(row(rv, 1));
        Activity o = follow(OfferDealActivity.class);
        waitText(o, R.id.nameTvId, "普工");
        assertEquals("杭州机械厂", text(o, R.id.CompanyNameTvId));
        // Opening the offer on its own changes its state to viewed.
        assertEquals("已浏览", server.store().byId("offers", 1).get("state").getAsString());
        click(o, R.id.positiveBtnId);
        waitUntil("accepted", () -> "已接受".equals(latestToast()));
        // Once accepted, the answer buttons hide.
        assertEquals(View.GONE, o.findViewById(R.id.buttonLayoutId).getVisibility());
        assertEquals("已接受", server.store().byId("offers", 1).get("state").getAsString());

        Activity again = launch(MyOfferActivity.class);
        RecyclerView rv2 = list(again, R.id.recycler);
        // The reopened list reflects the accepted state on the 普工 row.
        waitUntil("offers", () -> size(rv2) == 2 && texts(row(rv2, 1)).contains("已接受"));
        click(row(rv2, 0));
        Activity other = follow(OfferDealActivity.class);
        waitText(other, R.id.nameTvId, "焊工");
        click(other, R.id.negativeBtnId);
        waitUntil("rejected", () -> "已拒绝".equals(latestToast()));
        assertEquals("已拒绝", server.store().byId("offers", 2).get("state").getAsString());

        // Reopening the answered offer by its id shows no answer buttons.
        Activity done = launch(OfferDealActivity.class, new Intent(app, OfferDealActivity.class).putExtra("_id", "1"));
        waitText(done, R.id.nameTvId, "普工");
        assertEquals(View.GONE, done.findViewById(R.id.buttonLayoutId).getVisibility());
    }

    @Test
    public void startJobDetailActionShowsTheJobBehindASentApplication() throws IOException {
        company("13800000001", "杭州机械厂", 330100, "焊工");
        user("13900000001", true, true);
        String d = deliver("焊工");
        // The component action takes a delivery id, not a job id, and opens the job behind it.
        CC.obtainBuilder("home").setActionName("start_job_detail_activity").setParamWithNoKey(d).build().call();
        Activity job = follow(CompanyJobDetailActivity.class);
        waitText(job, R.id.nameTvId, "焊工");
        assertEquals("5-8K 工业园 焊工职责", text(job, R.id.salaryTvId) + " " + text(job, R.id.addressTvId) + " "
                + text(job, R.id.introduceTvId));
        // The job is shown from a sent application, so the apply bar stays hidden.
        assertEquals(View.GONE, job.findViewById(R.id.buttonLayoutId).getVisibility());
    }
}
