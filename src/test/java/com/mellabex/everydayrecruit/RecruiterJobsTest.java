/*
 * Drives the company side of the recruiting app under Robolectric against the test server held in
 * `server`, seeding accounts, jobs, resumes and applications through direct `info` requests and
 * then checking both what the screens show and what the server stores. Seeding helpers build the
 * data, and navigation helpers move between screens: `tab` starts MainActivity on one page, `open`
 * and `follow` step to a started screen, and `back` hands a finished child's result to its parent.
 * Row helpers force a layout pass so RecyclerView view holders exist before a row is read or
 * tapped. Requests run as whoever signed in last, so the order of `signIn`, `resume` and `company`
 * calls decides which account acts. Screens load asynchronously, so checks poll with `waitUntil`
 * instead of asserting at once.
 */
package com.mellabex.everydayrecruit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.chad.library.adapter.base.module.BaseDraggableModule;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.google.gson.JsonObject;
import com.haloq.basiclib.utils.TimeChangeUtils;
import com.haloq.basiclib.widget.LoadingNormalView;
import com.mellabex.everydayrecruit.mine.view.AddressEditActivity;
import com.mellabex.everydayrecruit.mine.view.AuthErrorActivity;
import com.mellabex.everydayrecruit.mine.view.JobInfoEditActivity;
import com.mellabex.everydayrecruit.mine.view.JobIntroductionActivity;
import com.mellabex.everydayrecruit.mine.view.JobManagerActivity;
import com.mellabex.everydayrecruit.mine.view.JobSelectActivity;
import com.mellabex.everydayrecruit.mine.view.JobTypeEditDialogActivity;
import com.mellabex.everydayrecruit.mine.view.LocationMapEditActivity;
import com.mellabex.everydayrecruit.mine.view.MineFragment;
import com.mellabex.everydayrecruit.mine.view.NewJobActivity;
import com.mellabex.everydayrecruit.mine.view.OfferManagerActivity;
import com.mellabex.everydayrecruit.mine.view.PersonalResumeActivity;
import com.mellabex.everydayrecruit.mine.view.ReceiveResumeActivity;
import com.mellabex.everydayrecruit.mine.view.ScreenActivity;
import com.mellabex.everydayrecruit.mine.view.StarResumeActivity;
import com.mellabex.everydayrecruit.mine.widget.SwipeItemLayout;
import com.mellabex.everydayrecruit.mine.widget.WheelView;
import com.mellabex.everydayrecruit.recruit.view.RecruitFragment;
import com.mellabex.everydayrecruit.view.MainActivity;

import com.zhouyou.http.EasyHttp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;


import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J53-J63: a company posts and manages its jobs, searches talent, handles resumes and sends offers. */
public class RecruiterJobsTest extends AppTestBase {
    /**
     * Mobile numbers used as account identities: COMPANY signs in on the company side (signIn with
     * 0), WANG and ZHAO as job seekers (signIn with 1).
     */
    private static final String COMPANY = "13800000001", WANG = "13900000001", ZHAO = "13900000002";
    /**
     * Computed once when the class loads and compared with the date cell of each row the server
     * stamps during the test.
     */
    private static final String TODAY = TimeChangeUtils.getStrTime(System.currentTimeMillis());

    /**
     * Sets up COMPANY as a verified company under this name. Callers ignore the returned int, and
     * later seeding calls such as `job` and `markResume` run as this company without a `signIn` of
     * their own.
     */
    private int company() throws IOException {
        return verifiedCompany(COMPANY, "远方物流有限公司");
    }

    /** A job of the signed-in company, created as the job form sends it. */
    private void job(String name, boolean publish) throws IOException {
        // Sends isCommit as the string "true" or "false", which decides whether the job starts as
        // 已发布 or 未发布. Type 101 appears as 普工 wherever these tests show it.
        info("job/create", "{\"jobTypeId\":101,\"jobName\":\"" + name + "\",\"jobReCount\":\"3\",\"experienceTime\":\"1-3年\","
                + "\"educationBackground\":\"初中\",\"salaryRequirement\":\"4千-6千-13月\",\"jobDescription\":\"流水线作业\","
                + "\"jobAddr\":\"滨江路8号\",\"jobAdcode\":330100,\"jobAddrSupply\":\"浙江省杭州市\",\"isCommit\":\"" + publish + "\"}");
    }

    /** A job seeker (male, born 1995, 汉, 健康) signs in and writes a resume as the resume form sends it. */
    private void resume(String mobile, String name, String city, int adcode, int jobType, String college, int collegeId,
                        String experience, int experienceId, int salaryLow, int salaryHigh) throws IOException {
        // Signs the seeker in first, so the resume belongs to this mobile and later requests such
        // as `apply` run as this seeker until another `signIn`.
        signIn(1, mobile);
        // The birth year is fixed at 1995, which is why the age assertions compute the current
        // year minus 1995. The two salary numbers show on the resume screen as, for example, 6 and
        // 9 becoming "6.00千-9.00千".
        info("individualResume/createResume", "{\"userName\":\"" + name + "\",\"sex\":1,\"birthYear\":1995,\"nation\":\"汉\","
                + "\"currentResidentialCity\":\"" + city + "\",\"currentResidentialCityAdcode\":" + adcode + ",\"preferJobTypeId\":"
                + jobType + ",\"collegeName\":\"" + college + "\",\"juniorCollegeId\":" + collegeId + ",\"experienceName\":\""
                + experience + "\",\"experienceId\":" + experienceId + ",\"healthState\":\"健康\",\"phoneNum\":\"" + mobile
                + "\",\"idealSalaryLow\":" + salaryLow + ",\"idealSalaryHigh\":" + salaryHigh + "}");
    }

    private void wang() throws IOException {
        // 王五 lives in 黔东南, prefers type 101 (shown as 普工) and asks for 4 to 6.
        resume(WANG, "王五", "黔东南", 522600, 101, "初中", 3, "1-3年", 4, 4, 6);
    }

    private void zhao() throws IOException {
        // 赵六 prefers type 103, which the screens show as 焊工, with 中专/技校 and 3-5年. He is created
        // second, so his resume is the second row of the resumes table.
        resume(ZHAO, "赵六", "黔东南", 522600, 103, "中专/技校", 5, "3-5年", 5, 6, 9);
    }

    /** The job seeker signed in last applies to a job. */
    private void apply(String jobName) throws IOException {
        // The job must already exist on the server. It is looked up by name, and its stored id
        // goes into the request.
        info("individualResume/sendingResume", "{\"jobId\":\"" + server.store().find("jobs", "jobName", jobName).get("id") + "\"}");
    }

