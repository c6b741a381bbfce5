/*
 * Shows the details of one job application. The "_id" extra is sent as resumeJobId to
 * individualResume/loadSendingInfo, and the reply fills the job name, salary, address line,
 * description, company name and logo. Tapping the company row asks the "home" component, through
 * CC, to open the enterprise detail screen for the company id saved from that reply.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.widget.ImageView;
import android.widget.TextView;

import com.billy.cc.core.component.CC;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.mellabex.everydayrecruit.mine.R;
import com.mellabex.everydayrecruit.mine.entity.JobInfoEntity;
import com.zhouyou.http.EasyHttp;

public class DeliveryDealActivity extends BaseActivity {
    /**
     * Enterprise id from the loaded reply; it stays 0 until the reply arrives.
     */
    private int mCompanyId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_delivery_deal;
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));

        findViewById(R.id.backIvId).setOnClickListener(view -> finish());
        // mCompanyId is read at tap time, so a tap before the reply arrives passes 0.
        findViewById(R.id.companyLayoutId).setOnClickListener(view ->
                CC.obtainBuilder("home")
                        .setActionName("home_eastern_enterprises_detail_activity")
                        .setParamWithNoKey(mCompanyId)
                        .build()
                        .call());
    }

    @Override
    public void initData() {
        // The fields are filled only on success; the callback gives no failure handler here.
        mDisposable = EasyHttp.post("individualResume/loadSendingInfo")
                .params("resumeJobId", getIntent().getStringExtra("_id"))
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<JobInfoEntity>() {
                    @Override
                    public void onSuccess(JobInfoEntity response) {
                        mCompanyId = response.getEnterpriseId();

                        ((TextView)findViewById(R.id.nameTvId)).setText(response.getJobName());
                        ((TextView)findViewById(R.id.salaryTvId)).setText(response.getSalaryRequirement());
                        ((TextView)findViewById(R.id.addressTvId)).setText(response.getJobAddr() + "·" + response.getExperienceTime() + "·" + response.getEducationBackground());
                        ((TextView)findViewById(R.id.introduceTvId)).setText(response.getJobDescription());
                        ((TextView)findViewById(R.id.CompanyNameTvId)).setText(response.getEnterpriseName());

                        Glide.with(DeliveryDealActivity.this)
                                .applyDefaultRequestOptions(RequestOptions.centerCropTransform())
                                .load(response.getEnterpriseLogo())
                                .into(((ImageView) findViewById(R.id.imageIvId)));
                    }
                }));

    }
}
