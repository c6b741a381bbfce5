/*
 * Shows a filter screen with three single-choice grids: education level, salary range and
 * experience. initData creates one adapter per grid, and its click listeners keep exactly one item
 * selected while recording that item's position in mSelectEducation, mSelectSalary and
 * mSelectExperience. loadData fills the education and experience grids from two POST requests and
 * the salary grid from a fixed local list, and preselects entries that match the intent extras.
 * Confirm sends the chosen ids and salary bounds back as a CC result to the call named by the
 * "callId" extra. Clear moves every grid back to position 0.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.mellabex.everydayrecruit.mine.R;
import com.mellabex.everydayrecruit.mine.entity.JuniorCollegeListEntity;
import com.mellabex.everydayrecruit.mine.entity.ResumeExperienceListEntity;
import com.mellabex.everydayrecruit.mine.entity.SalaryScreenItemEntity;
import com.zhouyou.http.EasyHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScreenActivity extends BaseActivity {

    /**
     * The experience grid is bound to the view whose id is industryRvId, not to an id named after
     * experience.
     */
    private RecyclerView mEducationRv;
    private RecyclerView mSalaryRv;
    private RecyclerView mExperienceRv;
    private EducationAdapter mEducationAdapter;
    private SalaryAdapter mSalaryAdapter;
    private ExperienceAdapter mExperienceAdapter;

    /**
     * Position of the selected item in the education adapter's list. It defaults to 0, the 不限
     * entry that loadData inserts at the front. If no entry matched the incoming extra, it stays 0
     * even though no item is flagged.
     */
    private int mSelectEducation;
    /**
     * Position of the selected salary item. The salary list is built locally, so this position is
     * always valid once loadData has run.
     */
    private int mSelectSalary;
    /**
     * Position of the selected experience item. It follows the same rules as mSelectEducation.
     */
    private int mSelectExperience;
    private Button mClearBtn;
    private Button mConfirmBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_screen;
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));
        mEducationRv = findViewById(R.id.educationRvId);
        mSalaryRv = findViewById(R.id.salaryRvId);
        mExperienceRv = findViewById(R.id.industryRvId);
        mClearBtn = findViewById(R.id.clearBtnId);
        mConfirmBtn = findViewById(R.id.confirmBtnId);
        // Each of the three grids lays its options out in three columns.
        mEducationRv.setLayoutManager(new GridLayoutManager(this, 3));

        mSalaryRv.setLayoutManager(new GridLayoutManager(this, 3));
        mExperienceRv.setLayoutManager(new GridLayoutManager(this, 3));
        findViewById(R.id.closeIvId).setOnClickListener(v -> {
            finish();
        });
        // Resets every grid to its first entry, which is the leading 不限 entry added during
        // loading. Does nothing until all three lists are loaded, since get(0) is read on each.
        mClearBtn.setOnClickListener(v -> {
            // The salary list is filled synchronously in loadData, so only the two network-backed
            // lists need this guard.
            if (mEducationAdapter.getData().isEmpty() || mExperienceAdapter.getData().isEmpty()) return;
            for (JuniorCollegeListEntity data : mEducationAdapter.getData()) {
                data.setSelect(false);
            }
            mSelectEducation = 0;
            mEducationAdapter.getData().get(mSelectEducation).setSelect(true);
            mEducationAdapter.notifyDataSetChanged();

            for (SalaryScreenItemEntity data : mSalaryAdapter.getData()) {
                data.setSelect(false);
            }
            mSelectSalary = 0;
            mSalaryAdapter.getData().get(mSelectSalary).setSelect(true);
            mSalaryAdapter.notifyDataSetChanged();

            for (ResumeExperienceListEntity data : mExperienceAdapter.getData()) {
                data.setSelect(false);
            }
            mSelectExperience = 0;
            mExperienceAdapter.getData().get(mSelectExperience).setSelect(true);
            mExperienceAdapter.notifyDataSetChanged();
        });
        // The result keys match the intent extras read in loadData. Passing this map back as
        // extras reopens the screen with the same choices. Does nothing until the lists are loaded.
        mConfirmBtn.setOnClickListener(v -> {
            if (mEducationAdapter.getData().isEmpty() || mExperienceAdapter.getData().isEmpty()) return;
            HashMap<String, Object> map = new HashMap<>();
            map.put("juniorCollegeLevel", mEducationAdapter.getData().get(mSelectEducation).getId());
            map.put("salaryLow", mSalaryAdapter.getData().get(mSelectSalary).getLow());
            map.put("salaryHigh", mSalaryAdapter.getData().get(mSelectSalary).getHight());
            map.put("experienceId", mExperienceAdapter.getData().get(mSelectExperience).getId());
            // The map goes back through CC as a success result, addressed to the caller by the
            // callId extra. The activity then closes.
            CC.sendCCResult(getIntent().getStringExtra("callId"), CCResult.success(map));
            finish();
        });
    }

    @Override
    public void initData() {
        // initData uses the RecyclerViews found in initView, so initView must already have run.
        // The three adapters share the item_screen layout and differ only in entity type and
        // displayed text.
        mEducationAdapter = new EducationAdapter(R.layout.item_screen);
        mEducationAdapter.setOnItemClickListener((adapter, view, position) -> {
            JuniorCollegeListEntity juniorCollegeListEntity = (JuniorCollegeListEntity) adapter.getData().get(position);
            // Clicking the item that is already selected does nothing, so a grid never ends up
            // with nothing selected. Otherwise the old position is cleared and redrawn, the new
            // one is flagged and redrawn, and the index is moved. For example, with 不限 at 0
            // selected, tapping position 2 unflags 0, flags 2 and sets mSelectEducation to 2.
            if (juniorCollegeListEntity.isSelect() == false) {
                mEducationAdapter.getData().get(mSelectEducation).setSelect(false);
                mEducationAdapter.notifyItemChanged(mSelectEducation);
                juniorCollegeListEntity.setSelect(true);
                mEducationAdapter.notifyItemChanged(position);
                mSelectEducation = position;
            }
        });
        mEducationRv.setAdapter(mEducationAdapter);
        mSalaryAdapter = new SalaryAdapter(R.layout.item_screen);
        mSalaryAdapter.setOnItemClickListener((adapter, view, position) -> {
            SalaryScreenItemEntity salaryScreenItemEntity = (SalaryScreenItemEntity) adapter.getData().get(position);
            // Uses the same single-selection swap as the education grid, keyed on mSelectSalary.
            if (salaryScreenItemEntity.isSelect() == false) {
                mSalaryAdapter.getData().get(mSelectSalary).setSelect(false);
                mSalaryAdapter.notifyItemChanged(mSelectSalary);
                salaryScreenItemEntity.setSelect(true);
                mSalaryAdapter.notifyItemChanged(position);
                mSelectSalary = position;
            }

        });
        mSalaryRv.setAdapter(mSalaryAdapter);
        mExperienceAdapter = new ExperienceAdapter(R.layout.item_screen);
        mExperienceAdapter.setOnItemClickListener((adapter, view, position) -> {
            ResumeExperienceListEntity resumeExperienceListEntity = (ResumeExperienceListEntity) adapter.getData().get(position);
            // Uses the same single-selection swap as the education grid, keyed on
            // mSelectExperience.
            if (resumeExperienceListEntity.isSelect() == false) {
                mExperienceAdapter.getData().get(mSelectExperience).setSelect(false);
                mExperienceAdapter.notifyItemChanged(mSelectExperience);
                resumeExperienceListEntity.setSelect(true);
                mExperienceAdapter.notifyItemChanged(position);
                mSelectExperience = position;
            }

        });
        mExperienceRv.setAdapter(mExperienceAdapter);
        loadData();
    }

    /**
     * The two requests are asynchronous, so their grids can fill after the salary grid and in
     * either order. Each result is stored in mDisposable, the same field.
     */
    private void loadData() {
        mDisposable = EasyHttp.post("individualResume/loadJuniorCollegeList").execute(CallBackProxyUtils.getProxy(new MyCallBack<List<JuniorCollegeListEntity>>() {
            @Override
            public void onSuccess(List<JuniorCollegeListEntity> juniorCollegeListEntities) {

                // Inserting 不限 before the matching loop keeps the indexes from indexOf equal to
                // adapter positions, so the stored index addresses the same row the user sees.
                juniorCollegeListEntities.add(0, new JuniorCollegeListEntity("不限", 0, -1, false));
                for (JuniorCollegeListEntity juniorCollegeListEntity : juniorCollegeListEntities) {
                    // Matches each entry's id against the "juniorCollegeLevel" extra, which
                    // defaults to -1 when absent. The matching entry is flagged and its position
                    // becomes the selection.
                    if (juniorCollegeListEntity.getId() == getIntent().getIntExtra("juniorCollegeLevel", -1)) {
                        juniorCollegeListEntity.setSelect(true);
                        mSelectEducation = juniorCollegeListEntities.indexOf(juniorCollegeListEntity);
                    }

                }
                mEducationAdapter.setNewInstance(juniorCollegeListEntities);
            }
        }));
        // The salary options are fixed on the client. Each entry stores a low and a hight value,
        // and -1 appears in one or both of them.
        List<SalaryScreenItemEntity> salaryScreenItemEntities = new ArrayList<>();

        salaryScreenItemEntities.add(new SalaryScreenItemEntity(-1, -1, "不限", false));
        salaryScreenItemEntities.add(new SalaryScreenItemEntity(3, -1, "3K以下", false));
        salaryScreenItemEntities.add(new SalaryScreenItemEntity(3, 5, "3-5K", false));
        salaryScreenItemEntities.add(new SalaryScreenItemEntity(5, 10, "5-10K", false));
        salaryScreenItemEntities.add(new SalaryScreenItemEntity(-1, 10, "10K以上", false));

        for (SalaryScreenItemEntity salaryScreenItemEntity : salaryScreenItemEntities) {
            // An entry is preselected only when both of its values equal the incoming extras. For
            // example, salaryLow 3 and salaryHigh 5 match the "3-5K" entry at index 2. When both
            // extras are absent they default to -1 and -1, which match 不限 at index 0.
            if (salaryScreenItemEntity.getLow() == getIntent().getIntExtra("salaryLow", -1) && salaryScreenItemEntity.getHight() == getIntent().getIntExtra("salaryHigh", -1)) {
                salaryScreenItemEntity.setSelect(true);
                mSelectSalary = salaryScreenItemEntities.indexOf(salaryScreenItemEntity);
            }
        }
        mSalaryAdapter.setNewInstance(salaryScreenItemEntities);
        mDisposable = EasyHttp.post("individualResume/loadResumeExperienceList").execute(CallBackProxyUtils.getProxy(new MyCallBack<List<ResumeExperienceListEntity>>() {
            @Override
            public void onSuccess(List<ResumeExperienceListEntity> resumeExperienceListEntities) {

                // As with education, 不限 goes in first so positions line up. Its id here is -1, the
                // same as the "experienceId" default, so an absent extra selects it.
                resumeExperienceListEntities.add(0, new ResumeExperienceListEntity("不限", -1, false));
                for (ResumeExperienceListEntity resumeExperienceListEntity : resumeExperienceListEntities) {
                    if (resumeExperienceListEntity.getId() == getIntent().getIntExtra("experienceId", -1)) {
                        resumeExperienceListEntity.setSelect(true);
                        resumeExperienceListEntity.setSelect(true);
                        mSelectExperience = resumeExperienceListEntities.indexOf(resumeExperienceListEntity);
                    }
                }
                mExperienceAdapter.setNewInstance(resumeExperienceListEntities);
            }
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * convert is where selection becomes visible: the item listeners only flip isSelect and notify
     * a position, and convert then swaps the background drawable and text color to the selected or
     * plain pair.
     */
    class EducationAdapter extends BaseQuickAdapter<JuniorCollegeListEntity, BaseViewHolder> {
        public EducationAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, JuniorCollegeListEntity data) {
            baseViewHolder.setText(R.id.textTvId, data.getCollegeName());
            if (data.isSelect()) {
                baseViewHolder.setBackgroundResource(R.id.textTvId, R.drawable.shape_screen_item_select);
                baseViewHolder.setTextColor(R.id.textTvId, Color.parseColor("#3C77FB"));
            } else {
                baseViewHolder.setBackgroundResource(R.id.textTvId, R.drawable.shape_screen_item);
                baseViewHolder.setTextColor(R.id.textTvId, Color.parseColor("#333333"));
            }
        }
    }

    /**
     * Renders salary entries by their display name, using the same selected and unselected styling
     * as the education grid.
     */
    class SalaryAdapter extends BaseQuickAdapter<SalaryScreenItemEntity, BaseViewHolder> {
        public SalaryAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, SalaryScreenItemEntity data) {
            baseViewHolder.setText(R.id.textTvId, data.getName());
            if (data.isSelect()) {
                baseViewHolder.setBackgroundResource(R.id.textTvId, R.drawable.shape_screen_item_select);
                baseViewHolder.setTextColor(R.id.textTvId, Color.parseColor("#3C77FB"));
            } else {
                baseViewHolder.setBackgroundResource(R.id.textTvId, R.drawable.shape_screen_item);
                baseViewHolder.setTextColor(R.id.textTvId, Color.parseColor("#333333"));
            }
        }
    }

    /**
     * Renders experience entries by experienceName, using the same selected and unselected
     * styling.
     */
    class ExperienceAdapter extends BaseQuickAdapter<ResumeExperienceListEntity, BaseViewHolder> {
        public ExperienceAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, ResumeExperienceListEntity data) {
            baseViewHolder.setText(R.id.textTvId, data.getExperienceName());
            if (data.isSelect()) {
                baseViewHolder.setBackgroundResource(R.id.textTvId, R.drawable.shape_screen_item_select);
                baseViewHolder.setTextColor(R.id.textTvId, Color.parseColor("#3C77FB"));
            } else {
                baseViewHolder.setBackgroundResource(R.id.textTvId, R.drawable.shape_screen_item);
                baseViewHolder.setTextColor(R.id.textTvId, Color.parseColor("#333333"));
            }
        }
    }
}
