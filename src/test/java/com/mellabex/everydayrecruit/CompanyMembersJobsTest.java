/*
 * Robolectric tests for a company's members and join requests, for joining an existing company and
 * for submitting a verification from the not-verified prompt. Activities the app starts itself are
 * built by next with a kept ActivityController, and close tears each one down in lifecycle order
 * once it has finished, so the order of next and close calls matters. State is seeded by calling
 * server endpoints through info under whichever account signIn last chose, and checked through the
 * store's tables. Image picks, returning results and row layout reuse the helpers of
 * CompanyJobsTest.
 */
package com.mellabex.everydayrecruit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.billy.cc.core.component.CC;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.google.gson.JsonObject;
import com.mellabex.everydayrecruit.mine.view.AccountApplyListFragment;
import com.mellabex.everydayrecruit.mine.view.AccountManagerActivity;
import com.mellabex.everydayrecruit.mine.view.AddCompanyNameActivity;
import com.mellabex.everydayrecruit.mine.view.AuthCompanyActivity;
import com.mellabex.everydayrecruit.mine.view.AuthErrorActivity;
import com.mellabex.everydayrecruit.mine.view.BusinessCardActivity;
import com.mellabex.everydayrecruit.mine.view.CompanyAuthenticationActivity;
import com.mellabex.everydayrecruit.mine.view.CompanyDataActivity;
import com.mellabex.everydayrecruit.mine.view.CompanyIntroductionEditActivity;
import com.mellabex.everydayrecruit.mine.view.CompanyPhotoEditActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;


import static android.os.Looper.getMainLooper;
import static com.mellabex.everydayrecruit.CompanyJobsTest.back;
import static com.mellabex.everydayrecruit.CompanyJobsTest.pick;
import static com.mellabex.everydayrecruit.CompanyJobsTest.pickUnreadable;
import static com.mellabex.everydayrecruit.CompanyJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J48-J52, J87, J88: members, join requests, joining a company and verifying one from the not-verified prompt. */
public class CompanyMembersJobsTest extends AppTestBase {
    /**
     * Controllers of the activities built by next, keyed by activity; close removes each entry, so
     * closing an activity that next did not build throws a NullPointerException.
     */
    private final Map<Activity, ActivityController<?>> open = new HashMap<>();

    /** Starts the next activity the app asked for and keeps its controller, so that closing it runs its onDestroy. */
    private <T extends Activity> T next(Class<T> type) {
        // A one-slot array lets the polling lambda hand the found intent out.
        Intent[] i = new Intent[1];
        waitUntil(type.getSimpleName() + " started", () -> (i[0] = nextStarted()) != null);
        // The first started intent must be the expected screen; any other start fails the test
        // instead of being skipped.
        assertEquals(type.getName(), i[0].getComponent().getClassName());
        // setup runs create, start and resume, as the system would for a started screen.
        ActivityController<T> c = Robolectric.buildActivity(type, i[0]).setup();
        open.put(c.get(), c);
        shadowOf(getMainLooper()).idle();
        return c.get();
    }

    /** Once the screen finished itself, takes it down as the system would. */
    private void close(Activity a) {
        waitUntil(a.getClass().getSimpleName() + " finished", a::isFinishing);
        // Pause, stop and destroy run in the system's order, so the screen's onDestroy logic runs.
        open.remove(a).pause().stop().destroy();
        shadowOf(getMainLooper()).idle();
    }

    /** Opens a screen that needs an enterprise; the not-verified answer opens AuthErrorActivity, whose prompt is shown. */
    private AuthErrorActivity authPrompt(String message, int button) {
        // Opening a screen that needs an enterprise, as an account without one, makes the app
        // start AuthErrorActivity, which is taken next.
        launch(CompanyDataActivity.class);
        AuthErrorActivity auth = next(AuthErrorActivity.class);
        // The button decides the path: in these tests the negative one leads to the join form and
        // the positive one to the verification forms or just confirms.
        click(dialog(message).getButton(button));
        return auth;
    }

