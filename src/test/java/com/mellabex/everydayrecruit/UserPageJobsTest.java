/*
 * Exercises the signed-in job seeker's Mine tab: the counts it loads from server tables, changing
 * the avatar through the image picker and an upload, and identity verification through the form,
 * its review states and the AuthErrorActivity gate. openMineTab signs in, marks consent and
 * permissions as given, launches MainActivity and keeps the UserMineFragment's view in mine, which
 * the tests then read and tap. The picker screen itself is never run: chooseMenu taps a
 * bottom-menu entry and checks that the request went to ImageSelectorActivity, and the test then
 * hands back a crafted result with receiveResult. Server records are read and changed through
 * table and info, and results that arrive later are awaited with waitUntil.
 */
package com.mellabex.everydayrecruit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.SPUtils;
import com.donkingliang.imageselector.ImageSelectorActivity;
import com.google.gson.JsonObject;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.mellabex.everydayrecruit.mine.view.AuthErrorActivity;
import com.mellabex.everydayrecruit.mine.view.IdentityAuthenticationActivity;
import com.mellabex.everydayrecruit.mine.view.MyResumeActivity;
import com.mellabex.everydayrecruit.mine.view.UserMineFragment;
import com.mellabex.everydayrecruit.view.MainActivity;
import com.zhouyou.http.EasyHttp;

import org.junit.Rule;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J17, J18 and J31: the user's own Mine tab, its avatar and identity verification. */
public class UserPageJobsTest extends AppTestBase {
    /**
     * Each test gets a fresh directory for the image files it hands back as picker results. The
     * rule removes the directory after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Both are set by openMineTab. If no UserMineFragment is found, mine stays null and the first
     * findViewById on it throws.
     */
    private MainActivity main;
    private View mine;

