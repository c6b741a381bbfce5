/*
 * Lets the user pick one job requirement, chosen by the integer "type" extra: 0 for work
 * experience, 1 for minimum education, 2 for salary range. initData reads the type and the current
 * text of all three rows from the intent. selectType then highlights the active row and fills the
 * pickers: experience and education options come from a server list shown in the single wheel,
 * while salary uses three locally built wheels for minimum, maximum and months. Each wheel
 * listener copies the selection into the active row's text, and the complete button returns that
 * text as the "name" extra with result code 1.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.mellabex.everydayrecruit.mine.R;
import com.mellabex.everydayrecruit.mine.entity.JuniorCollegeListEntity;
import com.mellabex.everydayrecruit.mine.entity.ResumeExperienceListEntity;
import com.mellabex.everydayrecruit.mine.widget.WheelView;
import com.zhouyou.http.EasyHttp;

import java.util.ArrayList;
import java.util.List;

public class JobInfoEditActivity extends BaseActivity {
    private TextView mTitleTv;
    private TextView mEducationTv;
    private TextView mSalaryTv;
    private TextView mExperienceTv;
    private WheelView mWheelView;
    private WheelView mMinSalaryWheelView;
    private WheelView mMaxSalaryWheelView;
    private WheelView mMonthWheelView;
    /**
     * Option names shared by both network loaders; each loader clears it before its request and
     * hands it to mWheelView.
     */
    private List<String> mList = new ArrayList<>();
    /**
     * Selects the edited row: 0 experience, 1 education, 2 salary; read from the "type" extra,
     * defaulting to 0.
     */
    private int mType;
    private LinearLayout mExperienceLayout;
    private LinearLayout mSalaryLayout;
    private TextView mEducationTitleTv;
    private TextView mSalaryTitleTv;
    private TextView mExperienceTitleTv;
    /**
     * Parts of the incoming salary text after splitting on "-", used to preselect the three salary
     * wheels.
     */
    private String[] salary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_job_info_edit;
    }

    @Override
    public void initView() {
        mTitleTv=findViewById(R.id.titleTvId);
        mEducationTitleTv=findViewById(R.id.educationTitleTvId);
        mEducationTv=findViewById(R.id.educationTvId);
        mSalaryTitleTv=findViewById(R.id.salaryTitleTvId);
        mSalaryTv=findViewById(R.id.salaryTvId);
        mExperienceTitleTv=findViewById(R.id.experienceTitleTvId);
        mExperienceTv=findViewById(R.id.experienceTvId);
        mWheelView = findViewById(R.id.pickerScrollViewId);
        mMinSalaryWheelView = findViewById(R.id.pickerScrollView1Id);
        mMaxSalaryWheelView = findViewById(R.id.pickerScrollView2Id);
        mMonthWheelView = findViewById(R.id.pickerScrollView3Id);
        mExperienceLayout = findViewById(R.id.experienceLayoutId);
        mSalaryLayout = findViewById(R.id.salaryLayoutId);

        // Tapping the mask closes the screen without setting a result, so the caller gets no
        // "name" extra.
        findViewById(R.id.maskViewId).setOnClickListener(v -> finish());
        findViewById(R.id.completeTvId).setOnClickListener(v -> {
            Intent intent=new Intent();
            // For types 0 and 1 the row text already mirrors the wheel, because the loaders and
            // the wheel listener keep it in sync.
            if (mType==0){
                intent.putExtra("name",mExperienceTv.getText().toString());
            }else if (mType==1){
                intent.putExtra("name",mEducationTv.getText().toString());
            }else if (mType==2){
                // Strips the 千 suffix so the wheel items compare as numbers, e.g. "8千" becomes 8.
                // The wheels always hold such items once loadSalaryData has run for type 2.
                int start=Integer.parseInt(mMinSalaryWheelView.getSeletedItem().replace("千",""));
                int end=Integer.parseInt(mMaxSalaryWheelView.getSeletedItem().replace("千",""));
                // With a minimum of "9千" and a maximum of "6千", 9 > 6, so a toast is shown and the
                // screen stays open with no result.
                if (start>end){
                    ToastUtils.showLong("最低工资不能高于最高工资");
                    return;
                }
                intent.putExtra("name",mSalaryTv.getText().toString());
            }
            // Any type other than 0, 1 or 2 still returns code 1, but with an intent that has no
            // "name" extra.
            setResult(1,intent);
            finish();
        });

        // The single wheel serves both list types, so mType decides which row's text receives the
        // picked item; type 2 uses the three wheels below instead.
        mWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                if (mType==1){
                    mEducationTv.setText(item);
                }else if (mType==0){
                    mExperienceTv.setText(item);
                }
            }
        });
        mMinSalaryWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // Rebuilds the combined "min-max-months" text, e.g. "5千-8千-14月", in the same shape
                // that loadSalaryData splits on "-". Each of the three wheels does this, so any
                // change refreshes it.
                mSalaryTv.setText(mMinSalaryWheelView.getSeletedItem()+"-"+mMaxSalaryWheelView.getSeletedItem()+"-"+mMonthWheelView.getSeletedItem());
            }
        });
        mMaxSalaryWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                mSalaryTv.setText(mMinSalaryWheelView.getSeletedItem()+"-"+mMaxSalaryWheelView.getSeletedItem()+"-"+mMonthWheelView.getSeletedItem());
            }
        });
        mMonthWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                mSalaryTv.setText(mMinSalaryWheelView.getSeletedItem()+"-"+mMaxSalaryWheelView.getSeletedItem()+"-"+mMonthWheelView.getSeletedItem());
            }
        });
    }

    @Override
    public void initData() {
        // Runs after initView has found the views; the text views used here would be null
        // otherwise.
        mType = getIntent().getIntExtra("type", 0);
        // All three rows start with the caller's values. The loader for the active type later
        // overwrites its own row with the wheel selection.
        mEducationTv.setText(getIntent().getStringExtra("education"));
        mExperienceTv.setText(getIntent().getStringExtra("experience"));
        mSalaryTv.setText(getIntent().getStringExtra("salary"));
        selectType();
    }

    private void selectType() {
        if (mType == 0) {
            mTitleTv.setText("请选择工作经验要求");
            mSalaryTitleTv.setTextColor(Color.parseColor("#FFB0ADAD"));
            mSalaryTv.setTextColor(Color.parseColor("#FF222222"));
            mEducationTitleTv.setTextColor(Color.parseColor("#FFB0ADAD"));
            mEducationTv.setTextColor(Color.parseColor("#FF222222"));
            mExperienceTitleTv.setTextColor(Color.parseColor("#FF3C79FF"));
            mExperienceTv.setTextColor(Color.parseColor("#FF3C79FF"));
            loadExperienceData();
        }else if (mType==1){
            mTitleTv.setText("请选择最低学历要求");
            mSalaryTitleTv.setTextColor(Color.parseColor("#FFB0ADAD"));
            mSalaryTv.setTextColor(Color.parseColor("#FF222222"));
            mEducationTitleTv.setTextColor(Color.parseColor("#FF3C79FF"));
            mEducationTv.setTextColor(Color.parseColor("#FF3C79FF"));
            mExperienceTitleTv.setTextColor(Color.parseColor("#FFB0ADAD"));
            mExperienceTv.setTextColor(Color.parseColor("#FF222222"));
            loadEducationData();
        }else if (mType==2){
            mTitleTv.setText("请选择薪资范围要求");
            mSalaryTitleTv.setTextColor(Color.parseColor("#FF3C79FF"));
            mSalaryTv.setTextColor(Color.parseColor("#FF3C79FF"));
            mEducationTitleTv.setTextColor(Color.parseColor("#FFB0ADAD"));
            mEducationTv.setTextColor(Color.parseColor("#FF222222"));
            mExperienceTitleTv.setTextColor(Color.parseColor("#FFB0ADAD"));
            mExperienceTv.setTextColor(Color.parseColor("#FF222222"));
            loadSalaryData();
        }
    }

    private void loadExperienceData() {
        mList.clear();
        mDisposable = EasyHttp.post("individualResume/loadResumeExperienceList")
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<List<ResumeExperienceListEntity>>() {

                    @Override
                    public void onSuccess(List<ResumeExperienceListEntity> result) {
                        // Index 5 is preselected when no option equals the "experience" extra. If
                        // several match, the last one wins.
                        int selectIndex=5;
                        for (int i = 0; i < result.size(); i++) {
                            mList.add(result.get(i).getExperienceName());
                            if (result.get(i).getExperienceName().equals(getIntent().getStringExtra("experience"))){
                                selectIndex=i;
                            }
                        }
                        mWheelView.setItems(mList);
                        mWheelView.setSeletion(selectIndex);
                        // Overwrites the row with the selected option so the text matches the
                        // wheel, even when the incoming value was not in the list.
                        mExperienceTv.setText(mList.get(selectIndex));
                        mExperienceLayout.setVisibility(View.VISIBLE);
                        mSalaryLayout.setVisibility(View.GONE);
                    }
                }));
    }

    private void loadEducationData() {
        mList.clear();
        mDisposable = EasyHttp.post("individualResume/loadJuniorCollegeList")
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<List<JuniorCollegeListEntity>>() {

                    @Override
                    public void onSuccess(List<JuniorCollegeListEntity> result) {
                        // Index 4 is the fallback when no college name equals the "education"
                        // extra. As with experience, the last match wins.
                        int selectIndex=4;
                        for (int i = 0; i < result.size(); i++) {
                            mList.add(result.get(i).getCollegeName());
                            if (result.get(i).getCollegeName().equals(getIntent().getStringExtra("education"))){
                                selectIndex=i;
                            }
                        }
                        mWheelView.setItems(mList);
                        mWheelView.setSeletion(selectIndex);
                        mEducationTv.setText(mList.get(selectIndex));
                        // Education uses the same visible layout as experience, and the salary
                        // layout stays hidden.
                        mExperienceLayout.setVisibility(View.VISIBLE);
                        mSalaryLayout.setVisibility(View.GONE);
                    }
                }));
    }

    private void loadSalaryData() {
        // salary text has the form "min-max-months"; a missing extra is read as empty
        String salaryExtra = getIntent().getStringExtra("salary");
        // For example, "5千-8千-14月" yields ["5千", "8千", "14月"]. An empty or malformed extra yields
        // fewer than three parts, so every wheel keeps its default.
        salary = (salaryExtra == null ? "" : salaryExtra).split("-");
        mList.clear();
        List<String> minItems=new ArrayList<>();
        // Defaults: minIndex 2 selects "5千".
        int minIndex=2;
        int monthIndex=2;
        // Items run from "3千" to "12千", ten in all, so the index is i - 3; for example "7千" maps
        // to index 4.
        for (int i = 3; i < 13; i++) {
            // The length > 2 check requires all three parts before any part is read. This keeps
            // salary[1] and salary[2] in bounds below.
            if (salary.length>2&&salary[0].equals(i+"千")){
                minIndex=i-3;
            }
            minItems.add(i+"千");
        }
        mMinSalaryWheelView.setItems(minItems);
        mMinSalaryWheelView.setSeletion(minIndex);

        List<String> maxItems=new ArrayList<>();
        // The default maxIndex of 5 selects "8千", so the default range starts valid at 5 to 8.
        int maxIndex=5;
        for (int i = 3; i < 13; i++) {
            if (salary.length>2&&salary[1].equals(i+"千")){
                maxIndex=i-3;
            }
            maxItems.add(i+"千");
        }
        mMaxSalaryWheelView.setItems(maxItems);
        mMaxSalaryWheelView.setSeletion(maxIndex);

        List<String> monthItems=new ArrayList<>();
        // The items are "12月" to "20月", so the index is i - 12. The default monthIndex = 2 preselects
        // "14月".
        for (int i = 12; i < 21; i++) {
            if (salary.length>2&&salary[2].equals(i+"月")){
                monthIndex=i-12;
            }
            monthItems.add(i+"月");
        }
        mMonthWheelView.setItems(monthItems);
        mMonthWheelView.setSeletion(monthIndex);
        // Sets the text straight away from the preselected wheels, so it shows the defaults even
        // before any scroll, replacing the value set in initData.
        mSalaryTv.setText(mMinSalaryWheelView.getSeletedItem()+"-"+mMaxSalaryWheelView.getSeletedItem()+"-"+mMonthWheelView.getSeletedItem());

        // Salary hides the single-wheel layout and shows the three-wheel one, the reverse of the
        // two list loaders.
        mExperienceLayout.setVisibility(View.GONE);
        mSalaryLayout.setVisibility(View.VISIBLE);
    }
}