    private static AlertDialog dialog(String message) {
        waitUntil("the dialog " + message, () -> {
            Dialog d = latestDialog();
            // The dialog must be showing and contain the message, so a stale or hidden dialog with
            // other text does not match.
            return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains(message);
        });
        return (AlertDialog) latestDialog();
    }

    private static int count(RecyclerView rv) {
        // Counts the adapter's data, so header, footer and load-more rows are left out.
        return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size();
    }

    private static String name(RecyclerView rv, int position) {
        // The row's first text is taken as the person's name.
        return texts(row(rv, position)).get(0);
    }

    /** A company account asks to join the enterprise, as the join form sends it. */
    private void applyToJoin(String mobile, String name, int enterpriseId) throws IOException {
        // Leaves the applicant signed in, so callers must sign in as the owner again before
        // opening its screens.
        signIn(0, mobile);
        info("userinfo/individual/appeaJoinEnterprise", "{\"enterpriseInfoId\":\"" + enterpriseId + "\",\"personalPhoto\":\"\",\"realName\":\""
                + name + "\",\"jobName\":\"调度\",\"phone\":\"" + mobile + "\",\"email\":\"a@b.cn\"}");
    }

    private static String uid() {
        // Reads the id saved for the current sign-in, so it must be read while the intended
        // account is signed in.
        return SPUtils.getInstance().getString("userId");
    }

    private JsonObject find(String table, String key, String value) {
        return server.store().find(table, key, value);
    }

    private static void fillCard(BusinessCardActivity card, String phone) throws IOException {
        // The avatar is picked first, because the form checks it before the other fields.
        pick(card, card.findViewById(R.id.avatarIvId));
        type(card, R.id.nameEtId, "李四");
        type(card, R.id.jobNameEtId, "调度");
        type(card, R.id.phoneEtId, phone);
        type(card, R.id.emailEtId, "lisi@yuanfang.cn");
        click(card, R.id.positiveBtnId);
    }

