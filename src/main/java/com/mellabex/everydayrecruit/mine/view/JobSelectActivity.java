/*
 * Lets the user choose up to five second-level job types, grouped by industry, and returns their
 * ids to the component caller. Three lists share state: the industries, the job types of the
 * industry at mIndustryPosition, and the chips of chosen types. Selection is stored as a flag on
 * each bean inside mIndustryList, and each chip keeps the industry and sub-list indices needed to
 * find its bean again. loadIndustryData fetches the tree, pre-selects ids from the data extra and
 * fills all three lists. The confirm button sends the chip ids back through CC.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.mellabex.everydayrecruit.mine.R;
import com.mellabex.everydayrecruit.mine.entity.JobSlectItemEntity;
import com.mellabex.everydayrecruit.mine.entity.JobTypeEntity;
import com.zhouyou.http.EasyHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class JobSelectActivity extends BaseActivity {

    private RecyclerView mIndustryRv;
    private RecyclerView mJobRv;
    private RecyclerView mSelectRv;
    private Button mConfirmBtn;
    private BaseQuickAdapter<JobTypeEntity, BaseViewHolder> mIndustryAdapter;
    private BaseQuickAdapter<JobSlectItemEntity, BaseViewHolder> mJobSelectAdapter;
    private BaseQuickAdapter<JobTypeEntity.SecondLvlJobTypeBean, BaseViewHolder> mJobAdapter;
    /**
     * Replaced by the server list in loadIndustryData and empty before that. All index lookups
     * assume it is the same list the industry adapter shows.
     */
    private List<JobTypeEntity> mIndustryList;
    /**
     * Index of the highlighted industry, whose job types the middle list shows; it starts at 0.
     */
    private int mIndustryPosition;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_job_select;
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));
        mIndustryRv = findViewById(R.id.industryRvId);
        mJobRv = findViewById(R.id.jobRvId);
        mSelectRv = findViewById(R.id.selectRvId);
        mConfirmBtn = findViewById(R.id.confirmBtnId);

        mIndustryRv.setLayoutManager(new LinearLayoutManager(this));
        mJobRv.setLayoutManager(new LinearLayoutManager(this));
        mSelectRv.setLayoutManager(new FlexboxLayoutManager(this));
        // Shows the count of chosen types against the cap of five; every change to the chip list
        // rewrites this text.
        mConfirmBtn.setText("0/5 确定");
        findViewById(R.id.closeIvId).setOnClickListener(v -> {
            finish();
        });
        findViewById(R.id.confirmBtnId).setOnClickListener(v -> {
            // Sends the chip ids as strings in the order they were chosen; for example, chips with
            // ids 12 and 40 give a JSON array of "12" and "40". The result goes to the call named
            // by the callId extra, which the caller must supply.
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < mJobSelectAdapter.getData().size(); i++) {
                jsonArray.put(String.valueOf(mJobSelectAdapter.getData().get(i).getId()));
            }

            CC.sendCCResult(getIntent().getStringExtra("callId"), CCResult.successWithNoKey(jsonArray));
            finish();
        });

    }

    @Override
    public void initData() {
        mIndustryList = new ArrayList<>();

        /**
         * 行业类型
         */
        mIndustryAdapter = new BaseQuickAdapter<JobTypeEntity, BaseViewHolder>(R.layout.item_job_select) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, JobTypeEntity item) {
                holder.setText(R.id.textTvId, item.getJobTypeName().replace("\r","").replace("\n",""));
                holder.setTextColor(R.id.textTvId, Color.parseColor(item.isSelect() ? "#3C77FB" : "#434343"));
                // The badge counts this industry's chosen job types and is hidden at zero, so it
                // reflects picks made while the industry is not shown.
                int selectCount = 0;
                for (JobTypeEntity.SecondLvlJobTypeBean bean : item.getSecondLvlJobType()) {
                    if (bean.isSelect()) {
                        selectCount++;
                    }
                }
                holder.setText(R.id.numTvId, +selectCount + "");
                holder.setVisible(R.id.numTvId, selectCount > 0);
                holder.setBackgroundColor(R.id.itemLayoutId, Color.parseColor(item.isSelect() ? "#F7F7F7" : "#ffffff"));
            }
        };
        mIndustryAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Tapping the current industry does nothing. Otherwise the highlight flag moves, every
            // industry row is redrawn, and the middle list is swapped to the new industry's job
            // types.
            if (mIndustryPosition == position) {
                return;
            }
            mIndustryList.get(mIndustryPosition).setSelect(false);
            mIndustryList.get(position).setSelect(true);
            mIndustryAdapter.notifyDataSetChanged();
            mIndustryPosition = position;
            mJobAdapter.setNewInstance(mIndustryList.get(mIndustryPosition).getSecondLvlJobType());
        });
        mIndustryRv.setAdapter(mIndustryAdapter);

        /**
         * 职位类型
         */
        mJobAdapter = new BaseQuickAdapter<JobTypeEntity.SecondLvlJobTypeBean, BaseViewHolder>(R.layout.item_job_select) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, JobTypeEntity.SecondLvlJobTypeBean item) {
                holder.setText(R.id.textTvId, item.getJobTypeName().replace("\r","").replace("\n",""));
                holder.setTextColor(R.id.textTvId, Color.parseColor(item.isSelect() ? "#3C77FB" : "#434343"));
            }
        };
        mJobAdapter.setOnItemClickListener((adapter, view, position) -> {
            // position indexes the current industry's sub-list, which is the list the job adapter
            // shows.
            JobTypeEntity.SecondLvlJobTypeBean item = mIndustryList.get(mIndustryPosition).getSecondLvlJobType().get(position);
            // A chosen type is unchosen, and its chip is removed by matching both the industry and
            // sub-list index. The five-item cap is checked only when adding, so deselecting still
            // works at the limit.
            if (item.isSelect()) {
                item.setSelect(false);
                for (int i = 0; i < mJobSelectAdapter.getData().size(); i++) {
                    if (mJobSelectAdapter.getData().get(i).getPosition() == mIndustryPosition && mJobSelectAdapter.getData().get(i).getSubPosition() == position) {
                        mJobSelectAdapter.remove(i);
                    }
                }
            } else if (mJobSelectAdapter.getData().size() >= 5) {
                ToastUtils.showLong("最多选择5个");
            } else {
                mIndustryList.get(mIndustryPosition).getSecondLvlJobType().get(position).setSelect(true);
                // The chip stores mIndustryPosition and position, so it can later find and clear
                // this bean after another industry is shown.
                mJobSelectAdapter.addData(new JobSlectItemEntity(item.getJobTypeId(), item.getJobTypeName(),  mIndustryPosition,  position));
            }
            // After every outcome, including a refused sixth pick, this redraws the row's colour,
            // the industry's badge count and the counter.
            mJobAdapter.notifyItemChanged(position);
            mIndustryAdapter.notifyItemChanged(mIndustryPosition);
            mConfirmBtn.setText(mJobSelectAdapter.getData().size() + "/5 确定");
        });
        mJobRv.setAdapter(mJobAdapter);

        /**
         * 已选择职位类型
         */
        mJobSelectAdapter = new BaseQuickAdapter<JobSlectItemEntity, BaseViewHolder>(R.layout.item_bottom_job_select) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, JobSlectItemEntity item) {
                holder.setText(R.id.textTvId, item.getName());
            }
        };
        mJobSelectAdapter.setOnItemClickListener((adapter, view, position) -> {

            // Removing a chip clears its bean's flag through the stored indices and refreshes the
            // matching rows before the chip is dropped.
            JobSlectItemEntity itemData = (JobSlectItemEntity) adapter.getData().get(position);
            mIndustryList.get(itemData.getPosition()).getSecondLvlJobType().get(itemData.getSubPosition()).setSelect(false);
            mJobAdapter.notifyItemChanged(itemData.getSubPosition());
            mIndustryAdapter.notifyItemChanged(itemData.getPosition());
            mJobSelectAdapter.remove(position);
            mConfirmBtn.setText(mJobSelectAdapter.getData().size() + "/5 确定");
        });
        mSelectRv.setAdapter(mJobSelectAdapter);

        // Called last because the load callback adds chips to mJobSelectAdapter and resets the
        // other adapters, so all three must already exist.
        loadIndustryData();
    }

    /**
     * 加载行业数据
     */
    public void loadIndustryData() {

        // The data extra holds the already chosen ids as a JSON array, and unparsable text falls
        // back to an empty array. The ids go into a map used as a set, and every job type in every
        // industry is checked against it; each match is flagged and added as a chip. For example,
        // an id of 40 found at industry 2, index 5 produces a chip holding (2, 5).
        mDisposable = EasyHttp.post("jobType/loadJobTypeList")
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<List<JobTypeEntity>>() {
                    @Override
                    public void onSuccess(List<JobTypeEntity> entity) {
                        JSONArray jsonArray;
                        try {
                            jsonArray = new JSONArray(getIntent().getStringExtra("data"));
                        } catch (JSONException e) {
                            jsonArray = new JSONArray();
                        }
                        HashMap<String, String> selectIds = new HashMap<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            selectIds.put(jsonArray.optString(i),"1");
                        }

                        mIndustryPosition = 0;
                        mIndustryList = entity;
                        // Resets the highlight to the first industry; this step needs the server
                        // to return at least one industry.
                        mIndustryList.get(mIndustryPosition).setSelect(true);
                        if (jsonArray.length()>0) {
                            for (int i = 0; i < mIndustryList.size(); i++) {
                                for (int j = 0; j < mIndustryList.get(i).getSecondLvlJobType().size(); j++) {
                                    JobTypeEntity.SecondLvlJobTypeBean item = mIndustryList.get(i).getSecondLvlJobType().get(j);
                                    // Ids are compared as text, so String.valueOf of the type id
                                    // must match the string in the extra exactly.
                                    if (selectIds.containsKey(String.valueOf(item.getJobTypeId()))) {
                                        mIndustryList.get(i).getSecondLvlJobType().get(j).setSelect(true);
                                        mJobSelectAdapter.addData(new JobSlectItemEntity(item.getJobTypeId(), item.getJobTypeName(),  i,  j));
                                    }
                                }
                            }
                        }

                        mIndustryAdapter.setNewInstance(mIndustryList);
                        mJobAdapter.setNewInstance(mIndustryList.get(mIndustryPosition).getSecondLvlJobType());
                        // The chips were added one at a time above, and this refresh plus the
                        // counter update show the restored selection.
                        mJobSelectAdapter.notifyDataSetChanged();
                        mConfirmBtn.setText(mJobSelectAdapter.getData().size() + "/5 确定");
                    }
                }));

    }
}
