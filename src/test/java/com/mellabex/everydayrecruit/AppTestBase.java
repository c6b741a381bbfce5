package com.mellabex.everydayrecruit;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zhouyou.http.EasyHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the API server stand-in on a free port of this machine: each test gets a fresh
 * server, and the app's EasyHttp setting points at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ApiServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0);
        app = RuntimeEnvironment.getApplication();
        // utilcodex keeps its preferences object from one test's application to the next, and the event bus its
        // subscribers: each test starts the app afresh.
        SPUtils.getInstance().clear();
        java.lang.reflect.Field bus = com.kw.rxbus.RxBus.class.getDeclaredField("sInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        EasyHttp.getInstance().setBaseUrl("http://127.0.0.1:" + server.port() + "/");
    }

    @After
    public void stopServer() {
        server.stop();
        // Timers and requests of this test's screens (a code countdown, say) end with it.
        io.reactivex.schedulers.Schedulers.shutdown();
        io.reactivex.schedulers.Schedulers.start();
    }

    /** Starts the stand-in again on the port of the one the test stopped, with the records that one held. */
    protected void restartServer(int port) throws IOException {
        ApiServer again = ApiServer.start(port);
        again.store().tables.putAll(server.store().tables);
        server = again;
    }

    /** Lets the main looper run until the condition holds (network replies arrive from other threads). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(getMainLooper()).idle();
        return controller.get();
    }

    /** Starts the next activity the app asked for, as the system would, and checks that it is of the expected class. */
    protected <T extends Activity> T follow(Class<T> type) {
        Intent next = nextStarted();
        assertNotNull("no activity was started, expected " + type.getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return launch(type, next);
    }

    protected Intent nextStarted() {
        shadowOf(getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    /** Clicks as a person does: the app drops a second tap within a second of the last one (basiclib ClickUtil). */
    protected static void click(View v) {
        assertNotNull("no such view", v);
        v.performClick();
        long next = System.currentTimeMillis() + 1100;
        waitUntil("a second after the tap", () -> System.currentTimeMillis() >= next);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String latestToast() {
        shadowOf(getMainLooper()).idle();
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        // utilcodex's ToastUtils shows its text in a custom view.
        TextView message = toast.getView().findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    protected static Dialog latestDialog() {
        shadowOf(getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** All texts a view tree shows, for checks on what a screen or dialog displays. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    protected List<JsonObject> table(String name) {
        return server.store().table(name);
    }

    /** Posts JSON to the stand-in with the stored token, as the app's own calls do, and returns the reply envelope. */
    protected JsonObject post(String path, String json) throws IOException {
        Request request = new Request.Builder().url("http://127.0.0.1:" + server.port() + "/" + path)
                .header("token", SPUtils.getInstance().getString("token"))
                .post(RequestBody.create(MediaType.get("application/json"), json)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }

    protected JsonObject info(String path, String json) throws IOException {
        JsonObject reply = post(path, json);
        assertEquals(reply.toString(), "100", reply.get("code").getAsString());
        return reply.has("info") && reply.get("info").isJsonObject() ? reply.getAsJsonObject("info") : null;
    }

    /**
     * Registers the mobile (password "abc12345") unless it is known, logs it in as userType (0 company, 1 user) and stores
     * the session under the keys the app's LoginActivity stores.
     */
    protected void signIn(int userType, String mobile) throws IOException {
        if (post("sys/repeatPhone", "{\"mobile\":\"" + mobile + "\"}").get("info").getAsBoolean()) {
            info("sys/sendMessage", "{\"mobile\":\"" + mobile + "\"}");
            String code = post("operator/sms", "{\"mobile\":\"" + mobile + "\"}").get("info").getAsString();
            info("sys/register", "{\"account\":\"" + mobile + "\",\"password\":\"abc12345\",\"code\":\"" + code + "\"}");
        }
        JsonObject s = info("sys/loginpwd", "{\"account\":\"" + mobile + "\",\"password\":\"abc12345\",\"type\":\""
                + (userType == 0 ? "en" : "in") + "\",\"loginItem\":\"app\"}");
        SPUtils sp = SPUtils.getInstance();
        sp.put("enterpriseInfoId", s.get("enterpriseInfoId").getAsInt());
        sp.put("userId", s.get("userId").getAsString());
        sp.put("token", s.get("token").getAsString());
        sp.put("account", s.get("account").getAsString());
        sp.put("mobile", s.get("mobile").getAsString());
        sp.put("isLogin", true);
        sp.put("userType", userType);
    }

    /**
     * Signs the mobile in as a company whose verification (enterprise name, credit code "91" + mobile, leader 张三) the
     * operator approved, so it leads that enterprise; returns the enterprise id.
     */
    protected int verifiedCompany(String mobile, String enterpriseName) throws IOException {
        signIn(0, mobile);
        info("auth/addEnterpriseAuth", "{\"enterpriseName\":\"" + enterpriseName + "\",\"unifiedSocialCreditCode\":\"91" + mobile
                + "\",\"realName\":\"张三\",\"personPhone\":\"" + mobile + "\",\"credentialsPhotos\":\"/img/licence.png\"}");
        info("operator/enterpriseAuth", "{\"userId\":\"" + SPUtils.getInstance().getString("userId") + "\"}");
        signIn(0, mobile);
        return SPUtils.getInstance().getInt("enterpriseInfoId");
    }
}
