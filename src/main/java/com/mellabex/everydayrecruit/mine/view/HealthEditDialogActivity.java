/*
 * Picker screen that shows one list of choices in a WheelView and returns the chosen item. The
 * "type" extra selects the list: 1 (the default) for general health, 2 for specific conditions.
 * Complete returns the selection under "result" with result code 1. Cancel and a tap on the mask
 * finish without a result.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.content.Intent;
import android.os.Bundle;

import com.haloq.basiclib.base.BaseActivity;
import com.mellabex.everydayrecruit.mine.R;
import com.mellabex.everydayrecruit.mine.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

public class HealthEditDialogActivity extends BaseActivity {
    private WheelView mWheelView;
    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_health_edit_dialog;
    }

    @Override
    public void initView() {

        // Read in initView so it is set before initData picks the list; a type other than 1 or 2
        // leaves the wheel without items.
        mType = getIntent().getIntExtra("type", 1);
        mWheelView = findViewById(R.id.pickerScrollViewId);
        findViewById(R.id.cancelTvId).setOnClickListener(view -> {
            finish();
        });
        findViewById(R.id.completeTvId).setOnClickListener(view -> {
            Intent intent = new Intent();
            // Returns whatever item the wheel currently has selected, so an untouched wheel
            // returns the preselected entry.
            intent.putExtra("result", mWheelView.getSeletedItem());
            setResult(1, intent);
            finish();
        });
        findViewById(R.id.maskViewId).setOnClickListener(view -> {
            finish();
        });
    }

    @Override
    public void initData() {
        if (mType == 1) {
            List<String> list = new ArrayList<>();
            list.add("一般");
            list.add("健康");
            list.add("较差");
            mWheelView.setItems(list);
            // Preselects index 1, the second entry, the healthy option.
            mWheelView.setSeletion(1);
        } else if (mType == 2) {
            List<String> list = new ArrayList<>();
            list.add("慢性疾病");
            list.add("无疾病");
            list.add("严重疾病");
            list.add("身体伤疾");
            mWheelView.setItems(list);
            // Again index 1, here the no-disease entry.
            mWheelView.setSeletion(1);
        }

    }
}
