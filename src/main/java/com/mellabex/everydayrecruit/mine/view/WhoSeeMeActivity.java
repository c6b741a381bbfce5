/*
 * Shows the list of resume browse records, where each row gives an enterprise's name, its
 * formatted creation date and its logo cropped to a circle. initView sets up the RecyclerView with
 * a vertical linear layout. initData builds the adapter, attaches it and POSTs
 * individualResume/resumeBrowseRecords, so it needs the view found in initView. The response
 * replaces the adapter's data in one step.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.haloq.basiclib.utils.TimeChangeUtils;
import com.mellabex.everydayrecruit.mine.R;
import com.mellabex.everydayrecruit.mine.entity.ResumeBrowseRecordListEntity;
import com.zhouyou.http.EasyHttp;

import java.util.List;

public class WhoSeeMeActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private BaseQuickAdapter<ResumeBrowseRecordListEntity, BaseViewHolder> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_who_see_me;
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));

        mRecyclerView = findViewById(R.id.recyclerViewId);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));


        findViewById(R.id.backIvId).setOnClickListener(v -> finish());
    }

    @Override
    public void initData() {
        // Rows use the item_who_see_me layout, and the date text comes from
        // TimeChangeUtils.getStrTime applied to createDate.
        mAdapter = new BaseQuickAdapter<ResumeBrowseRecordListEntity, BaseViewHolder>(R.layout.item_who_see_me) {
            @Override
            protected void convert(BaseViewHolder helper, ResumeBrowseRecordListEntity item) {
                helper.setText(R.id.textTvId, item.getEnterpriseName());
                helper.setText(R.id.dateTvId, TimeChangeUtils.getStrTime(item.getCreateDate()));
                // applyDefaultRequestOptions makes circle cropping the default for this
                // RequestManager, so every logo loaded through it is circular.
                Glide.with(WhoSeeMeActivity.this).applyDefaultRequestOptions(RequestOptions.circleCropTransform())
                        .load(item.getEnterpriseLogo())
                        .into(((ImageView) helper.getView(R.id.imageIvId)));
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        mDisposable = EasyHttp.post("individualResume/resumeBrowseRecords")
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<List<ResumeBrowseRecordListEntity>>() {
                    @Override
                    public void onSuccess(List<ResumeBrowseRecordListEntity> resumeBrowseRecordListEntities) {
                        // setNewInstance swaps in the returned list as the adapter's data rather
                        // than appending, so the screen shows exactly the records from this
                        // response.
                        mAdapter.setNewInstance(resumeBrowseRecordListEntities);

                    }
                }));
    }
}
