/*
 * Edits the basic resume details (name, sex, native city, phone, birth year and health) of an
 * EditResumeEntity received under the "data" extra. initData fills the labels from the entity,
 * using views found in initView, so it must run after initView. Each row opens a child screen
 * started for a result. onActivityResult writes the answer into the entity field and label chosen
 * by the request code, applying only result code 1. The complete button first runs checkInfoNull,
 * then copies name, sex and phone from the labels into the entity and returns it under "info" with
 * result code 1.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.utils.CheckUtils;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.mellabex.everydayrecruit.mine.R;
import com.mellabex.everydayrecruit.mine.entity.EditResumeEntity;

/**
 *
 * <pre>
 *     @desc   ：编辑 -> 基本资料
 * </pre>
 */
public class PersonalInfoActivity extends BaseActivity {

    private static final String[] SEX = {"女", "男"};

    private EditResumeEntity mEditResumeEntity;

    private TextView mNameTv;
    private TextView mSexTv;
    private TextView mCityTv;
    private TextView mPhoneTv;
    private TextView mBornYearTv;
    private TextView mHealthTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_info;
    }

    @Override
    public void initView() {

        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));

        mNameTv = findViewById(R.id.nameTvId);
        mSexTv = findViewById(R.id.sexTvId);
        mCityTv = findViewById(R.id.nativePlaceTvId);
        mPhoneTv = findViewById(R.id.phoneTvId);
        mBornYearTv = findViewById(R.id.bornYearTvId);
        mHealthTv = findViewById(R.id.healthTvId);

        findViewById(R.id.nameLayoutId).setOnClickListener(v -> {
            Intent intent = new Intent(this, TextEditActivity.class);
            // Name sends count 4 and uses request code 2; phone below sends count 11 and uses
            // request code 3.
            intent.putExtra("count", 4);
            intent.putExtra("title", "姓名");
            intent.putExtra("tip", "");
            intent.putExtra("text", mNameTv.getText().toString());
            startActivityForResult(intent, 2);
        });

        findViewById(R.id.phoneLayoutId).setOnClickListener(v -> {
            Intent intent = new Intent(this, TextEditActivity.class);
            intent.putExtra("count", 11);
            intent.putExtra("title", "手机号码");
            intent.putExtra("tip", "请输入11位数字");
            intent.putExtra("text", mPhoneTv.getText().toString());
            startActivityForResult(intent, 3);
        });


        findViewById(R.id.healthLayoutId).setOnClickListener(v -> {
            // Health edits share request code 1 with the birth year screen, since both send back a
            // whole entity under "result" that the same branch handles.
            Intent intent = new Intent(this, HealthEditActivity.class);
            intent.putExtra("data", mEditResumeEntity);
            startActivityForResult(intent, 1);
        });

        findViewById(R.id.sexLayoutId).setOnClickListener(v -> {
            // The sex dialog is given no current value; its answer comes back as a string under
            // "data" with request code 5.
            startActivityForResult(new Intent(this, SexEditDialogActivity.class), 5);
        });

        findViewById(R.id.bornYearLayoutId).setOnClickListener(v -> {
            startEditActivity(0);
        });

        findViewById(R.id.nativePlaceLayoutId).setOnClickListener(v -> {
            startActivityForResult(new Intent(this, LocationMapEditActivity.class), 4);
        });

        // Tapping the birth year label itself opens the same birth year editor as tapping its row.
        mBornYearTv.setOnClickListener(v -> {
            startEditActivity(0);
        });

        findViewById(R.id.backIvId).setOnClickListener(v -> {
            finish();
        });

        findViewById(R.id.completeIvId).setOnClickListener(v -> {

            // Stops on the first failed check; the check has already shown its own message.
            if (!checkInfoNull())
                return;

            Intent intent = new Intent();
            // Name and phone are re-read from the labels here, so they are kept even when a
            // request 1 reply has replaced the entity in the meantime.
            mEditResumeEntity.setUserName(mNameTv.getText().toString());
            // Sex is derived from the label: "男" gives 1, and any other text, including an empty
            // label, gives 0.
            mEditResumeEntity.setSex(mSexTv.getText().toString().equals("男") ? 1 : 0);
            mEditResumeEntity.setPhoneNum(mPhoneTv.getText().toString());
            intent.putExtra("info", mEditResumeEntity);
            setResult(1, intent);
            finish();
        });
    }

    /**
     * 判断配置信息是否填写正确
     */
    private boolean checkInfoNull() {

        // Four emptiness checks come first, in the order name, city, phone, birth year. Each
        // failure turns that label's hint red (#F2001D) and names the missing field in a toast.
        // Health and sex are never checked.
        if (TextUtils.isEmpty(mNameTv.getText().toString())) {
            mNameTv.setHintTextColor(Color.parseColor("#F2001D"));
            ToastUtils.showLong("请输入你的姓名");
            return false;
        }

        if (TextUtils.isEmpty(mCityTv.getText().toString())) {
            mCityTv.setHintTextColor(Color.parseColor("#F2001D"));
            ToastUtils.showLong("请输入你的籍贯");
            return false;
        }

        if (TextUtils.isEmpty(mPhoneTv.getText().toString())) {
            mPhoneTv.setHintTextColor(Color.parseColor("#F2001D"));
            ToastUtils.showLong("请输入你的手机号码");
            return false;
        }

        if (TextUtils.isEmpty(mBornYearTv.getText().toString())) {
            mBornYearTv.setHintTextColor(Color.parseColor("#F2001D"));
            ToastUtils.showLong("请选择出生年份");
            return false;
        }

        // Format checks run only once every required field is filled; they show a toast but leave
        // the hint colour alone.
        if (CheckUtils.isWrongName(mNameTv.getText().toString())) {
            ToastUtils.showLong("请输入正确的姓名");
            return false;
        }

        if (CheckUtils.isWrongPhoneNumber(mPhoneTv.getText().toString())) {
            ToastUtils.showLong("请输入正确的手机号码");
            return false;
        }

        // Returns true only when every check has passed, despite the method's name.
        return true;
    }

    /**
     * Opens PersonalInfoEditActivity for the given type with the current entity under request code
     * 1; on this screen it is only called with type 0, for the birth year.
     */
    private void startEditActivity(int type) {

        Intent intent = new Intent(this, PersonalInfoEditActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("data", mEditResumeEntity);
        startActivityForResult(intent, 1);
    }

    @Override
    public void initData() {

        // A non-null entity must be passed under "data"; every line below reads from it.
        mEditResumeEntity = (EditResumeEntity) getIntent().getSerializableExtra("data");

        mNameTv.setText(mEditResumeEntity.getUserName());
        // With no user name, the sex label is left blank instead of showing a value read from
        // isSex.
        if (TextUtils.isEmpty(mEditResumeEntity.getUserName())) {
            mSexTv.setText("");
        } else {
            mSexTv.setText(mEditResumeEntity.isSex() == 1 ? "男" : "女");
        }
        mCityTv.setText(mEditResumeEntity.getCurrentResidentialCity());
        mPhoneTv.setText(mEditResumeEntity.getPhoneNum());

        // Health appears as state and detail joined by a space, and only when a state is set;
        // otherwise the label keeps its layout text.
        if (!TextUtils.isEmpty(mEditResumeEntity.getHealthState()))
            mHealthTv.setText(mEditResumeEntity.getHealthState() + " " + mEditResumeEntity.getHealthDetail());

        // A birth year of 0 shows as blank, which checkInfoNull then reports as missing; a year of
        // 1995 would show as 1995年.
        if (mEditResumeEntity.getBirthYear() == 0) {
            mBornYearTv.setText("");
        } else {
            mBornYearTv.setText(mEditResumeEntity.getBirthYear() + "年");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == 1) {
            if (data == null)
                return;
            // Replaces the whole entity, so only the birth year and health labels are refreshed
            // here; name, phone and sex are taken from their labels on completion.
            mEditResumeEntity = (EditResumeEntity) data.getSerializableExtra("result");
            mBornYearTv.setText(mEditResumeEntity.getBirthYear() == 0 ? "" : mEditResumeEntity.getBirthYear() + "年");
            if (!TextUtils.isEmpty(mEditResumeEntity.getHealthState()))
                mHealthTv.setText(mEditResumeEntity.getHealthState() + " " + mEditResumeEntity.getHealthDetail());

        } else if (requestCode == 2 && resultCode == 1) {
            mEditResumeEntity.setUserName(data.getStringExtra("text"));
            mNameTv.setText(data.getStringExtra("text"));
        } else if (requestCode == 3 && resultCode == 1) {
            mEditResumeEntity.setPhoneNum(data.getStringExtra("text"));
            mPhoneTv.setText(data.getStringExtra("text"));
        } else if (requestCode == 4 && resultCode == 1) {
            mEditResumeEntity.setCurrentResidentialCity(data.getStringExtra("cityName"));
            // The adcode falls back to 0 when the map screen sends none.
            mEditResumeEntity.setCurrentResidentialCityAdcode(data.getIntExtra("adcode", 0));
            mCityTv.setText(data.getStringExtra("cityName"));
        } else if (requestCode == 5 && resultCode == 1) {
            // The dialog's text is stored as 1 for "男" and 0 for anything else, and the label
            // shows the text as sent.
            mEditResumeEntity.setSex(data.getStringExtra("data").equals("男") ? 1 : 0);
            mSexTv.setText(data.getStringExtra("data"));
        }
    }
}
