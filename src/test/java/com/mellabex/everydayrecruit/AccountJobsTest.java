/*
 * Robolectric tests that drive the account screens against the test server held by AppTestBase.
 * They cover registration, SMS, password and WeChat login, password reset and change, phone
 * change, role switch and logout. Each test seeds accounts through signIn or registered and taps
 * through the screens with click and tap. It moves between activities with follow, then checks
 * toasts, tips, stored preferences and the server's records. Waits poll the main looper, because
 * network replies arrive on other threads, and started activities are taken in the order the app
 * started them.
 */
package com.mellabex.everydayrecruit;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.mellabex.everydayrecruit.mine.view.AccountSettingActivity;
import com.mellabex.everydayrecruit.mine.view.ChangeIdentityActivity;
import com.mellabex.everydayrecruit.mine.view.ChangePhone2Activity;
import com.mellabex.everydayrecruit.mine.view.ChangePhoneActivity;
import com.mellabex.everydayrecruit.mine.view.ChooseLoginTypeActivity;
import com.mellabex.everydayrecruit.mine.view.ForgetPassword1Activity;
import com.mellabex.everydayrecruit.mine.view.ForgetPassword2Activity;
import com.mellabex.everydayrecruit.mine.view.LoginActivity;
import com.mellabex.everydayrecruit.mine.view.RegisterActivity;
import com.mellabex.everydayrecruit.mine.view.SettingActivity;
import com.mellabex.everydayrecruit.mine.view.WeiXinSetPhoneActivity;
import com.mellabex.everydayrecruit.view.LoginTipFragment;
import com.mellabex.everydayrecruit.view.MainActivity;
import com.mellabex.everydayrecruit.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J07-J16, J89 and J90: register, the four ways to log in, passwords, phone, role switch and logout. */
public class AccountJobsTest extends AppTestBase {

    /** A person takes longer between taps than the second within which ClickUtil drops a repeated tap. */
    static void afterASecond() {
        // Waits through waitUntil instead of sleeping, so the main looper keeps running queued UI
        // work during the second.
        long t = System.currentTimeMillis() + 1000;
        waitUntil("a second", () -> System.currentTimeMillis() > t);
    }

    private void tap(Activity a, int id) {
        // Adds a second before the click, on top of the 1.1 seconds click already waits
        // afterwards, so this tap is never within a second of the previous one.
        afterASecond();
        click(a, id);
    }

    private String code(String mobile) {
        // Reads the SMS code the server store holds for the number, so a test can enter the
        // accepted code.
        return server.store().smsCode(mobile);
    }

    private JsonObject account(String mobile) {
        return server.store().find("accounts", "mobile", mobile);
    }

    /** A registered account (password abc12345) and no stored session. */
    private void registered(String mobile) throws Exception {
        // signIn registers the number with password abc12345 if it is new and stores a session.
        // Clearing the preferences then drops that session, so the screen under test starts logged
        // out.
        signIn(1, mobile);
        SPUtils.getInstance().clear();
    }

    private void toast(String text) {
        // Polls until the latest toast text equals the expected one exactly, and fails once
        // waitUntil's ten seconds pass.
        waitUntil(text, () -> text.equals(latestToast()));
    }

    private void tip(Activity a, String text) {
        // Waits for the inline tip view to become visible, then checks its text exactly.
        waitUntil(text, () -> a.findViewById(R.id.tipTvId).getVisibility() == View.VISIBLE);
        assertEquals(text, text(a, R.id.tipTvId));
    }

    private void loggedIn(int userType, String mobile) {
        // Checks every sign of a finished login in turn. These are the flag, role and number in
        // preferences, and a server session for the stored token. The stored user id must match
        // the account, the push registration id must be sent to the server, and MainActivity must
        // start next.
        waitUntil("login", () -> SPUtils.getInstance().getBoolean("isLogin"));
        SPUtils sp = SPUtils.getInstance();
        assertEquals(userType, sp.getInt("userType", -1));
        assertEquals(mobile, sp.getString("mobile"));
        JsonObject session = server.store().find("sessions", "token", sp.getString("token"));
        // The session type maps role 0 to en and any other role to in, the same mapping signIn
        // uses.
        assertEquals(userType == 0 ? "en" : "in", session.get("type").getAsString());
        assertEquals(account(mobile).get("id").getAsString(), sp.getString("userId"));
        assertEquals(JPushInterface.getRegistrationID(app), account(mobile).get("pushId").getAsString());
        // nextStarted consumes the MainActivity intent, so later follow calls see only screens
        // started after this one.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse("the password is not kept on the device", sp.contains("password"));
    }

