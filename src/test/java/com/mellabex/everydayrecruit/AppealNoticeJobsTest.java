/*
 * Drives the app's appeal, help notice, message centre, push registration, notification settings
 * and sharing screens under Robolectric against the test server of AppTestBase, and checks both
 * what the screens show and what the server stores. Tests build their data through info(...) calls
 * as the signed-in role; offered() builds the shared scenario of a resume holder, a verified
 * company with one job, a delivery and an offer. Helpers turn views into text: row lays a list
 * out, page and mine reach fragment views, rows and text read labels. form and submitted wrap the
 * new-appeal flow. recordWeChat fills the requests and results fields that shareBothWays checks.
 */
package com.mellabex.everydayrecruit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.mellabex.everydayrecruit.mine.R;
import com.mellabex.everydayrecruit.mine.view.AppealActivity;
import com.mellabex.everydayrecruit.mine.view.AppealDetailActivity;
import com.mellabex.everydayrecruit.mine.view.NewAppealActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.Switch;

import com.blankj.utilcode.util.ScreenUtils;
import com.mellabex.everydayrecruit.mine.view.AlertsActivity;
import com.mellabex.everydayrecruit.mine.view.CompanyShareActivity;
import com.mellabex.everydayrecruit.mine.view.LoginActivity;
import com.mellabex.everydayrecruit.mine.view.MyDeliveryActivity;
import com.mellabex.everydayrecruit.mine.view.MyOfferActivity;
import com.mellabex.everydayrecruit.mine.view.NoticeActivity;
import com.mellabex.everydayrecruit.mine.view.NoticeDetailActivity;
import com.mellabex.everydayrecruit.mine.view.NoticeSettingActivity;
import com.mellabex.everydayrecruit.mine.view.OfferManagerActivity;
import com.mellabex.everydayrecruit.mine.view.ReceiveResumeActivity;
import com.mellabex.everydayrecruit.mine.view.SettingActivity;
import com.mellabex.everydayrecruit.mine.view.ShareActivity;
import com.mellabex.everydayrecruit.mine.view.SystemMessageActivity;
import com.mellabex.everydayrecruit.view.MainActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import cn.jpush.android.api.JPushInterface;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J65-J72, J83, J84: appeals, help and system notices, the message centre, push, notification switches, sharing. */
public class AppealNoticeJobsTest extends AppTestBase {
    /**
     * Mobile numbers of the two accounts; signIn(1, ...) is used for the person and signIn(0, ...)
     * for the company throughout.
     */
    private static final String USER = "13800000501", COMPANY = "13800000502";
    /**
     * Set only by offered(), so tests that never call it leave this null.
     */
    private String userId;

    /** 李四 (a resume) sent it to the job 普工 of the verified 远方物流有限公司, which answered with an offer; the company is signed in. */
    private void offered() throws IOException {
        // The person is signed in first so the resume and the stored userId belong to that account
        // before the company is set up.
        signIn(1, USER);
        userId = SPUtils.getInstance().getString("userId");
        info("individualResume/createResume", "{\"userName\":\"李四\"}");
        verifiedCompany(COMPANY, "远方物流有限公司");
        info("job/create", "{\"jobTypeId\":101,\"jobName\":\"普工\",\"salaryRequirement\":\"4-6K\",\"isCommit\":\"true\"}");
        // Signs back in as the person so the resume is sent from that account, then as the company
        // so the offer goes out under the company; the first job and first delivery rows are the
        // ones just made.
        signIn(1, USER);
        info("individualResume/sendingResume", "{\"jobId\":\"" + table("jobs").get(0).get("id").getAsString() + "\"}");
        signIn(0, COMPANY);
        info("offer/enterpriseSendOffer", "{\"resumeJobId\":\"" + table("deliveries").get(0).get("id").getAsString() + "\"}");
    }

