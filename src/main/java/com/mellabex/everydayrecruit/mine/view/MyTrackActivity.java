/*
 * Shows the user's job footprints as a paged list that grows as the user scrolls. initView sets up
 * the adapter and its load-more listener, then requests page 1. Each later page comes from the
 * load-more listener, which raises mPage and calls loadData again. loadData posts
 * job/loadJobFootPrint with the page number and a fixed page size of 10. It appends the results
 * and tells the load-more module whether more may follow.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.base.LoadMoreBaseAdapter;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.haloq.basiclib.utils.TimeChangeUtils;
import com.mellabex.everydayrecruit.mine.R;
import com.mellabex.everydayrecruit.mine.entity.JobFootPrintEntity;
import com.zhouyou.http.EasyHttp;

import java.util.List;

public class MyTrackActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    private LoadMoreBaseAdapter<JobFootPrintEntity> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recycler_view;
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));
        findViewById(R.id.backIvId).setOnClickListener(view -> finish());
        ((TextView)findViewById(R.id.titleTvId)).setText("我的足迹");
        mRecyclerView = findViewById(R.id.recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Binds each footprint row with job name, salary, company name, formatted creation time
        // and a circle-cropped company logo.
        mAdapter = new LoadMoreBaseAdapter<JobFootPrintEntity>(R.layout.item_track) {
            @Override
            protected void convert(BaseViewHolder holder, JobFootPrintEntity item) {
                holder.setText(R.id.titleTvId, item.getJobName());
                holder.setText(R.id.salaryTvId, item.getSalary());
                holder.setText(R.id.companyTvId, item.getEnterpriseName());
                holder.setText(R.id.dateTvId, TimeChangeUtils.getStrTime(item.getCreateTime()));
                Glide.with(MyTrackActivity.this).applyDefaultRequestOptions(RequestOptions.circleCropTransform())
                        .load(item.getEnterpriseLogo()).into((ImageView) holder.getView(R.id.imageIvId));
            }
        };
        // The page number is raised before the request, so loadData always asks for the next page;
        // a failed request lowers it again.
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            mPage++;
            loadData();
        });
        mRecyclerView.setAdapter(mAdapter);
        loadData();
    }

    /**
     * Current page number, starting at 1. It is initialized when the object is built, so it is
     * already 1 when initView calls loadData.
     */
    private int mPage = 1;

    @Override
    public void initData() {
    }

    private void loadData() {
        mDisposable = EasyHttp.post("job/loadJobFootPrint")
                .params("pageNum", String.valueOf(mPage))
                .params("pageRow", String.valueOf(10))
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<List<JobFootPrintEntity>>(s -> {
                    ToastUtils.showLong(s);
                    // A failure on page 1 only shows the toast, since that first load was not
                    // started by the load-more module and has no load-more state to mark failed.
                    if (mPage > 1) { mPage--; mAdapter.getLoadMoreModule().loadMoreFail(); }
                }) {
                    @Override
                    public void onSuccess(List<JobFootPrintEntity> jobFootPrintEntities) {
                        mAdapter.addData(jobFootPrintEntities);
                        // Only an empty page ends loading; a short but non-empty page still
                        // completes, so a further request can follow. With 23 footprints, pages 1
                        // and 2 return 10 each and page 3 returns 3. Page 4 then returns 0 and
                        // calls loadMoreEnd.
                        if(jobFootPrintEntities.size() == 0) {
                            mAdapter.getLoadMoreModule().loadMoreEnd();
                        } else {
                            mAdapter.getLoadMoreModule().loadMoreComplete();
                        }
                    }
                }));
    }
}
