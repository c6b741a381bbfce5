package com.mellabex.everydayrecruit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.chad.library.adapter.base.module.BaseDraggableModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.google.gson.JsonObject;
import com.kw.rxbus.RxBus;
import com.mellabex.everydayrecruit.mine.view.AuthErrorActivity;
import com.mellabex.everydayrecruit.mine.view.OfferManagerActivity;
import com.mellabex.everydayrecruit.mine.view.PersonalResumeActivity;
import com.mellabex.everydayrecruit.mine.view.ReceiveResumeActivity;
import com.mellabex.everydayrecruit.mine.view.StarResumeActivity;
import com.haloq.basiclib.utils.TimeChangeUtils;
import com.mellabex.everydayrecruit.mine.view.AddressEditActivity;
import com.mellabex.everydayrecruit.mine.view.JobInfoEditActivity;
import com.mellabex.everydayrecruit.mine.view.JobIntroductionActivity;
import com.mellabex.everydayrecruit.mine.view.JobManagerActivity;
import com.mellabex.everydayrecruit.mine.view.JobTypeEditDialogActivity;
import com.mellabex.everydayrecruit.mine.view.LocationMapEditActivity;
import com.mellabex.everydayrecruit.mine.view.JobSelectActivity;
import com.mellabex.everydayrecruit.mine.view.MineFragment;
import com.mellabex.everydayrecruit.mine.view.NewJobActivity;
import com.mellabex.everydayrecruit.mine.view.ScreenActivity;
import com.mellabex.everydayrecruit.mine.widget.SwipeItemLayout;
import com.mellabex.everydayrecruit.mine.widget.WheelView;
import com.mellabex.everydayrecruit.recruit.view.RecruitFragment;
import com.mellabex.everydayrecruit.view.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J53-J63: a company posts and manages its jobs, searches talent, handles resumes and sends offers. */
public class RecruiterJobsTest extends AppTestBase {

    /** Each test starts the app afresh: the app-wide event bus keeps no subscriber of an earlier test's screens. */
    @Before
    @After
    public void freshEventBus() throws ReflectiveOperationException {
        Field bus = RxBus.class.getDeclaredField("sInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Starts the app; the system's permission request it makes is left unanswered. */
    private MainActivity main(int tab) {
        MainActivity main = launch(MainActivity.class);
        while (nextStarted() != null) {
            continue;
        }
        ((ViewPager) main.findViewById(R.id.mainViewPagerId)).setCurrentItem(tab);
        shadowOf(getMainLooper()).idle();
        return main;
    }

    /** Lays the list out and returns the view of one row. */
    private static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View row(Activity a, int listId, int position) {
        return row((RecyclerView) a.findViewById(listId), position);
    }

    /** The number of rows a list shows (without its header, footer and load-more rows). */
    private static int rows(Activity a, int listId) {
        return rows(a.getWindow().getDecorView(), listId);
    }

    /** Hands the result of a finished child screen back to the screen that started it. */
    private static void back(Activity parent, Activity child) {
        assertTrue(child.getClass().getSimpleName() + " still open", child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(getMainLooper()).idle();
    }

    /** The text of the latest toast (blankj's ToastUtils puts it in the toast's own view). */
    private static String toast() {
        shadowOf(getMainLooper()).idle();
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : t.getView() == null ? ShadowToast.getTextOfLatestToast()
                : ((TextView) t.getView().findViewById(android.R.id.message)).getText().toString();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) latestDialog();
    }

    /** Starts the app as the logged-in company and taps one entry of the Mine tab. */
    private void fromMine(int entry) {
        MainActivity main = main(3);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                click(f.getView().findViewById(entry));
            }
        }
    }

    private JobManagerActivity jobManager(int jobs) {
        fromMine(R.id.jobManagerLayoutId);
        JobManagerActivity manager = follow(JobManagerActivity.class);
        waitUntil("the job list", () -> rows(manager, R.id.recyclerViewId) == jobs);
        return manager;
    }

    /** Picks the value a person picks in one of the form's picker screens and returns to the form. */
    private <T extends Activity> T pick(Activity form, int row, Class<T> picker) {
        click(form, row);
        return follow(picker);
    }