    /**
     * Returns null when no toast has been shown yet; otherwise reads the message TextView inside
     * the latest toast's view.
     */
    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(android.R.id.message)).getText().toString();
    }

    /** Lays the list out tall enough for all rows and returns the view of one row. */
    private static View row(RecyclerView rv, int position) {
        // Width exactly 1080 and height at most 20000 let the list lay out every row up to that
        // height, so the view holder for the asked position exists; without a layout,
        // findViewHolderForAdapterPosition returns null and the itemView access fails.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The list of a page of the appeal screen (0 processed, 1 in progress). */
    private static RecyclerView page(AppealActivity a, int i) {
        // getItem must hand back the fragment the pager has attached for this to find a view; the
        // recreated-screen test reaches its pages through instantiateItem instead.
        ViewPager vp = a.findViewById(R.id.viewPagerId);
        return ((FragmentStatePagerAdapter) vp.getAdapter()).getItem(i).getView().findViewById(R.id.recyclerViewId);
    }

    /** Opens the form of the + button and waits until the suggestions for the typed part of a name show one row. */
    private NewAppealActivity form(AppealActivity appeals, String part) {
        // The + button starts the form and follow returns the started screen.
        click(appeals, R.id.addIvId);
        NewAppealActivity form = follow(NewAppealActivity.class);
        RecyclerView hints = form.findViewById(R.id.recyclerViewId);
        waitUntil("suggestions", () -> {
            // Typing again on every poll re-triggers the suggestion lookup until the list holds
            // exactly one row.
            type(form, R.id.objectEtId, part);
            return hints.getAdapter().getItemCount() == 1;
        });
        return form;
    }

    private static void fill(Activity form, String phone, String email) {
        type(form, R.id.phoneEtId, phone);
        type(form, R.id.emailEtId, email);
    }

    private void submitted(Activity form) {
        // Waiting for the form to finish before reading the toast ensures the submit round trip is
        // over, so the success message is the latest toast.
        click(form, R.id.completeIvId);
        waitUntil("the appeal", form::isFinishing);
        assertEquals("提交申诉成功", toast());
    }

    @Test
    public void userAppealsAgainstACompanyThatSentAnOffer() throws IOException {
        offered();
        signIn(1, USER);
        AppealActivity appeals = launch(AppealActivity.class);
        assertEquals("务工申诉", text(appeals, R.id.titleTvId));
        NewAppealActivity form = form(appeals, "远方");
        RecyclerView hints = form.findViewById(R.id.recyclerViewId);
        // The single suggestion row shows only the company name.
        assertEquals("[远方物流有限公司]", texts(row(hints, 0)).toString());
        click(row(hints, 0));
        // Picking a suggestion copies the name into the field and empties the suggestion list.
        assertEquals("远方物流有限公司", text(form, R.id.objectEtId));
        assertEquals(0, hints.getAdapter().getItemCount());
        click(form, R.id.reason2TvId);
        fill(form, "13900000001", "li4@qq.com");
        type(form, R.id.reasonEtId, "每天十四小时");
        // The counter shows the reason's length: the six characters typed give "6".
        assertEquals("6", text(form, R.id.numTvId));
        submitted(form);
        JsonObject a = table("appeals").get(0);
        // The stored appeal points at the company by its enterprise id and at the person by
        // userId; the reason chip's label is stored as appealReasonAccount and the typed text as
        // appealReason.
        assertEquals(table("enterprises").get(0).get("id"), a.get("enterpriseId"));
        assertEquals(userId, a.get("individualUserId").getAsString());
        assertEquals("工作时间过长", a.get("appealReasonAccount").getAsString());
        assertEquals("13900000001 li4@qq.com 每天十四小时 申诉中", a.get("concactPhone").getAsString() + " "
                + a.get("concactEmail").getAsString() + " " + a.get("appealReason").getAsString() + " " + a.get("appealState").getAsString());
        // Hands the form's result back to the appeal screen, which is what makes its in-progress
        // page load the new appeal.
        shadowOf(appeals).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), null);
        RecyclerView pending = page(appeals, 1);
        waitUntil("the new appeal", () -> pending.getAdapter().getItemCount() == 1);
        assertEquals("[申诉编号：" + a.get("id").getAsString() + ", 申诉中, 申诉理由：工作时间过长]", texts(row(pending, 0)).toString());
    }

    /** An appeal screen the system recreated (after a rotation, say) keeps its two lists apart and takes a new appeal. */
    @Test
    public void recreatedAppealScreenKeepsItsListsAndTakesANewAppeal() throws IOException {
        offered();
        signIn(1, USER);
        // Seeds one in-progress appeal through the server, so the pending page later expects two
        // rows.
        info("appeal/addUserAppeal", "{\"enterpriseId\":\"" + table("enterprises").get(0).get("id").getAsString()
                + "\",\"concactPhone\":\"13900000001\",\"concactEmail\":\"li4@qq.com\",\"appealReasonAccount\":\"工作时间过长\","
                + "\"appealReason\":\"\"}");
        ActivityController<AppealActivity> controller = Robolectric.buildActivity(AppealActivity.class).setup();
        // recreate destroys and rebuilds the activity with its saved state, as a rotation would.
        controller.recreate();
        AppealActivity appeals = controller.get();
        ViewPager vp = appeals.findViewById(R.id.viewPagerId);
        // instantiateItem returns the fragment the adapter already holds for that position, which
        // after recreation is the restored one, rather than a fresh one from getItem.
        RecyclerView processed = ((androidx.fragment.app.Fragment) vp.getAdapter().instantiateItem(vp, 0)).getView()
                .findViewById(R.id.recyclerViewId);
        waitUntil("processed appeals", () -> processed.getAdapter().getItemCount() > 0);
        // With nothing processed, the list shows a single placeholder row, so a count above zero
        // here means that row.
        assertEquals("[暂无已处理的申诉]", texts(row(processed, 0)).toString());

        NewAppealActivity form = form(appeals, "远方");
        click(row(form.findViewById(R.id.recyclerViewId), 0));
        click(form, R.id.reason1TvId);
        fill(form, "13900000001", "li4@qq.com");
        submitted(form);
        shadowOf(appeals).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), null);
        RecyclerView pending = ((androidx.fragment.app.Fragment) vp.getAdapter().instantiateItem(vp, 1)).getView()
                .findViewById(R.id.recyclerViewId);
        // One seeded appeal plus the one just submitted gives two.
        waitUntil("the new appeal", () -> pending.getAdapter().getItemCount() == 2);
    }

    @Test
    public void companyAppealNeedsEveryFieldAndAPersonHoldingItsOffer() throws IOException {
        offered();
        AppealActivity appeals = launch(AppealActivity.class);
        // The same screen is titled by role: the company sees this title, the person the one
        // checked in the first test.
        assertEquals("用人申诉", text(appeals, R.id.titleTvId));
        NewAppealActivity form = form(appeals, "李");
        assertEquals("文化水平不达标", text(form, R.id.reason1TvId));
        // Replaces the picked suggestion with a name that holds no offer from this company, so the
        // check below fails on the server side.
        type(form, R.id.objectEtId, "王五");
        click(form, R.id.completeIvId);
        // Empty phone, email and reason give this message before any format check.
        assertEquals("请填写相关信息", toast());
        click(form, R.id.reason1TvId);
        // A seven-digit phone fails the phone check while the email is still well formed.
        fill(form, "1390000", "hr@yuanfang.cn");
        click(form, R.id.completeIvId);
        assertEquals("请输入正确的手机号", toast());
        fill(form, "13900000002", "hr@");
        click(form, R.id.completeIvId);
        assertEquals("请输入正确的邮箱", toast());
        fill(form, "13900000002", "hr@yuanfang.cn");
        click(form, R.id.completeIvId);
        // All local checks pass here, and the server refuses a name that holds no offer; nothing
        // is stored.
        assertEquals("申诉对象不存在", toast());
        assertTrue(table("appeals").isEmpty());
        // The typed full name is enough; no suggestion has to be picked.
        type(form, R.id.objectEtId, "李四");
        // The stored reason below is this chip's, so a later choice replaces the reason picked
        // earlier.
        click(form, R.id.reason3TvId);
        submitted(form);
        JsonObject a = table("appeals").get(0);
        assertEquals(userId + " 不服从组织管理 13900000002", a.get("individualUserId").getAsString() + " "
                + a.get("appealReasonAccount").getAsString() + " " + a.get("concactPhone").getAsString());
    }

    @Test
    public void appealsAreListedByStateAndShowTheOperatorsResult() throws IOException {
        offered();
        signIn(1, USER);
        String eid = table("enterprises").get(0).get("id").getAsString();
        // Two appeals from the person, stored in this order; only the first is then handled by the
        // operator.
        for (String reason : new String[]{"工作时间过长", "造成一定人身安全问题"}) {
            info("appeal/addUserAppeal", "{\"enterpriseId\":\"" + eid + "\",\"concactPhone\":\"13900000001\",\"concactEmail\":"
                    + "\"li4@qq.com\",\"appealReasonAccount\":\"" + reason + "\",\"appealReason\":\"\"}");
        }
        // Table index 0 is the first appeal added, the one with the first reason in the array.
        String done = table("appeals").get(0).get("id").getAsString();
        info("operator/appeal", "{\"id\":\"" + done + "\",\"violationType\":\"超时用工\",\"violations\":\"每天工作14小时\","
                + "\"violationReason\":\"违反劳动法\",\"dealResult\":\"已责令整改\"}");
        AppealActivity appeals = launch(AppealActivity.class);
        RecyclerView processed = page(appeals, 0);
        waitUntil("processed appeals", () -> processed.getAdapter().getItemCount() == 1);
        // The first tab lists processed appeals and the second the unprocessed ones.
        assertEquals("[已处理, 未处理]", "[" + text(appeals, R.id.tabTv1Id) + ", " + text(appeals, R.id.tabTv2Id) + "]");
        assertEquals("[申诉编号：" + done + ", 已处理, 申诉理由：工作时间过长]", texts(row(processed, 0)).toString());
        click(appeals, R.id.tabTv2Id);
        RecyclerView pending = page(appeals, 1);
        waitUntil("pending appeals", () -> pending.getAdapter().getItemCount() == 1);
        assertEquals("申诉理由：造成一定人身安全问题", texts(row(pending, 0)).get(2));

        click(row(processed, 0));
        AppealDetailActivity detail = follow(AppealDetailActivity.class);
        // The detail fills in after a request, so it waits until the id field shows the chosen
        // appeal.
        waitUntil("the appeal", () -> text(detail, R.id.idTvId).equals(done));
        // An empty appealReason is shown as "无".
        assertEquals("远方物流有限公司 13900000001 li4@qq.com 工作时间过长 无 已处理", text(detail, R.id.nameTvId) + " "
                + text(detail, R.id.phoneTvId) + " " + text(detail, R.id.emailTvId) + " " + text(detail, R.id.reasonTvId) + " "
                + text(detail, R.id.reasonMoreTvId) + " " + text(detail, R.id.stateTvId));
        assertEquals("超时用工 违反劳动法 每天工作14小时 已责令整改", text(detail, R.id.typeTvId) + " " + text(detail, R.id.behaviorTvId)
                + " " + text(detail, R.id.phenomenonTvId) + " " + text(detail, R.id.dealTvId));
        // The time field is checked only by its year prefix, taken from the test's clock.
        assertTrue(text(detail, R.id.timeTvId).startsWith(new java.text.SimpleDateFormat("yyyy").format(new java.util.Date())));
        click(row(pending, 0));
        AppealDetailActivity open = follow(AppealDetailActivity.class);
        waitUntil("the pending appeal", () -> text(open, R.id.stateTvId).equals("申诉中"));
        // An appeal still in progress hides the operator's result fields.
        assertEquals(View.GONE, open.findViewById(R.id.typeTvId).getVisibility());

        // From the company's side the appeal names a person, and its detail shows that person's
        // name instead of a company's.
        signIn(0, COMPANY);
        info("appeal/addEnterpriseAppeal", "{\"individualUserId\":\"" + userId + "\",\"concactPhone\":\"13900000002\","
                + "\"concactEmail\":\"hr@yuanfang.cn\",\"appealReasonAccount\":\"不服从组织管理\",\"appealReason\":\"\"}");
        AppealActivity own = launch(AppealActivity.class);
        click(own, R.id.tabTv2Id);
        RecyclerView ownPending = page(own, 1);
        waitUntil("the company's appeal", () -> ownPending.getAdapter().getItemCount() == 1);
        click(row(ownPending, 0));
        AppealDetailActivity person = follow(AppealDetailActivity.class);
        waitUntil("the person", () -> text(person, R.id.nameTvId).equals("李四"));
    }

    /** The Mine tab (the last one) of the main screen of the signed-in role. */
    private View mine() {
        MainActivity main = launch(MainActivity.class);
        ViewPager vp = main.findViewById(R.id.mainViewPagerId);
        // The Mine tab is taken to be the pager's last page; idling the main looper lets the pager
        // create and attach its fragment before the view is read.
        vp.setCurrentItem(vp.getAdapter().getCount() - 1);
        shadowOf(getMainLooper()).idle();
        return ((FragmentStatePagerAdapter) vp.getAdapter()).getItem(vp.getAdapter().getCount() - 1).getView();
    }

    private static List<String> rows(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Keeps only the first label of each row, which is the entry's title in the lists
            // checked here.
            out.add(texts(row(rv, i)).get(0));
        }
        return out;
    }

    @Test
    public void helpNoticesDifferByRole() throws IOException {
        signIn(1, USER);
        click(mine().findViewById(R.id.noticeLayoutId));
        NoticeActivity help = follow(NoticeActivity.class);
        RecyclerView list = help.findViewById(R.id.recyclerViewId);
        // A person gets seven help entries and the appeal question is the last one, at position 6.
        assertEquals(7, list.getAdapter().getItemCount());
        click(row(list, 6));
        NoticeDetailActivity detail = follow(NoticeDetailActivity.class);
        assertEquals("如何进行务工申诉？", text(detail, R.id.titleTvId));
        assertTrue(text(detail, R.id.contentTvId).contains("申诉对象只能是有给本人发送offer的公司"));
        click(detail, R.id.positiveBtnId);
        assertTrue(detail.isFinishing());
        // Registering the verified company leaves the company signed in, so the list launched next
        // is the company's.
        verifiedCompany(COMPANY, "远方物流有限公司");
        RecyclerView companyList = launch(NoticeActivity.class).findViewById(R.id.recyclerViewId);
        // For the company the appeal question sits at position 7, so its list is longer than the
        // person's.
        assertEquals("如何进行用人申诉？", rows(companyList).get(7));
        click(row(companyList, 2));
        assertEquals("每个月限制用户查看简历的数量，达到上限后，下个月可继续查看。", text(follow(NoticeDetailActivity.class), R.id.contentTvId));
    }

    @Test
    public void messageCentreOpensTheNoticeListsOfTheRole() throws IOException {
        signIn(1, USER);
        click(mine().findViewById(R.id.mineMessageIvId));
        AlertsActivity alerts = follow(AlertsActivity.class);
        RecyclerView list = alerts.findViewById(R.id.recycler);
        // The third entry opens the offer list and the first the system messages; for the company
        // the second entry opens received resumes instead of delivery feedback.
        assertEquals("[系统消息, 投递反馈, Offer通知]", rows(list).toString());
        click(row(list, 2));
        follow(MyOfferActivity.class);
        click(row(list, 0));
        follow(SystemMessageActivity.class);
        verifiedCompany(COMPANY, "远方物流有限公司");
        click(mine().findViewById(R.id.mineMessageIvId));
        RecyclerView companyList = follow(AlertsActivity.class).findViewById(R.id.recycler);
        assertEquals("[系统消息, 简历通知, Offer通知]", rows(companyList).toString());
        click(row(companyList, 1));
        follow(ReceiveResumeActivity.class);
    }

    @Test
    public void systemNoticesShowTheOperatorsNoticeNewestFirst() throws IOException {
        signIn(0, COMPANY);
        // The operator adds a notice on top of the welcome notice already present, so the list
        // waits for at least two rows.
        info("operator/notice", "{\"title\":\"春节停工通知\",\"content\":\"2月1日至7日暂停审核\"}");
        SystemMessageActivity notices = launch(SystemMessageActivity.class);
        RecyclerView list = notices.findViewById(R.id.recycler);
        waitUntil("the notices", () -> list.getAdapter().getItemCount() >= 2);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            shown.addAll(texts(row(list, i)));
        }
        // Each row gives its day and then its title; row 0 holds the notice stored second, so the
        // list runs newest first.
        assertEquals(Arrays.asList(day.format(new Date(table("notices").get(1).get("createDate").getAsLong())), "春节停工通知",
                day.format(new Date(table("notices").get(0).get("createDate").getAsLong())), "欢迎使用"), shown);
        click(row(list, 0));
        Dialog d = latestDialog();
        assertTrue(d.isShowing());
        assertTrue(texts(d.getWindow().getDecorView()).containsAll(Arrays.asList("春节停工通知", "2月1日至7日暂停审核")));
        // Opening a notice leaves a systemNoticeRead field on the account.
        assertTrue(server.store().find("accounts", "mobile", COMPANY).has("systemNoticeRead"));
    }

    private long unread(String kind) {
        // Counts the stored messages of one kind whose read flag is still false.
        return table("messages").stream().filter(m -> kind.equals(m.get("kind").getAsString()) && !m.get("read").getAsBoolean()).count();
    }

    @Test
    public void openingAListClearsItsUnreadNotices() throws IOException {
        offered();
        signIn(1, USER);
        info("offer/userUpdateOffer", "{\"id\":\"" + table("offers").get(0).get("id").getAsString() + "\",\"state\":\"已接受\"}");
        // After the offer is accepted, each of the four kinds has exactly one unread message.
        assertEquals("1 1 1 1", unread("userResume") + " " + unread("userOffer") + " " + unread("enterpriseResume") + " "
                + unread("enterpriseOffer"));
        launch(MyDeliveryActivity.class);
        waitUntil("delivery notices read", () -> unread("userResume") == 0);
        launch(MyOfferActivity.class);
        waitUntil("offer notices read", () -> unread("userOffer") == 0);
        signIn(0, COMPANY);
        launch(ReceiveResumeActivity.class);
        waitUntil("resume notices read", () -> unread("enterpriseResume") == 0);
        // Opening received resumes clears only that kind; the company's offer answers stay unread
        // until the offer manager opens.
        assertEquals(1, unread("enterpriseOffer"));
        launch(OfferManagerActivity.class);
        waitUntil("offer answers read", () -> unread("enterpriseOffer") == 0);
    }

    @Test
    public void loginRegistersThePushIdAndLogoutClearsIt() throws IOException {
        signIn(1, USER);
        // Clearing the preferences signs the app out locally, so the login screen below does a
        // full login.
        SPUtils.getInstance().clear();
        LoginActivity login = launch(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("type", 1).putExtra("userType", 1));
        type(login, R.id.phoneEtId, USER);
        type(login, R.id.verificationCodeEtId, "abc12345");
        click(login, R.id.loginBtnId);
        waitUntil("login", () -> SPUtils.getInstance().getBoolean("isLogin"));
        String id = JPushInterface.getRegistrationID(app);
        assertEquals(id, server.store().find("accounts", "mobile", USER).get("pushId").getAsString());
        // The registration id is stored both on the server account and as the alias in the jpush
        // preferences.
        assertEquals(id, app.getSharedPreferences("jpush", 0).getString("alias", null));
        click(launch(SettingActivity.class), R.id.logoutTvId);
        waitUntil("logout", () -> !SPUtils.getInstance().getBoolean("isLogin"));
        // Logout blanks the stored push id to an empty string rather than removing the field.
        assertEquals("", server.store().find("accounts", "mobile", USER).get("pushId").getAsString());
    }

    @Test
    public void notificationSwitchesShowAndStoreTheAccountsChoice() throws IOException {
        signIn(1, USER);
        // Turns recommendations off on the server before the screen opens, so the switches start
        // as messages on and recommendations off.
        info("sys/changeRecommendType", "{\"type\":\"0\"}");
        click(launch(SettingActivity.class), R.id.noticeLayoutId);
        NoticeSettingActivity settings = follow(NoticeSettingActivity.class);
        Switch msg = settings.findViewById(R.id.systemMessageSwitchId), hot = settings.findViewById(R.id.hotRecommendSwitchId);
        waitUntil("the switches", msg::isChecked);
        assertFalse(hot.isChecked());
        click(msg);
        click(hot);
        JsonObject a = server.store().find("accounts", "mobile", USER);
        // Toggling both switches stores the reverse: isPush 0 and isRecommend 1.
        waitUntil("stored", () -> a.get("isPush").getAsInt() == 0 && a.get("isRecommend").getAsInt() == 1);
        // A fresh settings screen reads the stored choice back.
        NoticeSettingActivity again = launch(NoticeSettingActivity.class);
        waitUntil("the stored switches", () -> ((Switch) again.findViewById(R.id.hotRecommendSwitchId)).isChecked());
        assertFalse(((Switch) again.findViewById(R.id.systemMessageSwitchId)).isChecked());
    }

    /**
     * JUnit 4 makes a new instance per test, so these lists start empty in each test;
     * shareBothWays expects exactly two entries, so it runs once per test.
     */
    private final List<SendMessageToWX.Req> requests = new ArrayList<>();
    private final List<Object> results = new ArrayList<>();

    /** Puts a recorder in front of the screen's own WeChat API: it keeps what the screen hands to sendReq and passes it on. */
    private void recordWeChat(Activity a) throws ReflectiveOperationException {
        // getDeclaredField looks only at the screen's own class, so the api field must be declared
        // there; the screen must have built it before this runs.
        Field f = a.getClass().getDeclaredField("api");
        f.setAccessible(true);
        IWXAPI sdk = (IWXAPI) f.get(a);
        // The proxy forwards every call to the real API and returns its result, so the screen
        // behaves as before; only sendReq arguments and returns are recorded.
        f.set(a, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (p, m, args) -> {
            Object r = m.invoke(sdk, args);
            if (m.getName().equals("sendReq")) {
                requests.add((SendMessageToWX.Req) args[0]);
                results.add(r);
            }
            return r;
        }));
    }

    /** Waits for the picture, sends it to a chat and to Moments, and checks that both requests carry it. */
    private void shareBothWays(Activity share) throws ReflectiveOperationException {
        // The bottom bar turns visible once the picture is ready.
        waitUntil("the picture", () -> share.findViewById(R.id.bottomLayoutId).getVisibility() == View.VISIBLE);
        Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.shotIv)).getDrawable()).getBitmap();
        View card = share.findViewById(R.id.shotLayoutId).findViewById(R.id.shareLayoutId);
        // The picture is as wide as the screen and as tall as the laid-out card.
        assertEquals(ScreenUtils.getScreenWidth() + "x" + card.getHeight(), shown.getWidth() + "x" + shown.getHeight());
        assertTrue(card.getHeight() > 0);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The requests must carry these exact bytes, so the screen has to compress the shown
        // bitmap as JPEG at quality 85 as well.
        shown.compress(Bitmap.CompressFormat.JPEG, 85, jpeg);
        recordWeChat(share);
        click(share, R.id.wxHaoyouLayoutId);
        click(share, R.id.pyqLayoutId);
        assertEquals(2, requests.size());
        for (int i = 0; i < 2; i++) {
            SendMessageToWX.Req req = requests.get(i);
            // Scene 0 is a chat and scene 1 is Moments in the WeChat SDK, matching the order of
            // the two clicks.
            assertEquals(i, req.scene);
            assertArrayEquals(jpeg.toByteArray(), ((WXImageObject) req.message.mediaObject).imageData);
            Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
            // Each request also carries a 100x100 thumbnail.
            assertEquals("100x100", thumb.getWidth() + "x" + thumb.getHeight());
            // sendReq's return is expected to be false in this test environment.
            assertEquals(false, results.get(i));
        }
    }

    @Test
    public void ownResumeIsSharedAsOneImage() throws Exception {
        signIn(1, USER);
        ShareActivity none = launch(ShareActivity.class);
        // Without a resume the share screen shows a refusal dialog, and dismissing it closes the
        // screen.
        waitUntil("the refusal", () -> latestDialog() != null && texts(latestDialog().getWindow().getDecorView()).contains("您还未创建简历"));
        latestDialog().dismiss();
        waitUntil("the screen closes", none::isFinishing);
        info("individualResume/createResume", "{\"userName\":\"李四\",\"sex\":1,\"birthYear\":1995,\"currentResidentialCity\":\"黔东南\","
                + "\"phoneNum\":\"13900000001\",\"selfIntroduct\":\"能吃苦\",\"resumeWorkExperienceList\":[{\"companyName\":\"华东电子厂\","
                + "\"jobName\":\"普工\",\"startDate\":\"2018年3月\",\"endDate\":\"2020年5月\"}]}");
        ShareActivity share = launch(ShareActivity.class);
        shareBothWays(share);
        // The age shown is the current year minus the birth year 1995.
        int age = Calendar.getInstance().get(Calendar.YEAR) - 1995;
        // With no email given the card shows "无", and each work entry reads as the period, a line
        // break, then company and job joined by two spaces.
        assertEquals(Arrays.asList("李四", "男 " + age + "岁 黔东南", "手机号码：13900000001", "电子邮箱：无", "个人评价", "能吃苦", "工作经历",
                "2018年3月-2020年5月\n华东电子厂  普工"), texts(share.findViewById(R.id.shotLayoutId)));
    }

    @Test
    public void companyCardIsSharedAsOneImage() throws Exception {
        verifiedCompany(COMPANY, "远方物流有限公司");
        info("userinfo/enterprise/edit", "{\"enterpriseAddress\":\"杭州市西湖区文三路1号\",\"enterpriseIntroduct\":\"专业物流\"}");
        for (String job : new String[]{"普工", "叉车工", "仓管", "司机"}) {
            info("job/create", "{\"jobTypeId\":101,\"jobName\":\"" + job + "\",\"jobReCount\":\"3\",\"salaryRequirement\":\"4-6K\","
                    + "\"isCommit\":\"true\"}");
        }
        click(mine().findViewById(R.id.shareLayoutId));
        CompanyShareActivity share = follow(CompanyShareActivity.class);
        shareBothWays(share);
        View card = share.findViewById(R.id.shotLayoutId);
        // The phone shown on the card is the account's mobile number.
        assertEquals(Arrays.asList("远方物流有限公司", "杭州市西湖区文三路1号", COMPANY, "专业物流"),
                Arrays.asList(text(card, R.id.companyNameTvId), text(card, R.id.addressTvId), text(card, R.id.phoneTvId), text(card, R.id.companyInfoTvId)));
        // Four jobs were created but the card lists three.
        assertEquals(3, ((RecyclerView) card.findViewById(R.id.jobRvId)).getAdapter().getItemCount());
    }

    private static String text(View v, int id) {
        // Throws if the id is not in the view or is not a TextView.
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