    @Test
    public void registerOnlyANewNumberWithItsCode() throws Exception {
        // This number is registered first, so the register screen must refuse a code request for
        // it.
        registered("13800000201");
        click(launch(ChooseLoginTypeActivity.class), R.id.button2);
        RegisterActivity reg = follow(RegisterActivity.class);
        // Following button2 from the choose screen stores userWantType 1 before the register
        // screen is used.
        assertEquals(1, SPUtils.getInstance().getInt("userWantType", -1));
        type(reg, R.id.phoneEtId, "13800000201");
        tap(reg, R.id.getVerificationCodeTvId);
        toast("该账号已经注册");

        type(reg, R.id.phoneEtId, "13800000202");
        // The field groups the digits 3-4-4 with spaces as they are typed.
        assertEquals("138 0000 0202", text(reg, R.id.phoneEtId));
        tap(reg, R.id.getVerificationCodeTvId);
        toast("验证码已发送");
        // The code button stays disabled while its countdown runs.
        assertFalse(reg.findViewById(R.id.getVerificationCodeTvId).isEnabled());
        type(reg, R.id.verificationCodeEtId, "000000");
        // With the code filled but no password the submit button is disabled; adding the password
        // enables it.
        assertFalse(reg.findViewById(R.id.loginBtnId).isEnabled());
        type(reg, R.id.passwordEtId, "pw123456");
        assertTrue(reg.findViewById(R.id.loginBtnId).isEnabled());
        tap(reg, R.id.loginBtnId);
        // A wrong code yields the inline wrong-code tip and leaves the screen open for another
        // try.
        tip(reg, "验证码错误");

        type(reg, R.id.verificationCodeEtId, code("13800000202"));
        tap(reg, R.id.loginBtnId);
        toast("注册成功");
        assertTrue(reg.isFinishing());
        // The real code registers the account with the typed password and closes the screen.
        assertEquals("pw123456", account("13800000202").get("password").getAsString());
    }

    @Test
    public void smsLoginStoresTheSession() throws Exception {
        registered("13800000203");
        // The userType 1 extra opens login for the role that loggedIn checks below.
        LoginActivity login = launch(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("userType", 1));
        type(login, R.id.phoneEtId, "13800000203");
        tap(login, R.id.getVerificationCodeTvId);
        toast("验证码已发送");
        type(login, R.id.verificationCodeEtId, "000000");
        tap(login, R.id.loginBtnId);
        tip(login, "验证码错误");
        type(login, R.id.verificationCodeEtId, code("13800000203"));
        tap(login, R.id.loginBtnId);
        loggedIn(1, "13800000203");
        // After a full login round trip, nothing is logged under the httplog tag.
        assertTrue("requests and replies stay out of the device log", ShadowLog.getLogsForTag("httplog").isEmpty());
    }

    @Test
    public void passwordLoginFromRegistration() throws Exception {
        registered("13800000204");
        RegisterActivity reg = launch(RegisterActivity.class, new Intent(app, RegisterActivity.class).putExtra("userType", 0));
        // The password-login link on the register screen opens LoginActivity in password mode,
        // which the title shows. In that mode the code field takes the password.
        click(reg, R.id.pswLoginTvId);
        LoginActivity login = follow(LoginActivity.class);
        assertEquals("账号密码登录", text(login, R.id.titleTvId));
        type(login, R.id.phoneEtId, "13800000204");
        type(login, R.id.verificationCodeEtId, "wrong");
        tap(login, R.id.loginBtnId);
        tip(login, "账号或密码错误");
        type(login, R.id.verificationCodeEtId, "abc12345");
        tap(login, R.id.loginBtnId);
        // The role 0 given to the register screen is the role this login ends in.
        loggedIn(0, "13800000204");
    }