    /** Starts the app on one tab; the system's permission request it makes is left unanswered. */
    private Fragment tab(int index, Class<? extends Fragment> type) {
        // Each call launches a fresh MainActivity, so every `fromMine` tap works on a newly
        // started screen.
        MainActivity main = launch(MainActivity.class);
        // Drains every intent the launch started, so leftover starts cannot satisfy a later
        // `follow` or `nextStarted` wait.
        while (nextStarted() != null) {
            continue;
        }
        ((ViewPager) main.findViewById(R.id.mainViewPagerId)).setCurrentItem(index);
        // Runs the posted pager work so the fragment for the chosen page exists and is attached
        // before the search below.
        shadowOf(getMainLooper()).idle();
        // Returns the first attached fragment of the requested type, whichever page it sits on.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        // Reached when the pager has not created a fragment of that type.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Taps one entry of the company's Mine tab. */
    private void fromMine(int entry) {
        // Page 3 of the main pager is the Mine tab. Its view must already be created, since
        // `getView` is used directly.
        click(tab(3, MineFragment.class).getView().findViewById(entry));
    }

    /** Lays the list out and returns the view of one row. */
    private static View row(View list, int position) {
        // Measures exactly 1080 by 20000 pixels, so even a page of ten rows plus the load-more
        // footer gets view holders. Without a layout pass, `findViewHolderForAdapterPosition`
        // finds nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        // The position counts adapter positions, footers included. On a ten-row list, `row(list,
        // 10)` is the load-more footer, and once a second page arrives the same call returns the
        // eleventh data row.
        return ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The number of rows a list shows (without header, footer and load-more rows). */
    private static int rows(View list) {
        // A list with no adapter set yet counts as empty, so waits on it simply keep polling.
        Object adapter = ((RecyclerView) list).getAdapter();
        // Counts only the adapter's data, so a header, footer or load-more row never changes the
        // count.
        return adapter == null ? 0 : ((BaseQuickAdapter<?, ?>) adapter).getData().size();
    }

    /** The texts of some views of a row (or of a screen), joined by "|"; "-" for a hidden one. */
    private static String cells(View root, int... ids) {
        // Builds strings such as "未发布|-|删除|编辑|发布", where the "-" marks the take-down action hidden
        // on an unpublished job.
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            View v = root.findViewById(id);
            // Only visible views are cast and read, so a hidden view of any type still yields "-".
            out.append(out.length() > 0 ? "|" : "").append(v.getVisibility() == View.VISIBLE ? ((TextView) v).getText() : "-");
        }
        return out.toString();
    }

    private static String cells(Activity a, int... ids) {
        // Searches from the decor view, so ids anywhere in the activity's window are found.
        return cells(a.getWindow().getDecorView(), ids);
    }

    /** Hands the result of a finished child screen back to the screen that started it. */
    private static void back(Activity parent, Activity child) {
        // A child that has not finished has set no result yet, so handing it back would deliver
        // nothing.
        assertTrue(child.getClass().getSimpleName() + " still open", child.isFinishing());
        // Robolectric matches the child's starting intent with the intents the parent started for
        // a result, and uses that match to find the request code passed to the parent's
        // onActivityResult.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // Runs whatever the parent posted while handling the result, such as a list reload.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Clicks the control, then returns the screen of the given class that the click started.
     */
    private <T extends Activity> T open(Activity a, int id, Class<T> next) {
        click(a, id);
        return follow(next);
    }

    /** The dialog on top: the latest one still showing. */
    private static AlertDialog dialog() {
        // Idles first so a dialog shown from a posted task is already registered.
        shadowOf(getMainLooper()).idle();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Scans from the newest because ShadowDialog also keeps dialogs that were dismissed. The
        // first one still showing is the one on top.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return (AlertDialog) shown.get(i);
            }
        }
        // No dialog is showing, which `dialogShows` treats as false.
        return null;
    }

    private static boolean dialogShows(String text) {
        // Searches every text in the dialog's window, title and message included.
        return dialog() != null && texts(dialog().getWindow().getDecorView()).contains(text);
    }

    /** The list in the dialog on top, laid out. */
    private static View dialogList() {
        // The dialogs these tests open keep their choices in a RecyclerView with this id.
        View list = dialog().findViewById(R.id.recyclerViewId);
        // Lays the list out through its first row, so the list needs at least one row.
        row(list, 0);
        return list;
    }

    /** Lets a second pass, as between two taps of a person (the app drops a tap that follows another within a second). */
    private static void aSecondLater() {
        // The deadline is taken from the wall clock before the looper is advanced.
        long until = System.currentTimeMillis() + 1000;
        // Advances the main looper's clock by a second so delayed posts run. The next line then
        // also waits until real time has passed the same second, so the next tap comes more than a
        // second later by either clock.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil("a second", () -> System.currentTimeMillis() > until);
    }

    private static void confirmLater() {
        aSecondLater();
        // Taps the positive button a second after the previous tap, so it is not dropped as a
        // repeat of the tap that opened the dialog or picked a row.
        click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /** Opens a resume from a list once the list has loaded all its pages (a short list asks for the next page at once). */
    private PersonalResumeActivity openResume(View list, int position, String name) {
        // Lays the list out first, which is what lets a short list ask for its next page.
        row(list, position);
        Object adapter = ((RecyclerView) list).getAdapter();
        // Only lists with a load-more module page. The test waits for End, so no page request is
        // still running when the row is tapped.
        if (adapter instanceof LoadMoreModule) {
            waitUntil("the last page", () -> ((BaseQuickAdapter<?, ?>) adapter).getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.End);
        }
        click(row(list, position));
        // A one-element array lets the lambda store the intent it found, since a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        waitUntil("the resume screen", () -> (next[0] = nextStarted()) != null);
        assertEquals(PersonalResumeActivity.class.getName(), next[0].getComponent().getClassName());
        // Launches the resume screen with the exact intent the list built, so every extra the list
        // passed reaches it.
        PersonalResumeActivity resume = launch(PersonalResumeActivity.class, next[0]);
        // The resume loads after launch, so the test waits for the expected name before returning.
        waitUntil("the resume of " + name, () -> text(resume, R.id.nameTvId).equals(name));
        return resume;
    }

    private JobManagerActivity jobManager(int jobs) {
        // Waits for an exact count: for example, `jobManager(3)` returns only once all three
        // seeded jobs are listed.
        fromMine(R.id.jobManagerLayoutId);
        JobManagerActivity manager = follow(JobManagerActivity.class);
        waitUntil("the job list", () -> rows(manager.findViewById(R.id.recyclerViewId)) == jobs);
        return manager;
    }

    /** A row of the job list, swiped open. */
    private static View jobRow(Activity manager, int position) {
        // The row is laid out first, since a row must exist before it can be swiped.
        View row = row(manager.findViewById(R.id.recyclerViewId), position);
        ((SwipeItemLayout) row).open();
        shadowOf(getMainLooper()).idle();
        return row;
    }

    /**
     * Walks the new-job form through every picker, including the rejections for an empty type, a
     * minimum salary above the maximum, and missing job content. It then publishes and checks the
     * stored record and the refreshed list row.
     */
    @Test
    public void postANewJobThroughTheFormAndItsPickers() throws IOException {
        company();
        JobManagerActivity manager = jobManager(0);
        click(manager, R.id.menuIvId);
        // The menu icon opens a popup window, and its "new" entry starts the form.
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.newTvId));
        Activity form = follow(NewJobActivity.class);

