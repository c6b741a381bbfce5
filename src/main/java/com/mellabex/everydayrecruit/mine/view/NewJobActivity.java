/*
 * Builds a job posting form and sends it to the server through job/create or, when the launching
 * intent carries a nonzero "type", through job/edit after initData has preloaded the existing job
 * named by the intent's "_id". Name and headcount are typed in. Type, experience, education,
 * salary, description and address are chosen in child activities started for result, and
 * onActivityResult copies each returned value into both a field and its label. The save button
 * checks that every required value is present, then a dialog decides whether isCommit is sent as
 * "true" or "false". A successful request sets result code 1 and closes the screen.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.haloq.basiclib.utils.JSONObjectUtils;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.mellabex.everydayrecruit.mine.R;
import com.mellabex.everydayrecruit.mine.entity.JobInfoEntity;
import com.kongzue.dialog.v3.MessageDialog;
import com.zhouyou.http.EasyHttp;

import org.json.JSONObject;

public class NewJobActivity extends BaseActivity {

    private EditText mJobNameEt;
    private EditText mPersonReEt;
    /**
     * Labels for the three values picked in JobInfoEditActivity; the current text of all three is
     * sent to that screen each time any of them is opened.
     */
    private TextView mExperienceTv;
    private TextView mEducationTv;
    private TextView mSalaryTv;

    /**
     * Values sent in the request body, filled by onActivityResult or by the preload in initData;
     * at save time only jobName and personRe are read back from the edit texts.
     */
    private String jobTypeId;
    private String jobName;
    private String personRe;
    private String educationBackground;
    private String experienceTime;
    private String salaryRequirement;
    private String jobDescription;
    private String jobAddr;
    /**
     * Area code from the address picker; 0 means none chosen and blocks saving.
     */
    private int jobAdcode;

    /**
     * Province and city are only joined into jobAddrSupply and handed back to the address picker;
     * the save check does not require them.
     */
    private String provinceName;
    private String cityName;
    /**
     * 0, the default when the intent has no "type", means create; any other value means edit,
     * which switches both the preload in initData and the endpoint used on save.
     */
    private int mType;
    private boolean isCommit;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_job;
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));

        mJobNameEt = findViewById(R.id.nameEtId);
        mPersonReEt = findViewById(R.id.personReEtId);
        mExperienceTv = findViewById(R.id.experienceEtId);
        mEducationTv = findViewById(R.id.educationEtId);
        mSalaryTv = findViewById(R.id.salaryEtId);

        findViewById(R.id.backIvId).setOnClickListener(view -> {
            finish();
        });

        findViewById(R.id.saveTvId).setOnClickListener(view -> {
            // Only name and headcount come from the edit texts here; every other value must
            // already be in its field from a picker result or the edit-mode preload.
            jobName = mJobNameEt.getText().toString();
            personRe = mPersonReEt.getText().toString();
            // TextUtils.isEmpty treats both null and "" as missing, and a jobAdcode of 0 also
            // counts as missing.
            if (TextUtils.isEmpty(jobTypeId) || TextUtils.isEmpty(jobName)
                    || TextUtils.isEmpty(personRe) || TextUtils.isEmpty(experienceTime)
                    || TextUtils.isEmpty(educationBackground) || TextUtils.isEmpty(salaryRequirement)
                    || TextUtils.isEmpty(jobDescription) || TextUtils.isEmpty(jobAddr) || jobAdcode == 0) {
                ToastUtils.showLong("请填写岗位内容");
                return;
            }

            // The two dialog buttons build the same body and differ only in isCommit and the toast
            // text: the OK button sends "true", the cancel button "false".
            MessageDialog.show(this, "提示", "您的职位已经编辑完毕，是否要选择立即发布？", "立即发布", "暂不发布")
                    .setOnOkButtonClickListener((baseDialog, v) -> {
                        JSONObject jsonObject = new JSONObject();
                        // The id is the launching intent's "_id" extra, the same one initData uses
                        // to load the job in edit mode.
                        JSONObjectUtils.putJsonObject(jsonObject, "id", getIntent().getStringExtra("_id"));
                        JSONObjectUtils.putJsonObject(jsonObject, "jobTypeId", jobTypeId);
                        JSONObjectUtils.putJsonObject(jsonObject, "jobName", jobName);
                        JSONObjectUtils.putJsonObject(jsonObject, "jobReCount", personRe);
                        JSONObjectUtils.putJsonObject(jsonObject, "experienceTime", experienceTime);
                        JSONObjectUtils.putJsonObject(jsonObject, "educationBackground", educationBackground);
                        JSONObjectUtils.putJsonObject(jsonObject, "salaryRequirement", salaryRequirement);
                        JSONObjectUtils.putJsonObject(jsonObject, "jobDescription", jobDescription);
                        // Province and city are joined with no separator, e.g. "A" and "B" give
                        // "AB".
                        JSONObjectUtils.putJsonObject(jsonObject, "jobAddrSupply", provinceName + cityName);
                        JSONObjectUtils.putJsonObject(jsonObject, "jobAddr", jobAddr);
                        JSONObjectUtils.putJsonObject(jsonObject, "jobAdcode", jobAdcode);
                        // isCommit goes out as the string "true", not a JSON boolean.
                        JSONObjectUtils.putJsonObject(jsonObject, "isCommit", String.valueOf(true));
                        // Edit mode posts to job/edit and create mode to job/create; the body is
                        // the same for both.
                        if (mType != 0) {
                            // The request handle is stored in the inherited mDisposable, replacing
                            // whatever handle it held before.
                            mDisposable = EasyHttp.post("job/edit").upJson(jsonObject.toString())
                                    .execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>() {
                                        @Override
                                        public void onSuccess(Object entity) {
                                            ToastUtils.showLong("岗位发布成功");
                                            // Result code 1 is the same value this screen's own
                                            // onActivityResult accepts from its children.
                                            setResult(1);
                                            finish();
                                        }
                                    }));
                        } else {
                            mDisposable = EasyHttp.post("job/create").upJson(jsonObject.toString())
                                    .execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>() {
                                        @Override
                                        public void onSuccess(Object entity) {
                                            ToastUtils.showLong("岗位发布成功");
                                            setResult(1);
                                            finish();
                                        }
                                    }));
                        }
                        return false;
                    })
                    .setOnCancelButtonClickListener((baseDialog, v) -> {
                        JSONObject jsonObject = new JSONObject();
                        JSONObjectUtils.putJsonObject(jsonObject, "id", getIntent().getStringExtra("_id"));
                        JSONObjectUtils.putJsonObject(jsonObject, "jobTypeId", jobTypeId);
                        JSONObjectUtils.putJsonObject(jsonObject, "jobName", jobName);
                        JSONObjectUtils.putJsonObject(jsonObject, "jobReCount", personRe);
                        JSONObjectUtils.putJsonObject(jsonObject, "experienceTime", experienceTime);
                        JSONObjectUtils.putJsonObject(jsonObject, "educationBackground", educationBackground);
                        JSONObjectUtils.putJsonObject(jsonObject, "salaryRequirement", salaryRequirement);
                        JSONObjectUtils.putJsonObject(jsonObject, "jobDescription", jobDescription);
                        JSONObjectUtils.putJsonObject(jsonObject, "jobAddrSupply", provinceName + cityName);
                        JSONObjectUtils.putJsonObject(jsonObject, "jobAddr", jobAddr);
                        JSONObjectUtils.putJsonObject(jsonObject, "jobAdcode", jobAdcode);
                        // Same body as the OK branch except that isCommit is the string "false".
                        JSONObjectUtils.putJsonObject(jsonObject, "isCommit", String.valueOf(false));
                        if (mType != 0) {
                            mDisposable = EasyHttp.post("job/edit").upJson(jsonObject.toString())
                                    .execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>() {
                                        @Override
                                        public void onSuccess(Object entity) {
                                            ToastUtils.showLong("岗位保存成功");
                                            setResult(1);
                                            finish();
                                        }
                                    }));
                        } else {
                            mDisposable = EasyHttp.post("job/create").upJson(jsonObject.toString())
                                    .execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>() {
                                        @Override
                                        public void onSuccess(Object entity) {
                                            ToastUtils.showLong("岗位保存成功");
                                            setResult(1);
                                            finish();
                                        }
                                    }));
                        }
                        return false;
                    });
        });

        // Request codes 2, 3 and 4 open the same editor with type 0, 1 and 2; onActivityResult
        // maps the request code back to experience, education or salary.
        findViewById(R.id.experienceLayoutId).setOnClickListener(view -> {
            Intent intent = new Intent(this, JobInfoEditActivity.class);
            intent.putExtra("type", 0);
            intent.putExtra("education", mEducationTv.getText().toString());
            intent.putExtra("experience", mExperienceTv.getText().toString());
            intent.putExtra("salary", mSalaryTv.getText().toString());
            startActivityForResult(intent, 2);
        });

        findViewById(R.id.educationLayoutId).setOnClickListener(view -> {
            Intent intent = new Intent(this, JobInfoEditActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("education", mEducationTv.getText().toString());
            intent.putExtra("experience", mExperienceTv.getText().toString());
            intent.putExtra("salary", mSalaryTv.getText().toString());
            startActivityForResult(intent, 3);
        });

        findViewById(R.id.salaryLayoutId).setOnClickListener(view -> {
            Intent intent = new Intent(this, JobInfoEditActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("education", mEducationTv.getText().toString());
            intent.putExtra("experience", mExperienceTv.getText().toString());
            intent.putExtra("salary", mSalaryTv.getText().toString());
            startActivityForResult(intent, 4);
        });

        findViewById(R.id.typeLayoutId).setOnClickListener(view -> {
            // The current type id is passed along; request 1 comes back with "name" for the label
            // and "_id" for jobTypeId.
            Intent intent = new Intent(this, JobTypeEditDialogActivity.class);
            intent.putExtra("_id", jobTypeId);
            startActivityForResult(intent, 1);
        });

        findViewById(R.id.introductionLayoutId).setOnClickListener(view -> {
            // Request 5 comes back with the description in the "info" extra.
            Intent intent = new Intent(this, JobIntroductionActivity.class);
            intent.putExtra("content", jobDescription);
            startActivityForResult(intent, 5);
        });

        findViewById(R.id.addressLayoutId).setOnClickListener(view -> {
            // Current adcode, province, city and address are passed along; request 6 returns all
            // four.
            Intent intent = new Intent(this, AddressEditActivity.class);
            intent.putExtra("adcode", jobAdcode);
            intent.putExtra("provinceName", provinceName);
            intent.putExtra("cityName", cityName);
            intent.putExtra("content", jobAddr);
            startActivityForResult(intent, 6);
        });
    }

    @Override
    public void initData() {
        // With no "type" extra this is 0, create mode, and nothing is loaded.
        mType = getIntent().getIntExtra("type", 0);
        if (mType != 0) {
            // Edit mode fetches the existing job by the intent's "_id" and fills both the fields
            // and the labels, so saving without changes still passes the check.
            mDisposable = EasyHttp.post("job/getJobInfoEnterprise")
                    .params("jobId", getIntent().getStringExtra("_id"))
                    .execute(CallBackProxyUtils.getProxy(new MyCallBack<JobInfoEntity>() {
                        @Override
                        public void onSuccess(JobInfoEntity entity) {
                            provinceName = entity.getProvinceName();
                            cityName = entity.getCityName();

                            // The type id is turned into a string by concatenation, e.g. 12
                            // becomes "12", matching the string ids the type picker returns.
                            jobTypeId = entity.getJobTypeId() + "";
                            experienceTime = entity.getExperienceTime();
                            educationBackground = entity.getEducationBackground();
                            salaryRequirement = entity.getSalaryRequirement();
                            jobDescription = entity.getJobDescription();
                            jobAddr = entity.getJobAddr();
                            jobAdcode = entity.getAdcode();

                            ((TextView) findViewById(R.id.typeEtId)).setText(entity.getJobTypeName());
                            mJobNameEt.setText(entity.getJobName());
                            mPersonReEt.setText(entity.getJobReCount());
                            mSalaryTv.setText(entity.getSalaryRequirement());
                            ((TextView) findViewById(R.id.addressEtId)).setText(entity.getJobAddr());
                            mExperienceTv.setText(entity.getExperienceTime());
                            mEducationTv.setText(entity.getEducationBackground());
                            ((TextView) findViewById(R.id.introductionEtId)).setText(entity.getJobDescription());
                        }
                    }));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with code 1 change the form; any other result code leaves every field and
        // label as it was.
        if (resultCode != 1) {
            return;
        }

        // Request codes match those set in initView: 1 type, 2 experience, 3 education, 4 salary,
        // 5 description, 6 address.
        if (requestCode == 1) {
            ((TextView) findViewById(R.id.typeEtId)).setText(data.getStringExtra("name"));
            jobTypeId = data.getStringExtra("_id");
        } else if (requestCode == 2) {
            mExperienceTv.setText(data.getStringExtra("name"));
            experienceTime = data.getStringExtra("name");
        } else if (requestCode == 3) {
            mEducationTv.setText(data.getStringExtra("name"));
            educationBackground = data.getStringExtra("name");
        } else if (requestCode == 4) {
            mSalaryTv.setText(data.getStringExtra("name"));
            salaryRequirement = data.getStringExtra("name");
        } else if (requestCode == 5) {
            jobDescription = data.getStringExtra("info");
            ((TextView) findViewById(R.id.introductionEtId)).setText(jobDescription);
        } else if (requestCode == 6) {
            jobAddr = data.getStringExtra("address");
            provinceName = data.getStringExtra("provinceName");
            cityName = data.getStringExtra("cityName");
            ((TextView) findViewById(R.id.addressEtId)).setText(jobAddr);
            // A result without "adcode" falls back to 0, which the save check rejects.
            jobAdcode = data.getIntExtra("adcode", 0);
        }
    }
}