    /** WeChat answers the auth request of the WeChat icon (J10); an unbound WeChat binds a phone first, after
     * a refused code too (J11, J90). */
    @Test
    public void weChatLoginBindsAPhoneOnce() throws Exception {
        // Opens the register screen for role 1 before any WeChat reply arrives; the later
        // loggedIn(1) shows that this role is the one used.
        launch(RegisterActivity.class, new Intent(app, RegisterActivity.class).putExtra("userType", 1));
        WXEntryActivity wx = launch(WXEntryActivity.class);
        SendAuth.Resp denied = new SendAuth.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        // onResp is called directly with a denied reply, and the entry activity closes.
        wx.onResp(denied);
        assertTrue(wx.isFinishing());

        wx = launch(WXEntryActivity.class);
        // A granted reply for a WeChat account with no bound phone shows the bind-first toast. It
        // then opens WeiXinSetPhoneActivity with the same unionId that was stored in preferences.
        wx.onResp(granted());
        toast("该微信尚未绑定手机号，请先绑定");
        assertTrue(wx.isFinishing());
        WeiXinSetPhoneActivity bind = follow(WeiXinSetPhoneActivity.class);
        String unionId = SPUtils.getInstance().getString("unionId");
        assertEquals(unionId, bind.getIntent().getStringExtra("unionId"));
        type(bind, R.id.phoneEtId, "13800000205");
        click(bind, R.id.getVerificationCodeTvId);
        toast("验证码已发送");
        // Putting 0 in front of the real code makes a code that cannot match, which exercises the
        // refused path.
        type(bind, R.id.verificationCodeEtId, "0" + code("13800000205"));
        click(bind, R.id.loginBtnId);
        toast("验证码错误");
        // On a refused code the wait dialog closes and the bind screen stays open, so the person
        // can try again.
        assertFalse("the wait dialog closes on a refused code", latestDialog().isShowing());
        assertFalse(bind.isFinishing());
        type(bind, R.id.verificationCodeEtId, code("13800000205"));
        click(bind, R.id.loginBtnId);
        loggedIn(1, "13800000205");
        // Binding saves the unionId on the account, so the next WeChat login can find it.
        assertEquals(unionId, account("13800000205").get("unionId").getAsString());

        // With preferences cleared and userWantType 0, the same granted reply now logs the bound
        // account straight in as role 0, without the bind screen.
        SPUtils.getInstance().clear();
        SPUtils.getInstance().put("userWantType", 0);
        launch(WXEntryActivity.class).onResp(granted());
        loggedIn(0, "13800000205");

        // A one-element array lets the callback lambda record the result. The CC call to component
        // mine with action weixin_set_phone opens the bind screen and must answer its caller.
        CCResult[] answered = new CCResult[1];
        CC.obtainBuilder("mine").setActionName("weixin_set_phone").setParamWithNoKey(unionId).build()
                .callAsyncCallbackOnMainThread((cc, result) -> answered[0] = result);
        follow(WeiXinSetPhoneActivity.class);
        assertNotNull("the call is answered", answered[0]);
    }

    private static SendAuth.Resp granted() {
        // A successful auth reply carrying a fixed auth code.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-auth-code-1";
        return resp;
    }

    @Test
    public void forgottenPasswordIsResetWithACode() throws Exception {
        registered("13800000206");
        LoginActivity login = launch(LoginActivity.class);
        // The forgot-password link opens step 1 in find-password mode, as its title shows.
        click(login, R.id.forgetPwdTv);
        ForgetPassword1Activity step1 = follow(ForgetPassword1Activity.class);
        assertEquals("找回密码", text(step1, R.id.titleTvId));
        type(step1, R.id.phoneEtId, "13800000206");
        tap(step1, R.id.getVerificationCodeTvId);
        toast("验证码已发送");
        type(step1, R.id.verificationCodeEtId, "000000");
        // Step 1 moves on with any code. The wrong code is refused only when step 2 submits the
        // new password, and that toast appears there.
        click(step1, R.id.loginBtnId);
        ForgetPassword2Activity step2 = follow(ForgetPassword2Activity.class);
        newPassword(step2, "new12345");
        toast("验证码错误");

        // Step 1 is still open, so the real code is entered there and a new step 2 is started.
        type(step1, R.id.verificationCodeEtId, code("13800000206"));
        click(step1, R.id.loginBtnId);
        step2 = follow(ForgetPassword2Activity.class);
        type(step2, R.id.verificationCodeEtId, "new12345");
        // The two password fields differ in their last character, which gives the mismatch toast.
        type(step2, R.id.verificationCode1EtId, "new1234x");
        tap(step2, R.id.loginBtnId);
        toast("密码不一致");
        newPassword(step2, "new12345");
        // On the success screen the button leads to the choose screen, whose button2 opens
        // registration. From there password login works with the new password.
        click(passwordSet(step2, "设置密码成功"), R.id.button2);
        click(follow(RegisterActivity.class), R.id.pswLoginTvId);
        login = follow(LoginActivity.class);
        type(login, R.id.phoneEtId, "13800000206");
        type(login, R.id.verificationCodeEtId, "new12345");
        tap(login, R.id.loginBtnId);
        loggedIn(1, "13800000206");
    }