        JobTypeEditDialogActivity type = open(form, R.id.typeLayoutId, JobTypeEditDialogActivity.class);
        waitUntil("the job types", () -> rows(type.findViewById(R.id.rightRvId)) == 4);
        click(type, R.id.completeIvId);
        // Completing without a chosen type is refused with a toast, and the picker stays open.
        assertEquals("请选择职位类型", latestToast());
        // Choosing the third category and then its first type is what gets stored as type 301
        // below.
        click(row(type.findViewById(R.id.leftRvId), 2));
        click(row(type.findViewById(R.id.rightRvId), 0));
        click(type, R.id.completeIvId);
        back(form, type);
        type(form, R.id.nameEtId, "城区快递员");
        type(form, R.id.personReEtId, "5");
        JobInfoEditActivity experience = open(form, R.id.experienceLayoutId, JobInfoEditActivity.class);
        // The experience and education pickers open on a preselected value, and the test accepts
        // those values as they are.
        waitUntil("the experiences", () -> text(experience, R.id.experienceTvId).equals("5-10年"));
        click(experience, R.id.completeTvId);
        back(form, experience);
        JobInfoEditActivity education = open(form, R.id.educationLayoutId, JobInfoEditActivity.class);
        waitUntil("the educations", () -> text(education, R.id.educationTvId).equals("中专/技校"));
        click(education, R.id.completeTvId);
        back(form, education);
        JobInfoEditActivity salary = open(form, R.id.salaryLayoutId, JobInfoEditActivity.class);
        ((WheelView) salary.findViewById(R.id.pickerScrollView1Id)).setSeletion(9);
        click(salary, R.id.completeTvId);
        // The first wheel at index 9 puts the minimum above the maximum, so the picker refuses and
        // stays open.
        assertEquals("最低工资不能高于最高工资", latestToast());
        assertFalse(salary.isFinishing());
        ((WheelView) salary.findViewById(R.id.pickerScrollView1Id)).setSeletion(2);
        click(salary, R.id.completeTvId);
        back(form, salary);
        click(form, R.id.saveTvId);
        // Every field but the job content is filled at this point, and saving is refused with this
        // toast.
        assertEquals("请填写岗位内容", latestToast());

        JobIntroductionActivity intro = open(form, R.id.introductionLayoutId, JobIntroductionActivity.class);
        type(intro, R.id.textEtId, "负责城区派件");
        click(intro, R.id.completeIvId);
        back(form, intro);
        AddressEditActivity address = open(form, R.id.addressLayoutId, AddressEditActivity.class);
        LocationMapEditActivity map = open(address, R.id.areaLayoutId, LocationMapEditActivity.class);
        waitUntil("the provinces", () -> rows(map.findViewById(R.id.leftRvId)) > 0);
        // Completing the map picker without tapping an area keeps its preselected area, which is
        // stored as adcode 110100 below.
        click(map, R.id.completeIvId);
        back(address, map);
        type(address, R.id.addressEtId, "长安街1号");
        click(address, R.id.completeIvId);
        back(form, address);