    @Test
    public void manageMembers() throws IOException {
        int eid = verifiedCompany("13800000001", "远方物流有限公司");
        for (String[] m : new String[][]{{"13800000002", "李四"}, {"13800000003", "王五"}}) {
            applyToJoin(m[0], m[1], eid);
            // Called right after applyToJoin, so uid() is the applicant's id and the request is
            // approved directly.
            info("operator/joinApply", "{\"userId\":\"" + uid() + "\"}");
        }
        signIn(0, "13800000001");
        RecyclerView rv = launch(AccountManagerActivity.class).findViewById(R.id.recycler);
        // The owner plus the two approved applicants.
        waitUntil("the members", () -> count(rv) == 3);
        assertEquals("张三", name(rv, 0));
        // The leader's row shows the manager icon and has no remove button.
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.managerIvId).getVisibility());
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.deleteTvId).getVisibility());
        // The order of the two members is not fixed, so the row is chosen by name.
        click(row(rv, name(rv, 1).equals("李四") ? 1 : 2).findViewById(R.id.deleteTvId));
        click(dialog("是否要将此人移出企业").getButton(AlertDialog.BUTTON_POSITIVE));
        waitUntil("李四 removed", () -> count(rv) == 2);
        // A removed member's enterprise id is reset to 0.
        assertEquals(0, find("members", "mobile", "13800000002").get("enterpriseId").getAsInt());

        // Row 1 is now the only other member, who is given the management rights.
        click(row(rv, 1).findViewById(R.id.changeTvId));
        click(dialog("是否要将企业账号管理权移交给此人").getButton(AlertDialog.BUTTON_POSITIVE));
        // The new leader moves to the top of the list.
        waitUntil("王五 leads", () -> name(rv, 0).equals("王五"));
        assertTrue(find("members", "mobile", "13800000003").get("isLeader").getAsBoolean());
        // no longer the leader: the server refuses to let it remove anyone
        click(row(rv, 1).findViewById(R.id.deleteTvId));
        click(dialog("是否要将此人移出企业").getButton(AlertDialog.BUTTON_POSITIVE));
        waitUntil("the refusal", () -> "只有企业管理员可以操作".equals(latestToast()));
        // The refused removal leaves the list unchanged.
        assertEquals(2, count(rv));
    }

    @Test
    public void handleJoinRequests() throws IOException {
        int eid = verifiedCompany("13800000001", "远方物流有限公司");
        applyToJoin("13800000002", "李四", eid);
        applyToJoin("13800000003", "王五", eid);
        signIn(0, "13800000001");
        AccountManagerActivity am = launch(AccountManagerActivity.class);
        RecyclerView members = am.findViewById(R.id.recycler);
        waitUntil("the members", () -> count(members) == 1);
        RecyclerView rv = applies(am);
        waitUntil("the requests", () -> count(rv) == 2);
        // The later request is listed first.
        assertEquals("王五", name(rv, 0));
        assertEquals("李四", name(rv, 1));
        click(row(rv, 1).findViewById(R.id.passTvId));
        click(dialog("是否要将通过此人的申请").getButton(AlertDialog.BUTTON_POSITIVE));
        // Passing a request adds the member and removes the request from the list.
        waitUntil("李四 a member", () -> count(members) == 2);
        assertEquals(1, count(rv));
        assertEquals(eid, find("members", "mobile", "13800000002").get("enterpriseId").getAsInt());

        click(row(rv, 0).findViewById(R.id.rejectTvId));
        click(dialog("是否要将拒绝此人的申请").getButton(AlertDialog.BUTTON_POSITIVE));
        waitUntil("王五 rejected", () -> count(rv) == 0);
        assertEquals("rejected", find("joinApplies", "phone", "13800000003").get("state").getAsString());
        // A rejection leaves the member list as it was.
        assertEquals(2, count(members));
    }

    private static RecyclerView applies(AccountManagerActivity am) {
        // The second indicator switches to the requests page, whose fragment holds its own list.
        click(am, R.id.indicator2Id);
        RecyclerView[] applies = new RecyclerView[1];
        for (Fragment f : am.getSupportFragmentManager().getFragments()) {
            // Keeps the last request-list fragment's list; if that fragment is absent, the result
            // is null.
            applies[0] = f instanceof AccountApplyListFragment ? f.getView().findViewById(R.id.recycler) : applies[0];
        }
        return applies[0];
    }

    @Test
    public void answerAJoinRequestWhileAnotherAnswerArrives() throws Exception {
        int eid = verifiedCompany("13800000001", "远方物流有限公司");
        applyToJoin("13800000002", "李四", eid);
        applyToJoin("13800000003", "王五", eid);
        signIn(0, "13800000001");
        AccountManagerActivity am = launch(AccountManagerActivity.class);
        RecyclerView members = am.findViewById(R.id.recycler);
        waitUntil("the members", () -> count(members) == 1);
        RecyclerView rv = applies(am);
        waitUntil("the requests", () -> count(rv) == 2);
        assertEquals("李四", name(rv, 1));
        click(row(rv, 0).findViewById(R.id.rejectTvId));
        // performClick alone sends the rejection without waiting for its answer.
        dialog("是否要将拒绝此人的申请").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // the refusal of 王五 is answered while 李四's row is tapped, before the next dialog shows
        Thread.sleep(500);
        row(rv, 1).findViewById(R.id.passTvId).performClick();
        click(dialog("是否要将通过此人的申请").getButton(AlertDialog.BUTTON_POSITIVE));
        waitUntil("李四 a member", () -> count(members) == 2);
        // Both requests leave the list, and each outcome is stored for its own applicant.
        assertEquals(0, count(rv));
        assertEquals("rejected", find("joinApplies", "phone", "13800000003").get("state").getAsString());
        assertEquals(eid, find("members", "mobile", "13800000002").get("enterpriseId").getAsInt());
    }

    @Test
    public void joinRequestsPageOnAfterAFailedPage() throws IOException {
        int eid = verifiedCompany("13800000001", "远方物流有限公司");
        // k runs from 10 to 20, giving eleven applicants with distinct eleven-digit numbers, one
        // more than the first page holds.
        for (int k = 10; k <= 20; k++) {
            applyToJoin("138000000" + k, "申请人" + k, eid);
        }
        signIn(0, "13800000001");
        RecyclerView rv = applies(launch(AccountManagerActivity.class));
        // The first page holds ten requests.
        waitUntil("the first page", () -> count(rv) == 10);
        BaseLoadMoreModule more = ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getLoadMoreModule();
        // The port is kept so the restarted server answers at the same address.
        int port = server.port();
        server.stop();
        more.loadMoreToLoading();
        // The manual load-more against the stopped server must end in the Fail state.
        waitUntil("the failed page", () -> more.getLoadMoreStatus() == LoadMoreStatus.Fail);
        restartServer(port);
        more.loadMoreToLoading();
        // After a failure the same page is requested again, so the eleventh request appears.
        waitUntil("the second page", () -> count(rv) == 11);
    }

    @Test
    public void joinCompanyFromAuthPrompt() throws IOException {
        int eid = verifiedCompany("13800000001", "远方物流有限公司");
        // A second company ensures the name search really filters: one result is expected.
        verifiedCompany("13800000009", "近邻快运有限公司");
        signIn(0, "13800000002");
        AuthErrorActivity auth = authPrompt("请先选择加入企业或认证您的企业", AlertDialog.BUTTON_NEGATIVE);
        AddCompanyNameActivity add = next(AddCompanyNameActivity.class);
        type(add, R.id.nameEtId, "远方");
        click(add, R.id.positiveBtnId);
        // A typed name is not accepted; the company must be picked from the search results.
        assertEquals("请从列表中选择您要加入的企业", latestToast());
        RecyclerView rv = add.findViewById(R.id.recyclerViewId);
        waitUntil("the search", () -> count(rv) == 1);
        click(row(rv, 0));
        // Tapping a result fills the name field with the full company name.
        assertEquals("远方物流有限公司", text(add, R.id.nameEtId));
        click(add, R.id.positiveBtnId);

        BusinessCardActivity card = next(BusinessCardActivity.class);
        click(card, R.id.positiveBtnId);
        // An empty card is refused on the avatar first.
        assertEquals("请上传头像", latestToast());
        fillCard(card, "1380000");
        // After the other fields are filled, the seven-digit phone is refused.
        assertEquals("请输入正确的手机号码", latestToast());
        type(card, R.id.phoneEtId, "13800000002");
        click(card, R.id.positiveBtnId);
        close(card);
        JsonObject apply = table("joinApplies").get(0);
        // The request is stored as pending for the chosen enterprise, with the uploaded photo.
        assertEquals("pending", apply.get("state").getAsString());
        assertEquals(eid, apply.get("enterpriseId").getAsInt());
        assertEquals("李四", apply.get("realName").getAsString());
        assertTrue(apply.get("personalPhoto").getAsString().contains("/files/"));
        close(add);
        close(auth);
        // With a pending request, the prompt now shows the waiting message.
        authPrompt("企业加入审核中，请耐心等待", AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void joinFormAnswersItsCaller() throws IOException {
        signIn(0, "13800000002");
        // -1 means the caller got no answer yet, 1 a success and 0 a failure.
        int[] result = {-1};
        CC.obtainBuilder("mine").setActionName("mine_BusinessCardActivity").setParamWithNoKey(99).build()
                .callAsyncCallbackOnMainThread((cc, r) -> result[0] = r.isSuccess() ? 1 : 0);
        BusinessCardActivity card = next(BusinessCardActivity.class);
        fillCard(card, "13800000002");
        // No enterprise is registered in this test, so the application is refused and nothing is
        // stored.
        waitUntil("the refusal", () -> "该企业不存在".equals(latestToast()));
        assertTrue(table("joinApplies").isEmpty());
        click(card, R.id.backIvId);
        close(card);
        // Leaving by the back button after the refusal answers the caller with a failure.
        assertEquals(0, result[0]);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes real image bytes, so a file that is no image fails
    public void unreadablePicturesOnJoinAndVerifyForms() throws IOException {
        signIn(0, "13800000002");
        CC.obtainBuilder("mine").setActionName("mine_BusinessCardActivity").setParamWithNoKey(99).build()
                .callAsyncCallbackOnMainThread((cc, r) -> { });
        BusinessCardActivity card = next(BusinessCardActivity.class);
        pickUnreadable(card, card.findViewById(R.id.avatarIvId));
        assertEquals("图片压缩失败", latestToast());
        // Parameter 0 opens the company profile screen and parameter 1 the verification form, as
        // the next calls assert.
        CC.obtainBuilder("mine").setActionName("mine_CompanyAuthenticationActivity").setParamWithNoKey(0).build()
                .callAsyncCallbackOnMainThread((cc, r) -> { });
        AuthCompanyActivity profile = next(AuthCompanyActivity.class);
        pickUnreadable(profile, profile.findViewById(R.id.avatarIvId));
        assertEquals("图片压缩失败", latestToast());
        CC.obtainBuilder("mine").setActionName("mine_CompanyAuthenticationActivity").setParamWithNoKey(1).build()
                .callAsyncCallbackOnMainThread((cc, r) -> { });
        CompanyAuthenticationActivity form = next(CompanyAuthenticationActivity.class);
        pickUnreadable(form, form.findViewById(R.id.IDPhoneFrontIvId));
        assertEquals("图片压缩失败", latestToast());
    }

    @Test
    public void verifyCompanyFromAuthPrompt() throws IOException {
        signIn(0, "13800000002");
        // The positive button leads to the verification path, which starts with the company
        // profile.
        AuthErrorActivity auth = authPrompt("请先选择加入企业或认证您的企业", AlertDialog.BUTTON_POSITIVE);
        AuthCompanyActivity profile = next(AuthCompanyActivity.class);
        click(profile, R.id.introductionLayoutId);
        CompanyIntroductionEditActivity intro = next(CompanyIntroductionEditActivity.class);
        type(intro, R.id.textEtId, "专注城际物流");
        click(intro, R.id.completeIvId);
        back(profile, intro);
        assertEquals("专注城际物流", text(profile, R.id.introductionEtId));
        click(profile, R.id.photoLayoutId);
        CompanyPhotoEditActivity photos = next(CompanyPhotoEditActivity.class);
        RecyclerView grid = photos.findViewById(R.id.recyclerViewId);
        pick(photos, ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getFooterLayout().findViewById(R.id.imageIvId));
        click(photos, R.id.completeIvId);
        // The photo editor uploads and finishes itself once completion is pressed.
        waitUntil("the photos", photos::isFinishing);
        back(profile, photos);
        // The profile shows that photos were added, not the photos themselves.
        assertEquals("已添加", text(profile, R.id.photoEtId));
        click(profile, R.id.positiveBtnId);
        waitUntil("the profile sent", profile::isFinishing);
        // The company photos were uploaded with file type "3".
        assertEquals("3", table("files").get(0).get("fileType").getAsString());

        CompanyAuthenticationActivity form = next(CompanyAuthenticationActivity.class);
        click(form, R.id.positiveBtnId);
        // An empty verification form is refused.
        assertEquals("请填写相关信息", latestToast());
        type(form, R.id.nameEtId, "远方物流有限公司");
        type(form, R.id.IDNumberEtId, "91330100MA27XL0001");
        type(form, R.id.realNameEtId, "李四");
        type(form, R.id.personPhoneEtId, "1380000");
        pick(form, form.findViewById(R.id.IDPhoneFrontIvId));
        click(form, R.id.positiveBtnId);
        // With the other fields and the licence photo filled in, the short phone is still refused.
        assertEquals("请输入正确的手机号码", latestToast());
        type(form, R.id.personPhoneEtId, "13800000002");
        click(form, R.id.positiveBtnId);
        // A successful submission shows a confirmation that must be accepted before the form
        // finishes.
        click(dialog("企业认证资料审核需1-3个工作日，请您耐心等待").getButton(AlertDialog.BUTTON_POSITIVE));
        close(form);
        close(auth);
        JsonObject a = table("enterpriseAuths").get(0);
        assertEquals(2, a.get("status").getAsInt());
        assertEquals("91330100MA27XL0001", a.get("unifiedSocialCreditCode").getAsString());
        assertTrue(a.get("credentialsPhotos").getAsString().contains("/files/"));
        // The licence photo is the second file, stored with type "2".
        assertEquals("2", table("files").get(1).get("fileType").getAsString());
    }

    @Test
    public void authPromptPerStatus() throws IOException {
        verifiedCompany("13800000001", "远方物流有限公司");
        signIn(0, "13800000002");
        info("auth/addEnterpriseAuth", "{\"enterpriseName\":\"近邻快运有限公司\",\"unifiedSocialCreditCode\":\"91330100MA27XL0002\","
                + "\"realName\":\"李四\",\"personPhone\":\"13800000002\",\"credentialsPhotos\":\"/img/licence.png\"}");
        // After a direct submission the prompt shows the in-review message; close waits until that
        // screen finishes itself.
        close(authPrompt("企业认证审核中，请耐心等待", AlertDialog.BUTTON_POSITIVE));

        // An operator rejection, with pass false, makes the prompt offer the form again.
        info("operator/enterpriseAuth", "{\"userId\":\"" + uid() + "\",\"pass\":false}");
        AuthErrorActivity auth = authPrompt("您的企业认证被驳回，请重新编辑", AlertDialog.BUTTON_POSITIVE);
        CompanyAuthenticationActivity form = next(CompanyAuthenticationActivity.class);
        // The rejected form is prefilled from the earlier submission.
        waitUntil("the earlier data", () -> text(form, R.id.IDNumberEtId).equals("91330100MA27XL0002"));
        assertEquals("近邻快运有限公司", text(form, R.id.nameEtId));
        type(form, R.id.IDNumberEtId, "9113800000001");
        click(form, R.id.positiveBtnId);
        // A credit code already held by a verified enterprise is refused, with a dialog that
        // points to joining instead.
        click(dialog("该企业已认证，请申请加入该企业").getButton(AlertDialog.BUTTON_POSITIVE));
        type(form, R.id.IDNumberEtId, "91330100MA27XL0003");
        click(form, R.id.positiveBtnId);
        click(dialog("企业认证资料审核需1-3个工作日，请您耐心等待").getButton(AlertDialog.BUTTON_POSITIVE));
        close(form);
        close(auth);
        // Two rows in all, and this account's row holds the latest code.
        assertEquals(2, table("enterpriseAuths").size());
        JsonObject a = find("enterpriseAuths", "userId", uid());
        assertEquals(2, a.get("status").getAsInt());
        assertEquals("91330100MA27XL0003", a.get("unifiedSocialCreditCode").getAsString());

        // Without a pass field the operator call approves the submission.
        info("operator/enterpriseAuth", "{\"userId\":\"" + uid() + "\"}");
        CC.obtainBuilder("mine").setActionName("mine_auth_error").setParamWithNoKey(70004).build()
                .callAsyncCallbackOnMainThread((cc, r) -> { });
        auth = next(AuthErrorActivity.class);
        // After approval the prompt ends in the bound-company toast.
        waitUntil("the bound company", () -> "企业绑定成功".equals(latestToast()));
        close(auth);
    }

    @Test
    public void rejectedFormWithoutEarlierData() throws IOException {
        signIn(0, "13800000002");
        // With parameter 3, as used here, and no earlier submission for this account, the form
        // opens empty.
        CC.obtainBuilder("mine").setActionName("mine_CompanyAuthenticationActivity").setParamWithNoKey(3).build()
                .callAsyncCallbackOnMainThread((cc, r) -> { });
        CompanyAuthenticationActivity form = next(CompanyAuthenticationActivity.class);
        type(form, R.id.nameEtId, "近邻快运有限公司");
        type(form, R.id.IDNumberEtId, "91330100MA27XL0002");
        type(form, R.id.realNameEtId, "李四");
        type(form, R.id.personPhoneEtId, "13800000002");
        pick(form, form.findViewById(R.id.IDPhoneFrontIvId));
        click(form, R.id.positiveBtnId);
        // The submission is refused with a toast and no confirmation dialog, and nothing is
        // stored.
        waitUntil("the refusal", () -> "未获取到认证信息".equals(latestToast()));
        assertFalse(latestDialog().isShowing());
        assertTrue(table("enterpriseAuths").isEmpty());
    }
}
