/*
 * Shows one job's details, with an apply button that hands off to the "mine" component. initView
 * wires close and apply, and hides the buttons for company accounts. initData picks one of three
 * endpoints from the intent's "type" extra and the account kind, all keyed by the "_id" extra.
 * Every branch fills the same text views from a JobInfoEntity and hides the loading view on
 * success and on failure.
 */
package com.mellabex.everydayrecruit.home.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.billy.cc.core.component.CC;
import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.haloq.basiclib.utils.CheckUtils;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.haloq.basiclib.widget.LoadingNormalView;
import com.mellabex.everydayrecruit.home.R;
import com.mellabex.everydayrecruit.home.entity.JobInfoEntity;
import com.zhouyou.http.EasyHttp;

public class CompanyJobDetailActivity extends BaseActivity {
    private int mType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_company_job_detail;
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));
        findViewById(R.id.closeIvId).setOnClickListener(v -> {
            finish();
        });
        findViewById(R.id.positiveBtnId).setOnClickListener(v -> {
            // Calls the "mine" component's resume action through CC, passing type 2 and the
            // intent's "_id" as jobId.
            CC.obtainBuilder("mine")
                    .setActionName("mine_personal_resume")
                    .addParam("type", 2)
                    .addParam("jobId", getIntent().getStringExtra("_id"))
                    .build()
                    .call();
        });
        // Company accounts never see the button bar, whichever branch initData takes.
        if (CheckUtils.isCompany()) {
            findViewById(R.id.buttonLayoutId).setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        // The loading view is shown once here; every request's success and failure callbacks hide
        // it.
        LoadingNormalView.show(findViewById(R.id.rootLayout));
        // A missing "type" extra counts as 0 and takes the job branch.
        if (getIntent().getIntExtra("type", 0) == 0) {
            if (CheckUtils.isUser()) {
                // Regular user path: keeps the buttons and loads the job by jobId.
                mDisposable = EasyHttp.post("job/getJobInfo")
                        .params("jobId", getIntent().getStringExtra("_id"))
                        .execute(CallBackProxyUtils.getProxy(new MyCallBack<JobInfoEntity>(message -> {
                            // Failure only hides the loading view; the fields keep their layout
                            // text and no message is shown.
                            LoadingNormalView.hide(findViewById(R.id.rootLayout));
                        }) {
                            @Override
                            public void onSuccess(JobInfoEntity jobInfoEntity) {
                                LoadingNormalView.hide(findViewById(R.id.rootLayout));
                                ((TextView) findViewById(R.id.nameTvId)).setText(jobInfoEntity.getJobName());
                                ((TextView) findViewById(R.id.salaryTvId)).setText(jobInfoEntity.getSalaryRequirement());
                                ((TextView) findViewById(R.id.addressTvId)).setText(jobInfoEntity.getJobAddr());
                                ((TextView) findViewById(R.id.experienceTvId)).setText(jobInfoEntity.getExperienceTime());
                                ((TextView) findViewById(R.id.educationTvId)).setText(jobInfoEntity.getEducationBackground());
                                ((TextView) findViewById(R.id.introduceTvId)).setText(jobInfoEntity.getJobDescription());
                                ((TextView) findViewById(R.id.jobPersonNumTvId)).setText(jobInfoEntity.getJobReCount());
                            }
                        }));
            } else {
                // Accounts for which isUser is false lose the buttons and read from the enterprise
                // endpoint with the same field mapping.
                findViewById(R.id.buttonLayoutId).setVisibility(View.GONE);
                mDisposable = EasyHttp.post("job/getJobInfoEnterprise")
                        .params("jobId", getIntent().getStringExtra("_id"))
                        .execute(CallBackProxyUtils.getProxy(new MyCallBack<JobInfoEntity>(message -> {
                            LoadingNormalView.hide(findViewById(R.id.rootLayout));
                        }) {
                            @Override
                            public void onSuccess(JobInfoEntity jobInfoEntity) {
                                LoadingNormalView.hide(findViewById(R.id.rootLayout));
                                ((TextView) findViewById(R.id.nameTvId)).setText(jobInfoEntity.getJobName());
                                ((TextView) findViewById(R.id.salaryTvId)).setText(jobInfoEntity.getSalaryRequirement());
                                ((TextView) findViewById(R.id.addressTvId)).setText(jobInfoEntity.getJobAddr());
                                ((TextView) findViewById(R.id.experienceTvId)).setText(jobInfoEntity.getExperienceTime());
                                ((TextView) findViewById(R.id.educationTvId)).setText(jobInfoEntity.getEducationBackground());
                                ((TextView) findViewById(R.id.introduceTvId)).setText(jobInfoEntity.getJobDescription());
                                ((TextView) findViewById(R.id.jobPersonNumTvId)).setText(jobInfoEntity.getJobReCount());
                            }
                        }));
            }

        } else {
            // Any non-zero type hides the buttons and loads by resumeJobId instead of jobId.
            findViewById(R.id.buttonLayoutId).setVisibility(View.GONE);
            mDisposable = EasyHttp.post("individualResume/loadSendingInfo")
                    .params("resumeJobId", getIntent().getStringExtra("_id"))
                    .execute(CallBackProxyUtils.getProxy(new MyCallBack<JobInfoEntity>(message -> {
                        LoadingNormalView.hide(findViewById(R.id.rootLayout));
                    }) {
                        @Override
                        public void onSuccess(JobInfoEntity jobInfoEntity) {
                            // Same mapping as the job branches except jobPersonNumTvId, which is
                            // not set here and keeps its layout text.
                            LoadingNormalView.hide(findViewById(R.id.rootLayout));
                            ((TextView) findViewById(R.id.nameTvId)).setText(jobInfoEntity.getJobName());
                            ((TextView) findViewById(R.id.salaryTvId)).setText(jobInfoEntity.getSalaryRequirement());
                            ((TextView) findViewById(R.id.addressTvId)).setText(jobInfoEntity.getJobAddr());
                            ((TextView) findViewById(R.id.experienceTvId)).setText(jobInfoEntity.getExperienceTime());
                            ((TextView) findViewById(R.id.educationTvId)).setText(jobInfoEntity.getEducationBackground());
                            ((TextView) findViewById(R.id.introduceTvId)).setText(jobInfoEntity.getJobDescription());
                        }
                    }));
        }
    }
}
