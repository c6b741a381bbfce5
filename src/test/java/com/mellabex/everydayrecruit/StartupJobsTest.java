/*
 * Drives the app's startup screens under Robolectric and checks what each one shows and where it
 * leads: the three-page guide and its two role buttons, the main screen's permission request and
 * privacy consent, the update check against a seeded newer edition, the tab set the main pager
 * builds for a visitor and for each signed-in role, and the login prompts a visitor meets. Each
 * test first sets stored preferences through SPUtils or server records, then launches screens,
 * taps views and reads the next started intent, the latest dialog or the latest toast. The helpers
 * page and pages read fragments back out of MainActivity's pager, and pages also requires the tab
 * indicator to have one child per page.
 */
package com.mellabex.everydayrecruit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.blankj.utilcode.util.SPUtils;
import com.hjq.permissions.XXPermissions;
import com.mellabex.everydayrecruit.business.view.BusinessFragment;
import com.mellabex.everydayrecruit.home.view.EasternEnterprisesFragment;
import com.mellabex.everydayrecruit.home.view.FoundFragment;
import com.mellabex.everydayrecruit.home.view.HomeFragment;
import com.mellabex.everydayrecruit.home.view.KeyIssueFragment;
import com.mellabex.everydayrecruit.mine.view.ChooseLoginTypeActivity;
import com.mellabex.everydayrecruit.mine.view.LoginActivity;
import com.mellabex.everydayrecruit.mine.view.MineFragment;
import com.mellabex.everydayrecruit.mine.view.RegisterActivity;
import com.mellabex.everydayrecruit.mine.view.SettingActivity;
import com.mellabex.everydayrecruit.mine.view.UserMineFragment;
import com.mellabex.everydayrecruit.recruit.view.RecruitFragment;
import com.mellabex.everydayrecruit.view.GuideActivity;
import com.mellabex.everydayrecruit.view.LoginTipFragment;
import com.mellabex.everydayrecruit.view.MainActivity;
import com.mellabex.everydayrecruit.view.PrivacyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J01-J06: guide, permissions and privacy consent, update check, tab sets, visitor login prompts, policy. */
public class StartupJobsTest extends AppTestBase {
    /**
     * The array is used twice: granted() grants it, and the consent test answers it as all denied.
     * The denied results array there is sized from this array's length, so an entry added here is
     * also answered.
     */
    private static final String[] PERMISSIONS = {"android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    /**
     * Tests that expect the consent or update dialog call this before launching MainActivity, so
     * that the permission request is not what they see first.
     */
    private void granted() {
        shadowOf(app).grantPermissions(PERMISSIONS);
    }

    /**
     * Company login from the guide. A cancelled login from the job seeker button starts nothing
     * and leaves the guide open. A finished login with a verification code ends the guide, starts
     * MainActivity and stores userType 0. A later launch then forwards at once.
     */
    @Test
    public void guidePagesAndRoleButtonsLogIn() throws Exception {
        // Signs in with the number that the company login below uses. SPUtils is cleared right
        // after, so the guide first opens with no stored login and does not forward.
        signIn(0, "13800000101");
        SPUtils.getInstance().clear();
        GuideActivity guide = launch(GuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.viewPagerId);
        // The guide has exactly three pages, so index 2 below is the last one.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        // Moving to index 2 must give the third dot the drawable of the selected dot. The check
        // reads the resource the background was created from, not its pixels.
        assertEquals(R.drawable.shape_guide_idot_select,
                shadowOf(guide.findViewById(R.id.dot3Iv).getBackground()).getCreatedFromResId());
        assertTrue(texts(pager).contains("便捷高效的务工求职通道"));

        // a cancelled login leaves the guide
        click(guide, R.id.userBtnId);
        // The user button must open LoginActivity with userType 1, and the company button opens it
        // with userType 0.
        ActivityController<LoginActivity> login = loginScreen(1);
        click(login.get(), R.id.backIvId);
        login.destroy();
        // Backing out of the login starts nothing else, so the guide stays open.
        assertNull(nextStarted());
        assertFalse(guide.isFinishing());

        click(guide, R.id.companyBtnId);
        login = loginScreen(0);
        // The login form is switched to its other mode before filling in the phone number and the
        // verification code field.
        click(login.get(), R.id.changeLoginTypeTvId);
        type(login.get(), R.id.phoneEtId, "13800000101");
        type(login.get(), R.id.verificationCodeEtId, "abc12345");
        AccountJobsTest.afterASecond();
        click(login.get(), R.id.loginBtnId);
        // login was assigned twice above, so it is not effectively final and the lambda cannot
        // capture it. done holds the same controller.
        ActivityController<LoginActivity> done = login;
        waitUntil("login", () -> done.get().isFinishing());
        login.destroy();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // The company button leads to userType 0 being stored once the login finishes.
        assertEquals(0, SPUtils.getInstance().getInt("userType"));

        // with a stored login the guide goes straight on
        assertTrue(launch(GuideActivity.class).isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** A guide page the system recreates (after a rotation, say) still shows its caption. */
    @Test
    public void guidePagesKeepTheirCaptionsWhenRecreated() {
        // setup runs create, start and resume. recreate then destroys the activity and rebuilds it
        // as a configuration change would. Idling the main looper lets the restored pages attach
        // their views before their captions are read.
        ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class).setup();
        guide.recreate();
        shadowOf(getMainLooper()).idle();
        assertTrue(texts(guide.get().findViewById(R.id.viewPagerId)).contains("东西协作"));
    }

    /**
     * Takes the next started intent, which must open LoginActivity and carry the expected
     * userType. The default of -1 makes a missing extra fail the check. Returns a controller that
     * is already set up, so the caller can tap inside it and destroy it.
     */
    private ActivityController<LoginActivity> loginScreen(int userType) {
        Intent intent = nextStarted();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(userType, intent.getIntExtra("userType", -1));
        return Robolectric.buildActivity(LoginActivity.class, intent).setup();
    }

    /**
     * The permission request is answered with every permission denied, and the app then opens its
     * page in system Settings. After that, consent is asked on each launch until the user agrees,
     * and the policy link and the Settings row both open PrivacyActivity.
     */
    @Test
    public void privacyConsentIsAskedUntilAgreedAndThePolicyOpens() throws Exception {
        MainActivity main = launch(MainActivity.class);
        // Permission requests go through XXPermissions' PermissionFragment on the platform
        // fragment manager, not the support one. get() throws if the launch asked for nothing.
        XXPermissions.PermissionFragment asked = (XXPermissions.PermissionFragment) main.getFragmentManager().getFragments()
                .stream().filter(f -> f instanceof XXPermissions.PermissionFragment).findFirst().get();
        int[] denied = new int[PERMISSIONS.length];
        Arrays.fill(denied, PERMISSION_DENIED);
        // Answers with request code 1 and PERMISSION_DENIED for each of the three permissions.
        asked.onRequestPermissionsResult(1, PERMISSIONS, denied);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted().getAction());

        granted();
        // Seeds the edition record with nowEdition 2, so the update check that runs after consent
        // below finds a newer edition.
        info("operator/seed", "{\"key\":\"edition\",\"item\":{\"nowEdition\":2}}");
        main = launch(MainActivity.class);
        AlertDialog consent = (AlertDialog) latestDialog();
        assertTrue(consent.isShowing());
        TextView tip = consent.findViewById(R.id.txtccc_dialog_tip);
        Spanned text = (Spanned) tip.getText();
        // The first clickable span of the consent text must cover exactly the policy title.
        // Clicking it opens PrivacyActivity, which shows the privacy_policy string.
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        link.onClick(tip);
        PrivacyActivity policy = follow(PrivacyActivity.class);
        assertEquals(app.getString(R.string.privacy_policy), text(policy, R.id.contentTvId));

        // Declining finishes MainActivity. needShowPrivacy stays true, and the getter's default of
        // true means the key may also be absent.
        click(consent.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(main.isFinishing());
        assertTrue(SPUtils.getInstance().getBoolean("needShowPrivacy", true));

        // A new launch asks again with a new dialog, not the declined one.
        launch(MainActivity.class);
        AlertDialog again = (AlertDialog) latestDialog();
        assertNotSame(consent, again);
        click(again.getButton(AlertDialog.BUTTON_POSITIVE));
        assertFalse(SPUtils.getInstance().getBoolean("needShowPrivacy", true));
        // Once consent is given, a different dialog must appear with the new-version text, because
        // the check runs only after agreeing.
        waitUntil("update check after consent", () -> latestDialog() != again
                && texts(latestDialog().getWindow().getDecorView()).contains("检测到新版本，是否更新"));
        // A further launch asks for no consent. Across every dialog shown in the test, exactly two
        // contain the policy title: the one declined and the one agreed to.
        launch(MainActivity.class);
        assertEquals(2, ShadowDialog.getShownDialogs().stream()
                .filter(d -> texts(d.getWindow().getDecorView()).contains("隐私政策")).count());

        // Settings > privacy row
        click(launch(SettingActivity.class), R.id.privacyLayoutId);
        follow(PrivacyActivity.class);
    }

    /**
     * With no edition seeded, the Settings version row gives the up-to-date toast and no dialog.
     * After nowEdition 2 is seeded, launching the main screen shows the update dialog, and its
     * positive button starts a chooser for the download address. The Settings row then shows a
     * fresh update dialog as well.
     */
    @Test
    public void aNewerEditionOffersTheUpdate() throws Exception {
        granted();
        // Consent is marked as given, so launching MainActivity goes on to the update check.
        SPUtils.getInstance().put("needShowPrivacy", false);
        launch(MainActivity.class);
        SettingActivity settings = launch(SettingActivity.class);
        click(settings, R.id.versionLayoutId);
        waitUntil("up to date", () -> "当前已是最新版本".equals(latestToast()));
        assertNull(latestDialog());

        info("operator/seed", "{\"key\":\"edition\",\"item\":{\"nowEdition\":2}}");
        // Registers a resolving activity for ACTION_VIEW on the server's /files/app.apk, so the
        // shadow package manager finds a handler for the view intent the update button sends.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:" + server.port() + "/files/app.apk"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, browser);
        launch(MainActivity.class);
        waitUntil("update dialog", () -> latestDialog() != null && latestDialog().isShowing());
        AlertDialog update = (AlertDialog) latestDialog();
        assertTrue(texts(update.getWindow().getDecorView()).contains("检测到新版本，是否更新"));
        click(update.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser must wrap an intent with the same download URI, taken from its EXTRA_INTENT.
        assertEquals(view.getData(), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());

        click(settings, R.id.versionLayoutId);
        waitUntil("update dialog from settings", () -> latestDialog() != update && latestDialog().isShowing());
    }

    /**
     * One MainActivity is reused through newIntent. As a visitor it shows Home and three login
     * prompts. After signIn with role 1 it shows five pages, and with role 0 it shows four.
     */
    @Test
    public void eachRoleGetsItsTabsRebuiltOnChange() throws Exception {
        SPUtils.getInstance().put("needShowPrivacy", false);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(Arrays.asList(HomeFragment.class, LoginTipFragment.class, LoginTipFragment.class, LoginTipFragment.class),
                pages(main.get()));

        signIn(1, "13800000102");
        main.newIntent(new Intent(app, MainActivity.class));
        assertEquals(Arrays.asList(HomeFragment.class, EasternEnterprisesFragment.class, KeyIssueFragment.class,
                FoundFragment.class, UserMineFragment.class), pages(main.get()));

        ((ViewPager) main.get().findViewById(R.id.mainViewPagerId)).setCurrentItem(3);
        // The pager was left on index 3, which exists in both tab sets, yet after rebuilding for
        // role 0 it must be back on index 0.
        signIn(0, "13800000102");
        main.newIntent(new Intent(app, MainActivity.class));
        assertEquals(Arrays.asList(HomeFragment.class, RecruitFragment.class, BusinessFragment.class, MineFragment.class),
                pages(main.get()));
        assertEquals(0, ((ViewPager) main.get().findViewById(R.id.mainViewPagerId)).getCurrentItem());
    }

    /**
     * Rebuilding the tabs while the pager rests on index 1, and again while it rests on index 2,
     * must still give the five pages of role 1 each time.
     */
    @Test
    public void tabsRebuiltWhileAUserIsOnTheEnterprisesTab() throws Exception {
        SPUtils.getInstance().put("needShowPrivacy", false);
        signIn(1, "13800000103");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager) main.get().findViewById(R.id.mainViewPagerId)).setCurrentItem(1);
        main.newIntent(new Intent(app, MainActivity.class));
        assertEquals(Arrays.asList(HomeFragment.class, EasternEnterprisesFragment.class, KeyIssueFragment.class,
                FoundFragment.class, UserMineFragment.class), pages(main.get()));
        ((ViewPager) main.get().findViewById(R.id.mainViewPagerId)).setCurrentItem(2);
        main.newIntent(new Intent(app, MainActivity.class));
        assertEquals(5, pages(main.get()).size());
    }

    /**
     * Asks the main pager's adapter for item i. The cast throws ClassCastException if the adapter
     * is not a FragmentStatePagerAdapter.
     */
    static Fragment page(MainActivity main, int i) {
        return ((FragmentStatePagerAdapter) ((ViewPager) main.findViewById(R.id.mainViewPagerId)).getAdapter()).getItem(i);
    }

    /** The page classes of the pager, checked against the number of tabs shown. */
    private static List<Class<?>> pages(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.mainViewPagerId);
        List<Class<?>> out = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            out.add(page(main, i).getClass());
        }
        // Ties the page count to the bottom indicator: for a visitor, four pages must come with
        // four indicator children.
        assertEquals(out.size(), ((android.view.ViewGroup) main.findViewById(R.id.alphaIndicatorId)).getChildCount());
        return out;
    }

    /**
     * A visitor is sent to ChooseLoginTypeActivity by the prompt tab's button, the Home login
     * button and the positive button of the dialog from the enterprises entry. Each role button
     * there opens RegisterActivity and stores userWantType.
     */
    @Test
    public void visitorTabsSendToRoleChoiceAndRegistration() {
        SPUtils.getInstance().put("needShowPrivacy", false);
        MainActivity main = launch(MainActivity.class);
        Fragment tip = page(main, 1);
        assertTrue(texts(tip.getView()).contains("登录后查看找工作信息"));
        click(tip.getView().findViewById(R.id.button1));
        follow(ChooseLoginTypeActivity.class);
        View home = page(main, 0).getView();
        click(home.findViewById(R.id.loginBtnId));
        follow(ChooseLoginTypeActivity.class);
        click(home.findViewById(R.id.easternEnterprisesLayoutId));
        AlertDialog ask = (AlertDialog) latestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("您还未登录务工通，登录之后可查看更多信息~"));
        click(ask.getButton(AlertDialog.BUTTON_POSITIVE));
        ChooseLoginTypeActivity choose = follow(ChooseLoginTypeActivity.class);
        // button1 stores userWantType 0 and button2 stores 1. The default of -1 makes a missing
        // key fail.
        click(choose, R.id.button1);
        follow(RegisterActivity.class);
        assertEquals(0, SPUtils.getInstance().getInt("userWantType", -1));
        click(choose, R.id.button2);
        follow(RegisterActivity.class);
        assertEquals(1, SPUtils.getInstance().getInt("userWantType", -1));

        // The CC component call to component mine, action mine_register_activity, must open
        // RegisterActivity both as a synchronous call and as an asynchronous one. The asynchronous
        // callback runs on the main thread and writes into a one-element array, because the lambda
        // cannot assign a local variable.
        CC.obtainBuilder("mine").setActionName("mine_register_activity").build().call();
        follow(RegisterActivity.class);
        CCResult[] answered = new CCResult[1];
        CC.obtainBuilder("mine").setActionName("mine_register_activity").build()
                .callAsyncCallbackOnMainThread((cc, result) -> answered[0] = result);
        follow(RegisterActivity.class);
        assertNotNull("the call is answered", answered[0]);
    }

    /** Visitor tabs the system recreates (after a rotation, say) keep their own prompts. */
    @Test
    public void visitorTabsKeepTheirPromptsWhenRecreated() {
        // Consent is marked as given, so recreation restores only the pager. The prompts are
        // gathered from every LoginTipFragment in the support fragment manager, and the assertion
        // message lists them when the expected one is missing.
        SPUtils.getInstance().put("needShowPrivacy", false);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.recreate();
        shadowOf(getMainLooper()).idle();
        List<String> shown = new ArrayList<>();
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof LoginTipFragment) {
                shown.addAll(texts(f.getView()));
            }
        }
        assertTrue(shown.toString(), shown.contains("登录后查看找工作信息"));
    }
}
