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
    private WheelView mWheelView1;
    private WheelView mWheelView2;
    private WheelView mWheelView3;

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
        mWheelView1 = findViewById(R.id.pickerScrollViewId);
        mWheelView2 = findViewById(R.id.pickerScrollView1Id);
        mWheelView3 = findViewById(R.id.pickerScrollView2Id);
        findViewById(R.id.cancelTvId).setOnClickListener(v -> finish());
        findViewById(R.id.completeTvId).setOnClickListener(v -> {
            // The "千" unit is removed to compare whole numbers. Equal values are allowed, so the
            // default 3 to 3 passes.
            if (Integer.parseInt(mWheelView1.getSeletedItem().replace("千", "")) > Integer.parseInt(mWheelView2.getSeletedItem().replace("千", ""))) {
                ToastUtils.showLong("最低工资不能高于最高工资");
                return;
            }
            Intent intent = new Intent();
            // Values are returned in thousands as floats under the keys "low" and "hight".
            // Example: "5千" gives 5.0.
            intent.putExtra("low", Float.parseFloat(mWheelView1.getSeletedItem().replace("千", "")));
            intent.putExtra("hight", Float.parseFloat(mWheelView2.getSeletedItem().replace("千", "")));
            // The result code is 1, not RESULT_OK, so the caller must check for 1.
            setResult(1, intent);
            finish();
        });
    }

    @Override
    public void initData() {
        // Both salary wheels hold the same 3 to 12 list. Every wheel starts at index 0.
        List<String> wheel1Items = new ArrayList<>();
        wheel1Items.add("3千");
        wheel1Items.add("4千");
        wheel1Items.add("5千");
        wheel1Items.add("6千");
        wheel1Items.add("7千");
        wheel1Items.add("8千");
        wheel1Items.add("9千");
        wheel1Items.add("10千");
        wheel1Items.add("11千");
        wheel1Items.add("12千");
        mWheelView1.setItems(wheel1Items);
        mWheelView1.setSeletion(0);
        List<String> wheel2Items = new ArrayList<>();
        wheel2Items.add("3千");
        wheel2Items.add("4千");
        wheel2Items.add("5千");
        wheel2Items.add("6千");
        wheel2Items.add("7千");
        wheel2Items.add("8千");
        wheel2Items.add("9千");
        wheel2Items.add("10千");
        wheel2Items.add("11千");
        wheel2Items.add("12千");
        mWheelView2.setItems(wheel2Items);
        mWheelView2.setSeletion(0);
        List<String> wheel3Items = new ArrayList<>();
        wheel3Items.add("12");
        wheel3Items.add("13");
        wheel3Items.add("14");
        wheel3Items.add("15");
        wheel3Items.add("16");
        wheel3Items.add("17");
        wheel3Items.add("18");
        wheel3Items.add("19");
        wheel3Items.add("20");
        mWheelView3.setItems(wheel3Items);
        mWheelView3.setSeletion(0);
    }
}
