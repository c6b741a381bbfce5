/*
 * Drives the resume screens end to end under Robolectric, the way a user would. A signed-in test
 * opens the resume editor and walks each sub-editor. Every started screen gets a parcel-copied
 * intent, and its result is fed back to its parent. The private helpers stack: open taps a view
 * and launches the screen that tap requested, back and done finish a child and deliver its result,
 * and wheels, spin, tapRow, pickCity, entry and fillBasicInfo build whole edits from these. Tests
 * then check what the editor and preview show, the base class's tables after saving, and the toast
 * for each refused input. A child must be finished and its result delivered before its parent is
 * read or tapped again.
 */
package com.mellabex.everydayrecruit;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.haloq.basiclib.base.PhotoShowActivity;
import com.leon.lfilepickerlibrary.FilePickerActivity;
import com.mellabex.everydayrecruit.mine.view.*;
import com.mellabex.everydayrecruit.mine.widget.WheelView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J19 to J30: the user's resume, edited part by part, previewed, saved and opened again. */
public class ResumeJobsTest extends AppTestBase {
    /**
     * Gives each test a fresh directory for the picked images and the PDF attachment, removed
     * after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Age the screens should show for the birth year 1995 that fillBasicInfo picks: the current
     * calendar year minus 1995, read when the class loads, so the expected "岁" text follows the
     * clock.
     */
    private static final int AGE = Calendar.getInstance().get(Calendar.YEAR) - 1995;

    /** Intents reach the other screen as parcels, so each screen holds its own copy of what they carry. */
    private static Intent copy(Intent intent) {
        // A round trip through a Parcel gives a separate Intent, so sender and receiver no longer
        // share extras objects, as between real screens.
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        // Rewinds the parcel after writing; without it createFromParcel would start reading at the
        // end of the data.
        p.setDataPosition(0);
        Intent out = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return out;
    }

    /** Opens the screen the app asked for. */
    private <T extends Activity> T started(Class<T> type) {
        // Fails unless the next intent the app started targets the expected class, so a tap that
        // opens the wrong screen is caught here rather than in a later assertion.
        Intent next = nextStarted();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return launch(type, copy(next));
    }

    /** Taps a view and opens the screen the app asked for. */
    private <T extends Activity> T open(Activity from, int id, Class<T> type) {
        click(from, id);
        return started(type);
    }

