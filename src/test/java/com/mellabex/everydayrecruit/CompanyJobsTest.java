/*
 * Robolectric tests that drive a verified company account through the Mine tab and its profile
 * screens, then check both what the screens show and what the server's tables hold afterwards.
 * mineTab must run first in each flow, because it stores the MineFragment's root view in the field
 * that header and the Mine-tab clicks read. The tests use pick and pickUnreadable to simulate the
 * image selector's answer, and back to hand a finished child screen's result to its parent; row
 * lays out a list so its rows exist. These four helpers are static and package-visible, so
 * CompanyMembersJobsTest imports and reuses them.
 */
package com.mellabex.everydayrecruit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.donkingliang.imageselector.ImageSelectorActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.haloq.basiclib.entity.NameUrlEntity;
import com.mellabex.everydayrecruit.mine.entity.CityJsonEntity;
import com.mellabex.everydayrecruit.mine.view.AddressEditActivity;
import com.mellabex.everydayrecruit.mine.view.BusinessCardEditActivity;
import com.mellabex.everydayrecruit.mine.view.CompanyDataActivity;
import com.mellabex.everydayrecruit.mine.view.CompanyInfoActivity;
import com.mellabex.everydayrecruit.mine.view.CompanyIntroductionEditActivity;
import com.mellabex.everydayrecruit.mine.view.CompanyPhoneEditActivity;
import com.mellabex.everydayrecruit.mine.view.CompanyPhotoEditActivity;
import com.mellabex.everydayrecruit.mine.view.CompanyVipInfoActivity;
import com.mellabex.everydayrecruit.mine.view.CompanyWelfareEditActivity;
import com.mellabex.everydayrecruit.mine.view.LocationMapEditActivity;
import com.mellabex.everydayrecruit.mine.view.MineFragment;
import com.mellabex.everydayrecruit.view.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J39-J47: a company's own card, its profile (logo, texts, phone, photos, address), registration and member data. */
public class CompanyJobsTest extends AppTestBase {
    /**
     * Root view of the MineFragment, found by mineTab; it stays null until mineTab runs, and later
     * tests keep clicking through it even while another screen is on top.
     */
    private View mine;

    /** Starts the app as the logged-in company and shows the Mine tab, whose header loads the own card. */
    private MainActivity mineTab() {
        MainActivity main = launch(MainActivity.class);
        ((ViewPager) main.findViewById(R.id.mainViewPagerId)).setCurrentItem(3);
        // Idling lets the pager create and attach the fragment before the fragment list is read.
        shadowOf(getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Keeps the last MineFragment view seen and leaves the previous value when a fragment
            // is of another type, so a missing fragment leaves mine unchanged.
            mine = f instanceof MineFragment ? f.getView() : mine;
        }
        // The header name is filled in asynchronously from the card request, so reading it right
        // after the switch could give an empty text.
        waitUntil("the Mine header", () -> header(R.id.nameTvId).length() > 0);
        return main;
    }

    private String header(int id) {
        return ((TextView) mine.findViewById(id)).getText().toString();
    }

    private CompanyInfoActivity companyInfo() throws IOException {
        // Registers one verified company, so enterprise() below, which reads row 0, always refers
        // to it.
        verifiedCompany("13800000001", "远方物流有限公司");
        return openCompanyInfo();
    }

    private CompanyInfoActivity openCompanyInfo() {
        mineTab();
        click(mine.findViewById(R.id.companyInfoLayoutId));
        CompanyInfoActivity info = follow(CompanyInfoActivity.class);
        // An empty company name field means the profile request has not answered yet; edits made
        // before that would act on an empty profile.
        waitUntil("the profile", () -> text(info, R.id.companyNameEtId).length() > 0);
        return info;
    }

