/*
 * Robolectric tests that drive the main screen's Home content and the screens reached from it:
 * recommended companies, city detection and picking, the key issue, business project, poverty
 * alleviation, intermediary and school lists, recommended articles and keyword search. Most tests
 * seed records on the test server through info("operator/seed", ...), then open Home through
 * home(), which sets the shared main field. Lists are inspected through row() and rows(): row()
 * lays a RecyclerView out so its view holders exist, and rows() polls until the adapter holds an
 * exact count with no page in flight. Paging failures are produced by stopping the server before
 * the end of a first page shows. The server is then restarted and the seeded content re-added
 * before the failed page is retried. City choice and search history are read back from SPUtils
 * preferences, which the app writes.
 */
package com.mellabex.everydayrecruit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.billy.cc.core.component.CC;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.mellabex.everydayrecruit.home.R;
import com.mellabex.everydayrecruit.home.view.BusinessProjectActivity;
import com.mellabex.everydayrecruit.home.view.BusinessProjectDetailActivity;
import com.mellabex.everydayrecruit.home.view.EasternEnterpriseDetailActivity;
import com.mellabex.everydayrecruit.home.view.FoundFragment;
import com.mellabex.everydayrecruit.home.view.FoundRecommendFragment;
import com.mellabex.everydayrecruit.home.view.HomeFragment;
import com.mellabex.everydayrecruit.home.view.IntermediaryActivity;
import com.mellabex.everydayrecruit.home.view.KeyIssueActivity;
import com.mellabex.everydayrecruit.home.view.KeyIssueDetailActivity;
import com.mellabex.everydayrecruit.home.view.KeyIssueFragment;
import com.mellabex.everydayrecruit.home.view.IntermediaryListFragment;
import com.mellabex.everydayrecruit.home.view.LocationActivity;
import com.mellabex.everydayrecruit.home.view.NormalSearchActivity;
import com.mellabex.everydayrecruit.home.view.PovertyAlleviationActivity;
import com.mellabex.everydayrecruit.home.view.PovertyAlleviationDetailActivity;
import com.mellabex.everydayrecruit.home.view.RecommendDetailActivity;
import com.mellabex.everydayrecruit.home.view.SchoolListFragment;
import com.mellabex.everydayrecruit.home.view.WesternManpowerActivity;
import com.mellabex.everydayrecruit.mine.view.AuthErrorActivity;
import com.mellabex.everydayrecruit.mine.view.ChooseLoginTypeActivity;
import com.mellabex.everydayrecruit.view.MainActivity;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J73-J82 and J85: home recommendations, city detection and picking, home content lists, articles, search. */
public class HomeContentJobsTest extends AppTestBase {
    /**
     * The MainActivity from the latest home() call; each call replaces it, so helpers reading
     * text(main, ...) see the newest launch only.
     */
    private MainActivity main;

