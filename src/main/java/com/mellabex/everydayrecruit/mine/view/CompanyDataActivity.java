/*
 * Shows a read-only summary of the current user's company. A loading view covers the root layout
 * while a post to the enterprise select endpoint runs, and each of its callbacks removes it. On
 * success, the name and credit code fill two text views. A third view shows only when the record
 * has a credentials photo URL. On failure, the message is toasted.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.haloq.basiclib.widget.LoadingNormalView;
import com.mellabex.everydayrecruit.mine.R;
import com.mellabex.everydayrecruit.mine.entity.CompanyInfoEntity;
import com.zhouyou.http.EasyHttp;

public class CompanyDataActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_company_data;
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));
        findViewById(R.id.backIvId).setOnClickListener(v -> finish());
    }

    @Override
    public void initData() {
        LoadingNormalView.show((ViewGroup) findViewById(R.id.rootLayout));

        // The request's disposable replaces mDisposable.
        mDisposable = EasyHttp.post("userinfo/enterprise/select")
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<CompanyInfoEntity>(s -> {
                    ToastUtils.showLong(s);

                    LoadingNormalView.hide((ViewGroup) findViewById(R.id.rootLayout));
                }) {
                    @Override
                    public void onSuccess(CompanyInfoEntity entity) {
                        LoadingNormalView.hide((ViewGroup) findViewById(R.id.rootLayout));
                        ((TextView) findViewById(R.id._IDTvId)).setText(entity.getEnterpriseName());
                        ((TextView) findViewById(R.id.readResumeTvId)).setText(entity.getUnifiedSocialCreditCode());
                        // For example, a null or empty credentialsPhotos gives GONE, and any
                        // non-empty URL gives VISIBLE.
                        findViewById(R.id.unreadResumeTvId).setVisibility(TextUtils.isEmpty(entity.getCredentialsPhotos()) ? View.GONE : View.VISIBLE);
                    }
                }));
    }
}