    /** Hands the result of a finished screen back to the one that started it, as the system does. */
    private static void back(Activity parent, Activity child) {
        // The child must already be finishing, or its result code and intent are not final; the
        // failure message names the screen that stayed open.
        assertTrue(child.getClass().getSimpleName() + " stays open", child.isFinishing());
        Intent result = shadowOf(child).getResultIntent();
        // The child's own launching intent serves as the request; a null result passes through for
        // screens that finish without data, and any other result is parcel-copied.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), result == null ? null : copy(result));
        // Runs whatever the parent posted while handling the result before the caller reads its
        // views.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Taps the child's confirming or deleting button, then delivers the result; back fails if that
     * tap did not finish the screen.
     */
    private static void done(Activity parent, Activity child, int buttonId) {
        click(child, buttonId);
        back(parent, child);
    }

    /**
     * Asserts that the tap showed exactly this toast and left the screen open.
     */
    private static void refused(Activity a, int buttonId, String message) {
        click(a, buttonId);
        assertEquals(message, latestToast());
        assertFalse(a.isFinishing());
    }

    /**
     * The save completes asynchronously, so this waits until the editor finishes and checks the
     * toast only after that.
     */
    private void save(MyResumeActivity resume, String message) {
        click(resume, R.id.positiveBtnId);
        waitUntil(message, resume::isFinishing);
        assertEquals(message, latestToast());
    }

    /** Types into the single-field editor that the row opens. */
    private void editText(Activity parent, int rowId, String text) {
        // Opens the editor from the row, replaces its text and confirms, delivering the text back
        // to the parent.
        TextEditActivity edit = open(parent, rowId, TextEditActivity.class);
        type(edit, R.id.textTvId, text);
        done(parent, edit, R.id.completeIvId);
    }

    /** Opens the row's wheel dialog, turns its wheels to the items and confirms. */
    private <T extends Activity> T wheels(Activity parent, int rowId, Class<T> type, String... items) {
        T dialog = open(parent, rowId, type);
        // Items go to the wheels in this order, so at most two items fit. With no items the dialog
        // is confirmed on whatever it preselects.
        int[] ids = {R.id.pickerScrollViewId, R.id.pickerScrollView1Id};
        for (int i = 0; i < items.length; i++) {
            spin(dialog.findViewById(ids[i]), items[i]);
        }
        click(dialog, R.id.completeTvId);
        // A dialog that rejects the choice, such as a minimum salary above the maximum, stays
        // open, so back is skipped and the caller gets the dialog to check.
        if (dialog.isFinishing()) {
            back(parent, dialog);
        }
        return dialog;
    }

    /** Turns a wheel to the item as a finger does: touch, scroll, lift, let it settle. */
    private static void spin(WheelView wheel, String item) {
        // The wheel's first child holds one TextView per row, blank rows included.
        ViewGroup rows = (ViewGroup) wheel.getChildAt(0);
        int[] at = new int[2];
        // Polls because rows may fill in after data arrives. at[0] ends as the first non-blank row
        // and at[1] as the row equal to item; with rows 0–1 blank and the item at row 7, at
        // becomes {2, 7}.
        waitUntil("wheel item " + item, () -> {
            // Reset on every poll so indices from an earlier, shorter row set do not carry over.
            at[0] = at[1] = -1;
            for (int i = 0; i < rows.getChildCount(); i++) {
                String t = ((TextView) rows.getChildAt(i)).getText().toString();
                // Only the first non-blank row is kept; later rows leave at[0] alone.
                at[0] = at[0] < 0 && !t.isEmpty() ? i : at[0];
                at[1] = t.equals(item) ? i : at[1];
            }
            return at[1] >= 0;
        });
        // Scrolls by (at[1] − at[0]) row heights, measured on the first row. For {2, 7} and
        // 40-pixel rows that is 200, between a down and an up touch as a finger would make.
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        wheel.scrollTo(0, (at[1] - at[0]) * rows.getChildAt(0).getHeight());
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        // Half a second of main-looper time lets delayed settling run before the selection is
        // read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(item, wheel.getSeletedItem());
    }

    /** What the list's one row shows ("|" between lines). */
    private static String row(Activity a, int listId) {
        // Requires exactly one laid-out row. Its texts are joined with "|", and newlines inside
        // one TextView also become "|".
        RecyclerView list = a.findViewById(listId);
        assertEquals(1, list.getChildCount());
        return String.join("|", texts(list.getChildAt(0))).replace("\n", "|");
    }

    /** Taps the list row showing the text (or a view of it with childId), once the list has rows. */
    private static void tapRow(Activity a, int listId, String text, int childId) {
        RecyclerView list = a.findViewById(listId);
        // The adapter may still be empty while data loads, so rows are searched only after it has
        // items.
        waitUntil("rows of " + text, () -> list.getAdapter().getItemCount() > 0);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling to each position and idling lets its holder be bound; a position still
            // unbound yields null and is skipped.
            list.scrollToPosition(i);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            // Each TextView's text is compared whole after newlines become "|", so "西湖茶楼|服务员"
            // matches one two-line view.
            if (row != null && texts(row.itemView).stream().anyMatch(t -> t.replace("\n", "|").equals(text))) {
                // A childId of 0 taps the whole row; otherwise only that view inside it is tapped.
                click(childId == 0 ? row.itemView : row.itemView.findViewById(childId));
                return;
            }
        }
        fail("no row " + text);
    }

    private void pickCity(Activity parent, int rowId, String province, String city) {
        // Chooses province in the left list, then city in the right, and confirms back to the
        // parent.
        LocationMapEditActivity map = open(parent, rowId, LocationMapEditActivity.class);
        tapRow(map, R.id.leftRvId, province, 0);
        tapRow(map, R.id.rightRvId, city, 0);
        done(parent, map, R.id.completeIvId);
    }

