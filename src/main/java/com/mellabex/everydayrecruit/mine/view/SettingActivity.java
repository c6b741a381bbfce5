/*
 * Runs the settings screen: each row either opens another activity or runs an action. Logout first
 * posts pushId "0" to sys/checkPushId, and only on success clears the stored token and login flag,
 * closes every activity and opens the main component's mainActivity through CC. The version row
 * asks the server for the newest Android edition and, if it is higher than the installed version
 * code, offers to open its download URL through openBrowser.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.billy.cc.core.component.CC;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.entity.VersionDataEntity;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.haloq.basiclib.utils.CheckUtils;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.mellabex.everydayrecruit.mine.R;
import com.kongzue.dialog.v3.MessageDialog;
import com.zhouyou.http.EasyHttp;

public class SettingActivity extends BaseActivity {


    private TextView mVersionTipTv;
    private TextView mChangeIdentityTipTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));
        mVersionTipTv = findViewById(R.id.versionTipTvId);
        mChangeIdentityTipTv = findViewById(R.id.changeIdentityTipTvId);
        // The label switches between two texts depending on CheckUtils.isUser().
        mChangeIdentityTipTv.setText(CheckUtils.isUser() ? "我要找工作" : "我要招人");
        mVersionTipTv.setText(AppUtils.getAppVersionName());
        findViewById(R.id.logoutTvId).setOnClickListener(v -> {
            // The local session is kept until this request succeeds, so if the request does not
            // succeed the user stays logged in on this device.
            mDisposable = EasyHttp.post("sys/checkPushId")
                    .params("pushId", "0")
                    .execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            SPUtils.getInstance().put("token", "");
                            SPUtils.getInstance().put("isLogin", false);
                            // All activities are finished before the main activity is launched, so
                            // the new main screen is not closed along with the old ones.
                            ActivityUtils.finishAllActivities();
                            CC.obtainBuilder("main").setActionName("mainActivity").build().call();
                        }
                    }));
        });
        findViewById(R.id.accountLayoutId).setOnClickListener(v -> {
            startActivity(new Intent(this, AccountSettingActivity.class));
        });
        findViewById(R.id.noticeLayoutId).setOnClickListener(v -> {
            startActivity(new Intent(this, NoticeSettingActivity.class));
        });
        findViewById(R.id.versionLayoutId).setOnClickListener(v -> {
            mDisposable = EasyHttp.post("individual/getAndroidEdition").execute(CallBackProxyUtils.getProxy(new MyCallBack<VersionDataEntity>() {
                @Override
                public void onSuccess(VersionDataEntity versionDataEntity) {
                    if (versionDataEntity != null) {
                        // An update is offered only when nowEdition is strictly greater than the
                        // installed version code. An equal or lower value shows the up-to-date
                        // toast, and a null response shows nothing.
                        if (versionDataEntity.getNowEdition() > AppUtils.getAppVersionCode()) {
                            MessageDialog.show(SettingActivity.this, "提示", "检测到新版本，是否更新", "立即更新", "以后再说").setOnOkButtonClickListener((baseDialog, v12) -> {
                                openBrowser(SettingActivity.this, versionDataEntity.getDownloadUrl());
                                return false;
                            });
                        } else {
                            ToastUtils.showLong("当前已是最新版本");
                        }
                    }
                }
            }));
        });
        findViewById(R.id.changeIdentityLayoutId).setOnClickListener(v -> {
            startActivity(new Intent(this, ChangeIdentityActivity.class));
        });
        findViewById(R.id.backIvId).setOnClickListener(v -> {
            finish();
        });
        findViewById(R.id.privacyLayoutId).setOnClickListener(v -> {
            // The privacy row hands off to the main component's guideActivity through CC instead
            // of starting a local screen.
            CC.obtainBuilder("main").setActionName("guideActivity")
                    .build().call();
        });
    }

    /**
     * Builds an ACTION_VIEW intent for the URL and wraps it in a chooser. If no installed activity
     * can handle the URL, it shows a toast instead of starting anything, so a missing handler does
     * not raise an activity-not-found error.
     */
    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri contentUrl = Uri.parse(url);
        intent.setData(contentUrl);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            intent.resolveActivity(context.getPackageManager());
            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else {
            ToastUtils.showLong("没有找到浏览器");
        }
    }

    @Override
    public void initData() {

    }
}
