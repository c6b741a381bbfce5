/*
 * Shows the employer's offers in a divided vertical list, with each row filled from an
 * OfferListEntity. initView builds the list and its adapter. initData uses that adapter and the
 * root layout, so it must run after initView. initData chains two POST requests: a notice request
 * first, then the offer list request, whose result replaces the adapter's data. A loading view
 * covers the root layout from the start of initData until the list request either succeeds or
 * fails.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.graphics.Color;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.haloq.basiclib.utils.TimeChangeUtils;
import com.haloq.basiclib.widget.LoadingNormalView;
import com.haloq.basiclib.widget.RecyclerViewDivider;
import com.mellabex.everydayrecruit.mine.R;
import com.mellabex.everydayrecruit.mine.entity.OfferListEntity;
import com.zhouyou.http.EasyHttp;

import java.util.List;

/**
 *
 * <pre>
 *     @desc   ：企业端 Offer管理
 * </pre>
 */
public class OfferManagerActivity extends BaseActivity {

    private RecyclerView mRecyclerView;

    /**
     * Created in initView; both list-request callbacks in initData write into it, so it must exist
     * before any response arrives.
     */
    BaseQuickAdapter<OfferListEntity, BaseViewHolder> mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_offer_manager;
    }

    @Override
    public void initView() {

        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));

        findViewById(R.id.backIvId).setOnClickListener(v -> finish());

        mRecyclerView = findViewById(R.id.recycler);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        // Dividers are 0.5dp thick and drawn in black at alpha 0x1A out of 0xFF, so they show as a
        // faint grey line.
        RecyclerViewDivider divider = new RecyclerViewDivider(this, 0,
                SizeUtils.dp2px(0.5f), Color.parseColor("#1A000000"), 0);
        mRecyclerView.addItemDecoration(divider);

        mAdapter = new BaseQuickAdapter<OfferListEntity, BaseViewHolder>(R.layout.item_offer_manager) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, OfferListEntity entity) {
                baseViewHolder.setText(R.id.nameTvId, entity.getRealName());
                baseViewHolder.setText(R.id.jobTvId, entity.getJobName());
                // The third line joins the enterprise user name and the creation time formatted by
                // TimeChangeUtils with a middle dot, as in name·time.
                baseViewHolder.setText(R.id.phoneTvId, entity.getEnterpriseUserName() + "·" + TimeChangeUtils.getStrTime(entity.getCreateDate()));
                baseViewHolder.setText(R.id.stateTvId, entity.getState());
            }
        };
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initData() {

        // Shown before either request starts. Only the list request's callbacks hide it, so a
        // failed notice request keeps it up while the list request runs.
        LoadingNormalView.show(findViewById(R.id.rootLayoutId));

        // The offer list is loaded whether or not the notice request succeeds
        mDisposable = EasyHttp.post("jiguang/getEnterpriseOfferNotice")
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>(
                        msg -> mDisposable = EasyHttp.post("offer/enterpriseOfferList")
                                .execute(CallBackProxyUtils.getProxy(new MyCallBack<List<OfferListEntity>>(
                                        msg1 -> {
                                            // The list request failed after the notice request
                                            // also failed: hide the loading view and show the list
                                            // error message as a long toast; the notice error
                                            // message itself is never shown.
                                            LoadingNormalView.hide(findViewById(R.id.rootLayoutId));
                                            ToastUtils.showLong(msg1);
                                        }
                                ) {
                                    @Override
                                    public void onSuccess(List<OfferListEntity> offerListEntities) {
                                        // setNewInstance makes the returned list the adapter's
                                        // data, replacing rows from any earlier load.
                                        mAdapter.setNewInstance(offerListEntities);
                                        LoadingNormalView.hide(findViewById(R.id.rootLayoutId));
                                    }
                                }))
                ) {
            @Override
            public void onSuccess(Object o) {
                // mDisposable is overwritten with the list request, so it refers to the request
                // now in flight rather than the finished notice request.
                mDisposable = EasyHttp.post("offer/enterpriseOfferList")
                        .execute(CallBackProxyUtils.getProxy(new MyCallBack<List<OfferListEntity>>(
                                msg -> {
                                    // Same failure handling as the notice-failure path, so the
                                    // screen ends the same way whichever path ran.
                                    LoadingNormalView.hide(findViewById(R.id.rootLayoutId));
                                    ToastUtils.showLong(msg);
                                }
                        ) {
                            @Override
                            public void onSuccess(List<OfferListEntity> offerListEntities) {
                                mAdapter.setNewInstance(offerListEntities);
                                LoadingNormalView.hide(findViewById(R.id.rootLayoutId));
                            }
                        }));
            }
        }));
    }
}