    /** Picks "从相册选择" in the photo menu and hands back a small real image as the picker would. */
    static void pick(Activity a, View v) throws IOException {
        click(v);
        // Item 1 is the second entry of the photo source menu; the dialog must be the latest one
        // shown, so the click that opens it comes first.
        shadowOf((AlertDialog) latestDialog()).clickOnItem(1);
        Intent selector = shadowOf(a).getNextStartedActivity();
        // Confirms that the menu choice really started the selector before faking its answer.
        assertEquals(ImageSelectorActivity.class.getName(), selector.getComponent().getClassName());
        File file = File.createTempFile("pick", ".png", a.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8 by 8 PNG is the smallest real image the compressor can decode, which keeps each
            // pick fast.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The selector returns its paths as a string list under "select_result", and the app reads
        // that extra from the result.
        ArrayList<String> paths = new ArrayList<>(Collections.singletonList(file.getPath()));
        // the compressor works on the io scheduler; here at once, so its result waits on the main looper
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        try {
            shadowOf(a).receiveResult(selector, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        } finally {
            // Restoring the default io scheduler in finally keeps later code, and a failing
            // receiveResult, from running on the trampoline.
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
        // The compressed file arrives as a message on the main looper, so the pick has no effect
        // until the looper is idled.
        shadowOf(getMainLooper()).idle();
    }

    /** As pick, but the file handed back is no image, so compressing it fails. */
    static void pickUnreadable(Activity a, View v) throws IOException {
        click(v);
        shadowOf((AlertDialog) latestDialog()).clickOnItem(1);
        Intent selector = shadowOf(a).getNextStartedActivity();
        File file = File.createTempFile("pick", ".png", a.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Plain text bytes under a .png name, so decoding fails while the path still looks
            // like an image.
            out.write("no image".getBytes());
        }
        // Clears earlier toasts so the caller's latestToast check sees only the toast this pick
        // produced.
        ShadowToast.reset();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        try {
            shadowOf(a).receiveResult(selector, Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(file.getPath()))));
        } finally {
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
        shadowOf(getMainLooper()).idle();
    }

    /** Hands the result of a finished child screen back to the screen that started it. */
    static void back(Activity parent, Activity child) {
        // A child that has not called finish has no final result yet, so passing it back would
        // deliver a stale or empty result.
        assertTrue(child.getClass().getSimpleName() + " still open", child.isFinishing());
        // receiveResult finds the request by the intent the parent started the child with, so the
        // child must have been launched from this parent.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(getMainLooper()).idle();
    }

    /** The row at the position, laid out as on a phone screen. */
    static View row(RecyclerView rv, int position) {
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView bind its view holders;
        // without a layout pass findViewHolderForAdapterPosition returns null, and a position
        // outside the bound rows fails with a NullPointerException.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private JsonObject enterprise() {
        // Row 0, because each test registers its company before any other enterprise exists.
        return table("enterprises").get(0);
    }

    @SuppressWarnings("unchecked")
    private static BaseQuickAdapter<NameUrlEntity, ?> photos(Activity a) {
        return (BaseQuickAdapter<NameUrlEntity, ?>) ((RecyclerView) a.findViewById(R.id.recyclerViewId)).getAdapter();
    }

    @Test
    public void editOwnBusinessCard() throws IOException {
        verifiedCompany("13800000001", "远方物流有限公司");
        MainActivity main = mineTab();
        assertEquals("张三", header(R.id.nameTvId));
        assertEquals("远方物流有限公司·未编辑职位", header(R.id.positionTitleTvId));
        click(mine.findViewById(R.id.mineInfoClId));
        BusinessCardEditActivity card = follow(BusinessCardEditActivity.class);
        // The phone field is filled from the loaded card; typing before it loads could be
        // overwritten.
        waitUntil("the card", () -> text(card, R.id.phoneEtId).equals("13800000001"));
        type(card, R.id.jobNameEtId, "人事经理");
        type(card, R.id.emailEtId, "hr@");
        // With no avatar yet, the save is refused with the generic fill-in toast even though the
        // email is malformed, so the avatar is checked before the email format.
        click(card, R.id.positiveBtnId);
        assertEquals("请填写相关信息", latestToast());
        // Once an avatar is present, the same malformed email now gets the email-format toast.
        pick(card, card.findViewById(R.id.avatarIvId));
        click(card, R.id.positiveBtnId);
        assertEquals("请输入正确的邮箱", latestToast());
        type(card, R.id.emailEtId, "hr@yuanfang.cn");
        click(card, R.id.positiveBtnId);
        waitUntil("the card saved", card::isFinishing);
        JsonObject m = table("members").get(0);
        assertEquals("人事经理", m.get("job").getAsString());
        assertEquals("hr@yuanfang.cn", m.get("email").getAsString());
        // The stored photo is the uploaded file's path, not the local temp file.
        assertTrue(m.get("photo").getAsString().contains("/files/"));
        back(main, card);
        // The header changes only after back delivers the card screen's result to MainActivity.
        waitUntil("the header", () -> header(R.id.positionTitleTvId).equals("远方物流有限公司·人事经理"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes real image bytes, so a file that is no image fails
    public void unreadablePicturesAreRefused() throws IOException {
        CompanyInfoActivity info = companyInfo();
        pickUnreadable(info, info.findViewById(R.id.avatarIvId));
        assertEquals("图片压缩失败", latestToast());
        // The progress dialog opened for compression must be closed again after the failure.
        assertFalse(latestDialog().isShowing());
        click(info, R.id.photoEditIv);
        CompanyPhotoEditActivity edit = follow(CompanyPhotoEditActivity.class);
        pickUnreadable(edit, photos(edit).getFooterLayout().findViewById(R.id.imageIvId));
        assertEquals("图片压缩失败", latestToast());
        // A failed pick adds nothing to the photo grid.
        assertTrue(photos(edit).getData().isEmpty());
        // mine still holds the Mine tab set up by companyInfo, so the card can be opened from
        // there while other screens are open.
        click(mine.findViewById(R.id.mineInfoClId));
        BusinessCardEditActivity card = follow(BusinessCardEditActivity.class);
        waitUntil("the card", () -> text(card, R.id.phoneEtId).equals("13800000001"));
        pickUnreadable(card, card.findViewById(R.id.avatarIvId));
        assertEquals("图片压缩失败", latestToast());
    }

    @Test
    public void cardHeaderWithoutCompany() throws IOException {
        // Account type 0 with no company bound, so the header shows its placeholders for both name
        // and company.
        signIn(0, "13800000002");
        mineTab();
        assertEquals("未编辑姓名", header(R.id.nameTvId));
        assertEquals("未绑定公司·未编辑职位", header(R.id.positionTitleTvId));
    }

    @Test
    public void changeCompanyLogo() throws IOException {
        CompanyInfoActivity info = companyInfo();
        pick(info, info.findViewById(R.id.avatarIvId));
        waitUntil("the logo saved", () -> "修改成功".equals(latestToast()));
        assertTrue(enterprise().get("enterpriseLogo").getAsString().contains("/files/"));
        // The logo upload is stored with file type "1", while company photos use "3" (see the
        // photo tests).
        assertEquals("1", table("files").get(0).get("fileType").getAsString());
        // The logo save must not clear the phone shown on the profile.
        assertEquals(enterprise().get("phoneNumber").getAsString(), text(info, R.id.phoneTvId));
    }

    @Test
    public void editIntroductionAndWelfare() throws IOException {
        CompanyInfoActivity info = companyInfo();
        click(info, R.id.introductionEditIvId);
        CompanyIntroductionEditActivity intro = follow(CompanyIntroductionEditActivity.class);
        type(intro, R.id.textEtId, "专注城际物流");
        // The counter shows the number of characters typed: the six characters here give "6".
        assertEquals("6", text(intro, R.id.numTvId));
        click(intro, R.id.completeIvId);
        back(info, intro);
        waitUntil("the introduction saved", () -> text(info, R.id.introductionTvId).equals("专注城际物流"));
        assertEquals("专注城际物流", enterprise().get("enterpriseIntroduct").getAsString());

        click(info, R.id.welfareEditIv);
        CompanyWelfareEditActivity welfare = follow(CompanyWelfareEditActivity.class);
        type(welfare, R.id.textEtId, "五险一金");
        click(welfare, R.id.completeIvId);
        back(info, welfare);
        waitUntil("the welfare saved", () -> text(info, R.id.welfareTvId).equals("五险一金"));
        assertEquals("五险一金", enterprise().get("enterpriseWelfare").getAsString());
        // Saving the welfare text leaves the earlier introduction intact.
        assertEquals("专注城际物流", enterprise().get("enterpriseIntroduct").getAsString());
    }

    @Test
    public void editCompanyPhone() throws IOException {
        CompanyInfoActivity info = companyInfo();
        click(info, R.id.phoneEditIv);
        CompanyPhoneEditActivity phone = follow(CompanyPhoneEditActivity.class);
        // The editor opens prefilled with the registration phone.
        assertEquals("13800000001", text(phone, R.id.textEtId));
        // A seven-digit number is refused and the editor stays open, so nothing reaches the
        // server.
        type(phone, R.id.textEtId, "1391234");
        click(phone, R.id.completeIvId);
        assertEquals("请输入正确的手机号码", latestToast());
        assertFalse(phone.isFinishing());
        type(phone, R.id.textEtId, "13912345678");
        click(phone, R.id.completeIvId);
        back(info, phone);
        waitUntil("the phone saved", () -> text(info, R.id.phoneTvId).equals("13912345678"));
        assertEquals("13912345678", enterprise().get("phoneNumber").getAsString());
    }

    @Test
    public void editCompanyPhotosAndReorder() throws IOException {
        CompanyInfoActivity info = companyInfo();
        click(info, R.id.photoEditIv);
        CompanyPhotoEditActivity edit = follow(CompanyPhotoEditActivity.class);
        pick(edit, photos(edit).getFooterLayout().findViewById(R.id.imageIvId));
        pick(edit, photos(edit).getFooterLayout().findViewById(R.id.imageIvId));
        List<NameUrlEntity> data = photos(edit).getData();
        // The names are captured before the drag, to check the new order once it is stored.
        String first = data.get(0).getName(), second = data.get(1).getName();
        RecyclerView rv = edit.findViewById(R.id.recyclerViewId);
        // Laying out the list binds the holders for positions 0 and 1, which the drag call below
        // needs.
        row(rv, 0);
        // Dragging row 1 onto row 0 swaps the two photos in the adapter's data.
        photos(edit).getDraggableModule().onItemDragMoving(rv.findViewHolderForAdapterPosition(1), rv.findViewHolderForAdapterPosition(0));
        click(edit, R.id.completeIvId);
        waitUntil("the photos uploaded", edit::isFinishing);
        back(info, edit);
        // Completion uploads the local files first, so the stored list holds server paths only
        // after the save ends.
        waitUntil("the photos saved", () -> enterprise().get("enterprisePhotos").getAsString().contains("/files/"));
        List<NameUrlEntity> saved = NameUrlEntity.getUrl(enterprise().get("enterprisePhotos").getAsString());
        // The stored order follows the dragged order: the second pick now comes first.
        assertEquals(second, saved.get(0).getName());
        assertEquals(first, saved.get(1).getName());
        assertTrue(saved.get(1).getUrl().contains("/files/"));
        assertEquals("3", table("files").get(0).get("fileType").getAsString());
    }

    @Test
    public void failedPhotoUploadKeepsEditorOpen() throws IOException {
        CompanyInfoActivity info = companyInfo();
        click(info, R.id.photoEditIv);
        CompanyPhotoEditActivity edit = follow(CompanyPhotoEditActivity.class);
        pick(edit, photos(edit).getFooterLayout().findViewById(R.id.imageIvId));
        // With the server down, the upload request fails.
        server.stop();
        click(edit, R.id.completeIvId);
        // Both the failure toast and the closed progress dialog are awaited, because the toast
        // alone could appear before the dialog closes.
        waitUntil("the failure", () -> "上传图片失败".equals(latestToast()) && !latestDialog().isShowing());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void photosStopAtNine() throws IOException {
        // Eight photos are stored through the edit endpoint before the profile opens, so the
        // editor starts one short of its limit.
        JsonArray eight = new JsonArray();
        for (int k = 0; k < 8; k++) {
            JsonObject p = new JsonObject();
            p.addProperty("name", "p" + k);
            p.addProperty("url", "/img/p" + k + ".png");
            eight.add(p);
        }
        JsonObject body = new JsonObject();
        body.addProperty("enterprisePhotos", eight.toString());
        verifiedCompany("13800000001", "远方物流有限公司");
        info("userinfo/enterprise/edit", body.toString());
        CompanyInfoActivity info = openCompanyInfo();
        click(info, R.id.photoEditIv);
        CompanyPhotoEditActivity edit = follow(CompanyPhotoEditActivity.class);
        // The footer holds the add button; it is present while fewer than nine photos are shown.
        assertTrue(photos(edit).hasFooterLayout());
        pick(edit, photos(edit).getFooterLayout().findViewById(R.id.imageIvId));
        assertEquals(9, photos(edit).getData().size());
        // At nine photos the footer is removed, so no further picks are possible.
        assertFalse(photos(edit).hasFooterLayout());
        click(row(edit.findViewById(R.id.recyclerViewId), 0).findViewById(R.id.deleteIvId));
        assertEquals(8, photos(edit).getData().size());
        // Deleting one photo brings the add button back.
        assertTrue(photos(edit).hasFooterLayout());
    }

    @Test
    public void editCompanyAddress() throws IOException {
        CompanyInfoActivity info = companyInfo();
        click(info, R.id.addressEditIv);
        AddressEditActivity address = follow(AddressEditActivity.class);
        // An empty address form is refused before any request.
        click(address, R.id.completeIvId);
        assertEquals("请填写相关信息", latestToast());
        click(address, R.id.areaLayoutId);
        LocationMapEditActivity map = follow(LocationMapEditActivity.class);
        RecyclerView left = map.findViewById(R.id.leftRvId);
        waitUntil("the provinces", () -> left.getAdapter().getItemCount() > 0);
        int zhejiang = 0;
        // The loop has no bound, so the province must be in the loaded list or the lookup fails.
        while (!((CityJsonEntity) ((BaseQuickAdapter<?, ?>) left.getAdapter()).getItem(zhejiang)).getName().equals("浙江省")) {
            zhejiang++;
        }
        click(row(left, zhejiang));
        // Row 1 of the city list is the city the area text and the stored city name are checked
        // against.
        click(row(map.findViewById(R.id.rightRvId), 1));
        click(map, R.id.completeIvId);
        back(address, map);
        assertEquals("浙江省宁波市", text(address, R.id.areaTvId));
        type(address, R.id.addressEtId, "中山路1号");
        click(address, R.id.completeIvId);
        back(info, address);
        waitUntil("the address saved", () -> text(info, R.id.addressTvId).equals("中山路1号"));
        assertEquals("中山路1号", enterprise().get("enterpriseAddress").getAsString());
        // The adcode and city name are stored from the map choice, not from the typed street.
        assertEquals(330200, enterprise().get("adcode").getAsInt());
        assertEquals("宁波市", enterprise().get("cityName").getAsString());
    }

    @Test
    public void editsWithoutLoadedProfile() throws IOException {
        signIn(0, "13800000001");
        // Stopping the server makes the profile load fail, which the awaited toast shows.
        server.stop();
        CompanyInfoActivity info = launch(CompanyInfoActivity.class);
        waitUntil("the failed load", () -> latestToast() != null);
        click(info, R.id.addressEditIv);
        // Without a loaded profile the address editor does not open at all.
        assertNull(nextStarted());
        click(info, R.id.introductionEditIvId);
        CompanyIntroductionEditActivity intro = follow(CompanyIntroductionEditActivity.class);
        type(intro, R.id.textEtId, "专注城际物流");
        click(intro, R.id.completeIvId);
        back(info, intro);
        // The introduction editor still opens, and its result does not close the profile screen.
        assertFalse(info.isFinishing());
    }

    @Test
    public void viewCompanyData() throws IOException {
        verifiedCompany("13800000001", "远方物流有限公司");
        mineTab();
        click(mine.findViewById(R.id.companyDataLayoutId));
        CompanyDataActivity data = follow(CompanyDataActivity.class);
        // The screen's first field shows the company name once the data request has answered.
        waitUntil("the data", () -> text(data, R.id._IDTvId).equals("远方物流有限公司"));
        assertEquals("9113800000001", text(data, R.id.readResumeTvId));
        assertEquals(View.VISIBLE, data.findViewById(R.id.unreadResumeTvId).getVisibility());
    }

    @Test
    public void viewMemberData() throws IOException {
        verifiedCompany("13800000001", "远方物流有限公司");
        // One job is created, so row 0 of jobs is the job both applicants send their resumes to.
        info("job/create", "{\"jobTypeId\":101,\"jobName\":\"普工\",\"salaryRequirement\":\"4-6K\",\"isCommit\":\"true\"}");
        String job = table("jobs").get(0).get("id").getAsString();
        for (String mobile : new String[]{"13900000001", "13900000002"}) {
            // Type 1 signs in the applicants; each creates a resume and sends it to the job.
            signIn(1, mobile);
            info("individualResume/createResume", "{\"userName\":\"求职者\"}");
            info("individualResume/sendingResume", "{\"jobId\":\"" + job + "\"}");
        }
        // Back as the company, it reads one of the two resumes, leaving one read and one unread.
        signIn(0, "13800000001");
        info("enterpriseResume/enterpriseLoadResumeInfo", "{\"resumeId\":\"" + table("resumes").get(0).get("id") + "\"}");
        mineTab();
        click(mine.findViewById(R.id.companyVipInfoLayoutId));
        CompanyVipInfoActivity vip = follow(CompanyVipInfoActivity.class);
        // The enterprise number appearing on screen marks that the counts have loaded.
        waitUntil("the counts", () -> text(vip, R.id._IDTvId).equals(enterprise().get("enterpriseNumber").getAsString()));
        assertEquals("1", text(vip, R.id.readResumeTvId));
        assertEquals("1", text(vip, R.id.unreadResumeTvId));
        assertEquals("1", text(vip, R.id.recentMonthSeeResumeTvId));
        assertEquals("1", text(vip, R.id.allSeeResumeTvId));
    }
}