    private void newPassword(ForgetPassword2Activity step2, String password) {
        // Both new-password fields reuse the code field ids of the layout.
        type(step2, R.id.verificationCodeEtId, password);
        type(step2, R.id.verificationCode1EtId, password);
        tap(step2, R.id.loginBtnId);
    }

    private ChooseLoginTypeActivity passwordSet(ForgetPassword2Activity step2, String title) {
        // Waits for the success title, taps the same button, then checks that the login flag is
        // off and that the choose-login screen follows.
        waitUntil(title, () -> title.equals(text(step2, R.id.titleTvId)));
        tap(step2, R.id.loginBtnId);
        assertFalse(SPUtils.getInstance().getBoolean("isLogin"));
        return follow(ChooseLoginTypeActivity.class);
    }

    @Test
    public void changePasswordFromAccountSettings() throws Exception {
        // Changing the password while logged in reuses ForgetPassword1Activity with the
        // change-password title and the stored number pre-filled and grouped.
        signIn(1, "13800000207");
        click(launch(SettingActivity.class), R.id.accountLayoutId);
        AccountSettingActivity account = follow(AccountSettingActivity.class);
        assertEquals("13800000207", text(account, R.id.phoneTipTvId));
        click(account, R.id.passwordLayoutId);
        ForgetPassword1Activity step1 = follow(ForgetPassword1Activity.class);
        assertEquals("修改密码", text(step1, R.id.titleTvId));
        assertEquals("138 0000 0207", text(step1, R.id.phoneEtId));
        tap(step1, R.id.getVerificationCodeTvId);
        toast("验证码已发送");
        type(step1, R.id.verificationCodeEtId, code("13800000207"));
        click(step1, R.id.loginBtnId);
        ForgetPassword2Activity step2 = follow(ForgetPassword2Activity.class);
        newPassword(step2, "chg12345");
        passwordSet(step2, "修改密码成功");
        assertEquals("chg12345", account("13800000207").get("password").getAsString());
        // A successful change also empties the stored token, on top of the logout that passwordSet
        // checks.
        assertEquals("", SPUtils.getInstance().getString("token"));
    }

