/*
 * Shows the enterprise's membership counters. It loads them with one request while a loading
 * overlay covers the root layout, then fills five text fields.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ToastUtils;
import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.haloq.basiclib.widget.LoadingNormalView;
import com.mellabex.everydayrecruit.mine.R;
import com.mellabex.everydayrecruit.mine.entity.EnterpriceCountInfoEntity;
import com.zhouyou.http.EasyHttp;

public class CompanyVipInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_company_vip_info;
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));

        findViewById(R.id.backIvId).setOnClickListener(view -> finish());
    }

    @Override
    public void initData() {
        LoadingNormalView.show((ViewGroup) findViewById(R.id.rootLayout));
        // On failure the error message is shown as a toast and the overlay is removed, so the
        // screen stays open with its fields left unfilled.
        mDisposable = EasyHttp.post("userinfo/enterprise/loadEnterpriseCountInfo").execute(CallBackProxyUtils.getProxy(new MyCallBack<EnterpriceCountInfoEntity>(s -> {
            ToastUtils.showLong(s);
            LoadingNormalView.hide((ViewGroup) findViewById(R.id.rootLayout));
        }) {
            @Override
            public void onSuccess(EnterpriceCountInfoEntity enterpriceCountInfoEntity) {
                LoadingNormalView.hide((ViewGroup) findViewById(R.id.rootLayout));
                ((TextView)findViewById(R.id._IDTvId)).setText(enterpriceCountInfoEntity.getEnterpriseNum());
                ((TextView)findViewById(R.id.readResumeTvId)).setText("" + enterpriceCountInfoEntity.getHasReadCount());
                ((TextView)findViewById(R.id.unreadResumeTvId)).setText("" + enterpriceCountInfoEntity.getUnReadCount());
                ((TextView)findViewById(R.id.recentMonthSeeResumeTvId)).setText("" + enterpriceCountInfoEntity.getHasReadThisMonth());
                ((TextView)findViewById(R.id.allSeeResumeTvId)).setText("" + enterpriceCountInfoEntity.getEverRead());
            }
        }));
    }
}
