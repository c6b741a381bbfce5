/*
 * Shows three wheel pickers for expected salary: low and high values from 3千 to 12千, and a months
 * count from 12 to 20. On confirm it strips "千", rejects a low value above the high one, and
 * returns both values as floats with result code 1.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.haloq.basiclib.base.BaseActivity;
import com.mellabex.everydayrecruit.mine.R;
import com.mellabex.everydayrecruit.mine.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 期望薪资选择
 */
public class SalaryEditDialogActivity extends BaseActivity {
    private WheelView mLowWheelView;
    private WheelView mHighWheelView;
    private WheelView mMonthsWheelView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_salary_edit_dialog;
    }

    @Override
    public void initView() {
        mLowWheelView = findViewById(R.id.pickerScrollViewId);
        mHighWheelView = findViewById(R.id.pickerScrollView1Id);
        mMonthsWheelView = findViewById(R.id.pickerScrollView2Id);
        findViewById(R.id.cancelTvId).setOnClickListener(v -> finish());
        findViewById(R.id.completeTvId).setOnClickListener(v -> {
            // Compared as integers after removing "千"; equal values pass, e.g. 5 and 5.
            if (Integer.parseInt(mLowWheelView.getSeletedItem().replace("千", "")) > Integer.parseInt(mHighWheelView.getSeletedItem().replace("千", ""))) {
                ToastUtils.showLong("最低工资不能高于最高工资");
                return;
            }
            Intent intent = new Intent();
            // "5千" becomes 5.0f; the caller reads the extras "low" and "hight".
            intent.putExtra("low", Float.parseFloat(mLowWheelView.getSeletedItem().replace("千", "")));
            intent.putExtra("hight", Float.parseFloat(mHighWheelView.getSeletedItem().replace("千", "")));
            setResult(1, intent);
            finish();
        });
    }

    @Override
    public void initData() {
        List<String> lowItems = new ArrayList<>();
        lowItems.add("3千");
        lowItems.add("4千");
        lowItems.add("5千");
        lowItems.add("6千");
        lowItems.add("7千");
        lowItems.add("8千");
        lowItems.add("9千");
        lowItems.add("10千");
        lowItems.add("11千");
        lowItems.add("12千");
        // Selection 0 starts both salary wheels at 3千, so confirming straight away passes the
        // check above.
        mLowWheelView.setItems(lowItems);
        mLowWheelView.setSeletion(0);
        List<String> highItems = new ArrayList<>();
        highItems.add("3千");
        highItems.add("4千");
        highItems.add("5千");
        highItems.add("6千");
        highItems.add("7千");
        highItems.add("8千");
        highItems.add("9千");
        highItems.add("10千");
        highItems.add("11千");
        highItems.add("12千");
        mHighWheelView.setItems(highItems);
        mHighWheelView.setSeletion(0);
        List<String> monthsItems = new ArrayList<>();
        monthsItems.add("12");
        monthsItems.add("13");
        monthsItems.add("14");
        monthsItems.add("15");
        monthsItems.add("16");
        monthsItems.add("17");
        monthsItems.add("18");
        monthsItems.add("19");
        monthsItems.add("20");
        // This wheel also starts at its first item, "12".
        mMonthsWheelView.setItems(monthsItems);
        mMonthsWheelView.setSeletion(0);
    }
}