    /**
     * Scans only the manager's direct fragments and returns the first instance of the type; nested
     * fragments need the parent's child manager, and a miss fails the test with an AssertionError.
     */
    private static <T extends Fragment> T fragment(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Lays the list out tall enough for all rows and returns the view of one row. Showing the end of a paged list asks
     * for the next page, as on a screen; that request is let finish.
     */
    private static View row(RecyclerView rv, int position) {
        // Exact width and a 20000-pixel AT_MOST height let the list lay out every row rather than
        // one screenful, because findViewHolderForAdapterPosition only finds laid-out rows and
        // returns null otherwise, which would throw here.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        // A layout that reaches the end can start a page load, which shifts the data; after it
        // settles the method lays out again, and recursion stops once a layout starts no load,
        // including when the load ends in Fail.
        if (loading(rv)) {
            waitUntil("next page", () -> !loading(rv));
            return row(rv, position);
        }
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static RecyclerView list(Activity a, int id) {
        return a.findViewById(id);
    }

    private static List<?> data(RecyclerView rv) {
        // Assumes a BaseQuickAdapter; any other adapter throws a ClassCastException.
        return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
    }

    private static boolean loading(RecyclerView rv) {
        // Adapters without a load-more module never count as loading, so rows() on them waits on
        // the size alone.
        return rv.getAdapter() instanceof LoadMoreModule
                && ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.Loading;
    }

    /** Waits until the list holds n rows and fetches no further page. */
    private static void rows(RecyclerView rv, int n) {
        // The count must match exactly, so waiting for 0 rows works for a search with no hits.
        waitUntil(n + " rows", () -> data(rv).size() == n && !loading(rv));
    }

    private static String first(RecyclerView rv, int position) {
        // Takes the first entry texts() yields for the row as that row's label.
        return texts(row(rv, position)).get(0);
    }

    private static List<String> column(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        // The size is read again on every pass, so a page that row() pulls in during the loop
        // lengthens the column.
        for (int i = 0; i < data(rv).size(); i++) {
            out.add(first(rv, i));
        }
        return out;
    }

    /** The Home tab of the main screen in the current session, with its list loaded; returns the list. */
    private RecyclerView home() {
        // Permissions are granted before every launch, since each home() starts a fresh
        // MainActivity.
        shadowOf(app).grantPermissions("android.permission.ACCESS_COARSE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE");
        main = launch(MainActivity.class);
        View root = fragment(main.getSupportFragmentManager(), HomeFragment.class).getView();
        // A single child under rootLayout is taken as the sign that the home list has replaced its
        // placeholder content.
        waitUntil("home list", () -> ((ViewGroup) root.findViewById(R.id.rootLayout)).getChildCount() == 1);
        return root.findViewById(R.id.hotCompanyRvId);
    }

    private void tile(int id) {
        // Adapter position 0 of the home list is the header holding the tiles and the location
        // control; each call launches Home again.
        click(row(home(), 0).findViewById(id));
    }

    private String dialogText() {
        // Joins every text in the newest dialog's window into one string, which also serves as the
        // assertion message when a check fails.
        return texts(latestDialog().getWindow().getDecorView()).toString();
    }

    /** A network fix the system LocationManager reports; its extras carry the address the Baidu stand-in hands on. */
    private void fix(String city, String adcode) {
        // Only the extras change between calls; the coordinates are fixed, so one test can move
        // the detected city just by calling this again with other extras.
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(30.27);
        l.setLongitude(120.15);
        l.setTime(System.currentTimeMillis());
        Bundle address = new Bundle();
        address.putString("city", city);
        address.putString("adcode", adcode);
        l.setExtras(address);
        // The provider is enabled and given a last known fix; a test that never calls this leaves
        // location unavailable.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, l);
    }

    @Test
    public void homeShowsBannerAndRecommendedEnterprisesAndAsksVisitorsToLogIn() throws IOException {
        // Clearing preferences after creating the company leaves no stored user or city, so Home
        // opens as a visitor.
        verifiedCompany("13900000001", "杭州织造有限公司");
        SPUtils.getInstance().clear();
        RecyclerView list = home();
        Banner<?, ?> banner = main.findViewById(R.id.banner);
        waitUntil("banner", () -> banner.getAdapter() != null);
        // Expects three banner items from the server's default content.
        assertEquals(3, banner.getRealCount());
        // Position 1 is the first company, because position 0 is the header.
        assertTrue(texts(row(list, 1)).contains("杭州织造有限公司"));
        click(row(list, 1));
        assertTrue(dialogText(), dialogText().contains("您还未登录务工通，登录之后可查看更多信息~"));
        // The dialog's positive button leads to the login type chooser rather than the company
        // page.
        click(((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(ChooseLoginTypeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Shows the given last row of a list's first page with the stand-in stopped, checks the footer shows the failed
     * page, then starts the stand-in again with the records it held (operator content is seeded again by the caller).
     */
    private void nextPageFails(RecyclerView list, int lastRow) throws IOException {
        // The port is kept so the restarted server answers at the address the app already uses.
        int port = server.port();
        server.stop();
        // Showing the last row starts the next page while the server is down, and row() waits for
        // that load to end, so the status is settled when checked.
        row(list, lastRow);
        assertEquals(LoadMoreStatus.Fail, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getLoadMoreModule().getLoadMoreStatus());
        restartServer(port);
    }

    @Test
    public void aRecommendationPageThatFailedToLoadIsAskedForAgain() throws IOException {
        // Eleven companies (k = 10 to 20) make a first page of ten and a second page of one.
        for (int k = 10; k <= 20; k++) {
            verifiedCompany("139000000" + k, "织造公司" + k);
        }
        RecyclerView list = home();
        rows(list, 10);
        nextPageFails(list, 10);
        // With the header at 0 and ten companies at 1 to 10, position 11 is the failed load-more
        // footer, and tapping it asks for the page again.
        click(row(list, 11));
        rows(list, 11);
        // The eleventh row holds k = 10, the first company created, so the list runs from newest
        // to oldest.
        assertEquals("织造公司10", first(list, 11));
    }

    @Test
    public void recommendationTapChecksTheUserLimitWhileACompanyOpensThePage() throws IOException {
        int eid = verifiedCompany("13900000002", "宁波港务集团");
        signIn(1, "13700000002");
        RecyclerView list = home();
        click(row(list, 1));
        // The first tap is refused until identity verification is done, and the refusal leads to
        // AuthErrorActivity.
        waitUntil("refusal", () -> latestDialog() != null && dialogText().contains("请先完成实名认证"));
        assertEquals(AuthErrorActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Submits identity details and then approves them through the operator endpoint, so the
        // next tap opens the company.
        info("auth/addUserAuth", "{\"realName\":\"李四\",\"personIdentity\":\"11010519491231002X\",\"credentialsPhotos\":\"/files/a.png\","
                + "\"credentialsPhotosBack\":\"/files/b.png\"}");
        info("operator/userAuth", "{\"userId\":\"" + SPUtils.getInstance().getString("userId") + "\"}");
        click(row(list, 1));
        waitUntil("detail", () -> shadowOf(app).peekNextStartedActivity() != null);
        Activity detail = follow(EasternEnterpriseDetailActivity.class);
        waitUntil("enterprise", () -> text(detail, R.id.titleTvId).equals("宁波港务集团"));
        // Opening the detail records exactly one view in the enterpriseViews table.
        assertEquals(1, table("enterpriseViews").size());
        // A monthly limit of one view means the view already recorded uses it up, so the next tap
        // shows the limit message and starts nothing.
        info("operator/seed", "{\"key\":\"limits\",\"item\":{\"userEnterpriseViewsPerMonth\":1}}");
        click(row(list, 1));
        waitUntil("limit", () -> dialogText().contains("本月查看企业数量已达上限，下个月可继续查看"));
        assertEquals(null, nextStarted());

        signIn(0, "13900000002");
        click(row(home(), 1));
        Intent page = nextStarted();
        assertEquals(EasternEnterpriseDetailActivity.class.getName(), page.getComponent().getClassName());
        // The page receives the id verifiedCompany returned in the "_id" extra; the default 0
        // would fail the check.
        assertEquals(eid, page.getIntExtra("_id", 0));
    }

    @Test
    public void firstHomeViewLocatesTheCity() {
        // The fix must be in place before Home launches, because detection runs on the first Home
        // view and stores both city and code.
        fix("杭州市", "330106");
        home();
        assertEquals("杭州市", text(main, R.id.locationTvId));
        assertEquals("杭州市", SPUtils.getInstance().getString("selectCity"));
        assertEquals("330106", SPUtils.getInstance().getString("selectAdcode"));
    }

    @Test
    public void failedLocationLeavesTheCityUnsetAndASavedCityIsKept() {
        // Without a fix the header keeps its locating text and no city is saved.
        home();
        assertEquals("定位中", text(main, R.id.locationTvId));
        assertFalse(SPUtils.getInstance().contains("selectCity"));
        // A saved city placed before a fix wins: the header and preference keep it though a
        // different city is then detectable.
        SPUtils.getInstance().put("selectCity", "宁波市");
        fix("杭州市", "330106");
        home();
        assertEquals("宁波市", text(main, R.id.locationTvId));
        assertEquals("宁波市", SPUtils.getInstance().getString("selectCity"));
    }

    /** Opens the city picker from the Home header, as a tap on the location does. */
    private ActivityController<LocationActivity> picker() {
        click(row(home(), 0).findViewById(R.id.locationLayoutId));
        Intent next = nextStarted();
        assertEquals(LocationActivity.class.getName(), next.getComponent().getClassName());
        // The started intent is only recorded, so the picker is built and set up by hand from it;
        // more than 300 entries signals the full city list has loaded.
        ActivityController<LocationActivity> c = Robolectric.buildActivity(LocationActivity.class, next).setup();
        waitUntil("city list", () -> list(c.get(), R.id.cityRvId).getAdapter().getItemCount() > 300);
        return c;
    }

    /** The picker closes itself; the system then destroys it, which answers the Home header. */
    private void closed(ActivityController<LocationActivity> c) {
        assertTrue(c.get().isFinishing());
        // Pausing, stopping and destroying, then idling the main looper, runs the callbacks that
        // update the Home header before picked() reads it.
        c.pause().stop().destroy();
        shadowOf(getMainLooper()).idle();
    }

    private void picked(String city, String adcode) {
        assertEquals(city, SPUtils.getInstance().getString("selectCity"));
        assertEquals(adcode, SPUtils.getInstance().getString("selectAdcode"));
        assertEquals(city, text(main, R.id.locationTvId));
    }

    @Test
    public void pickAHotCityFromTheHomeHeader() {
        ActivityController<LocationActivity> c = picker();
        // Row 0 of the city list holds the hot-city buttons.
        click(row(list(c.get(), R.id.cityRvId), 0).findViewById(R.id.hotCityTv2Id));
        closed(c);
        picked("上海", "310100");
    }

    @Test
    public void pickTheLocatedCityAListRowOrASearchHitOrLeaveWithoutAChoice() {
        fix("杭州市", "330106");
        ActivityController<LocationActivity> c = picker();
        LocationActivity a = c.get();
        assertEquals("杭州市", text(a, R.id.cityTvId));
        fix("嘉兴市", "330402");
        // Retrying location reads the new fix, so the located city text changes without reopening
        // the picker.
        click(a, R.id.retryLocationTvId);
        assertEquals("嘉兴市", text(a, R.id.cityTvId));
        click(a, R.id.cityTvId);
        closed(c);
        picked("嘉兴市", "330402");

        c = picker();
        RecyclerView cities = list(c.get(), R.id.cityRvId);
        View bar = c.get().findViewById(R.id.sideBarLayout);
        // The side bar is laid out 40 by 2600 so the touch at (20, 150) lands on a letter; the
        // list then scrolls so its first visible child is the B section header.
        bar.layout(0, 0, 40, 2600);
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 150, 0));
        // An exact 2000-pixel height lays out only the rows from the scrolled position, so the
        // search below walks just those children.
        cities.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        cities.layout(0, 0, 1080, 2000);
        assertEquals("B", ((TextView) cities.getChildAt(0).findViewById(R.id.textTvId)).getText().toString());
        int beijing = 0;
        while (!texts(cities.getChildAt(beijing)).contains("北京市")) {
            beijing++;
        }
        click(cities.getChildAt(beijing));
        closed(c);
        picked("北京市", "110100");

        c = picker();
        type(c.get(), R.id.searchCetId, "宁波");
        RecyclerView hits = list(c.get(), R.id.searchResultRvId);
        waitUntil("search hit", () -> hits.getVisibility() == View.VISIBLE);
        // The search hit list is compared whole, so one match and no more is expected.
        assertEquals(Arrays.asList("宁波市"), column(hits));
        click(row(hits, 0));
        closed(c);
        picked("宁波市", "330200");

        c = picker();
        // Cancelling closes the picker without a choice, leaving the previous pick stored.
        click(c.get(), R.id.cancelTvId);
        closed(c);
        picked("宁波市", "330200");
    }

    @Test
    public void keyIssuesByCityKeywordAndPageWithTheirDetail() throws IOException {
        // publishTime grows with i, so the tenth issue is newest and the first is oldest.
        for (int i = 1; i <= 10; i++) {
            info("operator/seed", "{\"key\":\"focus\",\"item\":{\"plicyTitle\":\"稳岗政策" + i + "\",\"content\":\"内容\","
                    + "\"governmentPlace\":\"嘉兴市人社局\",\"publishTime\":" + (1600000000000L + i) + ",\"adcode\":330400}}");
        }
        tile(R.id.keyIssueLayoutId);
        KeyIssueActivity a = follow(KeyIssueActivity.class);
        RecyclerView cities = list(a, R.id.cityRvId), issues = list(a, R.id.searchResultRvId);
        rows(issues, 10);
        assertEquals(Arrays.asList("全部", "杭州", "宁波", "嘉兴", "毕节", "黔东南"), column(cities));
        assertEquals("返乡创业担保贷款申请须知", first(issues, 0));
        // Showing position 10, the footer after the ten-row first page, loads the second page: ten
        // seeded plus four existing issues gives fourteen, with the oldest seeded issue last at
        // position 13.
        row(issues, 10);
        rows(issues, 14);
        assertEquals("稳岗政策1", first(issues, 13));
        click(row(issues, 13));
        Activity detail = follow(KeyIssueDetailActivity.class);
        waitUntil("detail", () -> text(detail, R.id.titleTvId).equals("稳岗政策1"));
        assertTrue(text(detail, R.id.dateTvId).startsWith("嘉兴市人社局 "));

        // Picking city row 1 filters to its single issue, and the keyword searches below stay
        // within that city: one keyword finds nothing there, the other finds one.
        click(row(cities, 1));
        rows(issues, 1);
        type(a, R.id.searchCetId, "贷款");
        click(a, R.id.searchTvId);
        rows(issues, 0);
        type(a, R.id.searchCetId, "补贴");
        click(a, R.id.searchTvId);
        rows(issues, 1);
        click(row(issues, 0));
        // The detail receives the keyword and the city code as extras, and is launched straight
        // from that intent.
        Intent next = nextStarted();
        assertEquals("补贴", next.getStringExtra("key"));
        assertEquals("330100", next.getStringExtra("adcode"));
        Activity hangzhou = launch(KeyIssueDetailActivity.class, next);
        waitUntil("detail", () -> text(hangzhou, R.id.titleTvId).equals("企业吸纳脱贫劳动力就业补贴办法"));
    }

    /**
     * Repeats the seeding of ten issues; it runs again after a restart, because operator content
     * does not survive it.
     */
    private void tenKeyIssues() throws IOException {
        for (int i = 1; i <= 10; i++) {
            info("operator/seed", "{\"key\":\"focus\",\"item\":{\"plicyTitle\":\"稳岗政策" + i + "\",\"content\":\"内容\","
                    + "\"governmentPlace\":\"嘉兴市人社局\",\"publishTime\":" + (1600000000000L + i) + ",\"adcode\":330400}}");
        }
    }

    @Test
    public void aKeyIssuePageThatFailedToLoadIsAskedForAgainAndTheTabStartsAtPageOneWhenShownAgain() throws IOException {
        tenKeyIssues();
        tile(R.id.keyIssueLayoutId);
        KeyIssueActivity a = follow(KeyIssueActivity.class);
        RecyclerView issues = list(a, R.id.searchResultRvId);
        rows(issues, 10);
        // Here the list has no header, so rows 0 to 9 are issues and the failed footer sits at
        // position 10.
        nextPageFails(issues, 9);
        tenKeyIssues();
        click(row(issues, 10));
        rows(issues, 14);
        assertEquals("稳岗政策1", first(issues, 13));

        signIn(1, "13700000006");
        home();
        ViewPager pager = main.findViewById(R.id.mainViewPagerId);
        // Page 2 of the main pager is the key issue tab.
        pager.setCurrentItem(2, false);
        RecyclerView tab = fragment(main.getSupportFragmentManager(), KeyIssueFragment.class).getView().findViewById(R.id.searchResultRvId);
        rows(tab, 10);
        row(tab, 10);
        rows(tab, 14);
        pager.setCurrentItem(0, false);
        // Leaving the tab and coming back drops the fourteen rows to the ten of page one, headed
        // by the first default issue.
        pager.setCurrentItem(2, false);
        rows(tab, 10);
        assertEquals("返乡创业担保贷款申请须知", first(tab, 0));
    }

    @Test
    public void businessProjectsByCityAndKeywordWithTheirDetail() {
        tile(R.id.businessProjectLayoutId);
        BusinessProjectActivity a = follow(BusinessProjectActivity.class);
        RecyclerView cities = list(a, R.id.cityRvId), projects = list(a, R.id.searchResultRvId);
        rows(projects, 3);
        assertEquals(Arrays.asList("全部", "嘉兴", "广元", "黔东南"), column(cities));
        assertEquals("智能制造产业园合作招商", first(projects, 0));
        // City row 2 leaves one project; the keyword then gives none in that city, and returning
        // to row 0 keeps the keyword, giving one project in all cities.
        click(row(cities, 2));
        rows(projects, 1);
        type(a, R.id.searchCetId, "园区");
        click(a, R.id.searchTvId);
        rows(projects, 0);
        click(row(cities, 0));
        rows(projects, 1);
        click(row(projects, 0));
        Activity detail = follow(BusinessProjectDetailActivity.class);
        waitUntil("detail", () -> text(detail, R.id.titleTvId).equals("特色农产品加工园区招商"));
        assertTrue(text(detail, R.id.validTimeTvId).startsWith("有效期："));
    }

    private void eightMoreProjects() throws IOException {
        for (int i = 1; i <= 8; i++) {
            info("operator/seed", "{\"key\":\"canvass\",\"item\":{\"title\":\"招商项目" + i + "\",\"pricture\":\"/img/canvass-1.png\","
                    + "\"content\":\"内容\",\"placeText\":\"嘉兴市\",\"publishTime\":" + (1600000000000L + i) + ",\"adcode\":330400}}");
        }
    }

    @Test
    public void aBusinessProjectPageThatFailedToLoadIsAskedForAgain() throws IOException {
        // Three default plus eight seeded projects gives eleven, a first page of ten and one more
        // row after the retry.
        eightMoreProjects();
        tile(R.id.businessProjectLayoutId);
        RecyclerView projects = list(follow(BusinessProjectActivity.class), R.id.searchResultRvId);
        rows(projects, 10);
        nextPageFails(projects, 9);
        eightMoreProjects();
        click(row(projects, 10));
        rows(projects, 11);
        assertEquals("招商项目1", first(projects, 10));
    }

    @Test
    public void povertyAlleviationProductsByCityAndKeywordWithTheirDetail() {
        tile(R.id.povertyAlleviationLayoutId);
        PovertyAlleviationActivity a = follow(PovertyAlleviationActivity.class);
        RecyclerView cities = list(a, R.id.cityRvId), products = list(a, R.id.searchResultRvId);
        rows(products, 4);
        assertEquals(Arrays.asList("全部", "广元", "凉山", "毕节", "黔东南"), column(cities));
        type(a, R.id.searchCetId, "核桃");
        click(a, R.id.searchTvId);
        rows(products, 1);
        // The keyword set before changing city still applies: city row 2 gives none, city row 1
        // gives one.
        click(row(cities, 2));
        rows(products, 0);
        click(row(cities, 1));
        rows(products, 1);
        click(row(products, 0));
        Activity detail = follow(PovertyAlleviationDetailActivity.class);
        waitUntil("detail", () -> text(detail, R.id.titleTvId).equals("野生核桃"));
        assertEquals("山区自然生长，壳薄仁满，产地直发。", text(detail, R.id.contentTvId));
    }

    private void sevenMoreProducts() throws IOException {
        for (int i = 1; i <= 7; i++) {
            info("operator/seed", "{\"key\":\"products\",\"item\":{\"productName\":\"扶贫产品" + i + "\",\"productIntroduce\":\"介绍\","
                    + "\"productPicture\":\"/img/product-1.png\",\"adcode\":522600,\"publishTime\":" + (1600000000000L + i) + "}}");
        }
    }

    @Test
    public void aPovertyAlleviationPageThatFailedToLoadIsAskedForAgain() throws IOException {
        // Four default plus seven seeded products gives the eleven rows the retry expects.
        sevenMoreProducts();
        tile(R.id.povertyAlleviationLayoutId);
        RecyclerView products = list(follow(PovertyAlleviationActivity.class), R.id.searchResultRvId);
        rows(products, 10);
        nextPageFails(products, 9);
        sevenMoreProducts();
        click(row(products, 10));
        rows(products, 11);
        assertEquals("扶贫产品1", first(products, 10));
    }

    @Test
    public void userBrowsesIntermediariesFromTheWesternManpowerTile() throws IOException {
        signIn(1, "13700000003");
        tile(R.id.westernManpowerLayoutId);
        IntermediaryActivity a = follow(IntermediaryActivity.class);
        RecyclerView rv = list(a, R.id.searchResultRvId);
        rows(rv, 3);
        // The keyword matches by place, leaving one of the three default intermediaries.
        type(a, R.id.searchCetId, "广元");
        click(a, R.id.searchTvId);
        rows(rv, 1);
        click(row(rv, 0));
        // Intermediary details open in the same detail activity as companies, showing address,
        // phone and introduction.
        Activity detail = follow(EasternEnterpriseDetailActivity.class);
        waitUntil("detail", () -> text(detail, R.id.titleTvId).equals("广元人力资源服务中心"));
        List<String> shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("利州区东坝大道88号", "机构电话", "0839-3300002",
                "机构介绍", "招聘焊工、电工、叉车工，持证优先。")));
    }

    private void eightMoreIntermediaries() throws IOException {
        for (int i = 1; i <= 8; i++) {
            info("operator/seed", "{\"key\":\"intermediaries\",\"item\":{\"name\":\"劳务中介" + i + "\",\"address\":\"地址\","
                    + "\"pricture\":\"/img/agency-1.png\"}}");
        }
    }

    @Test
    public void anIntermediaryPageThatFailedToLoadIsAskedForAgain() throws IOException {
        eightMoreIntermediaries();
        signIn(1, "13700000008");
        tile(R.id.westernManpowerLayoutId);
        RecyclerView rv = list(follow(IntermediaryActivity.class), R.id.searchResultRvId);
        rows(rv, 10);
        nextPageFails(rv, 9);
        eightMoreIntermediaries();
        click(row(rv, 10));
        rows(rv, 11);
        // The eleventh row is the last intermediary seeded, not the first as in the time-sorted
        // lists, because these records carry no publishTime.
        assertEquals("劳务中介8", first(rv, 10));
    }

    @Test
    public void intermediariesKeepOneListWhenTheScreenIsRecreated() throws IOException {
        signIn(1, "13700000007");
        tile(R.id.westernManpowerLayoutId);
        // A controller is built from the started intent so the screen can be recreated.
        ActivityController<IntermediaryActivity> c = Robolectric.buildActivity(IntermediaryActivity.class, nextStarted()).setup();
        rows(list(c.get(), R.id.searchResultRvId), 3);
        c.recreate();
        shadowOf(getMainLooper()).idle();
        int lists = 0;
        for (Fragment f : c.get().getSupportFragmentManager().getFragments()) {
            lists += f instanceof IntermediaryListFragment ? 1 : 0;
        }
        // After recreation exactly one list fragment must exist; a restored one plus a freshly
        // added one would make two.
        assertEquals(1, lists);
        rows(list(c.get(), R.id.searchResultRvId), 3);
    }

    @Test
    public void companyBrowsesSchoolsFromTheWesternManpowerTile() throws IOException {
        verifiedCompany("13900000004", "嘉兴电子厂");
        tile(R.id.westernManpowerLayoutId);
        WesternManpowerActivity a = follow(WesternManpowerActivity.class);
        // The second indicator switches the screen to the school list.
        click(a, R.id.indicator2Id);
        View schools = fragment(a.getSupportFragmentManager(), SchoolListFragment.class).getView();
        RecyclerView rv = schools.findViewById(R.id.searchResultRvId);
        rows(rv, 3);
        ((TextView) schools.findViewById(R.id.searchCetId)).setText("广元");
        click(schools.findViewById(R.id.searchTvId));
        rows(rv, 1);
        click(row(rv, 0));
        Activity detail = follow(EasternEnterpriseDetailActivity.class);
        waitUntil("detail", () -> text(detail, R.id.titleTvId).equals("广元技师学院"));
        List<String> shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("0839-3500102", "专业设置", "焊接技术、数控加工、汽车维修",
                "院校介绍", "院校照片")));
        assertEquals(1, list(detail, R.id.photoRvId).getAdapter().getItemCount());
    }

    @Test
    public void steppingBackFromSchoolsWithoutIntroductionOrPhotosShowsThemForTheNextSchool() throws IOException {
        // A school with an empty introduction and an empty photo array, so its detail hides those
        // sections.
        info("operator/seed", "{\"key\":\"schools\",\"item\":{\"schoolName\":\"凯里技工学校\",\"schoolAddress\":\"凯里市\","
                + "\"concatPhone\":\"0855-8500104\",\"schoolSubject\":\"烹饪\",\"schoolIntroduct\":\"\",\"schoolPhotos\":\"[]\"}}");
        verifiedCompany("13900000008", "嘉兴电子厂");
        tile(R.id.westernManpowerLayoutId);
        WesternManpowerActivity a = follow(WesternManpowerActivity.class);
        click(a, R.id.indicator2Id);
        RecyclerView rv = fragment(a.getSupportFragmentManager(), SchoolListFragment.class).getView().findViewById(R.id.searchResultRvId);
        rows(rv, 4);
        // Position 3 is the seeded school, after the three default ones.
        click(row(rv, 3));
        Activity detail = follow(EasternEnterpriseDetailActivity.class);
        waitUntil("detail", () -> text(detail, R.id.titleTvId).equals("凯里技工学校"));
        assertFalse(texts(detail.getWindow().getDecorView()).contains("院校介绍"));
        // The back arrow steps to the previous school within the same detail screen; the sections
        // hidden for the seeded school must show again where the next school has content.
        click(detail, R.id.leftIv);
        waitUntil("previous school", () -> text(detail, R.id.titleTvId).equals("毕节工业职业技术学院"));
        assertTrue(texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("院校介绍", "面向装备制造和现代服务业培养技术技能人才。")));
        // The middle school has no photos, so the photo list is GONE, while the first school's
        // photos make it VISIBLE again.
        assertEquals(View.GONE, detail.findViewById(R.id.photoRvId).getVisibility());
        click(detail, R.id.leftIv);
        waitUntil("previous school", () -> text(detail, R.id.titleTvId).equals("广元技师学院"));
        assertTrue(texts(detail.getWindow().getDecorView()).contains("院校照片"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.photoRvId).getVisibility());
    }

    @Test
    public void userReadsRecommendedArticlesByType() throws IOException {
        signIn(1, "13700000005");
        home();
        // FoundFragment sits in the main fragment manager, while its recommend page lives in
        // FoundFragment's child manager.
        FoundFragment found = fragment(main.getSupportFragmentManager(), FoundFragment.class);
        click(found.getView().findViewById(R.id.recommendTvId));
        View recommend = fragment(found.getChildFragmentManager(), FoundRecommendFragment.class).getView();
        RecyclerView types = recommend.findViewById(R.id.leftRvId), groups = recommend.findViewById(R.id.rightRvId);
        rows(groups, 3);
        assertEquals(Arrays.asList("全部", "求职技巧", "政策解读", "安全常识"), column(types));
        click(row(types, 3));
        rows(groups, 1);
        // Each group row holds its own nested list of articles.
        RecyclerView articles = row(groups, 0).findViewById(R.id.recyclerViewId);
        assertEquals(Arrays.asList("车间安全操作常识", "警惕招聘陷阱"), column(articles));
        click(row(articles, 1));
        Activity detail = follow(RecommendDetailActivity.class);
        waitUntil("article", () -> text(detail, R.id.contentTvId).startsWith("正规企业不会以任何名义收取押金"));
        // The detail's date field shows the article's type name.
        assertEquals("安全常识", text(detail, R.id.dateTvId));
    }

    private NormalSearchActivity search(int type) {
        // The search type passed in selects which history preference key is used.
        NormalSearchActivity.startActivity(app, type);
        NormalSearchActivity a = follow(NormalSearchActivity.class);
        waitUntil("hot words", () -> !data(list(a, R.id.searchFindRvId)).isEmpty());
        return a;
    }

    @Test
    public void keywordSearchKeepsHistoryAndOffersHotWords() {
        NormalSearchActivity a = search(NormalSearchActivity.SEARCH_TYPE_ISSUE);
        // With no history the history list is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.historySearchRvId).getVisibility());
        assertEquals(Arrays.asList("普工", "电工", "杭州", "服务员", "叉车工", "焊工"), column(list(a, R.id.searchFindRvId)));
        type(a, R.id.searchCetId, "补贴");
        click(a, R.id.searchTvId);
        RecyclerView results = a.findViewById(R.id.fragmentLayoutId).findViewById(R.id.searchResultRvId);
        rows(results, 3);
        // History is stored as one "#"-joined string per search type; tapping the hot word at
        // index 2 searches it and appends it.
        assertEquals("补贴", SPUtils.getInstance().getString("issueHistorySearchRecord"));
        click(row(list(a, R.id.searchFindRvId), 2));
        rows(results, 0);
        assertEquals("补贴#杭州", SPUtils.getInstance().getString("issueHistorySearchRecord"));

        NormalSearchActivity again = search(NormalSearchActivity.SEARCH_TYPE_ISSUE);
        assertEquals(Arrays.asList("补贴", "杭州"), column(list(again, R.id.historySearchRvId)));
        // The hot word list starts with the history entries, followed by the server's hot words.
        assertEquals(Arrays.asList("补贴", "杭州", "普工"), column(list(again, R.id.searchFindRvId)).subList(0, 3));
    }

    @Test
    public void emptyKeywordIsRefusedAndHistoryKeepsTheLatestTwenty() {
        // Builds "k1#k2#...#k20", a full history of twenty entries.
        StringBuilder twenty = new StringBuilder("k1");
        for (int i = 2; i <= 20; i++) {
            twenty.append("#k").append(i);
        }
        SPUtils.getInstance().put("alleviationHistorySearchRecord", twenty.toString());
        NormalSearchActivity a = search(NormalSearchActivity.SEARCH_TYPE_ALLEVIATION);
        // An empty keyword only shows a toast, and the results frame stays GONE.
        click(a, R.id.searchTvId);
        assertEquals("请输入关键字", latestToast());
        assertEquals(View.GONE, a.findViewById(R.id.fragmentLayoutId).getVisibility());
        click(row(list(a, R.id.historySearchRvId), 19));
        // Tapping k20 appends it again and drops k1: substring(3) removes "k1#", leaving k2 to k20
        // plus a repeated k20, still twenty entries.
        assertEquals(twenty.substring(3) + "#k20", SPUtils.getInstance().getString("alleviationHistorySearchRecord"));
        // Each search type has its own key, so the issue history stays empty.
        assertTrue(SPUtils.getInstance().getString("issueHistorySearchRecord").isEmpty());
    }

    @Test
    public void versionsOfAllModules() {
        for (String module : new String[]{"home", "mine", "recruit", "business"}) {
            // Each module answers its "<module>_get_version" action through the component bus with
            // the same version string.
            assertEquals("1.0.0", CC.obtainBuilder(module).setActionName(module + "_get_version").build().call()
                    .getDataItemWithNoKey());
        }
    }
}