    /** A work (or education) entry: two names, start and end (year, month). */
    private void entry(Activity parent, Class<? extends Activity> type, int editId, String... v) {
        // v holds company or school, job or major, start year and month, and optionally end year
        // and month; with four values the end time stays blank.
        Activity e = open(parent, editId, type);
        // The same steps serve both editors; only the field ids differ by screen type.
        boolean work = e instanceof WorkExperienceActivity;
        editText(e, work ? R.id.companyNameLayoutId : R.id.schoolNameLayoutId, v[0]);
        editText(e, work ? R.id.jobNameLayoutId : R.id.majorNameLayoutId, v[1]);
        wheels(e, R.id.beginTimeLayoutId, TimeEditDialogActivity.class, v[2], v[3]);
        if (v.length > 4) {
            wheels(e, R.id.endTimeLayoutId, TimeEditDialogActivity.class, v[4], v[5]);
        }
        click(e, R.id.completeIvId);
        // A rejected entry stays open, so back is skipped and the caller reads the toast.
        if (e.isFinishing()) {
            back(parent, e);
        }
    }

    /** Name, sex 女, city 杭州市, phone, birth year 1995 and (when given) health. */
    private void fillBasicInfo(MyResumeActivity resume, String name, boolean health) {
        PersonalInfoActivity info = open(resume, R.id.nameEditIv, PersonalInfoActivity.class);
        editText(info, R.id.nameLayoutId, name);
        wheels(info, R.id.sexLayoutId, SexEditDialogActivity.class, "女");
        pickCity(info, R.id.nativePlaceLayoutId, "浙江省", "杭州市");
        editText(info, R.id.phoneLayoutId, "13912345678");
        // The birth-year wheel lives in the same PersonalInfoEditActivity as the education and
        // experience pickers.
        wheels(info, R.id.bornYearLayoutId, PersonalInfoEditActivity.class, "1995年");
        if (health) {
            HealthEditActivity state = open(info, R.id.healthLayoutId, HealthEditActivity.class);
            wheels(state, R.id.healthTvId, HealthEditDialogActivity.class, "健康");
            wheels(state, R.id.healthDetailTvId, HealthEditDialogActivity.class, "无疾病");
            done(info, state, R.id.completeIvId);
        }
        done(resume, info, R.id.completeIvId);
    }

    /**
     * A new user's editor is ready once the "no resume" toast shows; an existing resume is ready
     * once the name text is filled.
     */
    private MyResumeActivity openResume(boolean exists) {
        MyResumeActivity resume = launch(MyResumeActivity.class);
        waitUntil("resume loaded", () -> exists ? !text(resume, R.id.nameTvId).isEmpty() : "您还未创建简历".equals(latestToast()));
        return resume;
    }

    private JsonObject stored() {
        // Exactly one stored resume is expected, so a later save must update that row rather than
        // add one.
        assertEquals(1, table("resumes").size());
        return table("resumes").get(0);
    }

    private String file(int index) {
        // Files are indexed by upload order; in the first test 0 is the avatar, 1 the certificate
        // and 2 the attachment.
        return table("files").get(index).get("path").getAsString();
    }

    /** What the resume screen (editor or preview) shows of every part. */
    private static void assertShowsEverything(Activity a) {
        // Same checks for editor and preview: each view's text joined with "|" in one expected
        // string.
        assertEquals("李四|女 " + AGE + "岁 杭州市|汉族 本科及以上 3-5年|手机号码：13912345678|lisi@example.com",
                text(a, R.id.nameTvId) + "|" + text(a, R.id.infoTvId) + "|" + text(a, R.id.infoTv2Id) + "|"
                        + text(a, R.id.infoTv3Id) + "|" + text(a, R.id.infoTv4Id));
        // Only the end is compared, leaving any text before the health values unchecked.
        assertTrue(text(a, R.id.healthInfoTvId).endsWith("健康 无疾病"));
        assertEquals("认真负责，善于沟通|生活服务|厨师|深圳市|5.0千-8.0千", text(a, R.id.advantageInfoTvId) + "|"
                + text(a, R.id.industryTvId) + "|" + text(a, R.id.positionTvId) + "|" + text(a, R.id.placeTvId) + "|"
                + text(a, R.id.salaryTvId));
        // Company and job appear as separate parts of the row, and the range joins start and end
        // as year-month.
        assertTrue(row(a, R.id.workExperienceRvId).matches(".*杭州饭店\\|厨师.*") && row(a, R.id.workExperienceRvId).contains("2018年3月-2020年6月"));
        assertTrue(row(a, R.id.educationExperienceRvId).matches(".*杭州职业学院\\|烹饪.*")
                && row(a, R.id.educationExperienceRvId).contains("2015年9月-2018年6月"));
        assertTrue(row(a, R.id.credentialRvId).startsWith("厨师证"));
    }

