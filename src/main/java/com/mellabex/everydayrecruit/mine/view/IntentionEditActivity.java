/*
 * Edits the job intention part of a resume entity passed in under "data": preferred job type,
 * salary range and work location. Each is chosen in a separate screen started for a result. Values
 * returned with result code 1 are written into the entity, and the three text views are then
 * redrawn from it. The complete button returns the updated entity under "info" with result code 1,
 * only once all three fields show text.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.mellabex.everydayrecruit.mine.R;
import com.mellabex.everydayrecruit.mine.entity.EditResumeEntity;

/**
 * @Description: 求职意向编辑
 */
public class IntentionEditActivity extends BaseActivity {
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_intention_edit;
  }

  /**
   * Shared entity that child results update and that is returned on completion. initData reads it
   * without a null check, so the caller has to pass it.
   */
  private EditResumeEntity mEditResumeEntity;
  private TextView mSalaryTv;
  private TextView mAddressTv;
  private TextView mJobTv;

  @Override public void initView() {
    StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));
    mJobTv = findViewById(R.id.jobTypeTvId);
    mSalaryTv = findViewById(R.id.salaryTvId);
    mAddressTv = findViewById(R.id.addressTvId);
    findViewById(R.id.jobTypeLayoutId).setOnClickListener(v -> {
      // Request codes 1, 2 and 3 match the branches in onActivityResult.
      startActivityForResult(new Intent(this, JobTypeEditDialogActivity.class), 1);
    });
    findViewById(R.id.salaryLayoutId).setOnClickListener(v -> {
      startActivityForResult(new Intent(this, SalaryEditDialogActivity.class), 2);
    });
    findViewById(R.id.addressLayoutId).setOnClickListener(v -> {
      startActivityForResult(new Intent(this, LocationMapEditActivity.class), 3);
    });
    findViewById(R.id.completeIvId).setOnClickListener(v -> {
      if(checkInfoNull()) {
        Intent intent = new Intent();
        intent.putExtra("info", mEditResumeEntity);
        setResult(1, intent);
        finish();
      }
    });
    findViewById(R.id.backIvId).setOnClickListener(v -> finish());
  }

  /**
   * Checks the fields in screen order and stops at the first empty one, turning its hint red and
   * showing why. It returns true only when all three have text.
   */
  private boolean checkInfoNull() {
    if(TextUtils.isEmpty(mJobTv.getText().toString())){
      mJobTv.setHintTextColor(  Color.parseColor("#F2001D"));
      ToastUtils.showLong("请选择理想职位");
      return false;
    }
    if(TextUtils.isEmpty(mSalaryTv.getText().toString())){
      mSalaryTv.setHintTextColor(  Color.parseColor("#F2001D"));
      ToastUtils.showLong("请选择理想薪资");
      return false;
    }
    if(TextUtils.isEmpty(mAddressTv.getText().toString())){
      mAddressTv.setHintTextColor(  Color.parseColor("#F2001D"));
      ToastUtils.showLong("请选择工作地");
      return false;
    }
    return true;
  }

  @Override public void initData() {
    mEditResumeEntity = (EditResumeEntity)getIntent().getSerializableExtra("data");
    // Line breaks are stripped from the stored job name so it shows on one line.
    mJobTv.setText(
        !TextUtils.isEmpty(mEditResumeEntity.getPreferJobTypeName()) ? mEditResumeEntity.getPreferJobTypeName().replace("\r","").replace("\n","") : "");
    // The salary is shown only if at least one bound is positive, so a 0 to 0 range leaves the
    // hint visible.
    if (mEditResumeEntity.getIdealSalaryLow() > 0
        || mEditResumeEntity.getIdealSalaryHigh() > 0) {
      mSalaryTv.setText(
          mEditResumeEntity.getIdealSalaryLow() + "千-" + mEditResumeEntity.getIdealSalaryHigh()
              + "千");
    }
    mAddressTv.setText(mEditResumeEntity.getNativePlace());
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 1 && resultCode == 1) {
      // The job id arrives as a string extra and is parsed to int. The name joins the parent and
      // child names with an asterisk, so oneName A and name B give A*B.
      mEditResumeEntity.setPreferJobTypeId(Integer.parseInt(data.getStringExtra("_id")));
      mEditResumeEntity.setPreferJobTypeName(
          data.getStringExtra("oneName") + "*" + data.getStringExtra("name"));
    } else if (requestCode == 2 && resultCode == 1) {
      mEditResumeEntity.setIdealSalaryLow(data.getFloatExtra("low", 0f));
      // The high bound is read from the "hight" key, so the salary screen has to send it under
      // that exact key.
      mEditResumeEntity.setIdealSalaryHigh(data.getFloatExtra("hight", 0f));
    } else if (requestCode == 3 && resultCode == 1) {
      mEditResumeEntity.setNativePlace(data.getStringExtra("cityName"));
    }
    // Runs after every return, including cancelled ones, so the views always mirror the entity.
    mJobTv.setText(
        !TextUtils.isEmpty(mEditResumeEntity.getPreferJobTypeName()) ? mEditResumeEntity.getPreferJobTypeName().replace("\r","").replace("\n","") : "");
    if (mEditResumeEntity.getIdealSalaryLow() > 0
        || mEditResumeEntity.getIdealSalaryHigh() > 0) {
      mSalaryTv.setText(
          mEditResumeEntity.getIdealSalaryLow() + "千-" + mEditResumeEntity.getIdealSalaryHigh()
              + "千");
    }
    mAddressTv.setText(mEditResumeEntity.getNativePlace());
  }
}
