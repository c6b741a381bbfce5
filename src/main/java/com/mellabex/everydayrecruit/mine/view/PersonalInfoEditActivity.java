/*
 * Lets the user pick one resume field (birth year, highest college level or work experience,
 * chosen by the "type" extra) from a WheelView, editing the EditResumeEntity passed in under
 * "data". initData reads the type, fills the wheel with years, then selectType labels the screen
 * and starts the loader for that type; the two list loaders fetch their options over HTTP and
 * replace the wheel items when the reply arrives. Each loader and each wheel selection writes the
 * chosen value straight into the entity, so tapping complete returns it with result code 1 under
 * "result", while tapping the mask closes without a result.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.mellabex.everydayrecruit.mine.R;
import com.mellabex.everydayrecruit.mine.entity.EditResumeEntity;
import com.mellabex.everydayrecruit.mine.entity.JuniorCollegeListEntity;
import com.mellabex.everydayrecruit.mine.entity.ResumeExperienceListEntity;
import com.mellabex.everydayrecruit.mine.widget.WheelView;
import com.zhouyou.http.EasyHttp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 编辑个人信息
 */
public class PersonalInfoEditActivity extends BaseActivity {
    private TextView mEducationTitleTv;
    private TextView mEducationTv;
    private WheelView mPickerScrollView;
    /**
     * Edited in place by the loaders and the wheel listener and sent back whole on completion;
     * every loader and selectType read it, so the "data" extra has to be present before initData
     * runs.
     */
    private EditResumeEntity mEditResumeEntity;
    private static final int BIRTH_TYPE = 0;
    private static final int EDUCATION_TYPE = 1;
    private static final int EXPERIENCE_TYPE = 2;
    /**
     * Wheel labels shared by all three loaders, each of which clears and refills it, so a label's
     * position here matches its entity's position in the corresponding entity list.
     */
    private List<String> mList = new ArrayList<>();
    /**
     * Holds one of BIRTH_TYPE, EDUCATION_TYPE or EXPERIENCE_TYPE and decides which branch of the
     * wheel listener and of selectType runs.
     */
    private int mType;
    private List<JuniorCollegeListEntity> mJuniorCollegeListEntityList;
    private List<ResumeExperienceListEntity> mResumeExperienceListEntityList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_info_edit;
    }

    @Override
    public void initView() {
        mEditResumeEntity = (EditResumeEntity) getIntent().getSerializableExtra("data");
        mEducationTitleTv = findViewById(R.id.educationTitleTvId);
        mEducationTv = findViewById(R.id.educationTvId);
        mPickerScrollView = findViewById(R.id.pickerScrollViewId);
        findViewById(R.id.maskViewId).setOnClickListener(v -> {
            finish();
        });
        // No extra write is needed before returning, because every load and every wheel selection
        // has already stored its value in the entity.
        findViewById(R.id.completeTvId).setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("result", mEditResumeEntity);
            setResult(1, intent);
            finish();
        });
        mPickerScrollView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectOffset, String item) {
                if (mType == BIRTH_TYPE) {
                    // Year items have the form "N年", so stripping the suffix leaves N for
                    // parseInt.
                    mEditResumeEntity.setBirthYear(Integer.parseInt(item.replace("年", "")));
                    mEducationTv.setText(mEditResumeEntity.getBirthYear() + "年");
                } else if (mType == EDUCATION_TYPE && mJuniorCollegeListEntityList != null) {
                    mEditResumeEntity.setCollegeName(item);
                    // selectOffset minus 2 is used as the index into the college entities, so this
                    // list must stay in the same order as mList given to setItems. An offset below
                    // 2 would give a negative index. Until the list arrives the wheel still shows
                    // years, and a selection there is ignored.
                    mEditResumeEntity.setJuniorCollegeId(mJuniorCollegeListEntityList.get(selectOffset - 2).getId());
                    mEducationTv.setText(mEditResumeEntity.getCollegeName());
                } else if (mType == EXPERIENCE_TYPE && mResumeExperienceListEntityList != null) {
                    mEditResumeEntity.setExperienceName(item);
                    // Uses the same offset-minus-two indexing as the college branch, here against
                    // the experience list.
                    mEditResumeEntity.setExperienceId(mResumeExperienceListEntityList.get(selectOffset - 2).getId());
                    mEducationTv.setText(mEditResumeEntity.getExperienceName());
                }
            }

        });

    }

    @Override
    public void initData() {
        // A missing extra gives 0, which is BIRTH_TYPE.
        mType = getIntent().getIntExtra("type", 0);
        // Runs for every type before selectType, so the wheel shows years until a list arrives;
        // selectType reloads it again for the birth type.
        loadYearData();
        selectType();
    }

    private void selectType() {
        // Both labels get the same highlight colour whatever the type.
        mEducationTitleTv.setTextColor(Color.parseColor("#FF3C79FF"));
        mEducationTv.setTextColor(Color.parseColor("#FF3C79FF"));
        if (mType == BIRTH_TYPE) {
            mEducationTitleTv.setText("出生年份");
            mEducationTv.setText(mEditResumeEntity.getBirthYear() + "年");
            ((TextView) findViewById(R.id.dialogTitleTvId)).setText("请选择您的出生年份");
            loadYearData();
        } else if (mType == EDUCATION_TYPE) {
            mEducationTitleTv.setText("最高学历");
            mEducationTv.setText(mEditResumeEntity.getCollegeName());
            mEducationTv.setText(mEditResumeEntity.getCollegeName());
            ((TextView) findViewById(R.id.dialogTitleTvId)).setText("请选择您的最高学历");
            loadEducationData();
        } else if (mType == EXPERIENCE_TYPE) {
            mEducationTitleTv.setText("工作经验");
            mEducationTv.setText(mEditResumeEntity.getExperienceName());
            mEducationTv.setText(mEditResumeEntity.getExperienceName());
            ((TextView) findViewById(R.id.dialogTitleTvId)).setText("请选择您的工作经验");
            loadExperienceData();
        }
    }

    private void loadExperienceData() {
        // Cleared before the request goes out, so the labels are rebuilt only from the reply.
        mList.clear();
        mDisposable = EasyHttp.post("individualResume/loadResumeExperienceList")
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<List<ResumeExperienceListEntity>>() {
                    @Override
                    public void onSuccess(List<ResumeExperienceListEntity> resumeExperienceListEntities) {
                        mResumeExperienceListEntityList = resumeExperienceListEntities;
                        // Falls back to the sixth entry (the last one of a shorter list) when no
                        // experience id matches the saved one.
                        int index = Math.min(5, resumeExperienceListEntities.size() - 1);
                        for (int i = 0; i < resumeExperienceListEntities.size(); i++) {
                            mList.add(resumeExperienceListEntities.get(i).getExperienceName());
                            // If several entries carried the saved id, the last one would be the
                            // one selected.
                            if (resumeExperienceListEntities.get(i).getId() == mEditResumeEntity.getExperienceId()) {
                                index = i;
                            }
                        }
                        // The matched or fallback entry is written into the label and the entity
                        // at once, so completing without touching the wheel still returns a valid
                        // experience id and name; the id is also kept as the label's tag.
                        mEducationTv.setText(mResumeExperienceListEntityList.get(index).getExperienceName());
                        mEducationTv.setTag(mResumeExperienceListEntityList.get(index).getId());
                        mEditResumeEntity.setExperienceName(mResumeExperienceListEntityList.get(index).getExperienceName());
                        mEditResumeEntity.setExperienceId(mResumeExperienceListEntityList.get(index).getId());
                        // The same index goes to setSeletion, so the highlighted wheel row is the
                        // entry just written into the entity.
                        mPickerScrollView.setItems(mList);
                        mPickerScrollView.setSeletion(index);
                    }
                }));
    }

    private void loadEducationData() {
        mList.clear();
        mDisposable = EasyHttp.post("individualResume/loadJuniorCollegeList")
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<List<JuniorCollegeListEntity>>() {
                    @Override
                    public void onSuccess(List<JuniorCollegeListEntity> juniorCollegeListEntities) {
                        mJuniorCollegeListEntityList = juniorCollegeListEntities;
                        // Falls back to the sixth entry (the last one of a shorter list) when no
                        // college id matches.
                        int index = Math.min(5, juniorCollegeListEntities.size() - 1);
                        // Matching works as in the experience loader, comparing each college id
                        // with the saved getJuniorCollegeId.
                        for (int i = 0; i < juniorCollegeListEntities.size(); i++) {
                            mList.add(juniorCollegeListEntities.get(i).getCollegeName());
                            if (juniorCollegeListEntities.get(i).getId() == mEditResumeEntity.getJuniorCollegeId()) {
                                index = i;
                            }
                        }
                        mEducationTv.setText(mJuniorCollegeListEntityList.get(index).getCollegeName());
                        mEducationTv.setTag(mJuniorCollegeListEntityList.get(index).getId());
                        // As with experience, the preselected college is stored immediately so an
                        // untouched wheel still returns a consistent id and name.
                        mEditResumeEntity.setJuniorCollegeId(mJuniorCollegeListEntityList.get(index).getId());
                        mEditResumeEntity.setCollegeName(mJuniorCollegeListEntityList.get(index).getCollegeName());
                        mPickerScrollView.setItems(mList);
                        mPickerScrollView.setSeletion(index);
                    }
                }));
    }

    /**
     * Builds 80 year labels counting down from the current year: with current year Y the entries
     * run Y, Y-1 … Y-79, and a saved birth year of Y-30 lands at index 30. A birth year outside
     * that range leaves index 0, the current year, which the birth picker then writes back into
     * the entity.
     */
    private void loadYearData() {
        mList.clear();
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int index = 0;
        for (int i = 0; i < 80; i++) {
            mList.add((year - i) + "年");
            // Compares formatted strings, so the saved year is given the same "年" suffix before
            // matching.
            if (mList.get(i).equals(mEditResumeEntity.getBirthYear() + "年")) {
                index = i;
            }
        }
        mEducationTv.setText(mList.get(index));
        // Only the birth-year picker writes the selected entry into the birth year.
        if (mType == BIRTH_TYPE)
            mEditResumeEntity.setBirthYear(Integer.parseInt(mList.get(index).replace("年", "")));
        mPickerScrollView.setItems(mList);
        mPickerScrollView.setSeletion(index);
    }

}
