/*
 * Shows a fixed list of help question titles in a RecyclerView, picking a list of eight entries
 * when CheckUtils.isCompany() is true and a list of seven otherwise. Tapping a row opens
 * NoticeDetailActivity and passes only the row's position, not its text.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.utils.CheckUtils;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.mellabex.everydayrecruit.mine.R;

import java.util.ArrayList;
import java.util.List;

public class NoticeActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private BaseQuickAdapter<String, BaseViewHolder> mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice;
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));

        mRecyclerView = findViewById(R.id.recyclerViewId);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        findViewById(R.id.backIvId).setOnClickListener(view -> {
            finish();
        });
    }

    @Override
    public void initData() {
        // Each row puts its string into textTvId of item_notice.
        mAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_notice) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, String s) {
                baseViewHolder.setText(R.id.textTvId, s);
            }
        };
        // i is the 0-based position; because the two lists differ after their first two entries,
        // the same position can name different questions depending on the account type.
        mAdapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            Intent intent = new Intent(NoticeActivity.this, NoticeDetailActivity.class);
            intent.putExtra("index", i);
            startActivity(intent);
        });
        mRecyclerView.setAdapter(mAdapter);
        // The chosen list is handed to the adapter through setNewInstance, which becomes its whole
        // data set.
        if (CheckUtils.isCompany()) {
            List<String> list = new ArrayList<>();
            list.add("如何改绑手机号？");
            list.add("如何修改密码？");
            list.add("查看简历数量受到限制？");
            list.add("如何发布岗位？");
            list.add("如何下架发布的岗位？");
            list.add("如何发布下架的岗位？");
            list.add("如何发送offer？");
            list.add("如何进行用人申诉？");
            mAdapter.setNewInstance(list);
        } else {
            List<String> list = new ArrayList<>();
            list.add("如何改绑手机号？");
            list.add("如何修改密码？");
            list.add("查看企业数量受到限制？");
            list.add("如何投递简历？");
            list.add("投递简历是否限制数量？");
            list.add("如何查看收到的offer？");
            list.add("如何进行务工申诉？");
            mAdapter.setNewInstance(list);
        }
    }
}
