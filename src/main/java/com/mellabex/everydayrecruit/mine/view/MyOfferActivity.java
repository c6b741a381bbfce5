/*
 * Lists the user's offers and opens OfferDealActivity for a tapped row. Each onResume posts
 * jiguang/getUserOfferNotice and, from that request's success callback, calls loadData. loadData
 * shows a loading view, posts offer/getUserOfferList and replaces the adapter's list with the
 * result. initData is empty, so the list is fetched on every return to the screen rather than
 * once. Both requests store their handle in the same mDisposable field, and the later assignment
 * overwrites the earlier.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.haloq.basiclib.utils.TimeChangeUtils;
import com.haloq.basiclib.widget.LoadingNormalView;
import com.mellabex.everydayrecruit.mine.R;
import com.mellabex.everydayrecruit.mine.entity.UserOfferListEntity;
import com.zhouyou.http.EasyHttp;

import java.util.List;

public class MyOfferActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    private BaseQuickAdapter<UserOfferListEntity, BaseViewHolder> mAdapter;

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
        ((TextView)findViewById(R.id.titleTvId)).setText("我的offer");
        mRecyclerView = findViewById(R.id.recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Binds one offer per row: job name, state text, company name, creation date formatted by
        // TimeChangeUtils, and the company logo loaded by Glide with a circle crop.
        mAdapter = new BaseQuickAdapter<UserOfferListEntity, BaseViewHolder>(R.layout.item_offer) {
            @Override
            protected void convert(BaseViewHolder holder, UserOfferListEntity item) {
                holder.setText(R.id.titleTvId, item.getJobName());
                holder.setText(R.id.stateTvId, item.getState());
                holder.setText(R.id.companyTvId, item.getEnterpriseName());
                holder.setText(R.id.dateTvId, TimeChangeUtils.getStrTime(item.getCreateDate()));
                Glide.with(MyOfferActivity.this).applyDefaultRequestOptions(RequestOptions.circleCropTransform())
                        .load(item.getEnterpriseLogo()).into((ImageView) holder.getView(R.id.imageIvId));
                // Four fixed state strings each get their own text color; a state matching none of
                // them leaves whatever color the view already had.
                if(item.getState().equals("未查看")) {
                    holder.setTextColor(R.id.stateTvId, Color.parseColor("#ff6b14"));
                } else if(item.getState().equals("已浏览")) {
                    holder.setTextColor(R.id.stateTvId, Color.parseColor("#666666"));
                } else if(item.getState().equals("已接受")) {
                    holder.setTextColor(R.id.stateTvId, Color.parseColor("#3c77fb"));
                } else if(item.getState().equals("已拒绝")) {
                    holder.setTextColor(R.id.stateTvId, Color.parseColor("#cccccc"));
                }
            }
        };
        // Reads the tapped offer from the adapter's current data by position and passes its id
        // under the "_id" extra.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(this, OfferDealActivity.class);
            intent.putExtra("_id", mAdapter.getData().get(position).getId());
            startActivity(intent);
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initData() {

    }

    private void loadData() {
        // The loading view on rootLayoutId is hidden on both the error and the success path, so it
        // shows only while the list request is pending.
        LoadingNormalView.show((ViewGroup) findViewById(R.id.rootLayoutId));
        mDisposable = EasyHttp.post("offer/getUserOfferList")
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<List<UserOfferListEntity>>(error -> {
                    ToastUtils.showLong(error);
                    LoadingNormalView.hide((ViewGroup) findViewById(R.id.rootLayoutId));
                }) {
                    @Override
                    public void onSuccess(List<UserOfferListEntity> userOfferListEntities) {
                        LoadingNormalView.hide((ViewGroup) findViewById(R.id.rootLayoutId));
                        // setNewInstance swaps in the whole returned list, so each reload replaces
                        // the rows instead of appending to them.
                        mAdapter.setNewInstance(userOfferListEntities);
                    }
                }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The offer list is requested only from this success callback, so the list is never loaded
        // on this resume unless this notice request reports success.
        mDisposable = EasyHttp.post("jiguang/getUserOfferNotice")
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>() {
                    @Override
                    public void onSuccess(Object object) {
                        loadData();
                    }
                }));
    }
}
