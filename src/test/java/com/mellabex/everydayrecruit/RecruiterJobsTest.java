package com.mellabex.everydayrecruit;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.BaseDraggableModule;
import com.google.gson.JsonObject;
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

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J53-J63: a company posts and manages its jobs, searches talent, handles resumes and sends offers. */
public class RecruiterJobsTest extends AppTestBase {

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
        MainActivity main = launch(MainActivity.class);
        ((ViewPager) main.findViewById(R.id.mainViewPagerId)).setCurrentItem(3);
        shadowOf(getMainLooper()).idle();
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
        MainActivity main = launch(MainActivity.class);
        ((ViewPager) main.findViewById(R.id.mainViewPagerId)).setCurrentItem(1);
        shadowOf(getMainLooper()).idle();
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
}