    /**
     * Builds every part of a resume, checks that nothing is stored until save, then reopens it and
     * removes the attachment.
     */
    @Test
    public void buildResumePartByPartPreviewSaveAndReopen() throws Exception {
        // Each test signs in with its own phone number.
        signIn(1, "13800000012");
        MyResumeActivity resume = openResume(false);
        fillBasicInfo(resume, "李四", true);
        assertEquals("女 " + AGE + "岁 杭州市", text(resume, R.id.infoTvId));

        click(resume, R.id.avatarIvId);
        // Answers the photo menu with a picked image file, as the gallery would.
        shadowOf(resume).receiveResult(UserPageJobsTest.chooseMenu("从相册选择"), Activity.RESULT_OK,
                UserPageJobsTest.picked(tmp, "face.png"));
        // Waits for the upload dialog to close before checking that the image is drawn.
        waitUntil("photo uploaded", () -> !latestDialog().isShowing());
        waitUntil("photo shown", () -> ((ImageView) resume.findViewById(R.id.avatarIvId)).getDrawable() != null);

        OtherPersonInfoActivity other = open(resume, R.id.info2EditIv, OtherPersonInfoActivity.class);
        editText(other, R.id.nationLayoutId, "汉族");
        editText(other, R.id.emailLayoutId, "lisi@example.com");
        wheels(other, R.id.educationExperienceLayoutId, PersonalInfoEditActivity.class, "本科及以上");
        wheels(other, R.id.workExperienceLayoutId, PersonalInfoEditActivity.class, "3-5年");
        done(resume, other, R.id.completeIvId);

        AdvantageEditActivity advantage = open(resume, R.id.advantageEditIv, AdvantageEditActivity.class);
        type(advantage, R.id.textEtId, "认真负责，善于沟通");
        done(resume, advantage, R.id.completeIvId);

        IntentionEditActivity intention = open(resume, R.id.intentionEditIv, IntentionEditActivity.class);
        JobTypeEditDialogActivity job = open(intention, R.id.jobTypeLayoutId, JobTypeEditDialogActivity.class);
        tapRow(job, R.id.leftRvId, "生活服务", 0);
        tapRow(job, R.id.rightRvId, "厨师", 0);
        done(intention, job, R.id.completeIvId);
        wheels(intention, R.id.salaryLayoutId, SalaryEditDialogActivity.class, "5千", "8千");
        pickCity(intention, R.id.addressLayoutId, "广东省", "深圳市");
        done(resume, intention, R.id.completeIvId);

        entry(resume, WorkExperienceActivity.class, R.id.workExperienceEditIv, "杭州饭店", "厨师", "2018年", "3月", "2020年", "6月");
        entry(resume, EducationExperienceActivity.class, R.id.educationExperienceEditIv, "杭州职业学院", "烹饪", "2015年", "9月",
                "2018年", "6月");

        CredentialEditActivity credential = open(resume, R.id.credentialEditIv, CredentialEditActivity.class);
        editText(credential, R.id.credentialNameLayoutId, "厨师证");
        click(credential, R.id.credentialIvId);
        shadowOf(credential).receiveResult(UserPageJobsTest.chooseMenu("拍照"), Activity.RESULT_OK,
                UserPageJobsTest.picked(tmp, "cert.png"));
        waitUntil("certificate shown", () -> ((ImageView) credential.findViewById(R.id.credentialIvId)).getDrawable() != null);
        done(resume, credential, R.id.completeIvId);
        // Taps only the attachment link on the credential row, which should open the photo viewer.
        tapRow(resume, R.id.credentialRvId, "厨师证", R.id.showAttachmentTvId);
        Intent show = nextStarted();
        assertEquals(PhotoShowActivity.class.getName(), show.getComponent().getClassName());
        // file(1) because the avatar was uploaded first.
        assertTrue(show.getStringArrayListExtra("data").get(0).endsWith(file(1)));

        AttachmentEditActivity attachment = open(resume, R.id.attachmentLayout, AttachmentEditActivity.class);
        click(attachment, R.id.addLayoutId);
        Intent request = nextStarted();
        assertEquals(FilePickerActivity.class.getName(), request.getComponent().getClassName());
        File cv = tmp.newFile("cv.pdf");
        Files.write(cv.toPath(), "%PDF-1.4 resume".getBytes("UTF-8"));
        ArrayList<String> paths = new ArrayList<>();
        paths.add(cv.getAbsolutePath());
        // The file picker's answer is delivered directly as a "paths" list.
        shadowOf(attachment).receiveResult(request, Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
        // The shown name is a fixed label, not the picked file's name "cv.pdf".
        assertEquals("个人附件简历.pdf", text(attachment, R.id.textView3));
        click(attachment, R.id.completeIvId);
        waitUntil("attachment uploaded", attachment::isFinishing);
        back(resume, attachment);
        assertEquals("个人附件简历.pdf", text(resume, R.id.attachment111TvId));
        click(resume, R.id.showAttachment111TvId);
        // A PDF attachment cannot be viewed in the app; the tap only shows this toast.
        assertEquals("请到网页端查看或下载附件简历", latestToast());

        assertShowsEverything(open(resume, R.id.previewIvId, PersonalResumeActivity.class));
        // Nothing is stored yet: sub-editors and preview change only the screen.
        assertTrue(table("resumes").isEmpty());

        save(resume, "创建成功");
        JsonObject r = stored();
        // Stored fields are checked in one string; sex 女 is stored as false and the job type name
        // as industry and position joined by "*".
        assertEquals("李四|false|1995|330100|生活服务*厨师|204", r.get("userName").getAsString() + "|" + r.get("sex") + "|"
                + r.get("birthYear") + "|" + r.get("currentResidentialCityAdcode") + "|"
                + r.get("preferJobTypeName").getAsString() + "|" + r.get("preferJobTypeId"));
        // The key "resmueImg" is spelled as stored.
        assertTrue(r.get("resmueImg").getAsString().endsWith(file(0)));
        assertTrue(r.get("resumeFileAddr").getAsString().endsWith(file(2)));
        assertEquals("4", table("files").get(2).get("fileType").getAsString());

        MyResumeActivity again = openResume(true);
        assertShowsEverything(again);
        assertEquals("个人附件简历.pdf", text(again, R.id.attachment111TvId));
        attachment = open(again, R.id.attachmentEditIv, AttachmentEditActivity.class);
        // Deleting the attachment on a reopened resume clears it from the screen, and the save
        // below stores an empty address while the name is kept.
        done(again, attachment, R.id.deleteTvId);
        assertFalse(again.findViewById(R.id.attachment111TvId).isShown());
        save(again, "修改成功");
        assertEquals("", stored().get("resumeFileAddr").getAsString());
        assertEquals("李四", stored().get("userName").getAsString());
    }

    /**
     * Save is refused until health is filled. The test then saves, edits and deletes a work entry,
     * and finally saves with the session gone.
     */
    @Test
    public void saveRefusesMissingRequiredInfoThenCreatesAndEditsTheResume() throws Exception {
        signIn(1, "13800000013");
        MyResumeActivity resume = openResume(false);
        refused(resume, R.id.positiveBtnId, "请填写完整必填信息");
        fillBasicInfo(resume, "王小五", false);
        // Basic info without health is still not enough to save.
        refused(resume, R.id.positiveBtnId, "请填写完整必填信息");
        assertTrue(table("resumes").isEmpty());

        PersonalInfoActivity info = open(resume, R.id.nameEditIv, PersonalInfoActivity.class);
        assertEquals("王小五", text(info, R.id.nameTvId));
        HealthEditActivity health = open(info, R.id.healthLayoutId, HealthEditActivity.class);
        refused(health, R.id.completeIvId, "请选择健康状况");
        // Without items the dialogs are confirmed on their preselected values, which the stored
        // "健康" below shows.
        wheels(health, R.id.healthTvId, HealthEditDialogActivity.class);
        wheels(health, R.id.healthDetailTvId, HealthEditDialogActivity.class);
        done(info, health, R.id.completeIvId);
        done(resume, info, R.id.completeIvId);
        save(resume, "创建成功");
        assertEquals("健康", stored().get("healthState").getAsString());
        // No avatar was picked, yet an image address is stored that contains this fragment.
        assertTrue(stored().get("resmueImg").getAsString().contains("%E5%A5%B3"));

        resume = openResume(true);
        entry(resume, WorkExperienceActivity.class, R.id.workExperienceEditIv, "西湖茶楼", "服务员", "2021年", "5月", "2022年", "1月");
        save(resume, "修改成功");
        assertEquals(1, stored().getAsJsonArray("resumeWorkExperienceInfoList").size());

        resume = openResume(true);
        tapRow(resume, R.id.workExperienceRvId, "西湖茶楼|服务员", 0);
        WorkExperienceActivity work = started(WorkExperienceActivity.class);
        // Tapping an existing row opens its editor already filled with the stored start time.
        assertEquals("2021年5月", text(work, R.id.beginTimeTvId));
        editText(work, R.id.companyNameLayoutId, "西湖茶楼二店");
        done(resume, work, R.id.completeIvId);
        tapRow(resume, R.id.workExperienceRvId, "西湖茶楼二店|服务员", 0);
        done(resume, started(WorkExperienceActivity.class), R.id.deleteTvId);
        // Lets the list apply the deletion before its rows are counted.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, ((RecyclerView) resume.findViewById(R.id.workExperienceRvId)).getChildCount());
        save(resume, "修改成功");
        assertEquals(0, stored().getAsJsonArray("resumeWorkExperienceInfoList").size());

        resume = openResume(true);
        // With the sessions table emptied, save is refused with the expired-login toast and the
        // editor stays open.
        table("sessions").clear();
        click(resume, R.id.positiveBtnId);
        waitUntil("refused", () -> "登录已过期，请重新登录".equals(latestToast()));
        assertFalse(resume.isFinishing());
    }

    /**
     * Each editor refuses blank or malformed input with its own toast and stays open.
     */
    @Test
    public void editorsRefuseMissingOrWrongInput() throws Exception {
        signIn(1, "13800000014");
        MyResumeActivity resume = openResume(false);
        PersonalInfoActivity info = open(resume, R.id.nameEditIv, PersonalInfoActivity.class);
        refused(info, R.id.completeIvId, "请输入你的姓名");
        TextEditActivity name = open(info, R.id.nameLayoutId, TextEditActivity.class);
        type(name, R.id.textTvId, "Li");
        // A two-letter Latin name is rejected as a name.
        refused(name, R.id.completeIvId, "请输入正确的姓名");
        type(name, R.id.textTvId, "李四");
        done(info, name, R.id.completeIvId);
        refused(info, R.id.completeIvId, "请输入你的籍贯");
        TextEditActivity phone = open(info, R.id.phoneLayoutId, TextEditActivity.class);
        type(phone, R.id.textTvId, "12345678901");
        refused(phone, R.id.completeIvId, "请输入正确的手机号码");

        IntentionEditActivity intention = open(resume, R.id.intentionEditIv, IntentionEditActivity.class);
        refused(intention, R.id.completeIvId, "请选择理想职位");
        // Minimum 9千 over maximum 6千 keeps the salary dialog open.
        assertFalse(wheels(intention, R.id.salaryLayoutId, SalaryEditDialogActivity.class, "9千", "6千").isFinishing());
        assertEquals("最低工资不能高于最高工资", latestToast());

        // Four values leave the end time blank.
        entry(resume, WorkExperienceActivity.class, R.id.workExperienceEditIv, "杭州饭店", "厨师", "2020年", "3月");
        assertEquals("请填写相关信息", latestToast());
        entry(resume, WorkExperienceActivity.class, R.id.workExperienceEditIv, "杭州饭店", "厨师", "2020年", "3月", "2019年", "6月");
        assertEquals("开始时间不能晚于结束时间", latestToast());
        entry(resume, EducationExperienceActivity.class, R.id.educationExperienceEditIv, "杭州职业学院", "烹饪", "2018年", "9月",
                "2018年", "6月");
        assertEquals("入学时间不能晚于毕业时间", latestToast());

        CredentialEditActivity credential = open(resume, R.id.credentialEditIv, CredentialEditActivity.class);
        editText(credential, R.id.credentialNameLayoutId, "厨师证");
        refused(credential, R.id.completeIvId, "请填写相关信息");
        // None of the refused entries reached the resume's work list.
        assertEquals(0, ((RecyclerView) resume.findViewById(R.id.workExperienceRvId)).getAdapter().getItemCount());
    }

    /**
     * Removing the picked PDF before completing uploads nothing and shows no attachment.
     */
    @Test
    public void attachmentRemovedBeforeCompleteIsNotUploaded() throws Exception {
        signIn(1, "13800000015");
        MyResumeActivity resume = openResume(false);
        AttachmentEditActivity attachment = open(resume, R.id.attachmentLayout, AttachmentEditActivity.class);
        click(attachment, R.id.addLayoutId);
        File cv = tmp.newFile("cv.pdf");
        Files.write(cv.toPath(), "%PDF-1.4 resume".getBytes("UTF-8"));
        ArrayList<String> paths = new ArrayList<>();
        paths.add(cv.getAbsolutePath());
        shadowOf(attachment).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
        click(attachment, R.id.delIvId);
        done(resume, attachment, R.id.completeIvId);
        assertFalse(resume.findViewById(R.id.attachment111TvId).isShown());
        assertTrue(table("files").isEmpty());
    }

    /**
     * Native graphics make image decoding real, so a file that is not a picture fails compression,
     * and the wait dialog must still close.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anUnreadableAvatarClosesTheWaitDialog() throws Exception {
        signIn(1, "13800000016");
        MyResumeActivity resume = openResume(false);
        click(resume, R.id.avatarIvId);
        shadowOf(resume).receiveResult(UserPageJobsTest.chooseMenu("从相册选择"), Activity.RESULT_OK,
                UserPageJobsTest.notAPicture(tmp, "face.png"));
        waitUntil("compression failed", () -> "图片压缩失败".equals(latestToast()) && !latestDialog().isShowing());
        assertTrue(table("files").isEmpty());
    }

    /**
     * Same as the avatar case, through the credential editor's camera choice.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anUnreadableCertificateClosesTheWaitDialog() throws Exception {
        signIn(1, "13800000017");
        MyResumeActivity resume = openResume(false);
        CredentialEditActivity credential = open(resume, R.id.credentialEditIv, CredentialEditActivity.class);
        click(credential, R.id.credentialIvId);
        shadowOf(credential).receiveResult(UserPageJobsTest.chooseMenu("拍照"), Activity.RESULT_OK,
                UserPageJobsTest.notAPicture(tmp, "cert.png"));
        waitUntil("compression failed", () -> "图片压缩失败".equals(latestToast()) && !latestDialog().isShowing());
        assertTrue(table("files").isEmpty());
    }

    /**
     * Filling health does not fill the birth year, which is still required.
     */
    @Test
    public void healthEditedWithoutABirthYearStillAsksForIt() throws Exception {
        signIn(1, "13800000018");
        MyResumeActivity resume = openResume(false);
        PersonalInfoActivity info = open(resume, R.id.nameEditIv, PersonalInfoActivity.class);
        editText(info, R.id.nameLayoutId, "李四");
        pickCity(info, R.id.nativePlaceLayoutId, "浙江省", "杭州市");
        editText(info, R.id.phoneLayoutId, "13912345678");
        HealthEditActivity state = open(info, R.id.healthLayoutId, HealthEditActivity.class);
        wheels(state, R.id.healthTvId, HealthEditDialogActivity.class, "健康");
        wheels(state, R.id.healthDetailTvId, HealthEditDialogActivity.class, "无疾病");
        done(info, state, R.id.completeIvId);
        assertEquals("", text(info, R.id.bornYearTvId));
        refused(info, R.id.completeIvId, "请选择出生年份");
    }

    /**
     * Education and experience share the birth-year editor class, yet choosing them leaves birth
     * year blank.
     */
    @Test
    public void educationAndExperiencePickersLeaveTheBirthYearUnset() throws Exception {
        signIn(1, "13800000019");
        MyResumeActivity resume = openResume(false);
        OtherPersonInfoActivity other = open(resume, R.id.info2EditIv, OtherPersonInfoActivity.class);
        wheels(other, R.id.educationExperienceLayoutId, PersonalInfoEditActivity.class, "本科及以上");
        wheels(other, R.id.workExperienceLayoutId, PersonalInfoEditActivity.class, "3-5年");
        done(resume, other, R.id.completeIvId);
        assertEquals("", text(open(resume, R.id.nameEditIv, PersonalInfoActivity.class), R.id.bornYearTvId));
    }

    @Test
    public void shortEducationAndExperienceListsOpenOnTheirLastEntry() throws Exception {
        signIn(1, "13800000020");
        for (String list : new String[]{"experiences", "colleges"}) {
            // Removes index 3 until three remain, e.g. five entries take two removals.
            while (server.store().seed.getAsJsonArray(list).size() > 3) {
                server.store().seed.getAsJsonArray(list).remove(3);
            }
        }
        MyResumeActivity resume = openResume(false);
        OtherPersonInfoActivity other = open(resume, R.id.info2EditIv, OtherPersonInfoActivity.class);
        PersonalInfoEditActivity experience = open(other, R.id.workExperienceLayoutId, PersonalInfoEditActivity.class);
        // The shown value must become this one after the list loads; confirming stores it
        // unchanged.
        waitUntil("experiences", () -> "1年以下".equals(text(experience, R.id.educationTvId)));
        done(other, experience, R.id.completeTvId);
        PersonalInfoEditActivity education = open(other, R.id.educationExperienceLayoutId, PersonalInfoEditActivity.class);
        waitUntil("colleges", () -> "初中".equals(text(education, R.id.educationTvId)));
        done(other, education, R.id.completeTvId);
        assertEquals("初中|1年以下", text(other, R.id.educationExperienceTvId) + "|" + text(other, R.id.workExperienceTvId));
    }

    /**
     * With the server stopped, the education list never arrives; a spin to a row present meanwhile
     * and a confirm leave education blank.
     */
    @Test
    public void turningTheWheelBeforeTheEducationListArrivesChangesNothing() throws Exception {
        signIn(1, "13800000021");
        MyResumeActivity resume = openResume(false);
        OtherPersonInfoActivity other = open(resume, R.id.info2EditIv, OtherPersonInfoActivity.class);
        server.stop();
        PersonalInfoEditActivity education = open(other, R.id.educationExperienceLayoutId, PersonalInfoEditActivity.class);
        spin(education.findViewById(R.id.pickerScrollViewId), "2000年");
        done(other, education, R.id.completeTvId);
        assertEquals("", text(other, R.id.educationExperienceTvId));
    }

    /**
     * After choosing a city in one province and then one in another, returning to the first shows
     * its old city unmarked.
     */
    @Test
    public void aCityChosenInAnotherProvinceIsNoLongerMarked() throws Exception {
        signIn(1, "13800000022");
        MyResumeActivity resume = openResume(false);
        PersonalInfoActivity info = open(resume, R.id.nameEditIv, PersonalInfoActivity.class);
        LocationMapEditActivity map = open(info, R.id.nativePlaceLayoutId, LocationMapEditActivity.class);
        tapRow(map, R.id.leftRvId, "浙江省", 0);
        tapRow(map, R.id.rightRvId, "宁波市", 0);
        tapRow(map, R.id.leftRvId, "广东省", 0);
        tapRow(map, R.id.rightRvId, "深圳市", 0);
        tapRow(map, R.id.leftRvId, "浙江省", 0);
        RecyclerView cities = map.findViewById(R.id.rightRvId);
        // Position 1 of the re-shown 浙江省 list holds 宁波市, checked by name before its color.
        TextView ningbo = cities.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.nameTvId);
        assertEquals("宁波市", ningbo.getText().toString());
        // 0xFF333333 is the color expected for an unmarked city.
        assertEquals(0xFF333333, ningbo.getCurrentTextColor());
    }
}
