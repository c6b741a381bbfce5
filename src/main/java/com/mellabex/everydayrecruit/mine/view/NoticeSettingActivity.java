/*
 * Lets the user switch two server-side notification preferences, system push messages and hot
 * recommendations, and shows two local sound and vibrate switches. initView finds the switches and
 * attaches their handlers. initData then asks sys/getAccountInfo for the saved flags and sets the
 * first two switches from them. Each tap on those two switches posts the new state at once, as "1"
 * for on and "0" for off.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.os.Bundle;
import android.widget.Switch;

import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.mellabex.everydayrecruit.mine.R;
import com.mellabex.everydayrecruit.mine.entity.AccountInfoEntity;
import com.zhouyou.http.EasyHttp;

public class NoticeSettingActivity extends BaseActivity {

    private Switch mMsgSwitch;
    private Switch mRecommendSwitch;
    private Switch mSoundSwitch;
    private Switch mVibrateSwitch; //震动

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice_setting;
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));

        //通知设置
        mMsgSwitch = findViewById(R.id.systemMessageSwitchId);
        mRecommendSwitch = findViewById(R.id.hotRecommendSwitchId);
        mSoundSwitch = findViewById(R.id.soundSwitchId);
        mVibrateSwitch = findViewById(R.id.vibrateSwitchId);

        // An OnClickListener is used rather than an OnCheckedChangeListener, so the setChecked
        // calls in initData do not send a request. By the time onClick runs, the switch has
        // already toggled, so isChecked() gives the new state: turning it on posts type=1.
        mMsgSwitch.setOnClickListener(v -> mDisposable = EasyHttp.post("sys/changePushType")
                .params("type", mMsgSwitch.isChecked() ? "1" : "0")
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                    }
                })));


        mRecommendSwitch.setOnClickListener(v -> mDisposable = EasyHttp.post("sys/changeRecommendType")
                .params("type", mRecommendSwitch.isChecked() ? "1" : "0")
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                    }
                })));


        // Sound and vibrate start checked each time the screen opens. They are not loaded from or
        // sent to the server, and their change handlers do nothing, so their state lasts only
        // while this screen lives.
        mSoundSwitch.setChecked(true);
        mVibrateSwitch.setChecked(true);
        mSoundSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {

        });
        mVibrateSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {

        });

        findViewById(R.id.backIvId).setOnClickListener(v -> finish());

    }

    @Override
    public void initData() {
        mDisposable = EasyHttp.post("sys/getAccountInfo")
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<AccountInfoEntity>() {
                    @Override
                    public void onSuccess(AccountInfoEntity accountInfo) {
                        // A flag counts as on only when it equals 1; 0 or any other value leaves
                        // the switch off.
                        mMsgSwitch.setChecked(accountInfo.getIsPush() == 1);
                        mRecommendSwitch.setChecked(accountInfo.getIsRecommend() == 1);
                    }
                }));
    }
}