    @Test
    public void changePhoneProvesBothNumbers() throws Exception {
        // Number 208 is registered only so the new-number step can refuse a taken number; 209 is
        // the logged-in role 0 account.
        registered("13800000208");
        signIn(0, "13800000209");
        click(launch(AccountSettingActivity.class), R.id.phoneLayoutId);
        ChangePhoneActivity old = follow(ChangePhoneActivity.class);
        assertEquals("138 0000 0209", text(old, R.id.phoneEtId));
        // The current number is shown but cannot be edited.
        assertFalse(old.findViewById(R.id.phoneEtId).isEnabled());
        click(old, R.id.getVerificationCodeTvId);
        toast("验证码已发送");
        type(old, R.id.verificationCodeEtId, "000000");
        click(old, R.id.loginBtnId);
        toast("验证码错误");
        type(old, R.id.verificationCodeEtId, code("13800000209"));
        click(old, R.id.loginBtnId);
        // The next screen starts only after the server reply, so the test waits for it before
        // calling follow.
        waitUntil("new number screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        ChangePhone2Activity change = follow(ChangePhone2Activity.class);
        type(change, R.id.phoneEtId, "13800000208");
        click(change, R.id.getVerificationCodeTvId);
        toast("该账号已经注册");
        type(change, R.id.phoneEtId, "13800000210");
        click(change, R.id.getVerificationCodeTvId);
        toast("验证码已发送");
        type(change, R.id.verificationCodeEtId, code("13800000210"));
        click(change, R.id.loginBtnId);
        waitUntil("changed", () -> "修改手机号成功".equals(text(change, R.id.titleTvId)));
        // The record found by the new mobile also holds it as its account name.
        assertEquals("13800000210", account("13800000210").get("account").getAsString());
        // Tapping the button again after success logs out and opens the choose screen.
        click(change, R.id.loginBtnId);
        assertFalse(SPUtils.getInstance().getBoolean("isLogin"));
        follow(ChooseLoginTypeActivity.class);
    }

    /** A space typed after the digits, or a digit deleted before a kept group space, leaves the number as typed. */
    @Test
    public void phoneFieldsTakeASpaceAfterTheDigits() {
        // Launches every screen with a phone field. WeiXinSetPhoneActivity is given a unionId
        // extra and RegisterActivity a userType.
        for (Activity a : new Activity[]{launch(LoginActivity.class), launch(ForgetPassword1Activity.class),
                launch(ChangePhone2Activity.class), launch(WeiXinSetPhoneActivity.class,
                new Intent(app, WeiXinSetPhoneActivity.class).putExtra("unionId", "u1")),
                launch(RegisterActivity.class, new Intent(app, RegisterActivity.class).putExtra("userType", 1)),
                launch(ChangePhoneActivity.class)}) {
            EditText phone = a.findViewById(R.id.phoneEtId);
            type(a, R.id.phoneEtId, "1381");
            // Typing 1381 shows 138 1; a space appended after the digits is dropped, which leaves
            // 138 1 with the cursor at the end, position 5.
            phone.getText().append(" ");
            assertEquals("138 1", phone.getText().toString());
            assertEquals(5, phone.getSelectionStart());
            type(a, R.id.phoneEtId, "138");
            // Typing 138 and appending a space gives 138 and a group space; deleting the 8 before
            // that space leaves 13, with the cursor at 2.
            phone.getText().append(" ");
            phone.getText().delete(2, 3);
            assertEquals("13", phone.getText().toString());
            assertEquals(2, phone.getSelectionStart());
        }
    }

    @Test
    public void switchRoleStartsANewSession() throws Exception {
        // Starts as role 0, for which settings offers the switch shown in the tip text.
        signIn(0, "13800000211");
        String token = SPUtils.getInstance().getString("token");
        SettingActivity settings = launch(SettingActivity.class);
        assertEquals("我要招人", text(settings, R.id.changeIdentityTipTvId));
        click(settings, R.id.changeIdentityLayoutId);
        ChangeIdentityActivity change = follow(ChangeIdentityActivity.class);

        // An ended token makes the switch fail with the expired-login toast. Restoring the real
        // token lets the next tap go through.
        SPUtils.getInstance().put("token", "ended");
        click(change, R.id.button2);
        toast("登录已过期，请重新登录");
        SPUtils.getInstance().put("token", token);
        click(change, R.id.button2);
        // The switch logs in again as role 1, with a new token, a server session of type in, and
        // MainActivity started next.
        waitUntil("user role", () -> SPUtils.getInstance().getInt("userType") == 1);
        assertFalse("the password is not kept on the device", SPUtils.getInstance().contains("password"));
        assertNotEquals(token, SPUtils.getInstance().getString("token"));
        assertEquals("in", server.store().find("sessions", "token", SPUtils.getInstance().getString("token"))
                .get("type").getAsString());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void logoutEndsTheSessionAndShowsVisitorTabs() throws Exception {
        signIn(1, "13800000212");
        SPUtils.getInstance().put("needShowPrivacy", false);
        click(launch(SettingActivity.class), R.id.logoutTvId);
        // The default of true means the wait ends only once isLogin is stored as false, not while
        // the key is missing.
        waitUntil("logout", () -> !SPUtils.getInstance().getBoolean("isLogin", true));
        assertEquals("", SPUtils.getInstance().getString("token"));
        // Logout removes the server session as well as the local token.
        assertTrue(server.store().table("sessions").isEmpty());
        MainActivity main = follow(MainActivity.class);
        // With nobody logged in, the main screen's page at index 3, as read by
        // StartupJobsTest.page, holds LoginTipFragment.
        assertTrue(StartupJobsTest.page(main, 3) instanceof LoginTipFragment);
    }
}
