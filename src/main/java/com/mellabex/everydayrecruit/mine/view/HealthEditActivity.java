/*
 * Edits the health part of a resume. It receives an EditResumeEntity as the "data" extra, shows
 * its health state and health detail, and lets each one be picked in HealthEditDialogActivity.
 * Picks are written into the entity in onActivityResult. On completion that same entity, now
 * carrying the choices, goes back as "result" with result code 1. Completion is refused while
 * either field is empty.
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

public class HealthEditActivity extends BaseActivity {
    private TextView mHealthTv;
    private TextView mHealthDetailTv;
    /**
     * Kept for the whole session; dialog results are written into it, and it is the object the
     * complete button returns.
     */
    private EditResumeEntity mEditResumeEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_health_edit;
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));
        mHealthTv = findViewById(R.id.healthTvId);
        mHealthDetailTv = findViewById(R.id.healthDetailTvId);

        // Dialog type and request code match (1 for state, 2 for detail), so onActivityResult
        // knows which entity field to set.
        mHealthTv.setOnClickListener(view -> {
            Intent intent = new Intent(this,HealthEditDialogActivity.class);
            intent.putExtra("type",1);
            startActivityForResult(intent,1);
        });
        mHealthDetailTv.setOnClickListener(view -> {
            Intent intent = new Intent(this,HealthEditDialogActivity.class);
            intent.putExtra("type",2);
            startActivityForResult(intent,2);
        });


        findViewById(R.id.backIvId).setOnClickListener(view -> finish());

        // Back finishes without a result; only this path returns the entity.
        findViewById(R.id.completeIvId).setOnClickListener(view -> {
            if (checkInfoNull()) {
                Intent intent = new Intent();
                intent.putExtra("result", mEditResumeEntity);
                setResult(1, intent);
                finish();
            }
        });
    }

    /**
     * Checks the fields in order and stops at the first empty one, switching its hint to the error
     * colour and showing a toast. Returns true only when both fields have text.
     */
    private boolean checkInfoNull() {

        if (TextUtils.isEmpty(mHealthTv.getText().toString())) {
            mHealthTv.setHintTextColor(Color.parseColor("#F2001D"));
            ToastUtils.showLong("请选择健康状况");
            return false;
        }
        if (TextUtils.isEmpty(mHealthDetailTv.getText().toString())) {
            mHealthDetailTv.setHintTextColor(Color.parseColor("#F2001D"));
            ToastUtils.showLong("请选择具体情况");
            return false;
        }

        return true;
    }


    @Override
    public void initData() {
        // Expects the caller to put an EditResumeEntity under "data"; both views are filled from
        // it.
        mEditResumeEntity = (EditResumeEntity) getIntent().getSerializableExtra("data");
        mHealthTv.setText(mEditResumeEntity.getHealthState());
        mHealthDetailTv.setText(mEditResumeEntity.getHealthDetail());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 is what the dialog sets on completion. Cancel and mask taps finish without
        // setting it, so they change nothing here.
        if(resultCode == 1) {
            if(data==null){
                return;
            }
            if(requestCode==1){
                mEditResumeEntity.setHealthState(data.getStringExtra("result"));
            }else if(requestCode == 2){
                mEditResumeEntity.setHealthDetail(data.getStringExtra("result"));
            }

            // Both views are refreshed from the entity, whichever field changed.
            mHealthTv.setText(mEditResumeEntity.getHealthState());
            mHealthDetailTv.setText(mEditResumeEntity.getHealthDetail());
        }
    }
}
