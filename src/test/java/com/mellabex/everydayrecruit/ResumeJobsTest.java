package com.mellabex.everydayrecruit;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.haloq.basiclib.base.PhotoShowActivity;
import com.leon.lfilepickerlibrary.FilePickerActivity;
import com.mellabex.everydayrecruit.mine.view.AdvantageEditActivity;
import com.mellabex.everydayrecruit.mine.view.AttachmentEditActivity;
import com.mellabex.everydayrecruit.mine.view.CredentialEditActivity;
import com.mellabex.everydayrecruit.mine.view.EducationExperienceActivity;
import com.mellabex.everydayrecruit.mine.view.HealthEditActivity;
import com.mellabex.everydayrecruit.mine.view.HealthEditDialogActivity;
import com.mellabex.everydayrecruit.mine.view.IntentionEditActivity;
import com.mellabex.everydayrecruit.mine.view.JobTypeEditDialogActivity;
import com.mellabex.everydayrecruit.mine.view.LocationMapEditActivity;
import com.mellabex.everydayrecruit.mine.view.MyResumeActivity;
import com.mellabex.everydayrecruit.mine.view.OtherPersonInfoActivity;
import com.mellabex.everydayrecruit.mine.view.PersonalInfoActivity;
import com.mellabex.everydayrecruit.mine.view.PersonalInfoEditActivity;
import com.mellabex.everydayrecruit.mine.view.PersonalResumeActivity;
import com.mellabex.everydayrecruit.mine.view.SalaryEditDialogActivity;
import com.mellabex.everydayrecruit.mine.view.SexEditDialogActivity;
import com.mellabex.everydayrecruit.mine.view.TextEditActivity;
import com.mellabex.everydayrecruit.mine.view.TimeEditDialogActivity;
import com.mellabex.everydayrecruit.mine.view.WorkExperienceActivity;
import com.mellabex.everydayrecruit.mine.widget.WheelView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J19 to J30: the user's resume, edited part by part, previewed, saved and opened again. */
public class ResumeJobsTest extends AppTestBase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final int AGE = Calendar.getInstance().get(Calendar.YEAR) - 1995;

    /** Taps a view and opens the screen the app asked for. */
    private <T extends Activity> T open(Activity from, int id, Class<T> type) {
        click(from, id);
        return follow(type);
    }

    /** Hands the result of a finished screen back to the one that started it, as the system does. */
    private static void back(Activity parent, Activity child) {
        assertTrue(child.getClass().getSimpleName() + " stays open", child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(getMainLooper()).idle();
    }

    private void done(Activity parent, Activity child, int buttonId) {
        click(child, buttonId);
        back(parent, child);
    }

    /** Types into the single-field editor that the row opens. */
    private void editText(Activity parent, int rowId, String text) {
        TextEditActivity edit = open(parent, rowId, TextEditActivity.class);
        type(edit, R.id.textTvId, text);
        done(parent, edit, R.id.completeIvId);
    }

    /** Turns a wheel to the item as a finger does: touch, scroll, lift, let it settle. */
    private static void spin(Activity a, int wheelId, String item) {
        WheelView wheel = a.findViewById(wheelId);
        ViewGroup rows = (ViewGroup) wheel.getChildAt(0);
        int first = -1, at = -1;
        for (int i = 0; i < rows.getChildCount(); i++) {
            String t = ((TextView) rows.getChildAt(i)).getText().toString();
            first = first < 0 && !t.isEmpty() ? i : first;
            at = t.equals(item) ? i : at;
        }
        assertTrue("no wheel item " + item, at >= 0);
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        wheel.scrollTo(0, (at - first) * rows.getChildAt(0).getHeight());
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(item, wheel.getSeletedItem());
    }

    /** Taps the list row showing the text (or a view of it with childId), once the list has rows. */
    private static void tapRow(Activity a, int listId, String text, int childId) {
        RecyclerView list = a.findViewById(listId);
        waitUntil("rows of " + text, () -> list.getAdapter().getItemCount() > 0);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row != null && texts(row.itemView).stream().anyMatch(t -> t.replace("\n", "|").equals(text))) {
                click(childId == 0 ? row.itemView : row.itemView.findViewById(childId));
                return;
            }
        }
        fail("no row " + text);
    }

    private static List<String> rows(Activity a, int listId) {
        RecyclerView list = a.findViewById(listId);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(String.join("|", texts(list.getChildAt(i))).replace("\n", "|"));
        }
        return out;
    }

    private static void assertOneRow(Activity a, int listId, String... parts) {
        List<String> rows = rows(a, listId);
        assertEquals(rows.toString(), 1, rows.size());
        for (String part : parts) {
            assertTrue(rows + " lacks " + part, rows.get(0).contains(part));
        }
    }

    private void pickCity(Activity parent, int rowId, String province, String city) {
        LocationMapEditActivity map = open(parent, rowId, LocationMapEditActivity.class);
        tapRow(map, R.id.leftRvId, province, 0);
        tapRow(map, R.id.rightRvId, city, 0);
        done(parent, map, R.id.completeIvId);
    }

    private void pickTime(Activity parent, int rowId, String year, String month) {
        TimeEditDialogActivity time = open(parent, rowId, TimeEditDialogActivity.class);
        spin(time, R.id.pickerScrollViewId, year);
        spin(time, R.id.pickerScrollView1Id, month);
        done(parent, time, R.id.completeTvId);
    }

    /** Name, sex 女, city 杭州市, phone, birth year 1995 and (when given) health. */
    private void fillBasicInfo(MyResumeActivity resume, String name, boolean health) {
        PersonalInfoActivity info = open(resume, R.id.nameEditIv, PersonalInfoActivity.class);
        editText(info, R.id.nameLayoutId, name);
        SexEditDialogActivity sex = open(info, R.id.sexLayoutId, SexEditDialogActivity.class);
        spin(sex, R.id.pickerScrollViewId, "女");
        done(info, sex, R.id.completeTvId);
        pickCity(info, R.id.nativePlaceLayoutId, "浙江省", "杭州市");
        editText(info, R.id.phoneLayoutId, "13912345678");
        PersonalInfoEditActivity born = open(info, R.id.bornYearLayoutId, PersonalInfoEditActivity.class);
        spin(born, R.id.pickerScrollViewId, "1995年");
        done(info, born, R.id.completeTvId);
        if (health) {
            HealthEditActivity state = open(info, R.id.healthLayoutId, HealthEditActivity.class);
            HealthEditDialogActivity pick = open(state, R.id.healthTvId, HealthEditDialogActivity.class);
            spin(pick, R.id.pickerScrollViewId, "健康");
            done(state, pick, R.id.completeTvId);
            pick = open(state, R.id.healthDetailTvId, HealthEditDialogActivity.class);
            spin(pick, R.id.pickerScrollViewId, "无疾病");
            done(state, pick, R.id.completeTvId);
            done(info, state, R.id.completeIvId);
        }
        done(resume, info, R.id.completeIvId);
    }

    private MyResumeActivity openResume(boolean exists) {
        MyResumeActivity resume = launch(MyResumeActivity.class);
        if (exists) {
            waitUntil("resume loaded", () -> !text(resume, R.id.nameTvId).isEmpty());
        } else {
            waitUntil("no resume yet", () -> "您还未创建简历".equals(latestToast()));
        }
        return resume;
    }

    private JsonObject stored() {
        assertEquals(1, table("resumes").size());
        return table("resumes").get(0);
    }

    /** What the resume screen (editor or preview) shows of every part. */
    private static void assertShowsEverything(Activity a) {
        assertEquals("李四", text(a, R.id.nameTvId));
        assertEquals("女 " + AGE + "岁 杭州市", text(a, R.id.infoTvId));
        assertEquals("汉族 本科及以上 3-5年", text(a, R.id.infoTv2Id));
        assertEquals("手机号码：13912345678", text(a, R.id.infoTv3Id));
        assertEquals("lisi@example.com", text(a, R.id.infoTv4Id));
        assertTrue(text(a, R.id.healthInfoTvId).endsWith("健康 无疾病"));
        assertEquals("认真负责，善于沟通", text(a, R.id.advantageInfoTvId));
        assertEquals("生活服务", text(a, R.id.industryTvId));
        assertEquals("厨师", text(a, R.id.positionTvId));
        assertEquals("深圳市", text(a, R.id.placeTvId));
        assertEquals("5.0千-8.0千", text(a, R.id.salaryTvId));
        assertOneRow(a, R.id.workExperienceRvId, "杭州饭店|厨师", "2018年3月-2020年6月");
        assertOneRow(a, R.id.educationExperienceRvId, "杭州职业学院|烹饪", "2015年9月-2018年6月");
        assertOneRow(a, R.id.credentialRvId, "厨师证");
    }

    @Test
    public void buildResumePartByPartPreviewSaveAndReopen() throws Exception {
        signIn(1, "13800000012");
        MyResumeActivity resume = openResume(false);

        fillBasicInfo(resume, "李四", true);
        assertEquals("李四", text(resume, R.id.nameTvId));
        assertEquals("女 " + AGE + "岁 杭州市", text(resume, R.id.infoTvId));

        click(resume, R.id.avatarIvId);
        shadowOf(resume).receiveResult(UserPageJobsTest.chooseMenu("从相册选择"), Activity.RESULT_OK,
                UserPageJobsTest.picked(tmp, "face.png"));
        waitUntil("photo uploaded", () -> table("files").size() == 1);
        waitUntil("photo shown", () -> ((ImageView) resume.findViewById(R.id.avatarIvId)).getDrawable() != null);

        OtherPersonInfoActivity other = open(resume, R.id.info2EditIv, OtherPersonInfoActivity.class);
        editText(other, R.id.nationLayoutId, "汉族");
        editText(other, R.id.emailLayoutId, "lisi@example.com");
        PersonalInfoEditActivity school = open(other, R.id.educationExperienceLayoutId, PersonalInfoEditActivity.class);
        waitUntil("colleges", () -> !text(school, R.id.educationTvId).isEmpty());
        spin(school, R.id.pickerScrollViewId, "本科及以上");
        done(other, school, R.id.completeTvId);
        PersonalInfoEditActivity years = open(other, R.id.workExperienceLayoutId, PersonalInfoEditActivity.class);
        waitUntil("experiences", () -> !text(years, R.id.educationTvId).isEmpty());
        spin(years, R.id.pickerScrollViewId, "3-5年");
        done(other, years, R.id.completeTvId);
        done(resume, other, R.id.completeIvId);

        AdvantageEditActivity advantage = open(resume, R.id.advantageEditIv, AdvantageEditActivity.class);
        type(advantage, R.id.textEtId, "认真负责，善于沟通");
        done(resume, advantage, R.id.completeIvId);

        IntentionEditActivity intention = open(resume, R.id.intentionEditIv, IntentionEditActivity.class);
        JobTypeEditDialogActivity job = open(intention, R.id.jobTypeLayoutId, JobTypeEditDialogActivity.class);
        tapRow(job, R.id.leftRvId, "生活服务", 0);
        tapRow(job, R.id.rightRvId, "厨师", 0);
        done(intention, job, R.id.completeIvId);
        SalaryEditDialogActivity salary = open(intention, R.id.salaryLayoutId, SalaryEditDialogActivity.class);
        spin(salary, R.id.pickerScrollViewId, "5千");
        spin(salary, R.id.pickerScrollView1Id, "8千");
        done(intention, salary, R.id.completeTvId);
        pickCity(intention, R.id.addressLayoutId, "广东省", "深圳市");
        done(resume, intention, R.id.completeIvId);

        WorkExperienceActivity work = open(resume, R.id.workExperienceEditIv, WorkExperienceActivity.class);
        editText(work, R.id.companyNameLayoutId, "杭州饭店");
        editText(work, R.id.jobNameLayoutId, "厨师");
        pickTime(work, R.id.beginTimeLayoutId, "2018年", "3月");
        pickTime(work, R.id.endTimeLayoutId, "2020年", "6月");
        done(resume, work, R.id.completeIvId);

        EducationExperienceActivity study = open(resume, R.id.educationExperienceEditIv, EducationExperienceActivity.class);
        editText(study, R.id.schoolNameLayoutId, "杭州职业学院");
        editText(study, R.id.majorNameLayoutId, "烹饪");
        pickTime(study, R.id.beginTimeLayoutId, "2015年", "9月");
        pickTime(study, R.id.endTimeLayoutId, "2018年", "6月");
        done(resume, study, R.id.completeIvId);

        CredentialEditActivity credential = open(resume, R.id.credentialEditIv, CredentialEditActivity.class);
        editText(credential, R.id.credentialNameLayoutId, "厨师证");
        click(credential, R.id.credentialIvId);
        shadowOf(credential).receiveResult(UserPageJobsTest.chooseMenu("拍照"), Activity.RESULT_OK,
                UserPageJobsTest.picked(tmp, "cert.png"));
        waitUntil("certificate shown", () -> ((ImageView) credential.findViewById(R.id.credentialIvId)).getDrawable() != null);
        done(resume, credential, R.id.completeIvId);
        tapRow(resume, R.id.credentialRvId, "厨师证", R.id.showAttachmentTvId);
        Intent show = nextStarted();
        assertEquals(PhotoShowActivity.class.getName(), show.getComponent().getClassName());
        assertTrue(show.getStringArrayListExtra("data").get(0).endsWith(table("files").get(1).get("path").getAsString()));

        AttachmentEditActivity attachment = open(resume, R.id.attachmentLayout, AttachmentEditActivity.class);
        click(attachment, R.id.addLayoutId);
        Intent request = nextStarted();
        assertEquals(FilePickerActivity.class.getName(), request.getComponent().getClassName());
        File cv = tmp.newFile("cv.pdf");
        Files.write(cv.toPath(), "%PDF-1.4 resume".getBytes("UTF-8"));
        ArrayList<String> paths = new ArrayList<>();
        paths.add(cv.getAbsolutePath());
        shadowOf(attachment).receiveResult(request, Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
        assertEquals("个人附件简历.pdf", text(attachment, R.id.textView3));
        click(attachment, R.id.completeIvId);
        waitUntil("attachment uploaded", attachment::isFinishing);
        back(resume, attachment);
        assertEquals("个人附件简历.pdf", text(resume, R.id.attachment111TvId));
        click(resume, R.id.showAttachment111TvId);
        assertEquals("请到网页端查看或下载附件简历", latestToast());

        PersonalResumeActivity preview = open(resume, R.id.previewIvId, PersonalResumeActivity.class);
        assertShowsEverything(preview);
        assertTrue(table("resumes").isEmpty());

        click(resume, R.id.positiveBtnId);
        waitUntil("created", resume::isFinishing);
        assertEquals("创建成功", latestToast());
        JsonObject r = stored();
        assertEquals("李四", r.get("userName").getAsString());
        assertFalse(r.get("sex").getAsBoolean());
        assertEquals(1995, r.get("birthYear").getAsInt());
        assertEquals(330100, r.get("currentResidentialCityAdcode").getAsInt());
        assertEquals("生活服务*厨师", r.get("preferJobTypeName").getAsString());
        assertEquals(204, r.get("preferJobTypeId").getAsInt());
        assertTrue(r.get("resmueImg").getAsString().endsWith(table("files").get(0).get("path").getAsString()));
        assertTrue(r.get("resumeFileAddr").getAsString().endsWith(table("files").get(2).get("path").getAsString()));
        assertEquals("4", table("files").get(2).get("fileType").getAsString());

        MyResumeActivity again = openResume(true);
        assertShowsEverything(again);
        assertEquals("个人附件简历.pdf", text(again, R.id.attachment111TvId));

        attachment = open(again, R.id.attachmentEditIv, AttachmentEditActivity.class);
        assertEquals("个人附件简历.pdf", text(attachment, R.id.textView3));
        done(again, attachment, R.id.deleteTvId);
        assertFalse(again.findViewById(R.id.attachment111TvId).isShown());
        click(again, R.id.positiveBtnId);
        waitUntil("edited", again::isFinishing);
        assertEquals("修改成功", latestToast());
        assertEquals("", stored().get("resumeFileAddr").getAsString());
        assertEquals("李四", stored().get("userName").getAsString());
    }

    @Test
    public void saveRefusesMissingRequiredInfoThenCreatesAndEditsTheResume() throws Exception {
        signIn(1, "13800000013");
        MyResumeActivity resume = openResume(false);
        click(resume, R.id.positiveBtnId);
        assertEquals("请填写完整必填信息", latestToast());
        fillBasicInfo(resume, "王小五", false);
        click(resume, R.id.positiveBtnId);
        assertEquals("请填写完整必填信息", latestToast());
        assertFalse(resume.isFinishing());
        assertTrue(table("resumes").isEmpty());

        PersonalInfoActivity info = open(resume, R.id.nameEditIv, PersonalInfoActivity.class);
        assertEquals("王小五", text(info, R.id.nameTvId));
        HealthEditActivity health = open(info, R.id.healthLayoutId, HealthEditActivity.class);
        click(health, R.id.completeIvId);
        assertEquals("请选择健康状况", latestToast());
        HealthEditDialogActivity pick = open(health, R.id.healthTvId, HealthEditDialogActivity.class);
        done(health, pick, R.id.completeTvId);
        pick = open(health, R.id.healthDetailTvId, HealthEditDialogActivity.class);
        done(health, pick, R.id.completeTvId);
        done(info, health, R.id.completeIvId);
        done(resume, info, R.id.completeIvId);
        click(resume, R.id.positiveBtnId);
        waitUntil("created", resume::isFinishing);
        assertEquals("创建成功", latestToast());
        assertEquals("健康", stored().get("healthState").getAsString());
        assertTrue(stored().get("resmueImg").getAsString().contains("%E5%A5%B3"));

        resume = openResume(true);
        WorkExperienceActivity work = open(resume, R.id.workExperienceEditIv, WorkExperienceActivity.class);
        editText(work, R.id.companyNameLayoutId, "西湖茶楼");
        editText(work, R.id.jobNameLayoutId, "服务员");
        pickTime(work, R.id.beginTimeLayoutId, "2021年", "5月");
        pickTime(work, R.id.endTimeLayoutId, "2022年", "1月");
        done(resume, work, R.id.completeIvId);
        click(resume, R.id.positiveBtnId);
        waitUntil("edited", resume::isFinishing);
        assertEquals("修改成功", latestToast());
        assertEquals(1, stored().getAsJsonArray("resumeWorkExperienceInfoList").size());

        resume = openResume(true);
        tapRow(resume, R.id.workExperienceRvId, "西湖茶楼|服务员", 0);
        work = follow(WorkExperienceActivity.class);
        assertEquals("2021年5月", text(work, R.id.beginTimeTvId));
        done(resume, work, R.id.deleteTvId);
        click(resume, R.id.positiveBtnId);
        waitUntil("entry deleted", resume::isFinishing);
        assertEquals(0, stored().getAsJsonArray("resumeWorkExperienceInfoList").size());

        resume = openResume(true);
        assertEquals("王小五", text(resume, R.id.nameTvId));
        table("sessions").clear();
        click(resume, R.id.positiveBtnId);
        waitUntil("refused", () -> "登录已过期，请重新登录".equals(latestToast()));
        assertFalse(resume.isFinishing());
    }

    @Test
    public void editorsRefuseMissingOrWrongInput() throws Exception {
        signIn(1, "13800000014");
        MyResumeActivity resume = openResume(false);
        PersonalInfoActivity info = open(resume, R.id.nameEditIv, PersonalInfoActivity.class);
        click(info, R.id.completeIvId);
        assertEquals("请输入你的姓名", latestToast());
        TextEditActivity name = open(info, R.id.nameLayoutId, TextEditActivity.class);
        type(name, R.id.textTvId, "Li");
        click(name, R.id.completeIvId);
        assertEquals("请输入正确的姓名", latestToast());
        type(name, R.id.textTvId, "李四");
        done(info, name, R.id.completeIvId);
        click(info, R.id.completeIvId);
        assertEquals("请输入你的籍贯", latestToast());
        TextEditActivity phone = open(info, R.id.phoneLayoutId, TextEditActivity.class);
        type(phone, R.id.textTvId, "12345678901");
        click(phone, R.id.completeIvId);
        assertEquals("请输入正确的手机号码", latestToast());
        assertFalse(info.isFinishing());

        IntentionEditActivity intention = open(resume, R.id.intentionEditIv, IntentionEditActivity.class);
        click(intention, R.id.completeIvId);
        assertEquals("请选择理想职位", latestToast());
        SalaryEditDialogActivity salary = open(intention, R.id.salaryLayoutId, SalaryEditDialogActivity.class);
        spin(salary, R.id.pickerScrollViewId, "9千");
        spin(salary, R.id.pickerScrollView1Id, "6千");
        click(salary, R.id.completeTvId);
        assertEquals("最低工资不能高于最高工资", latestToast());
        assertFalse(salary.isFinishing());

        WorkExperienceActivity work = open(resume, R.id.workExperienceEditIv, WorkExperienceActivity.class);
        editText(work, R.id.companyNameLayoutId, "杭州饭店");
        editText(work, R.id.jobNameLayoutId, "厨师");
        pickTime(work, R.id.beginTimeLayoutId, "2020年", "3月");
        click(work, R.id.completeIvId);
        assertEquals("请填写相关信息", latestToast());
        pickTime(work, R.id.endTimeLayoutId, "2019年", "6月");
        click(work, R.id.completeIvId);
        assertEquals("开始时间不能晚于结束时间", latestToast());
        assertFalse(work.isFinishing());

        EducationExperienceActivity study = open(resume, R.id.educationExperienceEditIv, EducationExperienceActivity.class);
        editText(study, R.id.schoolNameLayoutId, "杭州职业学院");
        editText(study, R.id.majorNameLayoutId, "烹饪");
        pickTime(study, R.id.beginTimeLayoutId, "2018年", "9月");
        pickTime(study, R.id.endTimeLayoutId, "2018年", "6月");
        click(study, R.id.completeIvId);
        assertEquals("入学时间不能晚于毕业时间", latestToast());
        assertFalse(study.isFinishing());

        CredentialEditActivity credential = open(resume, R.id.credentialEditIv, CredentialEditActivity.class);
        editText(credential, R.id.credentialNameLayoutId, "厨师证");
        click(credential, R.id.completeIvId);
        assertEquals("请填写相关信息", latestToast());
        assertFalse(credential.isFinishing());
    }
}
