/*
 * Lists the jobs of one enterprise, ten rows per page, from job/loadJobListByCondition as the user
 * scrolls. The enterprise id arrives in the _id extra set by startActivity. Each reply is appended
 * to the adapter, and the size text shows how many rows are loaded so far. Tapping a row opens the
 * job detail screen. A button, shown only when CheckUtils.isUser() is true, calls the mine
 * component's resume action for that job. initData uses mJobRv, which is set in initView.
 */
package com.mellabex.everydayrecruit.home.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.billy.cc.core.component.CC;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.base.LoadMoreBaseAdapter;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.haloq.basiclib.utils.CheckUtils;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.haloq.basiclib.widget.LoadingNormalView;
import com.mellabex.everydayrecruit.home.R;
import com.mellabex.everydayrecruit.home.entity.JobListEntity;
import com.zhouyou.http.EasyHttp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class JobListActivity extends BaseActivity {

    private RecyclerView mJobRv;
    private LoadMoreBaseAdapter<JobListEntity> mAdapter;
    /**
     * One-based page counter. In this class it only ever increases.
     */
    private int mPage = 1;
    private TextView mSizeTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_job_list;
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));
        mJobRv = findViewById(R.id.recyclerViewId);
        mSizeTv = findViewById(R.id.sizeTvId);
        mJobRv.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.closeIvId).setOnClickListener(view -> finish());
    }

    @Override
    public void initData() {
        mAdapter = new LoadMoreBaseAdapter<JobListEntity>(R.layout.item_job_list) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, JobListEntity entity) {
                holder.setText(R.id.titleTvId, entity.getJobName());
                holder.setText(R.id.addressTvId, entity.getJobAddr());
                holder.setText(R.id.yearsTvId, entity.getExperienceTime());
                holder.setText(R.id.educationTvId, entity.getEducationBackground());
                holder.setText(R.id.salaryTvId, entity.getSalaryRequirement());
                // The button's visibility is set on every bind. Its listener is replaced on every
                // bind too, so a recycled row always carries the entity it currently shows.
                holder.setVisible(R.id.positiveBtnId, CheckUtils.isUser());
                // Calls the mine component through CC with action mine_personal_resume, type 2 and
                // this row's job id.
                holder.getView(R.id.positiveBtnId).setOnClickListener(v -> CC.obtainBuilder("mine")
                        .setActionName("mine_personal_resume")
                        .addParam("type", 2)
                        .addParam("jobId", entity.getId())
                        .build()
                        .call());
            }
        };
        // Opens CompanyJobDetailActivity with the job id under _id and type 0.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(JobListActivity.this, CompanyJobDetailActivity.class);
            intent.putExtra("_id", mAdapter.getData().get(position).getId());
            intent.putExtra("type", 0);
            startActivity(intent);
        });
        mJobRv.setAdapter(mAdapter);

        mAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mPage ++;
                getJobList();
            }
        });

        // The first page loads at once, behind the loading view that onSuccess hides.
        LoadingNormalView.show(findViewById(R.id.rootLayout));
        getJobList();
    }

    /**
     * Builds the request from mPage and the enterprise id from the launching intent. A missing
     * extra sends 0.
     */
    private void getJobList() {
        Map<String, String> map = new HashMap<>();
        map.put("pageNum", String.valueOf(mPage));
        map.put("pageRow", "10");
        map.put("enterpriseId", String.valueOf(getIntent().getIntExtra("_id", 0)));
        JSONObject jsonObject = new JSONObject(map);
        mDisposable = EasyHttp.post("job/loadJobListByCondition")
                .upJson(jsonObject.toString())
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<List<JobListEntity>>() {
                    @Override
                    public void onSuccess(List<JobListEntity> list) {
                        LoadingNormalView.hide(findViewById(R.id.rootLayout));
                        // Every page, the first included, is appended, because the adapter starts
                        // empty and mPage never returns to 1.
                        mAdapter.addData(list);

                        // Only an empty page ends loading. A short page still allows one more
                        // request.
                        if (list.size() == 0) {
                            mAdapter.getLoadMoreModule().loadMoreEnd();
                        } else {
                            mAdapter.getLoadMoreModule().loadMoreComplete();
                        }
                        // Shows the number of rows loaded so far, not a server total. After two
                        // full pages it reads 20.
                        mSizeTv.setText(mAdapter.getData().size()+"");
                    }
                }));
    }

    /**
     * Launch helper. The id becomes the _id extra that getJobList reads.
     */
    public static void startActivity(Context context, int id) {
        Intent intent = new Intent(context, JobListActivity.class);
        intent.putExtra("_id", id);
        context.startActivity(intent);
    }
}