    /** Signs in as a job seeker, starts the app (privacy and permissions granted before) and taps the Mine tab. */
    private void openMineTab() throws Exception {
        signIn(1, "13800000011");
        SPUtils.getInstance().put("needShowPrivacy", false);
        shadowOf(app).grantPermissions("android.permission.ACCESS_COARSE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE");
        main = launch(MainActivity.class);
        click(main, R.id.mineTabViewId);
        // Fragments that do not match leave mine unchanged, so the view of the last
        // UserMineFragment wins.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            mine = f instanceof UserMineFragment ? f.getView() : mine;
        }
    }

    private String mineText(int id) {
        // The texts are joined with no separator, so a check for "3" passes only when the view
        // shows that text alone.
        return String.join("", texts(mine.findViewById(id)));
    }

    /** The result the image picker hands back: the path of a small image file. */
    static Intent picked(TemporaryFolder tmp, String name) throws Exception {
        File f = tmp.newFile(name);
        // A 60 by 40 bitmap of one opaque colour, written as lossless PNG at quality 100, gives a
        // small file that decodes as a real image.
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(f.getAbsolutePath());
        return new Intent().putStringArrayListExtra("select_result", paths);
    }

    /** The result the image picker hands back for a file that is no picture (only native graphics refuse to decode it). */
    static Intent notAPicture(TemporaryFolder tmp, String name) throws Exception {
        File f = tmp.newFile(name);
        // Plain text bytes under a .png name. Only tests running in NATIVE graphics mode see
        // decoding fail on it.
        java.nio.file.Files.write(f.toPath(), "not a picture".getBytes("UTF-8"));
        ArrayList<String> paths = new ArrayList<>();
        paths.add(f.getAbsolutePath());
        return new Intent().putStringArrayListExtra("select_result", paths);
    }

    /** Taps an entry of the bottom menu just shown and returns the picker request the app made. */
    static Intent chooseMenu(String entry) {
        ListView list = ((AlertDialog) latestDialog()).getListView();
        // Clicks the item whose adapter value equals the entry, at its own position. If no item
        // matches, nothing is started, and next.getComponent() below throws a
        // NullPointerException.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (entry.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        latestDialog();
        // The request is taken from the activities the application has recorded as started. It
        // must target ImageSelectorActivity, and the caller passes it back to receiveResult.
        Intent next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ImageSelectorActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** What the dialog now showing says, with its buttons. */
    private static String dialogText() {
        Dialog d = latestDialog();
        // Texts are joined with "|", so a check can match a message followed by its button label,
        // as in the rejection text ending in its edit button. A missing or hidden dialog gives "",
        // so contains stays false while waiting.
        return d != null && d.isShowing() ? String.join("|", texts(d.getWindow().getDecorView())) : "";
    }

    @Test
    public void mineTabShowsOwnSummaryAndOpensResume() throws Exception {
        signIn(1, "13800000011");
        // Adds six records carrying the signed-in userId: two deliveries, one offer and three
        // footprints. The tab must therefore show 3 footprints, 2 deliveries and 1 offer, and the
        // name view shows the phone number.
        for (String t : new String[]{"deliveries", "deliveries", "offers", "footprints", "footprints", "footprints"}) {
            JsonObject o = new JsonObject();
            // The userId in SPUtils is a string and is parsed so that the records hold it as a
            // number.
            o.addProperty("userId", Integer.parseInt(SPUtils.getInstance().getString("userId")));
            table(t).add(o);
        }
        openMineTab();
        waitUntil("summary", () -> mineText(R.id.trackNumTvId).equals("3"));
        assertEquals("2|1|13800000011", mineText(R.id.sendNumTvId) + "|" + mineText(R.id.offerNumTvId) + "|" + mineText(R.id.nameTvId));
        click(mine.findViewById(R.id.mineResumeLayoutId));
        assertEquals(MyResumeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Picking a PNG from the album stores a file record with fileType 7 and content type
     * image/jpeg, so the app re-encodes the image before uploading it. The account's userPhoto is
     * then set to that file and the avatar is drawn. After the server's sessions are cleared, a
     * second attempt through the camera entry is refused with a toast and adds no file.
     */
    @Test
    public void changeAvatarUploadsCompressedPhotoAndShowsIt() throws Exception {
        openMineTab();
        ImageView avatar = mine.findViewById(R.id.avatarIvId);
        click(avatar);
        shadowOf(main).receiveResult(chooseMenu("从相册选择"), Activity.RESULT_OK, picked(tmp, "me.png"));
        JsonObject account = table("accounts").get(0);
        waitUntil("avatar stored", () -> !account.get("userPhoto").getAsString().isEmpty());
        JsonObject file = table("files").get(0);
        assertEquals("7 image/jpeg", file.get("fileType").getAsString() + " " + file.get("contentType").getAsString());
        // Checked with endsWith, because replies rewrite paths that start with /files/ into full
        // addresses on the server's host.
        assertTrue(account.get("userPhoto").getAsString().endsWith(file.get("path").getAsString()));
        waitUntil("avatar shown", () -> avatar.getDrawable() != null);

        table("sessions").clear();
        click(avatar);
        shadowOf(main).receiveResult(chooseMenu("拍照"), Activity.RESULT_OK, picked(tmp, "me2.png"));
        waitUntil("refused", () -> "上传图片失败".equals(latestToast()));
        assertEquals(1, table("files").size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void failedAvatarChangesCloseTheWaitDialog() throws Exception {
        // The session is ended between the two requests of an avatar change: the update is
        // refused, the wait dialog closes, the session-expired toast shows and userPhoto stays "".
        // A file that is not a picture then fails in compression, so no second upload happens.
        openMineTab();
        ImageView avatar = mine.findViewById(R.id.avatarIvId);
        click(avatar);
        shadowOf(main).receiveResult(chooseMenu("从相册选择"), Activity.RESULT_OK, picked(tmp, "me.png"));
        // The session ends after the upload is stored and before the photo update arrives.
        while (true) {
            // Holding the store's lock while idling the main looper means no request is handled
            // between seeing one file and clearing the sessions. Sleeping outside the lock lets
            // the server's threads go on between polls.
            synchronized (server.store()) {
                shadowOf(android.os.Looper.getMainLooper()).idle();
                if (table("files").size() == 1) {
                    table("sessions").clear();
                    break;
                }
            }
            Thread.sleep(20);
        }
        waitUntil("update refused", () -> !latestDialog().isShowing());
        assertEquals("登录已过期，请重新登录", latestToast());
        assertEquals("", table("accounts").get(0).get("userPhoto").getAsString());

        click(avatar);
        shadowOf(main).receiveResult(chooseMenu("拍照"), Activity.RESULT_OK, notAPicture(tmp, "notes.png"));
        waitUntil("compression failed", () -> "图片压缩失败".equals(latestToast()) && !latestDialog().isShowing());
        assertEquals(1, table("files").size());
    }

    /** A request refused with 70003 goes through the app's own callback, which opens AuthErrorActivity. */
    private AuthErrorActivity gate(String message) {
        // The post goes through the app's own proxy and a MyCallBack with empty handlers. When the
        // server refuses it with 70003, the app starts a screen whose intent carries type 70003.
        // The test launches AuthErrorActivity with that intent, waits for its dialog to show the
        // message and returns the activity.
        EasyHttp.post("limit/userLimitCheck").execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>(m -> { }) {
            @Override
            public void onSuccess(Object o) {
            }
        }));
        // A one-element array, because the lambda assigns the started intent.
        Intent[] next = new Intent[1];
        waitUntil("auth error screen", () -> (next[0] = nextStarted()) != null);
        assertEquals(70003, next[0].getIntExtra("type", 0));
        AuthErrorActivity gate = launch(AuthErrorActivity.class, next[0]);
        waitUntil(message, () -> dialogText().contains(message));
        return gate;
    }

    private static void close(AuthErrorActivity gate) {
        // Dismissing the gate's dialog must finish the gate activity.
        latestDialog().dismiss();
        waitUntil("gate closed", gate::isFinishing);
    }

    /**
     * Before any record exists, the gate asks for verification. An empty submit is refused. A full
     * submit stores a record with status 2, which both the row and the gate report as under
     * review. After a rejection, the edit form comes back filled in, and the gate closes only once
     * the edit screen is gone. After approval, a new gate finishes at once.
     */
    @Test
    public void verifyIdentityThroughReviewRejectionAndApproval() throws Exception {
        openMineTab();
        View row = mine.findViewById(R.id.identityAuthenticationLayoutId);
        close(gate("请先认证您的身份"));

        click(row);
        // The row opens the form only after an answer arrives, so the next start is awaited.
        waitUntil("form opened", () -> shadowOf(app).peekNextStartedActivity() != null);
        IdentityAuthenticationActivity form = follow(IdentityAuthenticationActivity.class);
        click(form, R.id.positiveBtnId);
        assertEquals("请填写相关信息", latestToast());
        fillIdentityForm(form);
        click(form, R.id.positiveBtnId);
        waitUntil("form sent", form::isFinishing);
        assertEquals("提交成功，请等待审核", latestToast());
        JsonObject auth = table("userAuths").get(0);
        assertEquals("张三 11010519491231002X 2", auth.get("realName").getAsString() + " "
                + auth.get("personIdentity").getAsString() + " " + auth.get("status"));
        // Index 1 of files is the back photo, uploaded second, with fileType "1".
        assertEquals("1", table("files").get(1).get("fileType").getAsString());
        assertTrue(auth.get("credentialsPhotosBack").getAsString().endsWith(table("files").get(1).get("path").getAsString()));

        click(row);
        waitUntil("pending", () -> dialogText().contains("个人认证正在审核中"));
        latestDialog().dismiss();
        close(gate("个人认证正在审核中"));

        // The operator endpoint rejects the record for this userId, so the row and the gate both
        // show the rejection with its edit button.
        info("operator/userAuth", "{\"userId\":" + auth.get("userId") + ",\"pass\":false}");
        click(row);
        waitUntil("rejected", () -> dialogText().contains("您的个人认证被驳回，请重新编辑|编辑"));
        latestDialog().dismiss();
        AuthErrorActivity gate = gate("您的个人认证被驳回，请重新编辑|编辑");
        click(((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        Intent edit = nextStarted();
        assertEquals(IdentityAuthenticationActivity.class.getName(), edit.getComponent().getClassName());
        ActivityController<IdentityAuthenticationActivity> editing = Robolectric.buildActivity(IdentityAuthenticationActivity.class, edit).setup();
        IdentityAuthenticationActivity again = editing.get();
        waitUntil("filled form", () -> text(again, R.id.IDNumberEtId).equals("11010519491231002X"));
        assertEquals("张三", text(again, R.id.nameEtId));
        type(again, R.id.nameEtId, "张小三");
        click(again, R.id.positiveBtnId);
        waitUntil("updated", again::isFinishing);
        // The gate is still open while the edit screen exists, and finishes only after
        // editing.destroy().
        assertFalse(gate.isFinishing());
        editing.destroy();
        waitUntil("gate closes once fixed", gate::isFinishing);
        // The record is edited in place: still one record, the new name, status back to 2 and
        // still two files, because the photos were not picked again.
        assertEquals("1 张小三 2 2", table("userAuths").size() + " " + auth.get("realName").getAsString() + " " + auth.get("status")
                + " " + table("files").size());

        info("operator/userAuth", "{\"userId\":" + auth.get("userId") + ",\"pass\":true}");
        click(row);
        waitUntil("approved", () -> "您的身份已经认证成功".equals(latestToast()));
        // A new gate with type 70003 must finish by itself once the record is approved.
        AuthErrorActivity passed = launch(AuthErrorActivity.class, new Intent(app, AuthErrorActivity.class).putExtra("type", 70003));
        waitUntil("gate passes", passed::isFinishing);
        assertEquals("个人认证成功", latestToast());
    }

    /** Fills the identity form with 张三's name and id number and a photo for each side of the card, taken and picked. */
    private void fillIdentityForm(IdentityAuthenticationActivity form) throws Exception {
        type(form, R.id.nameEtId, "张三");
        type(form, R.id.IDNumberEtId, "11010519491231002X");
        click(form, R.id.IDPhoneFrontIvId);
        // The front photo is taken through the camera entry and the back photo is picked from the
        // album, so both menu entries feed the form.
        shadowOf(form).receiveResult(chooseMenu("拍照"), Activity.RESULT_OK, picked(tmp, "front.png"));
        click(form, R.id.IDPhoneBackIvId);
        shadowOf(form).receiveResult(chooseMenu("从相册选择"), Activity.RESULT_OK, picked(tmp, "back.png"));
        waitUntil("photos shown", () -> ((ImageView) form.findViewById(R.id.IDPhoneBackIvId)).getDrawable() != null
                && ((ImageView) form.findViewById(R.id.IDPhoneFrontIvId)).getDrawable() != null);
    }

    /**
     * With type 3 and no userAuths record for the user, submitting the filled form gives a refusal
     * toast, closes the wait dialog and stores nothing. A back photo that is not an image then
     * fails in compression.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes real image bytes, so a file that is no image fails
    public void editFormWithoutEarlierRecord() throws Exception {
        signIn(1, "13800000011");
        IdentityAuthenticationActivity form = launch(IdentityAuthenticationActivity.class,
                new Intent(app, IdentityAuthenticationActivity.class).putExtra("type", 3));
        fillIdentityForm(form);
        click(form, R.id.positiveBtnId);
        waitUntil("the refusal", () -> "未获取到认证信息".equals(latestToast()));
        assertFalse(latestDialog().isShowing());
        assertTrue(table("userAuths").isEmpty());

        File notImage = tmp.newFile("broken.png");
        java.nio.file.Files.write(notImage.toPath(), "no image".getBytes());
        ArrayList<String> paths = new ArrayList<>();
        paths.add(notImage.getAbsolutePath());
        click(form, R.id.IDPhoneBackIvId);
        shadowOf(form).receiveResult(chooseMenu("从相册选择"), Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        waitUntil("the compression failure", () -> "图片压缩失败".equals(latestToast()));
    }
}
