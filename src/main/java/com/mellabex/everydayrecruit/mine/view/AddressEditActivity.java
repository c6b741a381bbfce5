/*
 * Holds the picked area (adcode, province, city) in fields that start from the launching intent
 * and are replaced by each accepted result from the map picker. The typed detail starts from the
 * "content" extra. The complete button finishes only once there is an area with a non-zero adcode
 * and a non-empty detail; otherwise it shows a toast and the screen stays open.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.mellabex.everydayrecruit.mine.R;

/**
 * Edits an address: the city is picked in LocationMapEditActivity, the detail is typed. With
 * result code 1 it returns the detail under both "address" and "info", plus "adcode",
 * "provinceName" and "cityName".
 */
public class AddressEditActivity extends BaseActivity {

    private TextView mAreaTv;
    private EditText mAddressEt;
    /**
     * 0 means no area has been picked yet, and the complete check treats it as missing.
     */
    private int mAdcode;
    private String mProvinceName;
    private String mCityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_edit;
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));
        mAreaTv = findViewById(R.id.areaTvId);
        mAddressEt = findViewById(R.id.addressEtId);
        findViewById(R.id.backIvId).setOnClickListener(v -> finish());
        findViewById(R.id.areaLayoutId).setOnClickListener(v -> {
            // Request code 1 is the only one onActivityResult accepts.
            startActivityForResult(new Intent(this, LocationMapEditActivity.class), 1);
        });
        findViewById(R.id.completeIvId).setOnClickListener(v -> {
            String address = mAddressEt.getText().toString();
            if (mAdcode == 0 || TextUtils.isEmpty(address)) {
                ToastUtils.showLong("请填写相关信息");
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("address", address);
            intent.putExtra("info", address);
            intent.putExtra("adcode", mAdcode);
            intent.putExtra("provinceName", mProvinceName);
            intent.putExtra("cityName", mCityName);
            setResult(1, intent);
            finish();
        });
    }

    @Override
    public void initData() {
        // Must run after initView, because showArea and setText use the views set there. A missing
        // "adcode" extra gives 0, so a fresh edit starts with no area.
        mAdcode = getIntent().getIntExtra("adcode", 0);
        mProvinceName = getIntent().getStringExtra("provinceName");
        mCityName = getIntent().getStringExtra("cityName");
        showArea();
        mAddressEt.setText(getIntent().getStringExtra("content"));
    }

    private void showArea() {
        // Province and city are joined with no separator, and a null or empty part becomes "".
        // With only a city set, just the city shows.
        mAreaTv.setText((TextUtils.isEmpty(mProvinceName) ? "" : mProvinceName) + (TextUtils.isEmpty(mCityName) ? "" : mCityName));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, a back press from the picker (result code 0) or a null intent
        // leaves the current area unchanged.
        if (requestCode == 1 && resultCode == 1 && data != null) {
            mAdcode = data.getIntExtra("adcode", 0);
            mProvinceName = data.getStringExtra("provinceName");
            mCityName = data.getStringExtra("cityName");
            showArea();
        }
    }
}
