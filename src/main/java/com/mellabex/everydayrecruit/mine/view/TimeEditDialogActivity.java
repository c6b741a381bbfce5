/*
 * Lets the user pick a year and a month on two wheels and returns them as one string. Years run
 * from the current year back through the 79 before it, months from "1月" to "12月", and both wheels
 * start on their first entry. Complete returns result code 1 with the joined text under "data";
 * cancel finishes with no result.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.haloq.basiclib.base.BaseActivity;
import com.mellabex.everydayrecruit.mine.R;
import com.mellabex.everydayrecruit.mine.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimeEditDialogActivity extends BaseActivity {
    private WheelView mYearWheelView;
    private WheelView mMonthWheelView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_time_edit_dialog;
    }

    @Override
    public void initView() {
        TextView titleTv = findViewById(R.id.bornYearTitleTvId);
        titleTv.setText(getIntent().getStringExtra("title"));
        mYearWheelView = findViewById(R.id.pickerScrollViewId);
        mMonthWheelView = findViewById(R.id.pickerScrollView1Id);
        findViewById(R.id.cancelTvId).setOnClickListener(v -> finish());
        findViewById(R.id.completeTvId).setOnClickListener(v -> {
            Intent intent = new Intent();
            // Year text is followed by month text with no separator, so untouched wheels give the
            // current year's entry followed by "1月".
            intent.putExtra("data", mYearWheelView.getSeletedItem() + mMonthWheelView.getSeletedItem());
            setResult(1, intent);
            finish();
        });
    }

    @Override
    public void initData() {
        loadYearData();
        List<String> month = new ArrayList<>();
        month.add("1月");
        month.add("2月");
        month.add("3月");
        month.add("4月");
        month.add("5月");
        month.add("6月");
        month.add("7月");
        month.add("8月");
        month.add("9月");
        month.add("10月");
        month.add("11月");
        month.add("12月");
        mMonthWheelView.setItems(month);
        mMonthWheelView.setSeletion(0);
    }

    //加载出生年份
    private void loadYearData() {
        List<String> years = new ArrayList<>();
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // 80 entries, newest first: index 0 is the current year and index 79 is 79 years earlier.
        for (int i = 0; i < 80; i++) {
            years.add((currentYear - i) + "年");
        }
        mYearWheelView.setItems(years);
        mYearWheelView.setSeletion(0);
    }
}