        click(form, R.id.saveTvId);
        assertTrue(dialogShows("您的职位已经编辑完毕，是否要选择立即发布？"));
        // The positive answer publishes at once, which gives the 已发布 state and the publish toast.
        // The edit test takes the negative answer and gets 未发布 instead.
        click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        waitUntil("the job saved", form::isFinishing);
        assertEquals("岗位发布成功", latestToast());
        JsonObject job = table("jobs").get(0);
        // Checks the stored name, type, head count, description, adcode and state together in one
        // joined string.
        assertEquals("城区快递员|301|5|负责城区派件|110100|已发布", String.join("|", job.get("jobName").getAsString(),
                job.get("jobTypeId").getAsString(), job.get("jobReCount").getAsString(), job.get("jobDescription").getAsString(),
                job.get("adcode").getAsString(), job.get("state").getAsString()));
        back(manager, form);
        waitUntil("the list reloaded", () -> rows(manager.findViewById(R.id.recyclerViewId)) == 1);
        // The info cell joins address, experience and education with "·".
        assertEquals("城区快递员|长安街1号·5-10年·中专/技校|5千-8千-14月|已发布", cells(jobRow(manager, 0), R.id.jobTvId, R.id.infoTvId,
                R.id.salaryTvId, R.id.stateTvId));
    }

    /**
     * Checks that the type picker only accepts a choice from the category on screen, that an
     * unknown preset id still loads the type list, and that the salary picker opens on its
     * default.
     */
    @Test
    public void pickersKeepToWhatTheyShow() throws IOException {
        company();
        JobTypeEditDialogActivity type = launch(JobTypeEditDialogActivity.class);
        waitUntil("the job types", () -> rows(type.findViewById(R.id.rightRvId)) == 4);
        click(row(type.findViewById(R.id.rightRvId), 3));
        // Switching to category 2 after picking type row 3 in category 0 leaves no visible choice,
        // so completing is refused.
        click(row(type.findViewById(R.id.leftRvId), 2));
        click(type, R.id.completeIvId);
        assertEquals("请选择职位类型", latestToast());
        assertFalse(type.isFinishing());
        // Going back to category 0 shows the earlier pick again, and completing returns it as 104
        // 叉车工.
        click(row(type.findViewById(R.id.leftRvId), 0));
        click(type, R.id.completeIvId);
        Intent picked = shadowOf(type).getResultIntent();
        assertEquals("104|叉车工|普工/技工", picked.getStringExtra("_id") + "|" + picked.getStringExtra("name") + "|"
                + picked.getStringExtra("oneName"));

        // A preset id that matches no type still loads all four types.
        JobTypeEditDialogActivity unknown = launch(JobTypeEditDialogActivity.class,
                new Intent(app, JobTypeEditDialogActivity.class).putExtra("_id", "999"));
        waitUntil("the job types", () -> rows(unknown.findViewById(R.id.rightRvId)) == 4);

        // With type 2, the info picker opens as the salary picker and shows "5千-8千-14月" before any
        // change.
        JobInfoEditActivity salary = launch(JobInfoEditActivity.class, new Intent(app, JobInfoEditActivity.class).putExtra("type", 2));
        assertEquals("5千-8千-14月", text(salary, R.id.salaryTvId));
    }

    /**
     * Edits an unpublished job from its swiped row: the form loads the stored values, and saving
     * without publishing updates the same record in place.
     */
    @Test
    public void editAnUnpublishedJobFromItsSwipedRow() throws IOException {
        company();
        job("普工", false);
        JobManagerActivity manager = jobManager(1);
        // An unpublished job offers delete, edit and publish, and hides the take-down action.
        assertEquals("未发布|-|删除|编辑|发布", cells(jobRow(manager, 0), R.id.stateTvId, R.id.soldOutTvId, R.id.deleteTvId,
                R.id.editTvId, R.id.publishTvId));
        click(jobRow(manager, 0).findViewById(R.id.editTvId));
        NewJobActivity form = follow(NewJobActivity.class);
        // The form fills from the server after opening, so the test waits for the name.
        waitUntil("the form filled", () -> text(form, R.id.nameEtId).equals("普工"));
        assertEquals("普工|3|1-3年|初中|4千-6千-13月|流水线作业|滨江路8号", cells(form, R.id.typeEtId, R.id.personReEtId,
                R.id.experienceEtId, R.id.educationEtId, R.id.salaryEtId, R.id.introductionEtId, R.id.addressEtId));
        JobTypeEditDialogActivity type = open(form, R.id.typeLayoutId, JobTypeEditDialogActivity.class);
        waitUntil("the job types", () -> rows(type.findViewById(R.id.rightRvId)) == 4);
        // The third type of the default category is stored as 103.
        click(row(type.findViewById(R.id.rightRvId), 2));
        click(type, R.id.completeIvId);
        back(form, type);
        type(form, R.id.nameEtId, "熟练焊工");
        click(form, R.id.saveTvId);
        // The negative answer saves without publishing.
        click(dialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        waitUntil("the job saved", form::isFinishing);
        assertEquals("岗位保存成功", latestToast());
        // Still one job, so editing changed the record instead of adding one.
        assertEquals(1, table("jobs").size());
        JsonObject job = table("jobs").get(0);
        // The address and adcode were not touched in the form and come back unchanged.
        assertEquals("熟练焊工|103|未发布|滨江路8号|330100", String.join("|", job.get("jobName").getAsString(),
                job.get("jobTypeId").getAsString(), job.get("state").getAsString(), job.get("jobAddr").getAsString(),
                job.get("adcode").getAsString()));
        back(manager, form);
        waitUntil("the list reloaded", () -> cells(jobRow(manager, 0), R.id.jobTvId).equals("熟练焊工"));
    }

    /**
     * Reads the sort key the server stores for a job. The manager lists a larger position first.
     */
    private int position(String job) {
        return server.store().find("jobs", "jobName", job).get("position").getAsInt();
    }

    /**
     * Covers the lifecycle actions on published and unpublished jobs, then reorders the list in
     * rank mode and checks that the new order is stored.
     */
    @Test
    public void takeDownRepublishDeleteAndSortOwnJobs() throws IOException {
        company();
        job("普工", true);
        job("焊工", true);
        job("电工", false);
        JobManagerActivity manager = jobManager(3);
        // The list shows the most recently created job, 电工, first.
        assertEquals("电工", cells(jobRow(manager, 0), R.id.jobTvId));
        // A published job offers only the take-down action.
        assertEquals("焊工|已发布|下架|-|-|-", cells(jobRow(manager, 1), R.id.jobTvId, R.id.stateTvId, R.id.soldOutTvId,
                R.id.deleteTvId, R.id.editTvId, R.id.publishTvId));
        click(jobRow(manager, 1).findViewById(R.id.soldOutTvId));
        waitUntil("taken down", () -> cells(jobRow(manager, 1), R.id.stateTvId).equals("已下架"));
        assertEquals("已下架", server.store().find("jobs", "jobName", "焊工").get("state").getAsString());
        // After the take-down, the publish action appears on the same row and republishes the job.
        click(jobRow(manager, 1).findViewById(R.id.publishTvId));
        waitUntil("published again", () -> cells(jobRow(manager, 1), R.id.stateTvId).equals("已发布"));
        // Row 0 is the unpublished 电工, the only job here with a delete action.
        click(jobRow(manager, 0).findViewById(R.id.deleteTvId));
        waitUntil("deleted", () -> rows(manager.findViewById(R.id.recyclerViewId)) == 2);
        assertNull(server.store().find("jobs", "jobName", "电工"));

        click(manager, R.id.menuIvId);
        // Rank mode hides salary and state on each row and shows a drag handle instead.
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rankTvId));
        RecyclerView list = manager.findViewById(R.id.recyclerViewId);
        assertEquals("焊工|-|-", cells(row(list, 0), R.id.jobTvId, R.id.salaryTvId, R.id.stateTvId));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.dragIvId).getVisibility());
        BaseDraggableModule drag = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getDraggableModule();
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        // Calls the draggable module's callbacks directly instead of simulating touch, moving the
        // first row onto the second.
        drag.onItemDragStart(first);
        drag.onItemDragMoving(first, list.findViewHolderForAdapterPosition(1));
        drag.onItemDragEnd(first);
        // The move is stored when 普工 gets a larger position than 焊工, which puts 普工 first.
        waitUntil("the new order stored", () -> position("普工") > position("焊工"));
        // Saving leaves rank mode: the menu returns, the row shows salary and state again, and the
        // drag handle hides.
        click(manager, R.id.saveTvId);
        assertEquals(View.VISIBLE, manager.findViewById(R.id.menuIvId).getVisibility());
        assertEquals("普工|4千-6千-13月|已发布", cells(row(list, 0), R.id.jobTvId, R.id.salaryTvId, R.id.stateTvId));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.dragIvId).getVisibility());
    }

    /** 王五, 赵六 and 孙七 (in 杭州) look for work; the company opens its talent tab with 杭州 as the chosen city. */
    private Fragment talentTabFromHangzhou() throws IOException {
        wang();
        zhao();
        // 孙七 lives in 杭州 (330100), prefers type 301 and asks for 3 to 5.
        resume("13900000003", "孙七", "杭州", 330100, 301, "初中", 3, "1-3年", 4, 3, 5);
        company();
        // Stores 杭州 as the chosen city before the tab is created, so the tab reads it when it
        // first loads.
        SPUtils.getInstance().put("selectAdcode", "330100");
        return tab(1, RecruitFragment.class);
    }

    /**
     * Narrows the talent list step by step: first the matched city, then all cities, then two job
     * types, then three filters, which leaves only 赵六.
     */
    @Test
    public void searchTalentByCityJobTypeAndFilters() throws IOException {
        View tab = talentTabFromHangzhou().getView();
        View list = tab.findViewById(R.id.searchResultRvId);
        waitUntil("the matched city", () -> rows(list) == 2);
        // Although 杭州 was stored, the tab matches 黔东南 and lists its two talents.
        assertEquals("已为您智能匹配：黔东南", latestToast());
        // The first city entry lists talents from every city, all three of them.
        click(row(tab.findViewById(R.id.cityRvId), 0));
        waitUntil("all cities", () -> rows(list) == 3);

        click(tab.findViewById(R.id.jobTvId));
        JobSelectActivity types = follow(JobSelectActivity.class);
        waitUntil("the job types", () -> rows(types.findViewById(R.id.jobRvId)) == 4);
        click(row(types.findViewById(R.id.jobRvId), 0));
        click(row(types.findViewById(R.id.jobRvId), 2));
        // The confirm button counts the chosen types against a limit of five.
        assertEquals("2/5 确定", text(types, R.id.confirmBtnId));
        click(types, R.id.confirmBtnId);
        assertEquals("职位·2", cells(tab, R.id.jobTvId));
        waitUntil("two job types", () -> rows(list) == 2);

        click(tab.findViewById(R.id.screenTvId));
        ScreenActivity screen = follow(ScreenActivity.class);
        // Both lists must finish loading before any filter is tapped.
        waitUntil("the filters", () -> rows(screen.findViewById(R.id.educationRvId)) == 8 && rows(screen.findViewById(R.id.industryRvId)) == 8);
        click(row(screen.findViewById(R.id.educationRvId), 5));
        click(row(screen.findViewById(R.id.salaryRvId), 3));
        click(row(screen.findViewById(R.id.industryRvId), 5));
        click(screen, R.id.confirmBtnId);
        // The filter label counts the three chosen filters.
        assertEquals("筛选·3", cells(tab, R.id.screenTvId));
        waitUntil("the filtered list", () -> rows(list) == 1);
        int age = Calendar.getInstance().get(Calendar.YEAR) - 1995;
        // The row's texts joined in order: name, job type, then city, nation, education, health
        // and age.
        assertEquals("赵六|焊工|黔东南 汉 中专/技校 健康 " + age + "岁", String.join("|", texts(row(list, 0))));
    }

    /** Eleven job seekers, 求职者10 to 求职者20 (one more than a page), each with a resume in 黔东南. */
    private void elevenResumes() throws IOException {
        // The loop gives mobiles 13900000010 to 13900000020. With ten rows per page, the eleventh
        // resume lands on a second page.
        for (int k = 10; k <= 20; k++) {
            resume("139000000" + k, "求职者" + k, "黔东南", 522600, 101, "初中", 3, "1-3年", 4, 4, 6);
        }
    }

    /**
     * Shows the last row of a list's first page with the stand-in stopped, waits for the footer to show the failed page,
     * then starts the stand-in again with the same data.
     */
    private void nextPageFails(View list) throws IOException {
        // Keeps the load-more module so its status can be polled after the server stops.
        BaseLoadMoreModule more = ((BaseQuickAdapter<?, ?>) ((RecyclerView) list).getAdapter()).getLoadMoreModule();
        // Remembers the port so the server comes back where the app already sends its requests.
        int port = server.port();
        server.stop();
        // Showing row 9, the last of the first page, makes the list ask for page two, and that
        // request fails while the server is down.
        row(list, 9);
        waitUntil("the failed page", () -> more.getLoadMoreStatus() == LoadMoreStatus.Fail);
        restartServer(port);
    }

    /**
     * After a failed second page, tapping the footer asks again, and the eleventh talent appears.
     */
    @Test
    public void aTalentPageThatFailedToLoadIsAskedForAgain() throws IOException {
        elevenResumes();
        company();
        View tab = tab(1, RecruitFragment.class).getView();
        View list = tab.findViewById(R.id.searchResultRvId);
        // Also waits for the loading overlay to leave, so the first page is fully shown before the
        // server stops.
        waitUntil("the first page", () -> rows(list) == 10 && !loadingShown(tab));
        nextPageFails(list);
        // Row 10 is the load-more footer in its failed state, and tapping it retries the page.
        click(row(list, 10));
        waitUntil("the second page", () -> rows(list) == 11);
        // The list is newest first, so 求职者10, the first resume created, is the one on the second
        // page.
        assertEquals("求职者10", cells(row(list, 10), R.id.nameIvId));
    }

    /**
     * Looks only at the direct children of the root layout for a loading view.
     */
    private static boolean loadingShown(View root) {
        ViewGroup layout = root.findViewById(R.id.rootLayout);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof LoadingNormalView) {
                return true;
            }
        }
        return false;
    }

    /**
     * Showing the talent tab again reloads it: a stored city with no match lists every city, and
     * so does a failed match request.
     */
    @Test
    public void talentTabShownAgainListsAllCitiesWhenNoCityIsMatchedOrTheMatchFails() throws IOException {
        Fragment recruit = talentTabFromHangzhou();
        View tab = recruit.getView();
        View list = tab.findViewById(R.id.searchResultRvId);
        ViewPager pager = recruit.getActivity().findViewById(R.id.mainViewPagerId);
        waitUntil("the matched city", () -> rows(list) == 2);
        // Changes the stored city, then flips the pager away and back so the tab loads again with
        // the new city.
        SPUtils.getInstance().put("selectAdcode", "110100");
        pager.setCurrentItem(0);
        pager.setCurrentItem(1);
        waitUntil("all cities", () -> rows(list) == 3 && !loadingShown(tab));

        // The second city entry is 杭州, with only 孙七.
        click(row(tab.findViewById(R.id.cityRvId), 1));
        waitUntil("杭州", () -> rows(list) == 1);
        // An array so the interceptor's lambda can see the flag flip in the finally block.
        boolean[] offline = {true};
        // The interceptor is added to the EasyHttp singleton and stays there. It fails only
        // requests to recommendInfo, and only while the flag is set.
        EasyHttp.getInstance().addInterceptor(chain -> {
            if (offline[0] && chain.request().url().encodedPath().endsWith("/enterprise/recommendInfo")) {
                throw new IOException("offline");
            }
            return chain.proceed(chain.request());
        });
        try {
            pager.setCurrentItem(0);
            pager.setCurrentItem(1);
            waitUntil("all cities after a failed match", () -> rows(list) == 3 && !loadingShown(tab));
        } finally {
            // Clears the flag even if the wait fails, so later requests through the same client
            // pass.
            offline[0] = false;
        }
    }

    /**
     * With the server stopped before the filter screen opens, its lists never load, and neither
     * clear nor confirm closes the screen.
     */
    @Test
    public void filtersWaitForTheirListsBeforeClearOrConfirm() throws IOException {
        company();
        View tab = tab(1, RecruitFragment.class).getView();
        server.stop();
        click(tab.findViewById(R.id.screenTvId));
        ScreenActivity screen = follow(ScreenActivity.class);
        click(screen, R.id.clearBtnId);
        click(screen, R.id.confirmBtnId);
        assertFalse(screen.isFinishing());
    }

    /**
     * An unverified company is sent to verify before seeing talent. Once verified, it stars a
     * resume, steps through the results, and is finally stopped by a monthly view limit.
     */
    @Test
    public void openATalentsResumeStarItAndStepThroughUntilTheMonthlyLimit() throws IOException {
        wang();
        zhao();
        // Signing in before `company()` runs leaves the company unverified, so the talent request
        // is refused.
        signIn(0, COMPANY);
        View tab = tab(1, RecruitFragment.class).getView();
        View list = tab.findViewById(R.id.searchResultRvId);
        waitUntil("sent to verify the company", () -> {
            Intent next = nextStarted();
            // Accepts only a start of AuthErrorActivity carrying the type extra the refusal sets.
            return next != null && AuthErrorActivity.class.getName().equals(next.getComponent().getClassName())
                    && next.getIntExtra("type", 0) == 70004;
        });
        assertEquals("请先认证企业或加入企业", latestToast());
        assertEquals(0, rows(list));

        // Verifies the company. The city tap then reloads the list.
        company();
        click(row(tab.findViewById(R.id.cityRvId), 1));
        waitUntil("the talents", () -> rows(list) == 2);
        PersonalResumeActivity resume = openResume(list, 0, "赵六");
        int age = Calendar.getInstance().get(Calendar.YEAR) - 1995;
        // 赵六 has not applied to any job, so the negative button is hidden and the positive one
        // invites.
        assertEquals("男 " + age + "岁 黔东南|汉 中专/技校 3-5年|手机号码：13900000002|焊工|6.00千-9.00千|标记|-|邀请入职", cells(resume,
                R.id.infoTvId, R.id.infoTv2Id, R.id.infoTv3Id, R.id.positionTvId, R.id.salaryTvId, R.id.starTvId, R.id.negativeBtnId,
                R.id.positiveBtnId));
        click(resume, R.id.starTvId);
        waitUntil("starred", () -> text(resume, R.id.starTvId).equals("已标记"));
        // The mark points at the second resume created, which is 赵六's.
        assertEquals(table("resumes").get(1).get("id"), table("marks").get(0).get("resumeId"));
        click(resume, R.id.rightIv);
        waitUntil("the next resume", () -> text(resume, R.id.nameTvId).equals("王五"));
        assertEquals("标记", text(resume, R.id.starTvId));
        click(resume, R.id.rightIv);
        // Stepping past the last result leaves the screen on 王五 and shows a toast.
        waitUntil("no more results", () -> "已经是最后一个了".equals(latestToast()));
        click(resume, R.id.leftIv);
        waitUntil("the first resume again", () -> text(resume, R.id.nameTvId).equals("赵六"));
        assertEquals("已标记", text(resume, R.id.starTvId));
        click(resume, R.id.leftIv);
        assertEquals("已经是第一个了", latestToast());
        // Three views are recorded: opening 赵六, stepping to 王五, and returning to 赵六. The refused
        // steps at either end record nothing.
        assertEquals(3, server.store().findAll("browses", "loadType", "condition").size());

        // Lowers the monthly limit to 2, which the three views already exceed.
        info("operator/seed", "{\"key\":\"limits\",\"item\":{\"enterpriseResumeViewsPerMonth\":2}}");
        click(row(list, 1));
        waitUntil("the limit", () -> dialogShows("本月查看简历数量已达上限，下个月可继续查看"));
        // The limit dialog replaces the resume screen, so nothing was started.
        assertNull(nextStarted());
    }

    /** The list of one state tab of 收到的简历 (0 pending, 1 unsuitable, 2 suitable), selected as a person taps it. */
    private static View receivedTab(ReceiveResumeActivity a, int tab) {
        // Taps the matching indicator, as a person would, before reading that page.
        click(a, new int[]{R.id.indicator1Id, R.id.indicator2Id, R.id.indicator3Id}[tab]);
        ViewPager pager = a.findViewById(R.id.viewPagerId);
        // Asks the pager's adapter for the fragment at that page and returns its list.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, tab)).getView().findViewById(R.id.recycler);
    }

    /**
     * Reads name, job, state and date, which is "-" for a hidden state.
     */
    private static String resumeRow(View list, int position) {
        return cells(row(list, position), R.id.nameTvId, R.id.jobTvId, R.id.stateTvId, R.id.dateTvId);
    }

    /**
     * Lists received applications newest first, marks the one opened as read, and rejects every
     * application of one seeker through the dialog's "all unsuitable" footer.
     */
    @Test
    public void browseReceivedResumesAndMarkOneUnsuitable() throws IOException {
        company();
        job("普工", true);
        job("焊工", true);
        wang();
        // 王五 applies twice and 赵六 once, so three applications are pending.
        apply("普工");
        apply("焊工");
        zhao();
        apply("普工");
        signIn(0, COMPANY);
        fromMine(R.id.receiveResumeLayoutId);
        ReceiveResumeActivity received = follow(ReceiveResumeActivity.class);
        View pending = receivedTab(received, 0);
        waitUntil("the pending resumes", () -> rows(pending) == 3);
        // 赵六's application is the newest, so it is row 0, followed by 王五's application for 焊工.
        assertEquals("赵六|普工|未查看|" + TODAY, resumeRow(pending, 0));
        assertEquals("王五|焊工|未查看|" + TODAY, resumeRow(pending, 1));
        PersonalResumeActivity first = openResume(pending, 0, "赵六");
        click(first, R.id.closeIvId);
        back(received, first);
        // Opening the resume marks it read, and the list shows this after it reloads.
        waitUntil("read", () -> resumeRow(pending, 0).equals("赵六|普工|已查看|" + TODAY));

        PersonalResumeActivity resume = openResume(pending, 1, "王五");
        // A pending application can be judged unsuitable or answered with an offer.
        assertEquals("不合适|发送Offer", cells(resume, R.id.negativeBtnId, R.id.positiveBtnId));
        click(resume, R.id.negativeBtnId);
        View jobs = dialogList();
        // The dialog lists the jobs this seeker applied to.
        assertEquals("普工|焊工", cells(row(jobs, 0), R.id.textTvId) + "|" + cells(row(jobs, 1), R.id.textTvId));
        confirmLater();
        assertEquals("请选择不合适的岗位", latestToast());
        // The footer row of the dialog's list picks all of the seeker's jobs at once.
        View all = ((BaseQuickAdapter<?, ?>) ((RecyclerView) jobs).getAdapter()).getFooterLayout().getChildAt(0);
        assertEquals("都不合适", cells(all, R.id.textTvId));
        click(all);
        confirmLater();
        waitUntil("rejected", resume::isFinishing);
        assertEquals("已拒绝", latestToast());
        // Both of 王五's applications became unsuitable.
        assertEquals(2, server.store().findAll("deliveries", "state", "unsuit").size());
        back(received, resume);
        // Only 赵六's application stays pending.
        waitUntil("the pending list reloaded", () -> rows(pending) == 1);

        View unsuitable = receivedTab(received, 1);
        waitUntil("the unsuitable resumes", () -> rows(unsuitable) == 2);
        assertEquals("王五|焊工|不合适|" + TODAY, resumeRow(unsuitable, 0));
        PersonalResumeActivity judged = openResume(unsuitable, 0, "王五");
        // A judged application hides both answer buttons.
        assertEquals("-|-", cells(judged, R.id.negativeBtnId, R.id.positiveBtnId));
    }

    /**
     * Recreating the received-resumes screen still fills each state tab with the right
     * applications.
     */
    @Test
    public void receivedResumesKeepTheirTabsWhenTheScreenIsRecreated() throws IOException {
        company();
        job("普工", true);
        wang();
        apply("普工");
        zhao();
        apply("普工");
        signIn(0, COMPANY);
        // Rejects the first delivery, 王五's, so one application is pending and one unsuitable.
        info("offer/enterpriseRejectResume", "{\"resumeJobIdList\":[\"" + table("deliveries").get(0).get("id").getAsString() + "\"]}");
        ActivityController<ReceiveResumeActivity> controller = Robolectric.buildActivity(ReceiveResumeActivity.class).setup();
        // Recreates the activity, so the tabs read below belong to the new instance.
        controller.recreate();
        shadowOf(getMainLooper()).idle();
        View pending = receivedTab(controller.get(), 0);
        waitUntil("the pending resume", () -> rows(pending) == 1);
        assertEquals("赵六", cells(row(pending, 0), R.id.nameTvId));
        View unsuitable = receivedTab(controller.get(), 1);
        waitUntil("the unsuitable resume", () -> rows(unsuitable) == 1);
        assertEquals("王五|普工|不合适|" + TODAY, resumeRow(unsuitable, 0));
    }

    @Test
    public void browseStarredResumes() throws IOException {
        wang();
        zhao();
        company();
        // Marks 赵六's resume first and 王五's second.
        info("enterpriseResume/markResume", "{\"resumeId\":\"2\"}");
        info("enterpriseResume/markResume", "{\"resumeId\":\"1\"}");
        fromMine(R.id.starResumeLayoutId);
        StarResumeActivity starred = follow(StarResumeActivity.class);
        View list = starred.findViewById(R.id.recycler);
        waitUntil("the starred resumes", () -> rows(list) == 2);
        // The most recent mark is listed first, and starred rows hide the state cell.
        assertEquals("王五|普工|-|" + TODAY, resumeRow(list, 0));
        assertEquals("赵六|焊工|-|" + TODAY, resumeRow(list, 1));
        PersonalResumeActivity resume = openResume(list, 0, "王五");
        assertEquals("已标记", text(resume, R.id.starTvId));
        // The star icon unstars 王五.
        click(resume, R.id.starIvId);
        waitUntil("unstarred", () -> text(resume, R.id.starTvId).equals("标记"));
        click(resume, R.id.rightIv);
        waitUntil("the next resume", () -> text(resume, R.id.nameTvId).equals("赵六"));
        // Stepping on shows 赵六 still starred.
        assertEquals("已标记", text(resume, R.id.starTvId));
        click(resume, R.id.closeIvId);
        back(starred, resume);
        // Back on the list, the unstarred resume is gone after the reload.
        waitUntil("the list reloaded", () -> rows(list) == 1);
        assertEquals("赵六", cells(row(list, 0), R.id.nameTvId));
    }

    /**
     * The same retry after a failed page, this time on the starred list.
     */
    @Test
    public void aStarredResumesPageThatFailedToLoadIsAskedForAgain() throws IOException {
        elevenResumes();
        company();
        for (int id = 1; id <= 11; id++) {
            // Marks resume ids 1 to 11 in order, so 求职者10's resume, marked first, ends up last, on
            // page two.
            info("enterpriseResume/markResume", "{\"resumeId\":\"" + id + "\"}");
        }
        fromMine(R.id.starResumeLayoutId);
        View list = follow(StarResumeActivity.class).findViewById(R.id.recycler);
        waitUntil("the first page", () -> rows(list) == 10);
        nextPageFails(list);
        click(row(list, 10));
        waitUntil("the second page", () -> rows(list) == 11);
        assertEquals("求职者10", cells(row(list, 10), R.id.nameTvId));
    }

    /**
     * The answer buttons follow each resume as the screen steps between them: an invite for a
     * seeker who has not applied, and a judgement for one who has.
     */
    @Test
    public void stepBetweenResumesWithAndWithoutAppliedJobs() throws IOException {
        company();
        job("普工", true);
        wang();
        zhao();
        apply("普工");
        signIn(0, COMPANY);
        info("enterpriseResume/markResume", "{\"resumeId\":\"2\"}");
        info("enterpriseResume/markResume", "{\"resumeId\":\"1\"}");
        fromMine(R.id.starResumeLayoutId);
        StarResumeActivity starred = follow(StarResumeActivity.class);
        View list = starred.findViewById(R.id.recycler);
        waitUntil("the starred resumes", () -> rows(list) == 2);
        PersonalResumeActivity resume = openResume(list, 0, "王五");
        // 王五 has not applied, so only the invite button shows.
        assertEquals("-|邀请入职", cells(resume, R.id.negativeBtnId, R.id.positiveBtnId));
        click(resume, R.id.rightIv);
        waitUntil("the next resume", () -> text(resume, R.id.nameTvId).equals("赵六"));
        // 赵六 applied, so the buttons judge his application.
        assertEquals("不合适|发送Offer", cells(resume, R.id.negativeBtnId, R.id.positiveBtnId));
        click(resume, R.id.leftIv);
        waitUntil("the first resume again", () -> text(resume, R.id.nameTvId).equals("王五"));
        assertEquals("-|邀请入职", cells(resume, R.id.negativeBtnId, R.id.positiveBtnId));
    }

    /**
     * Sends an offer for one of two applied jobs: that application moves to the suitable tab, and
     * the other stays pending.
     */
    @Test
    public void sendAnOfferForAnAppliedJob() throws IOException {
        company();
        job("普工", true);
        job("焊工", true);
        wang();
        apply("普工");
        apply("焊工");
        signIn(0, COMPANY);
        ReceiveResumeActivity received = launch(ReceiveResumeActivity.class);
        View pending = receivedTab(received, 0);
        waitUntil("the pending resumes", () -> rows(pending) == 2);
        PersonalResumeActivity resume = openResume(pending, 0, "王五");
        click(resume, R.id.positiveBtnId);
        View jobs = dialogList();
        assertTrue(dialogShows("请选择发送Offer的职位"));
        // The dialog lists the two jobs 王五 applied to.
        assertEquals("普工|焊工", cells(row(jobs, 0), R.id.textTvId) + "|" + cells(row(jobs, 1), R.id.textTvId));
        confirmLater();
        assertEquals("请选择发送Offer的职位", latestToast());
        // Picks 焊工, the second row.
        click(row(jobs, 1));
        confirmLater();
        waitUntil("sent", resume::isFinishing);
        assertEquals("已发送", latestToast());
        JsonObject offer = table("offers").get(0);
        assertEquals("焊工|未查看|1", offer.get("jobName").getAsString() + "|" + offer.get("state").getAsString() + "|"
                + offer.get("resumeId"));
        back(received, resume);
        waitUntil("the pending list reloaded", () -> rows(pending) == 1);
        assertEquals("王五|普工", cells(row(pending, 0), R.id.nameTvId, R.id.jobTvId));
        View suitable = receivedTab(received, 2);
        waitUntil("the suitable resumes", () -> rows(suitable) == 1);
        // The answered application now shows as 合适.
        assertEquals("王五|焊工|合适|" + TODAY, resumeRow(suitable, 0));
    }

    /**
     * With no published jobs, an invite leads to the job manager. Once jobs exist, only published
     * ones can be chosen, and the same invite cannot be sent twice.
     */
    @Test
    public void inviteATalentToOneOfTheCompanysJobs() throws IOException {
        wang();
        company();
        View list = tab(1, RecruitFragment.class).getView().findViewById(R.id.searchResultRvId);
        waitUntil("the talents", () -> rows(list) == 1);
        PersonalResumeActivity resume = openResume(list, 0, "王五");
        click(resume, R.id.positiveBtnId);
        waitUntil("no jobs yet", () -> dialogShows("您的公司还未发布岗位"));
        // Accepting the dialog opens the job manager.
        click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        follow(JobManagerActivity.class);

        job("普工", true);
        job("焊工", false);
        job("电工", true);
        // The first pass sends the invite, and the second pass repeats it and is refused.
        for (int attempt = 0; attempt < 2; attempt++) {
            aSecondLater();
            click(resume, R.id.positiveBtnId);
            waitUntil("the published jobs", () -> dialogShows("请选择邀请入职的职位"));
            View jobs = dialogList();
            // 焊工 is unpublished, so only two jobs are offered, newest first.
            assertEquals(2, rows(jobs));
            assertEquals("电工|普工", cells(row(jobs, 0), R.id.textTvId) + "|" + cells(row(jobs, 1), R.id.textTvId));
            if (attempt == 0) {
                confirmLater();
                assertEquals("请选择邀请入职的职位", latestToast());
            }
            // Row 1 is 普工.
            click(row(jobs, 1));
            confirmLater();
            String answer = attempt == 0 ? "邀请已发送" : "已向该求职者发送过此岗位的邀请";
            waitUntil(answer, () -> answer.equals(latestToast()));
        }
        // The repeated invite stored nothing new.
        assertEquals(1, table("offers").size());
        JsonObject offer = table("offers").get(0);
        // The invite is tied to no application, so resumeJobId is 0.
        assertEquals("普工|未查看|0", offer.get("jobName").getAsString() + "|" + offer.get("state").getAsString() + "|"
                + offer.get("resumeJobId"));
        // a new dialog starts with no job picked
        aSecondLater();
        click(resume, R.id.positiveBtnId);
        waitUntil("the published jobs", () -> dialogShows("请选择邀请入职的职位"));
        dialogList();
        confirmLater();
        assertEquals("请选择邀请入职的职位", latestToast());
    }

    /**
     * Lists the offers sent, one answering 王五's application and one inviting 赵六, each with the
     * state the seeker left it in.
     */
    @Test
    public void followTheOffersSentWithTheAnswers() throws IOException {
        company();
        job("普工", true);
        job("焊工", true);
        wang();
        apply("普工");
        zhao();
        signIn(0, COMPANY);
        // An offer for the first delivery, which is 王五's application for 普工.
        info("offer/enterpriseSendOffer", "{\"resumeJobId\":\"" + table("deliveries").get(0).get("id") + "\"}");
        // An invite of resume 2 (赵六) to job 2 (焊工).
        info("offer/enterpriseInvitationUser", "{\"jobId\":\"2\",\"resumeId\":\"2\"}");
        signIn(1, WANG);
        // 王五 accepts offer 1 as himself before the company signs back in.
        info("offer/userUpdateOffer", "{\"id\":\"1\",\"state\":\"已接受\"}");
        signIn(0, COMPANY);
        fromMine(R.id.offerManagerLayoutId);
        OfferManagerActivity offers = follow(OfferManagerActivity.class);
        View list = offers.findViewById(R.id.recycler);
        waitUntil("the offers", () -> rows(list) == 2);
        // Newest first. The contact cell joins a name with the sending date.
        assertEquals("赵六|焊工|张三·" + TODAY + "|未查看", cells(row(list, 0), R.id.nameTvId, R.id.jobTvId, R.id.phoneTvId, R.id.stateTvId));
        assertEquals("王五|普工|张三·" + TODAY + "|已接受", cells(row(list, 1), R.id.nameTvId, R.id.jobTvId, R.id.phoneTvId, R.id.stateTvId));
    }
}
