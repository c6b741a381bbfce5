/*
 * Switches the signed-in account between two roles by logging in again with the stored account and
 * token. Each of the two buttons calls login with its own user type. On success, the login
 * response is written into SPUtils and the stored password is removed. All activities are then
 * finished and the main component is started through CC, so the app restarts under the new role.
 */
package com.mellabex.everydayrecruit.mine.view;

import com.billy.cc.core.component.CC;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.LoginResponse;
import com.haloq.basiclib.network.MyCallBack;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.mellabex.everydayrecruit.mine.R;
import com.zhouyou.http.EasyHttp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class ChangeIdentityActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_identity;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));
        findViewById(R.id.button1).setOnClickListener(v -> {
            login(0);
        });
        findViewById(R.id.button2).setOnClickListener(v -> {
            login(1);
        });
        findViewById(R.id.backIvId).setOnClickListener(v -> {
            finish();
        });
    }

    /**
     * The type sent is "en" for 0 and "in" for any other value; for example button2 passes 1,
     * which sends "in".
     */
    private void login(int userType) {
        Map<String, String> objectMap = new ConcurrentHashMap<>();
        objectMap.put("account", SPUtils.getInstance().getString("account"));
        objectMap.put("token", SPUtils.getInstance().getString("token"));
        // Only this string form goes to the server; the int value is what gets stored locally
        // after success.
        objectMap.put("type", userType == 0 ? "en" : "in");
        objectMap.put("loginItem", "app");
        JSONObject jsonObject = new JSONObject(objectMap);
        mDisposable = EasyHttp.post("sys/loginByToken")
                .upJson(jsonObject.toString())
                .execute(CallBackProxyUtils.getProxy(
                        new MyCallBack<LoginResponse>(message -> {
                            // On failure the server message is shown and nothing stored locally
                            // changes.
                            ToastUtils.showLong(message);
                        }) {
                            @Override
                            public void onSuccess(LoginResponse response) {
                                SPUtils.getInstance().put("isLogin", true);
                                // The int passed in (0 or 1) is stored, not the "en"/"in" string
                                // sent in the request.
                                SPUtils.getInstance().put("userType", userType);
                                SPUtils.getInstance().put("enterpriseInfoId", response.getEnterpriseInfoId());
                                SPUtils.getInstance().put("userId", response.getUserId());
                                SPUtils.getInstance().put("token", response.getToken());
                                SPUtils.getInstance().put("account", response.getAccount());
                                SPUtils.getInstance().put("mobile", response.getMobile());
                                // Removed because this login used the token, not a password.
                                SPUtils.getInstance().remove("password");
                                SPUtils.getInstance().put("isLogin", true);
                                SPUtils.getInstance().put("userType", userType);
                                // Finishing every activity before the CC call clears the back
                                // stack, so no screen from the old role stays reachable once main
                                // opens.
                                ActivityUtils.finishAllActivities();
                                CC.obtainBuilder("main")
                                        .setActionName("mainActivity")
                                        .build()
                                        .call();
                            }
                        }));


    }
}
