/*
 * Edits one education entry inside a resume entity that arrives as the "data" extra. The
 * "position" extra picks an existing entry, or -1 to create a new one. School and major names come
 * from TextEditActivity under requests 1 and 4, and the start and end dates come from
 * TimeEditDialogActivity under requests 2 and 3. Complete checks that all four fields are filled
 * and that TimeChangeUtils.checkTime accepts the two dates. It then copies them into the entry,
 * appends the entry if new, and returns the whole entity as "info" with result code 1. Delete
 * removes the entry and returns the entity the same way.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ToastUtils;
import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.haloq.basiclib.utils.TimeChangeUtils;
import com.mellabex.everydayrecruit.mine.R;
import com.mellabex.everydayrecruit.mine.entity.EditResumeEntity;
import com.mellabex.everydayrecruit.mine.entity.ResumeInfoEntity;

public class EducationExperienceActivity extends BaseActivity {
    private EditResumeEntity mEditResumeEntity;
    /**
     * Index of the edited entry in the education list, or -1 for a new one.
     */
    private int position;

    private TextView mSchoolNameEt;
    private TextView mMajorNameEt;
    private TextView mBeginTimeEt;
    private TextView mEndTimeEt;
    /**
     * For an existing entry this is the list element itself, so setting its fields changes the
     * list directly.
     */
    private ResumeInfoEntity.EducationExperienceInfoListBean mInfoListBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_education_experience;
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));

        mSchoolNameEt = findViewById(R.id.schoolNameTvId);
        mMajorNameEt = findViewById(R.id.majorNameTvId);
        mBeginTimeEt = findViewById(R.id.beginTimeTvId);
        mEndTimeEt = findViewById(R.id.endTimeTvId);

        findViewById(R.id.backIvId).setOnClickListener(view -> finish());

        findViewById(R.id.deleteTvId).setOnClickListener(v -> {
            // remove(int) removes by index; the delete button is hidden when position is -1, so
            // this runs only for existing entries.
            mEditResumeEntity.getEducationExperienceList().remove(position);
            Intent intent = new Intent();
            intent.putExtra("info", mEditResumeEntity);
            setResult(1, intent);
            finish();
        });

        findViewById(R.id.completeIvId).setOnClickListener(v -> {
            if (!TextUtils.isEmpty(mSchoolNameEt.getText().toString()) && !TextUtils.isEmpty(mMajorNameEt.getText().toString()) && !TextUtils.isEmpty(mBeginTimeEt.getText().toString()) && !TextUtils.isEmpty(mEndTimeEt.getText().toString())) {
                // A true result from checkTime stops here with a toast, and nothing is written or
                // returned.
                if(TimeChangeUtils.checkTime(mBeginTimeEt.getText().toString(), mEndTimeEt.getText().toString())) {
                    ToastUtils.showLong("入学时间不能晚于毕业时间");
                    return;
                }

                // All four values are copied from the text views, so the dates here overwrite the
                // ones already set in onActivityResult.
                mInfoListBean.setSchoolName(mSchoolNameEt.getText().toString());
                mInfoListBean.setSpecialty(mMajorNameEt.getText().toString());
                mInfoListBean.setAdmissionDate(mBeginTimeEt.getText().toString());
                mInfoListBean.setGraduationDate(mEndTimeEt.getText().toString());
                // Only a new entry is appended; an existing one was already updated in place by
                // the setters above.
                if (position < 0) {
                    mEditResumeEntity.getEducationExperienceList().add(mInfoListBean);
                }

                Intent intent = new Intent();
                intent.putExtra("info", mEditResumeEntity);
                setResult(1, intent);
                finish();
            } else {
                ToastUtils.showLong("请填写相关信息");
            }
        });

        findViewById(R.id.schoolNameLayoutId).setOnClickListener(v -> {
            Intent intent = new Intent(this, TextEditActivity.class);
            // Requests 1 and 4 go to the same text screen; the request code alone tells which
            // field the returned "text" belongs to.
            intent.putExtra("count", 14);
            intent.putExtra("title", "学校名称");
            intent.putExtra("tip", "");
            intent.putExtra("text", mSchoolNameEt.getText().toString());
            startActivityForResult(intent, 1);
        });

        findViewById(R.id.majorNameLayoutId).setOnClickListener(v -> {
            Intent intent = new Intent(this, TextEditActivity.class);
            intent.putExtra("count", 14);
            intent.putExtra("title", "专业名称");
            intent.putExtra("tip", "");
            intent.putExtra("text", mMajorNameEt.getText().toString());
            startActivityForResult(intent, 4);
        });

        findViewById(R.id.beginTimeLayoutId).setOnClickListener(v -> {
            // The date picker returns its value in the "data" extra with result code 1.
            Intent intent = new Intent(this, TimeEditDialogActivity.class);
            intent.putExtra("title", "入学时间");
            startActivityForResult(intent, 2);
        });

        findViewById(R.id.endTimeLayoutId).setOnClickListener(v -> {
            Intent intent = new Intent(this, TimeEditDialogActivity.class);
            intent.putExtra("title", "毕业时间");
            startActivityForResult(intent, 3);
        });
    }

    @Override
    public void initData() {
        mEditResumeEntity = (EditResumeEntity) getIntent().getSerializableExtra("data");
        position = getIntent().getIntExtra("position", -1);
        if (position != -1) {
            // Fills the four views from the stored entry, so complete works without reopening any
            // editor.
            mInfoListBean = mEditResumeEntity.getEducationExperienceList().get(position);
            mSchoolNameEt.setText(mInfoListBean.getSchoolName());
            mMajorNameEt.setText(mInfoListBean.getSpecialty());
            mBeginTimeEt.setText(mInfoListBean.getAdmissionDate());
            mEndTimeEt.setText(mInfoListBean.getGraduationDate());
        } else {
            // A new entry cannot be deleted, so the delete button and the view next to it are
            // hidden.
            findViewById(R.id.deleteTvId).setVisibility(View.GONE);
            findViewById(R.id.view5Id).setVisibility(View.GONE);

            mInfoListBean = new ResumeInfoEntity.EducationExperienceInfoListBean();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == 1) {
                mSchoolNameEt.setText(data.getStringExtra("text"));
            }
        } else if (requestCode == 2) {
            if (resultCode == 1) {
                // The picked date is written into the entry right away as well as shown in the
                // view.
                mInfoListBean.setAdmissionDate(data.getStringExtra("data"));
                mBeginTimeEt.setText(data.getStringExtra("data"));
            }

        } else if (requestCode == 3) {
            if (resultCode == 1) {
                mInfoListBean.setGraduationDate(data.getStringExtra("data"));
                mEndTimeEt.setText(data.getStringExtra("data"));
            }
        } else if (requestCode == 4) {
            if (resultCode == 1) {
                // The major name uses request 4 and is taken from the "text" extra like the school
                // name.
                mMajorNameEt.setText(data.getStringExtra("text"));
            }
        }
    }
}
