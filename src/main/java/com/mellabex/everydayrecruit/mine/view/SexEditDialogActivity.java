/*
 * Shows a wheel picker with two fixed options, preselected at index 0. Complete returns the
 * selected string under the "data" extra with result code 1, so callers must check for 1 rather
 * than RESULT_OK. Cancel finishes without setting any result.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.content.Intent;
import android.os.Bundle;

import com.haloq.basiclib.base.BaseActivity;
import com.mellabex.everydayrecruit.mine.R;
import com.mellabex.everydayrecruit.mine.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

public class SexEditDialogActivity extends BaseActivity {


    private WheelView mWheelView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sex_edit_dialog;
    }

    @Override
    public void initView() {
        mWheelView = findViewById(R.id.pickerScrollViewId);
        findViewById(R.id.cancelTvId).setOnClickListener(v -> {
            finish();
        });
        findViewById(R.id.completeTvId).setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("data", mWheelView.getSeletedItem());
            setResult(1, intent);
            finish();
        });
    }

    @Override
    public void initData() {
        List<String> datas = new ArrayList<>();
        datas.add("男");
        datas.add("女");
        mWheelView.setItems(datas);
        mWheelView.setSeletion(0);
    }

}
