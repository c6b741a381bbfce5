/*
 * Shows a two-level job type picker: a left list of top-level categories and a right list of the
 * second-level types under the highlighted category, both loaded from the jobType/loadJobTypeList
 * endpoint. Selection is kept in two places: the two position fields, and isSelect flags on the
 * entity objects, which each adapter's convert reads to style its rows. An incoming "_id" extra
 * preselects the matching type and its category. Otherwise the first category opens with nothing
 * chosen on the right. The complete button returns the chosen type's id, its name and its
 * category's name.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.mellabex.everydayrecruit.mine.R;
import com.mellabex.everydayrecruit.mine.entity.JobTypeEntity;
import com.zhouyou.http.EasyHttp;

import java.util.List;

public class JobTypeEditDialogActivity extends BaseActivity {

    private RecyclerView mLeftRv;
    private RecyclerView mRightRv;

    /**
     * Index of the highlighted category in the left adapter's data; stays -1 until the list loads.
     */
    private int mLeftSelectPos = -1;
    /**
     * Index of the chosen type within the right list now shown, or -1 when none is chosen there;
     * the complete button refuses while it is -1.
     */
    private int mRightSelectPos = -1;

    private BaseQuickAdapter<JobTypeEntity, BaseViewHolder> mLeftAdapter;
    private BaseQuickAdapter<JobTypeEntity.SecondLvlJobTypeBean, BaseViewHolder> mRightAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_job_type_edit;
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));
        mLeftRv = findViewById(R.id.leftRvId);
        mRightRv = findViewById(R.id.rightRvId);
        mLeftRv.setLayoutManager(new LinearLayoutManager(this));
        mRightRv.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.backIvId).setOnClickListener(v -> finish());
        // Reads both indices; mLeftSelectPos is already set whenever a right index exists, because
        // the right list only gets items after the load has set the left index.
        findViewById(R.id.completeIvId).setOnClickListener(v -> {
            if (mRightSelectPos == -1) {
                ToastUtils.showLong("请选择职位类型");
                return;
            }
            Intent intent = new Intent();
            // The id goes back as a String, the same form onSuccess reads from the "_id" extra
            // before parsing it with Integer.parseInt.
            intent.putExtra("_id", mRightAdapter.getData().get(mRightSelectPos).getJobTypeId() + "");
            intent.putExtra("name", mRightAdapter.getData().get(mRightSelectPos).getJobTypeName());
            intent.putExtra("oneName", mLeftAdapter.getData().get(mLeftSelectPos).getJobTypeName());
            // The result code is 1 rather than RESULT_OK, so the caller has to test for 1.
            setResult(1, intent);
            finish();
        });
    }

    @Override
    public void initData() {
        mLeftAdapter = new BaseQuickAdapter<JobTypeEntity, BaseViewHolder>(R.layout.item_job_edit_left) {
            @Override
            protected void convert(BaseViewHolder helper, JobTypeEntity item) {
                // A selected row shows the marker view, blue text and a white background; other
                // rows get gray text on a light gray background.
                if (item.isSelect()) {
                    helper.setVisible(R.id.selectViewId, true);
                    helper.setTextColor(R.id.nameTvId, Color.parseColor("#FF3C77FB"));
                    helper.setBackgroundColor(R.id.itemLayoutId, Color.parseColor("#FFFFFFFF"));
                } else {
                    helper.setVisible(R.id.selectViewId, false);
                    helper.setTextColor(R.id.nameTvId, Color.parseColor("#FF333333"));
                    helper.setBackgroundColor(R.id.itemLayoutId, Color.parseColor("#FFF8F8F8"));
                }
                // Carriage returns and line feeds are stripped so each name shows on one line.
                helper.setText(R.id.nameTvId, item.getJobTypeName()
                        .replace("\r", "")
                        .replace("\n", ""));
            }
        };
        mLeftAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Only the old and new rows are redrawn, not the whole list.
            if (mLeftSelectPos != -1) {
                mLeftAdapter.getData().get(mLeftSelectPos).setSelect(false);
                mLeftAdapter.notifyItemChanged(mLeftSelectPos);
            }
            mLeftSelectPos = position;
            mLeftAdapter.getData().get(mLeftSelectPos).setSelect(true);
            mLeftAdapter.notifyItemChanged(mLeftSelectPos);
            // The right adapter is given the category's own list object, so flags set through it
            // stay on the shared entities.
            mRightAdapter.setNewInstance(((JobTypeEntity) adapter.getData().get(mLeftSelectPos)).getSecondLvlJobType());
            // The right index follows the new list: the entry chosen in it, or none.
            mRightSelectPos = -1;
            for (int i = 0; i < mRightAdapter.getData().size(); i++) {
                if (mRightAdapter.getData().get(i).isSelect()) mRightSelectPos = i;
            }
        });
        mLeftRv.setAdapter(mLeftAdapter);

        mRightAdapter = new BaseQuickAdapter<JobTypeEntity.SecondLvlJobTypeBean, BaseViewHolder>(R.layout.item_job_edit_right) {
            @Override
            protected void convert(BaseViewHolder helper, JobTypeEntity.SecondLvlJobTypeBean item) {
                if (item.isSelect()) {
                    helper.setTextColor(R.id.nameTvId, Color.parseColor("#FF3C77FB"));
                } else {
                    helper.setTextColor(R.id.nameTvId, Color.parseColor("#FF333333"));
                }
                helper.setText(R.id.nameTvId, item.getJobTypeName()
                        .replace("\r", "")
                        .replace("\n", ""));
            }
        };
        mRightAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Clear the selection across all categories before marking the new one; a choice made
            // under another category leaves mRightSelectPos at -1 here, so this runs every time.
            // Select flags live on the shared entity objects, not in the adapter. A flag set
            // under another category would still show when that category is opened again.
            for (int i = 0; i < mLeftAdapter.getData().size(); i++) {
                for (int j = 0; j < mLeftAdapter.getData().get(i).getSecondLvlJobType().size(); j++) {
                    mLeftAdapter.getData().get(i).getSecondLvlJobType().get(j).setSelect(false);
                }
            }
            mRightSelectPos = position;
            mRightAdapter.getData().get(mRightSelectPos).setSelect(true);
            // The whole list is redrawn because the flag just cleared could have been on any row.
            mRightAdapter.notifyDataSetChanged();
        });
        mRightRv.setAdapter(mRightAdapter);

        // Only onSuccess is handled here, so a failed request leaves both lists empty.
        mDisposable = EasyHttp.post("jobType/loadJobTypeList")
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<List<JobTypeEntity>>() {
                    @Override
                    public void onSuccess(List<JobTypeEntity> data) {
                        // With no id, for example, category 0 is highlighted and mRightSelectPos
                        // stays -1, so the user must tap a type before completing.
                        String _id = getIntent().getStringExtra("_id");
                        if (TextUtils.isEmpty(_id)) {
                            mLeftSelectPos = 0;
                            data.get(0).setSelect(true);
                        } else {
                            // The break ends only the scan of the current category; the remaining
                            // categories are still scanned.
                            for (int i = 0; i < data.size(); i++) {
                                for (int j = 0; j < data.get(i).getSecondLvlJobType().size(); j++) {
                                    // The id is parsed again for each comparison, and a
                                    // non-numeric id throws NumberFormatException.
                                    if (data.get(i).getSecondLvlJobType().get(j).getJobTypeId() == Integer.parseInt(_id)) {
                                        mLeftSelectPos = i;
                                        mRightSelectPos = j;
                                        data.get(mLeftSelectPos).setSelect(true);
                                        data.get(mLeftSelectPos).getSecondLvlJobType().get(mRightSelectPos).setSelect(true);
                                        break;
                                    }
                                }
                            }
                        }
                        // An id that matches no type opens as if none was passed.
                        if (mLeftSelectPos == -1) {
                            mLeftSelectPos = 0;
                            data.get(0).setSelect(true);
                        }
                        // The left list is filled first, then the right list with the chosen
                        // category's types; an id found at i=2, j=3 opens category 2 with its
                        // fourth entry highlighted.
                        mLeftAdapter.setNewInstance(data);
                        mRightAdapter.setNewInstance(data.get(mLeftSelectPos).getSecondLvlJobType());
                    }
                }));
    }
}
