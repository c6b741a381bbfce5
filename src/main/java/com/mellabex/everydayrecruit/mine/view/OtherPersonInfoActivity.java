/*
 * Edits the remaining resume fields (ethnicity, education, work experience and email) of an
 * EditResumeEntity passed in under the "data" extra. initView wires each row to a child screen
 * started for a result. onActivityResult uses the request code to pick which field to write back
 * and which label to refresh: code 1 is shared by the education and work screens, 2 is ethnicity
 * and 3 is email. Only result code 1 is applied. The complete button returns the edited entity
 * under "info" with result code 1, while back closes without a result.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.mellabex.everydayrecruit.mine.R;
import com.mellabex.everydayrecruit.mine.entity.EditResumeEntity;

/**
 *
 * <pre>
 *     @desc   ：编辑其他个人信息
 * </pre>
 */
public class OtherPersonInfoActivity extends BaseActivity {

    /**
     * Loaded in initData and replaced wholesale when an education or work edit returns; ethnicity
     * and email results update it in place.
     */
    private EditResumeEntity mEditResumeEntity;

    private TextView mNationTv;//民族
    private TextView mEducationTv;//教育经历
    private TextView mWorkExperienceTv;//工作经验
    private TextView mEmailTv;//电子邮箱

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_other_person_info;
    }

    @Override
    public void initView() {

        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));

        mNationTv = findViewById(R.id.nationTvId);
        mEducationTv = findViewById(R.id.educationExperienceTvId);
        mWorkExperienceTv = findViewById(R.id.workExperienceTvId);
        mEmailTv = findViewById(R.id.emailTvId);

        findViewById(R.id.nationLayoutId).setOnClickListener(v -> {
            Intent intent = new Intent(this, TextEditActivity.class);
            // TextEditActivity receives the current label text plus a title, tip and count;
            // ethnicity sends count 8 and email sends 32.
            intent.putExtra("count", 8);
            intent.putExtra("title", "民族");
            intent.putExtra("tip", "");
            intent.putExtra("text", mNationTv.getText().toString());
            startActivityForResult(intent, 2);
        });

        findViewById(R.id.emailLayoutId).setOnClickListener(v -> {
            Intent intent = new Intent(this, TextEditActivity.class);
            intent.putExtra("count", 32);
            intent.putExtra("title", "电子邮箱");
            intent.putExtra("tip", "请输入正确邮箱");
            intent.putExtra("text", mEmailTv.getText().toString());
            startActivityForResult(intent, 3);
        });

        findViewById(R.id.educationExperienceLayoutId).setOnClickListener(v -> {
            Intent intent = new Intent(this, PersonalInfoEditActivity.class);
            // Education and work both open PersonalInfoEditActivity with the whole entity, told
            // apart only by the type extra (1 or 2), and they share request code 1.
            intent.putExtra("type", 1);
            intent.putExtra("data", mEditResumeEntity);
            startActivityForResult(intent, 1);
        });

        findViewById(R.id.workExperienceLayoutId).setOnClickListener(v -> {
            Intent intent = new Intent(this, PersonalInfoEditActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("data", mEditResumeEntity);
            startActivityForResult(intent, 1);
        });

        findViewById(R.id.backIvId).setOnClickListener(v -> finish());

        findViewById(R.id.completeIvId).setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("info", mEditResumeEntity);
            // Sends back the entity with every accepted edit so far; the back button finishes
            // without calling setResult, so those edits are not returned.
            setResult(1, intent);
            finish();
        });
    }

    @Override
    public void initData() {

        // The caller must pass a non-null entity under "data"; the label updates below dereference
        // it.
        mEditResumeEntity = (EditResumeEntity) getIntent().getSerializableExtra("data");

        mNationTv.setText(mEditResumeEntity.getNation());
        mEducationTv.setText(mEditResumeEntity.getCollegeName());
        mWorkExperienceTv.setText(mEditResumeEntity.getExperienceName());
        mEmailTv.setText(mEditResumeEntity.getEmail());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == 1) {

            if (data == null)
                return;
            // The returned entity replaces the held one. Both education and work labels are
            // refreshed because request code 1 does not say which of the two screens answered.
            mEditResumeEntity = (EditResumeEntity) data.getSerializableExtra("result");
            mWorkExperienceTv.setText(mEditResumeEntity.getExperienceName());
            mEducationTv.setText(mEditResumeEntity.getCollegeName());

        } else if (requestCode == 2 && resultCode == 1) {
            // The edited text goes onto the entity, so the complete button returns it, and onto
            // the label, so reopening the editor starts from the new value.
            mEditResumeEntity.setNation(data.getStringExtra("text"));
            mNationTv.setText(data.getStringExtra("text"));
        } else if (requestCode == 3 && resultCode == 1) {
            mEditResumeEntity.setEmail(data.getStringExtra("text"));
            mEmailTv.setText(data.getStringExtra("text"));
        }
    }
}
