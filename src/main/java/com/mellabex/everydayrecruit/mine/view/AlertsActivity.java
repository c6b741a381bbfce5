/*
 * Builds the notice list in initData. Each label added to the adapter list is paired with the
 * activity class at the same index in mTargets, and a tap on row n starts mTargets.get(n). System
 * messages are always first, and the next two rows depend on CheckUtils.isCompany().
 */
package com.mellabex.everydayrecruit.mine.view;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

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

/**
 * 消息中心: one entry per kind of notice. Each entry opens the list that also marks that kind of
 * notice as read; the entries differ for company accounts and for other accounts.
 */
public class AlertsActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    /**
     * Runs parallel to the label list: index n is the screen opened by row n, so both lists must
     * be appended in the same order.
     */
    private final List<Class<?>> mTargets = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recycler_view;
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));
        ((TextView) findViewById(R.id.titleTvId)).setText("消息");
        mRecyclerView = findViewById(R.id.recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.backIvId).setOnClickListener(v -> finish());
    }

    @Override
    public void initData() {
        BaseQuickAdapter<String, BaseViewHolder> adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_notice) {
            @Override
            protected void convert(BaseViewHolder holder, String s) {
                holder.setText(R.id.textTvId, s);
            }
        };
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            // The position matches the mTargets index because the list is set once and never
            // reordered.
            startActivity(new Intent(this, mTargets.get(position)));
        });
        mRecyclerView.setAdapter(adapter);

        List<String> list = new ArrayList<>();
        list.add("系统消息");
        mTargets.add(SystemMessageActivity.class);
        // Company accounts get the received-resume and offer-management screens; other accounts
        // get their own deliveries and offers.
        if (CheckUtils.isCompany()) {
            list.add("简历通知");
            mTargets.add(ReceiveResumeActivity.class);
            list.add("Offer通知");
            mTargets.add(OfferManagerActivity.class);
        } else {
            list.add("投递反馈");
            mTargets.add(MyDeliveryActivity.class);
            list.add("Offer通知");
            mTargets.add(MyOfferActivity.class);
        }
        adapter.setNewInstance(list);
    }

    /**
     * Launcher for this screen; it needs no extras.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AlertsActivity.class);
        context.startActivity(intent);
    }
}
