/*
 * Lists system notices page by page and opens a notice's full text in a dialog when tapped. Each
 * load first calls getSystemNotice and, only when that succeeds, asks systemNoticeList for page
 * mPage with 10 rows per page. Page 1 replaces the adapter data and sets an empty-state view when
 * it comes back empty; later pages, started by the adapter's load-more, are appended. initData
 * attaches its adapter to the RecyclerView created in initView, so it depends on initView having
 * run first.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.base.LoadMoreBaseAdapter;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.haloq.basiclib.utils.TimeChangeUtils;
import com.haloq.basiclib.widget.RecyclerViewDivider;
import com.mellabex.everydayrecruit.mine.R;
import com.mellabex.everydayrecruit.mine.entity.SystemMsgEntity;
import com.kongzue.dialog.v3.MessageDialog;
import com.zhouyou.http.EasyHttp;

import java.util.List;

/**
 * 系统消息
 */
public class SystemMessageActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    private LoadMoreBaseAdapter<SystemMsgEntity> mAdapter;
    /**
     * 1-based page number, raised by load-more before each further request.
     */
    private int mPage = 1;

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
        mRecyclerView = findViewById(R.id.recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Draws a 1dp light-grey divider between rows.
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(this, 0,
                SizeUtils.dp2px(1), Color.parseColor("#f2f2f2")));
        findViewById(R.id.backIvId).setOnClickListener(v -> finish());
    }

    @Override
    public void initData() {
        mAdapter = new LoadMoreBaseAdapter<SystemMsgEntity>(R.layout.item_rv_system_message) {
            @Override
            protected void convert(BaseViewHolder helper, SystemMsgEntity item) {
                if (helper == null) return;
                helper.setText(R.id.contentTvId, item.getTitle());
                helper.setText(R.id.timeTvId, TimeChangeUtils.getStrTime(item.getCreateDate()));
            }
        };
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mPage++;
                getSystemMessage();
            }
        });
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The title becomes the dialog heading and the content its body. setCancelable(true)
            // lets the dialog be dismissed without pressing OK.
            MessageDialog.show(this, mAdapter.getData().get(position).getTitle()
                    , mAdapter.getData().get(position).getContent())
                    .setCancelable(true)
                    .setOkButton("确定");
        });
        mRecyclerView.setAdapter(mAdapter);
        getSystemMessage();
    }

    /**
     * 获取系统消息
     */
    public void getSystemMessage() {
        // The notice list is requested only inside the first call's onSuccess, so the two requests
        // run strictly in order. mDisposable ends up holding the second request.
        mDisposable = EasyHttp.post("jiguang/getSystemNotice")
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        mDisposable = EasyHttp.post("jiguang/systemNoticeList")
                                .params("pageNum", String.valueOf(mPage))
                                .params("pageRow", "10")
                                .execute(CallBackProxyUtils.getProxy(new MyCallBack<List<SystemMsgEntity>>() {
                                    @Override
                                    public void onSuccess(List<SystemMsgEntity> systemMsgEntities) {
                                        // The empty view is set only when page 1 is empty, and it
                                        // shows whenever the adapter has no rows.
                                        if (systemMsgEntities.size() == 0 && mPage == 1)
                                            mAdapter.setEmptyView(R.layout.layout_no_content);
                                        if (mPage == 1)
                                            mAdapter.setNewInstance(systemMsgEntities);
                                        else
                                            mAdapter.addData(systemMsgEntities);
                                        // An empty page on any page number stops further
                                        // load-more; a non-empty one lets it fire again.
                                        if (systemMsgEntities.size() == 0)
                                            mAdapter.getLoadMoreModule().loadMoreEnd();
                                        else
                                            mAdapter.getLoadMoreModule().loadMoreComplete();
                                    }
                                }));
                    }
                }));
    }

    /**
     * Static entry point that needs only a Context and passes no extras.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SystemMessageActivity.class);
        context.startActivity(intent);
    }
}