    @Test
    public void postANewJobThroughTheFormAndItsPickers() throws IOException {
        verifiedCompany("13800000001", "远方物流有限公司");
        JobManagerActivity manager = jobManager(0);
        click(manager, R.id.menuIvId);
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        click(menu.getContentView().findViewById(R.id.newTvId));
        Activity form = follow(NewJobActivity.class);

        JobTypeEditDialogActivity type = pick(form, R.id.typeLayoutId, JobTypeEditDialogActivity.class);
        waitUntil("the job types", () -> rows(type, R.id.rightRvId) == 4);
        click(type, R.id.completeIvId);
        assertEquals("请选择职位类型", toast());
        click(row(type, R.id.leftRvId, 2));
        click(row(type, R.id.rightRvId, 0));
        click(type, R.id.completeIvId);
        back(form, type);
        assertEquals("快递员", text(form, R.id.typeEtId));
        type(form, R.id.nameEtId, "城区快递员");
        type(form, R.id.personReEtId, "5");

        JobInfoEditActivity experience = pick(form, R.id.experienceLayoutId, JobInfoEditActivity.class);
        waitUntil("the experiences", () -> text(experience, R.id.experienceTvId).equals("5-10年"));
        click(experience, R.id.completeTvId);
        back(form, experience);
        JobInfoEditActivity education = pick(form, R.id.educationLayoutId, JobInfoEditActivity.class);
        waitUntil("the educations", () -> text(education, R.id.educationTvId).equals("中专/技校"));
        click(education, R.id.completeTvId);
        back(form, education);
        JobInfoEditActivity salary = pick(form, R.id.salaryLayoutId, JobInfoEditActivity.class);
        ((WheelView) salary.findViewById(R.id.pickerScrollView1Id)).setSeletion(9);
        click(salary, R.id.completeTvId);
        assertEquals("最低工资不能高于最高工资", toast());
        assertFalse(salary.isFinishing());
        ((WheelView) salary.findViewById(R.id.pickerScrollView1Id)).setSeletion(2);
        click(salary, R.id.completeTvId);
        back(form, salary);
        assertEquals("5千-8千-14月", text(form, R.id.salaryEtId));

        click(form, R.id.saveTvId);
        assertEquals("请填写岗位内容", toast());

        JobIntroductionActivity intro = pick(form, R.id.introductionLayoutId, JobIntroductionActivity.class);
        type(intro, R.id.textEtId, "负责城区派件");
        click(intro, R.id.completeIvId);
        back(form, intro);
        AddressEditActivity address = pick(form, R.id.addressLayoutId, AddressEditActivity.class);
        LocationMapEditActivity map = pick(address, R.id.areaLayoutId, LocationMapEditActivity.class);
        waitUntil("the provinces", () -> rows(map, R.id.leftRvId) > 0);
        click(map, R.id.completeIvId);
        back(address, map);
        type(address, R.id.addressEtId, "长安街1号");
        click(address, R.id.completeIvId);
        back(form, address);

        click(form, R.id.saveTvId);
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("您的职位已经编辑完毕，是否要选择立即发布？"));
        click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        waitUntil("the job saved", form::isFinishing);
        assertEquals("岗位发布成功", toast());
        JsonObject job = table("jobs").get(0);
        assertEquals("城区快递员", job.get("jobName").getAsString());
        assertEquals(301, job.get("jobTypeId").getAsInt());
        assertEquals("5", job.get("jobReCount").getAsString());
        assertEquals("5-10年", job.get("experienceTime").getAsString());
        assertEquals("中专/技校", job.get("educationBackground").getAsString());
        assertEquals("5千-8千-14月", job.get("salaryRequirement").getAsString());
        assertEquals("负责城区派件", job.get("jobDescription").getAsString());
        assertEquals("长安街1号", job.get("jobAddr").getAsString());
        assertEquals("已发布", job.get("state").getAsString());
        back(manager, form);
        waitUntil("the list reloaded", () -> rows(manager, R.id.recyclerViewId) == 1);
        List<String> shown = texts(row(manager, R.id.recyclerViewId, 0));
        assertTrue(shown.toString(), shown.contains("城区快递员") && shown.contains("已发布") && shown.contains("长安街1号·5-10年·中专/技校"));
    }

    /** Creates a job of the signed-in company through the stand-in, as the job form sends it. */
    private void job(String name, boolean publish) throws IOException {
        info("job/create", "{\"jobTypeId\":101,\"jobName\":\"" + name + "\",\"jobReCount\":\"3\",\"experienceTime\":\"1-3年\","
                + "\"educationBackground\":\"初中\",\"salaryRequirement\":\"4千-6千-13月\",\"jobDescription\":\"流水线作业\","
                + "\"jobAddr\":\"滨江路8号\",\"jobAdcode\":330100,\"jobAddrSupply\":\"浙江省杭州市\",\"isCommit\":\"" + publish + "\"}");
    }

    private int position(String job) {
        return server.store().find("jobs", "jobName", job).get("position").getAsInt();
    }

    private static String cell(Activity a, int position, int id) {
        return ((TextView) row(a, R.id.recyclerViewId, position).findViewById(id)).getText().toString();
    }

    private static View button(Activity a, int position, int id) {
        View row = row(a, R.id.recyclerViewId, position);
        ((SwipeItemLayout) row).open();
        shadowOf(getMainLooper()).idle();
        return row.findViewById(id);
    }

    @Test
    public void editAnUnpublishedJobFromItsSwipedRow() throws IOException {
        verifiedCompany("13800000001", "远方物流有限公司");
        job("普工", false);
        JobManagerActivity manager = jobManager(1);
        assertEquals("未发布", cell(manager, 0, R.id.stateTvId));
        assertEquals(View.GONE, button(manager, 0, R.id.soldOutTvId).getVisibility());
        click(button(manager, 0, R.id.editTvId));
        NewJobActivity form = follow(NewJobActivity.class);
        waitUntil("the form filled", () -> text(form, R.id.nameEtId).equals("普工"));
        assertEquals("普工|3|1-3年|初中|4千-6千-13月|流水线作业|滨江路8号", String.join("|", text(form, R.id.typeEtId),
                text(form, R.id.personReEtId), text(form, R.id.experienceEtId), text(form, R.id.educationEtId),
                text(form, R.id.salaryEtId), text(form, R.id.introductionEtId), text(form, R.id.addressEtId)));
        JobTypeEditDialogActivity type = pick(form, R.id.typeLayoutId, JobTypeEditDialogActivity.class);
        waitUntil("the job types", () -> rows(type, R.id.rightRvId) == 4);
        click(row(type, R.id.rightRvId, 2));
        click(type, R.id.completeIvId);
        back(form, type);
        type(form, R.id.nameEtId, "熟练焊工");
        click(form, R.id.saveTvId);
        click(dialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        waitUntil("the job saved", form::isFinishing);
        assertEquals("岗位保存成功", toast());
        JsonObject job = table("jobs").get(0);
        assertEquals(1, table("jobs").size());
        assertEquals("熟练焊工|103|未发布|滨江路8号|330100", String.join("|", job.get("jobName").getAsString(),
                job.get("jobTypeId").getAsString(), job.get("state").getAsString(), job.get("jobAddr").getAsString(),
                job.get("adcode").getAsString()));
        back(manager, form);
        waitUntil("the list reloaded", () -> cell(manager, 0, R.id.jobTvId).equals("熟练焊工"));
    }

    @Test
    public void takeDownRepublishDeleteAndSortOwnJobs() throws IOException {
        verifiedCompany("13800000001", "远方物流有限公司");
        job("普工", true);
        job("焊工", true);
        job("电工", false);
        JobManagerActivity manager = jobManager(3);
        assertEquals("电工|焊工|普工", cell(manager, 0, R.id.jobTvId) + "|" + cell(manager, 1, R.id.jobTvId) + "|"
                + cell(manager, 2, R.id.jobTvId));
        assertEquals(View.GONE, button(manager, 1, R.id.deleteTvId).getVisibility());
        click(button(manager, 1, R.id.soldOutTvId));
        waitUntil("taken down", () -> cell(manager, 1, R.id.stateTvId).equals("已下架"));
        assertEquals("已下架", table("jobs").get(1).get("state").getAsString());
        click(button(manager, 1, R.id.publishTvId));
        waitUntil("published again", () -> cell(manager, 1, R.id.stateTvId).equals("已发布"));
        click(button(manager, 0, R.id.deleteTvId));
        waitUntil("deleted", () -> rows(manager, R.id.recyclerViewId) == 2);
        assertEquals("普工|焊工", table("jobs").get(0).get("jobName").getAsString() + "|" + table("jobs").get(1).get("jobName").getAsString());

        click(manager, R.id.menuIvId);
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rankTvId));
        assertEquals(View.VISIBLE, manager.findViewById(R.id.saveTvId).getVisibility());
        RecyclerView rv = manager.findViewById(R.id.recyclerViewId);
        row(rv, 0);
        assertEquals(View.VISIBLE, rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.dragIvId).getVisibility());
        BaseDraggableModule drag = ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getDraggableModule();
        RecyclerView.ViewHolder first = rv.findViewHolderForAdapterPosition(0);
        drag.onItemDragStart(first);
        drag.onItemDragMoving(first, rv.findViewHolderForAdapterPosition(1));
        drag.onItemDragEnd(first);
        waitUntil("the new order stored", () -> position("普工") > position("焊工"));
        click(manager, R.id.saveTvId);
        assertEquals(View.VISIBLE, manager.findViewById(R.id.menuIvId).getVisibility());
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.dragIvId).getVisibility());
        assertEquals("普工", cell(manager, 0, R.id.jobTvId));
    }

    private static final String[] COLLEGES = {"", "不限", "小学", "初中", "高中", "中专/技校", "大专", "本科及以上"};
    private static final String[] EXPERIENCES = {"", "不限", "无经验", "1年以下", "1-3年", "3-5年", "5-10年", "10年以上"};

    /** A job seeker (male, born 1995, 汉, 健康) signs in and writes a resume as the resume form sends it. */
    private void resume(String mobile, String name, int adcode, String city, int jobTypeId, int collegeId, int experienceId,
                        int salaryLow, int salaryHigh) throws IOException {
        signIn(1, mobile);
        info("individualResume/createResume", "{\"userName\":\"" + name + "\",\"sex\":1,\"birthYear\":1995,\"nation\":\"汉\","
                + "\"currentResidentialCity\":\"" + city + "\",\"currentResidentialCityAdcode\":" + adcode + ",\"preferJobTypeId\":"
                + jobTypeId + ",\"juniorCollegeId\":" + collegeId + ",\"collegeName\":\"" + COLLEGES[collegeId] + "\",\"experienceId\":"
                + experienceId + ",\"experienceName\":\"" + EXPERIENCES[experienceId] + "\",\"healthState\":\"健康\","
                + "\"phoneNum\":\"" + mobile + "\",\"idealSalaryLow\":" + salaryLow + ",\"idealSalaryHigh\":" + salaryHigh + "}");
    }

    private static int rows(View root, int listId) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) root.findViewById(listId)).getAdapter();
        return adapter == null ? 0 : ((BaseQuickAdapter<?, ?>) adapter).getData().size();
    }

    private static String label(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Starts the app as the logged-in company on its 人才 tab; returns the tab's view. */
    private View talentTab() {
        MainActivity main = main(1);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof RecruitFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no talent tab");
    }

    @Test
    public void searchTalentByCityJobTypeAndFilters() throws IOException {
        resume("13900000001", "王五", 522600, "黔东南", 101, 3, 4, 4, 6);
        resume("13900000002", "赵六", 522600, "黔东南", 103, 5, 5, 6, 9);
        resume("13900000003", "孙七", 330100, "杭州", 301, 3, 4, 3, 5);
        verifiedCompany("13800000001", "远方物流有限公司");
        SPUtils.getInstance().put("selectAdcode", "330100");
        View tab = talentTab();
        RecyclerView list = tab.findViewById(R.id.searchResultRvId);
        waitUntil("the matched city", () -> rows(tab, R.id.searchResultRvId) == 2);
        assertEquals("已为您智能匹配：黔东南", toast());
        click(row((RecyclerView) tab.findViewById(R.id.cityRvId), 0));
        waitUntil("all cities", () -> rows(tab, R.id.searchResultRvId) == 3);

        click(tab.findViewById(R.id.jobTvId));
        JobSelectActivity types = follow(JobSelectActivity.class);
        waitUntil("the job types", () -> rows(types, R.id.jobRvId) == 4);
        click(row(types, R.id.jobRvId, 0));
        click(row(types, R.id.jobRvId, 2));
        assertEquals("2/5 确定", text(types, R.id.confirmBtnId));
        click(types, R.id.confirmBtnId);
        assertEquals("职位·2", label(tab, R.id.jobTvId));
        waitUntil("two job types", () -> rows(tab, R.id.searchResultRvId) == 2);

        click(tab.findViewById(R.id.screenTvId));
        ScreenActivity screen = follow(ScreenActivity.class);
        waitUntil("the filters", () -> rows(screen, R.id.educationRvId) == 8 && rows(screen, R.id.industryRvId) == 8);
        click(row(screen, R.id.educationRvId, 5));
        click(row(screen, R.id.salaryRvId, 3));
        click(row(screen, R.id.industryRvId, 5));
        click(screen, R.id.confirmBtnId);
        assertEquals("筛选·3", label(tab, R.id.screenTvId));
        waitUntil("the filtered list", () -> rows(tab, R.id.searchResultRvId) == 1);
        int age = Calendar.getInstance().get(Calendar.YEAR) - 1995;
        assertEquals("赵六|焊工|黔东南 汉 中专/技校 健康 " + age + "岁", String.join("|", texts(row(list, 0))));
    }

    /** Lets a second pass, as between two taps of a person (the app drops a tap that follows another within a second). */
    private static void aSecondLater() {
        long until = System.currentTimeMillis() + 1000;
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil("a second", () -> System.currentTimeMillis() > until);
    }

    private static String shown(Activity a, int... ids) {
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            out.append(out.length() > 0 ? "|" : "").append(a.findViewById(id).getVisibility() == View.VISIBLE ? text(a, id) : "-");
        }
        return out.toString();
    }

    /** Opens a resume from a list once the list has loaded all its pages (a short list asks for the next page at once). */
    private PersonalResumeActivity openResume(View list, int position, String name) {
        View row = row((RecyclerView) list, position);
        Object adapter = ((RecyclerView) list).getAdapter();
        if (adapter instanceof LoadMoreModule) {
            waitUntil("the last page", () -> ((BaseQuickAdapter<?, ?>) adapter).getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.End);
        }
        click(row);
        PersonalResumeActivity resume = follow(PersonalResumeActivity.class);
        waitUntil("the resume of " + name, () -> text(resume, R.id.nameTvId).equals(name));
        return resume;
    }

    /** The list of one state tab of 收到的简历 (0 pending, 1 unsuitable, 2 suitable), selected as a person taps it. */
    private static RecyclerView receivedTab(ReceiveResumeActivity a, int tab) {
        click(a, new int[]{R.id.indicator1Id, R.id.indicator2Id, R.id.indicator3Id}[tab]);
        ViewPager pager = a.findViewById(R.id.viewPagerId);
        return ((Fragment) pager.getAdapter().instantiateItem(pager, tab)).getView().findViewById(R.id.recycler);
    }

    private static String cells(RecyclerView list, int position, int... ids) {
        View row = row(list, position);
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            out.append(out.length() > 0 ? "|" : "").append(((TextView) row.findViewById(id)).getText());
        }
        return out.toString();
    }

    /** The job seeker signed in last applies to a job. */
    private void apply(String jobName) throws IOException {
        info("individualResume/sendingResume", "{\"jobId\":\"" + server.store().find("jobs", "jobName", jobName).get("id") + "\"}");
    }

    private RecyclerView dialogList() {
        RecyclerView rv = dialog().findViewById(R.id.recyclerViewId);
        row(rv, 0);
        return rv;
    }

    @Test
    public void openATalentsResumeStepThroughTheResultsUntilTheMonthlyLimit() throws IOException {
        resume("13900000001", "王五", 522600, "黔东南", 101, 3, 4, 4, 6);
        resume("13900000002", "赵六", 522600, "黔东南", 103, 5, 5, 6, 9);
        signIn(0, "13800000001");
        talentTab();
        waitUntil("sent to verify the company", () -> {
            Intent next = nextStarted();
            return next != null && next.getComponent().getClassName().equals(AuthErrorActivity.class.getName())
                    && next.getIntExtra("type", 0) == 70004;
        });
        assertEquals("请先认证企业或加入企业", toast());

        verifiedCompany("13800000001", "远方物流有限公司");
        View tab = talentTab();
        RecyclerView list = tab.findViewById(R.id.searchResultRvId);
        waitUntil("the talents", () -> rows(tab, R.id.searchResultRvId) == 2);
        PersonalResumeActivity resume = openResume(list, 0, "赵六");
        int age = Calendar.getInstance().get(Calendar.YEAR) - 1995;
        assertEquals("男 " + age + "岁 黔东南|汉 中专/技校 3-5年|手机号码：13900000002|焊工|6.00千-9.00千|标记|-|邀请入职", shown(resume,
                R.id.infoTvId, R.id.infoTv2Id, R.id.infoTv3Id, R.id.positionTvId, R.id.salaryTvId, R.id.starTvId, R.id.negativeBtnId,
                R.id.positiveBtnId));
        click(resume, R.id.rightIv);
        waitUntil("the next resume", () -> text(resume, R.id.nameTvId).equals("王五"));
        click(resume, R.id.rightIv);
        waitUntil("no more results", () -> "已经是最后一个了".equals(toast()));
        assertEquals("王五", text(resume, R.id.nameTvId));
        click(resume, R.id.leftIv);
        waitUntil("the first resume again", () -> text(resume, R.id.nameTvId).equals("赵六"));
        click(resume, R.id.leftIv);
        assertEquals("已经是第一个了", toast());
        assertEquals(3, server.store().findAll("browses", "loadType", "condition").size());

        info("operator/seed", "{\"key\":\"limits\",\"item\":{\"enterpriseResumeViewsPerMonth\":2}}");
        click(row(list, 1));
        waitUntil("the limit", () -> dialog() != null && texts(dialog().getWindow().getDecorView())
                .contains("本月查看简历数量已达上限，下个月可继续查看"));
        assertEquals(null, nextStarted());
    }

    @Test
    public void browseReceivedResumesAndMarkOneUnsuitable() throws IOException {
        verifiedCompany("13800000001", "远方物流有限公司");
        job("普工", true);
        job("焊工", true);
        resume("13900000001", "王五", 522600, "黔东南", 101, 3, 4, 4, 6);
        apply("普工");
        apply("焊工");
        resume("13900000002", "赵六", 522600, "黔东南", 103, 5, 5, 6, 9);
        apply("普工");
        signIn(0, "13800000001");
        fromMine(R.id.receiveResumeLayoutId);
        ReceiveResumeActivity received = follow(ReceiveResumeActivity.class);
        RecyclerView pending = receivedTab(received, 0);
        waitUntil("the pending resumes", () -> rows(pending, R.id.recycler) == 3);
        String today = TimeChangeUtils.getStrTime(System.currentTimeMillis());
        assertEquals("赵六|普工|未查看|" + today, cells(pending, 0, R.id.nameTvId, R.id.jobTvId, R.id.stateTvId, R.id.dateTvId));
        assertEquals("王五|焊工|未查看", cells(pending, 1, R.id.nameTvId, R.id.jobTvId, R.id.stateTvId));

        PersonalResumeActivity first = openResume(pending, 0, "赵六");
        click(first, R.id.closeIvId);
        back(received, first);
        waitUntil("read", () -> cells(pending, 0, R.id.stateTvId).equals("已查看"));

        PersonalResumeActivity resume = openResume(pending, 1, "王五");
        assertEquals("不合适|发送Offer", shown(resume, R.id.negativeBtnId, R.id.positiveBtnId));
        click(resume, R.id.negativeBtnId);
        RecyclerView jobs = dialogList();
        assertEquals("普工|焊工", cells(jobs, 0, R.id.textTvId) + "|" + cells(jobs, 1, R.id.textTvId));
        aSecondLater();
        click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("请选择不合适的岗位", toast());
        View all = ((BaseQuickAdapter<?, ?>) jobs.getAdapter()).getFooterLayout().getChildAt(0);
        assertEquals("都不合适", ((TextView) all.findViewById(R.id.textTvId)).getText().toString());
        click(all);
        aSecondLater();
        click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        waitUntil("rejected", resume::isFinishing);
        assertEquals("已拒绝", toast());
        assertEquals(2, server.store().findAll("deliveries", "state", "unsuit").size());
        back(received, resume);
        waitUntil("the pending list reloaded", () -> rows(pending, R.id.recycler) == 1);

        RecyclerView unsuitable = receivedTab(received, 1);
        waitUntil("the unsuitable resumes", () -> rows(unsuitable, R.id.recycler) == 2);
        assertEquals("王五|焊工|不合适", cells(unsuitable, 0, R.id.nameTvId, R.id.jobTvId, R.id.stateTvId));
        PersonalResumeActivity judged = openResume(unsuitable, 0, "王五");
        assertEquals("-|-", shown(judged, R.id.negativeBtnId, R.id.positiveBtnId));
    }

    @Test
    public void starAndUnstarAResume() throws IOException {
        resume("13900000001", "王五", 522600, "黔东南", 101, 3, 4, 4, 6);
        resume("13900000002", "赵六", 522600, "黔东南", 103, 5, 5, 6, 9);
        verifiedCompany("13800000001", "远方物流有限公司");
        View tab = talentTab();
        waitUntil("the talents", () -> rows(tab, R.id.searchResultRvId) == 2);
        PersonalResumeActivity resume = openResume(tab.findViewById(R.id.searchResultRvId), 0, "赵六");
        click(resume, R.id.starTvId);
        waitUntil("starred", () -> text(resume, R.id.starTvId).equals("已标记"));
        assertEquals(1, table("marks").size());
        click(resume, R.id.rightIv);
        waitUntil("the next resume", () -> text(resume, R.id.nameTvId).equals("王五"));
        assertEquals("标记", text(resume, R.id.starTvId));
        click(resume, R.id.starIvId);
        waitUntil("starred", () -> text(resume, R.id.starTvId).equals("已标记"));
        click(resume, R.id.starIvId);
        waitUntil("unstarred", () -> text(resume, R.id.starTvId).equals("标记"));
        click(resume, R.id.leftIv);
        waitUntil("the first resume again", () -> text(resume, R.id.nameTvId).equals("赵六"));
        assertEquals("已标记", text(resume, R.id.starTvId));
        assertEquals(1, table("marks").size());
        assertEquals(table("resumes").get(1).get("id"), table("marks").get(0).get("resumeId"));
    }

    @Test
    public void browseStarredResumes() throws IOException {
        resume("13900000001", "王五", 522600, "黔东南", 101, 3, 4, 4, 6);
        resume("13900000002", "赵六", 522600, "黔东南", 103, 5, 5, 6, 9);
        verifiedCompany("13800000001", "远方物流有限公司");
        info("enterpriseResume/markResume", "{\"resumeId\":\"2\"}");
        info("enterpriseResume/markResume", "{\"resumeId\":\"1\"}");
        fromMine(R.id.starResumeLayoutId);
        StarResumeActivity starred = follow(StarResumeActivity.class);
        RecyclerView list = starred.findViewById(R.id.recycler);
        waitUntil("the starred resumes", () -> rows(list, R.id.recycler) == 2);
        assertEquals("王五|普工", cells(list, 0, R.id.nameTvId, R.id.jobTvId));
        assertEquals("赵六|焊工", cells(list, 1, R.id.nameTvId, R.id.jobTvId));
        PersonalResumeActivity resume = openResume(list, 0, "王五");
        assertEquals("已标记", text(resume, R.id.starTvId));
        click(resume, R.id.starTvId);
        waitUntil("unstarred", () -> text(resume, R.id.starTvId).equals("标记"));
        click(resume, R.id.rightIv);
        waitUntil("the next resume", () -> text(resume, R.id.nameTvId).equals("赵六"));
        click(resume, R.id.closeIvId);
        back(starred, resume);
        waitUntil("the list reloaded", () -> rows(list, R.id.recycler) == 1);
        assertEquals("赵六", cells(list, 0, R.id.nameTvId));
    }

    @Test
    public void sendAnOfferForAnAppliedJob() throws IOException {
        verifiedCompany("13800000001", "远方物流有限公司");
        job("普工", true);
        job("焊工", true);
        resume("13900000001", "王五", 522600, "黔东南", 101, 3, 4, 4, 6);
        apply("普工");
        apply("焊工");
        signIn(0, "13800000001");
        ReceiveResumeActivity received = launch(ReceiveResumeActivity.class);
        RecyclerView pending = receivedTab(received, 0);
        waitUntil("the pending resumes", () -> rows(pending, R.id.recycler) == 2);
        PersonalResumeActivity resume = openResume(pending, 0, "王五");
        click(resume, R.id.positiveBtnId);
        RecyclerView jobs = dialogList();
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("请选择发送Offer的职位"));
        assertEquals("普工|焊工", cells(jobs, 0, R.id.textTvId) + "|" + cells(jobs, 1, R.id.textTvId));
        aSecondLater();
        click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("请选择发送Offer的职位", toast());
        click(row(jobs, 1));
        aSecondLater();
        click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        waitUntil("sent", resume::isFinishing);
        assertEquals("已发送", toast());
        JsonObject offer = table("offers").get(0);
        assertEquals("焊工|未查看|" + table("resumes").get(0).get("userId"), offer.get("jobName").getAsString() + "|"
                + offer.get("state").getAsString() + "|" + offer.get("userId"));
        back(received, resume);
        waitUntil("the pending list reloaded", () -> rows(pending, R.id.recycler) == 1);
        assertEquals("王五|普工", cells(pending, 0, R.id.nameTvId, R.id.jobTvId));
        RecyclerView suitable = receivedTab(received, 2);
        waitUntil("the suitable resumes", () -> rows(suitable, R.id.recycler) == 1);
        assertEquals("王五|焊工|合适", cells(suitable, 0, R.id.nameTvId, R.id.jobTvId, R.id.stateTvId));
    }

    @Test
    public void inviteATalentToOneOfTheCompanysJobs() throws IOException {
        resume("13900000001", "王五", 522600, "黔东南", 101, 3, 4, 4, 6);
        verifiedCompany("13800000001", "远方物流有限公司");
        View tab = talentTab();
        waitUntil("the talents", () -> rows(tab, R.id.searchResultRvId) == 1);
        PersonalResumeActivity resume = openResume(tab.findViewById(R.id.searchResultRvId), 0, "王五");
        click(resume, R.id.positiveBtnId);
        waitUntil("no jobs yet", () -> dialog() != null && texts(dialog().getWindow().getDecorView()).contains("您的公司还未发布岗位"));
        click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        follow(JobManagerActivity.class);

        job("普工", true);
        job("焊工", false);
        job("电工", true);
        aSecondLater();
        click(resume, R.id.positiveBtnId);
        waitUntil("the published jobs", () -> texts(dialog().getWindow().getDecorView()).contains("请选择邀请入职的职位"));
        RecyclerView jobs = dialogList();
        assertEquals(2, rows(jobs, R.id.recyclerViewId));
        assertEquals("电工|普工", cells(jobs, 0, R.id.textTvId) + "|" + cells(jobs, 1, R.id.textTvId));
        aSecondLater();
        click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("请选择邀请入职的职位", toast());
        click(row(jobs, 1));
        aSecondLater();
        click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        waitUntil("invited", () -> "邀请已发送".equals(toast()));
        JsonObject offer = table("offers").get(0);
        assertEquals("普工|未查看|0", offer.get("jobName").getAsString() + "|" + offer.get("state").getAsString() + "|"
                + offer.get("resumeJobId"));

        aSecondLater();
        click(resume, R.id.positiveBtnId);
        waitUntil("the jobs again", () -> dialog().isShowing() && texts(dialog().getWindow().getDecorView()).contains("请选择邀请入职的职位"));
        click(row(dialogList(), 1));
        aSecondLater();
        click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        waitUntil("refused", () -> "已向该求职者发送过此岗位的邀请".equals(toast()));
        assertEquals(1, table("offers").size());
    }

    @Test
    public void followTheOffersSentWithTheAnswers() throws IOException {
        verifiedCompany("13800000001", "远方物流有限公司");
        job("普工", true);
        job("焊工", true);
        resume("13900000001", "王五", 522600, "黔东南", 101, 3, 4, 4, 6);
        apply("普工");
        resume("13900000002", "赵六", 522600, "黔东南", 103, 5, 5, 6, 9);
        signIn(0, "13800000001");
        info("offer/enterpriseSendOffer", "{\"resumeJobId\":\"" + table("deliveries").get(0).get("id") + "\"}");
        info("offer/enterpriseInvitationUser", "{\"jobId\":\"2\",\"resumeId\":\"2\"}");
        signIn(1, "13900000001");
        info("offer/userUpdateOffer", "{\"id\":\"1\",\"state\":\"已接受\"}");
        signIn(0, "13800000001");
        fromMine(R.id.offerManagerLayoutId);
        OfferManagerActivity offers = follow(OfferManagerActivity.class);
        RecyclerView list = offers.findViewById(R.id.recycler);
        waitUntil("the offers", () -> rows(list, R.id.recycler) == 2);
        String today = TimeChangeUtils.getStrTime(System.currentTimeMillis());
        assertEquals("赵六|焊工|张三·" + today + "|未查看", cells(list, 0, R.id.nameTvId, R.id.jobTvId, R.id.phoneTvId, R.id.stateTvId));
        assertEquals("王五|普工|张三·" + today + "|已接受", cells(list, 1, R.id.nameTvId, R.id.jobTvId, R.id.phoneTvId, R.id.stateTvId));
    }
}
