/*
 * Edits or adds one work-experience entry inside the EditResumeEntity received as the "data"
 * extra, then hands the whole entity back. The "position" extra picks the entry; its default of -1
 * means a new entry, which hides the delete control. Each field row opens TextEditActivity or
 * TimeEditDialogActivity for a result, and onActivityResult maps request codes 1 to 4 back to
 * company, begin time, end time and job. Both complete and delete return the entity under "info"
 * with result code 1 and then finish.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.haloq.basiclib.utils.TimeChangeUtils;
import com.mellabex.everydayrecruit.mine.R;
import com.mellabex.everydayrecruit.mine.entity.EditResumeEntity;
import com.mellabex.everydayrecruit.mine.entity.ResumeInfoEntity;

public class WorkExperienceActivity extends BaseActivity {
    private TextView mCompanyNameTv;
    private TextView mJobNameTv;
    private TextView mBeginTimeEt;
    private TextView mEndTimeEt;
    private EditResumeEntity mEditResumeEntity;
    private ResumeInfoEntity.ResumeWorkExperienceInfoListBean mInfoListBean;
    /**
     * Index into getResumeWorkExperienceList(), or -1 when adding a new entry.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_work_experice;
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));

        mCompanyNameTv = findViewById(R.id.companyNameTvId);
        mJobNameTv = findViewById(R.id.jobNameTvId);
        mBeginTimeEt = findViewById(R.id.beginTimeTvId);
        mEndTimeEt = findViewById(R.id.endTimeTvId);

        findViewById(R.id.backIvId).setOnClickListener(v -> finish());
        findViewById(R.id.deleteTvId).setOnClickListener(v -> {
            // Delete is hidden when position is -1, so this removal runs only with a real index;
            // remove(int) drops the entry at that index.
            mEditResumeEntity.getResumeWorkExperienceList().remove(position);
            Intent intent = new Intent();
            intent.putExtra("info", mEditResumeEntity);
            setResult(1, intent);
            finish();
        });
        findViewById(R.id.completeIvId).setOnClickListener(v -> {
            // All four values must be non-empty before anything is saved.
            if (TextUtils.isEmpty(mCompanyNameTv.getText().toString())
                    || TextUtils.isEmpty(mJobNameTv.getText().toString())
                    || TextUtils.isEmpty(mBeginTimeEt.getText().toString())
                    || TextUtils.isEmpty(mEndTimeEt.getText().toString())
            ) {
                ToastUtils.showLong("请填写相关信息");
                return;
            }
            // A true result from TimeChangeUtils.checkTime blocks saving and shows the message
            // that the start cannot be later than the end.
            if (TimeChangeUtils.checkTime(mBeginTimeEt.getText().toString(), mEndTimeEt.getText().toString())) {
                ToastUtils.showLong("开始时间不能晚于结束时间");
                return;
            }
            // For an existing entry, mInfoListBean is the object held in the list, so these
            // setters update it in place; only a new entry has to be appended below.
            mInfoListBean.setCompanyName(mCompanyNameTv.getText().toString());
            mInfoListBean.setJobName(mJobNameTv.getText().toString());
            mInfoListBean.setStartDate(mBeginTimeEt.getText().toString());
            mInfoListBean.setEndDate(mEndTimeEt.getText().toString());
            if (position < 0) {
                mEditResumeEntity.getResumeWorkExperienceList().add(mInfoListBean);
            }
            Intent intent = new Intent();
            intent.putExtra("info", mEditResumeEntity);
            setResult(1, intent);
            finish();

        });

        findViewById(R.id.companyNameLayoutId).setOnClickListener(v -> {
            Intent intent = new Intent(WorkExperienceActivity.this, TextEditActivity.class);
            // The current text is passed so the editor opens with it. Request code 1 routes the
            // returned "text" extra to the company field, and code 4 below routes it to the job
            // field.
            intent.putExtra("count", 14);
            intent.putExtra("title", "公司名称");
            intent.putExtra("tip", "");
            intent.putExtra("text", mCompanyNameTv.getText().toString());
            startActivityForResult(intent, 1);
        });
        findViewById(R.id.jobNameLayoutId).setOnClickListener(v -> {
            Intent intent = new Intent(WorkExperienceActivity.this, TextEditActivity.class);
            intent.putExtra("count", 14);
            intent.putExtra("title", "职位名称");
            intent.putExtra("tip", "");
            intent.putExtra("text", mJobNameTv.getText().toString());
            startActivityForResult(intent, 4);
        });
        // The time pickers return their value in the "data" extra; request code 2 sets the begin
        // time and code 3 the end time.
        findViewById(R.id.beginTimeLayoutId).setOnClickListener(v -> {
            Intent intent = new Intent(WorkExperienceActivity.this, TimeEditDialogActivity.class);
            intent.putExtra("title", "开始时间");
            startActivityForResult(intent, 2);
        });
        findViewById(R.id.endTimeLayoutId).setOnClickListener(v -> {
            Intent intent = new Intent(WorkExperienceActivity.this, TimeEditDialogActivity.class);
            intent.putExtra("title", "结束时间");
            startActivityForResult(intent, 3);
        });
    }

    @Override
    public void initData() {
        mEditResumeEntity = (EditResumeEntity) getIntent().getSerializableExtra("data");
        position = getIntent().getIntExtra("position", -1);
        if (position != -1) {
            // Copies the existing entry's values into the four views.
            mInfoListBean = mEditResumeEntity.getResumeWorkExperienceList().get(position);
            mCompanyNameTv.setText(mInfoListBean.getCompanyName());
            mJobNameTv.setText(mInfoListBean.getJobName());
            mBeginTimeEt.setText(mInfoListBean.getStartDate());
            mEndTimeEt.setText(mInfoListBean.getEndDate());
        } else {
            // A new entry has nothing to delete, so the delete control and view5Id are hidden and
            // an empty bean is prepared for saving.
            findViewById(R.id.deleteTvId).setVisibility(View.GONE);
            findViewById(R.id.view5Id).setVisibility(View.GONE);
            mInfoListBean = new ResumeInfoEntity.ResumeWorkExperienceInfoListBean();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 applies a value; any other result, such as backing out of the editor,
        // leaves the field unchanged.
        if (requestCode == 1 && resultCode == 1) {
            mCompanyNameTv.setText(data.getStringExtra("text"));
        } else if (requestCode == 2 && resultCode == 1) {
            mBeginTimeEt.setText(data.getStringExtra("data"));
        } else if (requestCode == 3 && resultCode == 1) {
            mEndTimeEt.setText(data.getStringExtra("data"));
        } else if (requestCode == 4 && resultCode == 1) {
            mJobNameTv.setText(data.getStringExtra("text"));
        }
    }
}
