/*
 * Shows every member of the enterprise in one request with no paging, marking the leader with a
 * badge and giving other members delete and transfer buttons. A delete removes that row once the
 * server confirms it, while a transfer reloads the whole list because the leader flag changes on
 * two rows. loadData runs at initData and again whenever the host activity's member tab is tapped
 * or an application is passed.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.haloq.basiclib.base.BaseFragment;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.haloq.basiclib.widget.LoadingNormalView;
import com.haloq.basiclib.widget.RecyclerViewDivider;
import com.mellabex.everydayrecruit.mine.R;
import com.mellabex.everydayrecruit.mine.entity.AccountLookEntity;
import com.mellabex.everydayrecruit.mine.widget.SwipeItemLayout;
import com.kongzue.dialog.v3.MessageDialog;
import com.zhouyou.http.EasyHttp;

import java.util.List;

public class AccountManagerListFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    /**
     * Plain adapter without a load-more module, since the member endpoint returns the whole list.
     */
    BaseQuickAdapter<AccountLookEntity, BaseViewHolder> mAdapter;

    @Override
    protected void initData() {
        mRecyclerView = mRootView.findViewById(R.id.recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(getContext(), 0, SizeUtils.dp2px(0.5f), Color.parseColor("#1A000000"),0));
        mAdapter = new BaseQuickAdapter<AccountLookEntity, BaseViewHolder>(R.layout.item_account_manager) {
            @Override
            protected void convert(BaseViewHolder holder, AccountLookEntity item) {
                Glide.with(AccountManagerListFragment.this)
                        .applyDefaultRequestOptions(RequestOptions.circleCropTransform())
                        .load(item.getPhoto())
                        .into(((ImageView) holder.getView(R.id.avatarIvId)));
                // Empty name or job values show placeholder text instead of a blank field.
                holder.setText(R.id.nameTvId, TextUtils.isEmpty(item.getReadName())?"未编辑姓名":item.getReadName());
                holder.setText(R.id.jobTvId, TextUtils.isEmpty(item.getJob())?"未编辑职位":item.getJob());
                holder.setText(R.id.phoneTvId, item.getMobile());
                // Reject and pass belong to the application list that shares this row layout.
                holder.setGone(R.id.rejectTvId, true);
                holder.setGone(R.id.passTvId, true);
                // The leader row gets the badge and no actions, so the leader can be neither
                // removed nor given authority again; every other row gets delete and transfer.
                if (item.isLeader()){
                    holder.setGone(R.id.managerIvId, false);
                    holder.setGone(R.id.deleteTvId, true);
                    holder.setGone(R.id.changeTvId, true);
                }else {
                    holder.setGone(R.id.managerIvId, true);
                    holder.setGone(R.id.deleteTvId, false);
                    holder.setGone(R.id.changeTvId, false);
                }
            }
        };

        mAdapter.addChildClickViewIds(R.id.deleteTvId, R.id.changeTvId);
        mAdapter.setOnItemChildClickListener((adapter, view, i) -> {
            if (view.getId() == R.id.deleteTvId) {
                MessageDialog.show(((AppCompatActivity) getActivity()), "提示", "是否要将此人移出企业", "确定", "取消").setOnOkButtonClickListener((baseDialog, v) -> {
                    // The member id is read from position i when the confirm button is pressed,
                    // not when the row was tapped.
                    mDisposable = EasyHttp.post("userinfo/enterprise/deleteEnterpriseUserInfo")
                            .params("enUserId", mAdapter.getData().get(i).getEnUserId())
                            .execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>() {
                                @Override
                                public void onSuccess(Object o) {
                                    // Removes the row at the tapped position, with no reload.
                                    mAdapter.remove(i);
                                }

                            }));
                    return false;
                });
            } else {
                MessageDialog.show(((AppCompatActivity) getActivity()), "提示", "是否要将企业账号管理权移交给此人", "确定", "取消").setOnOkButtonClickListener((baseDialog, v) -> {
                    mDisposable = EasyHttp.post("userinfo/enterprise/transferAuthority")
                            .params("enUserId", mAdapter.getData().get(i).getEnUserId())
                            .execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>() {
                                @Override
                                public void onSuccess(Object o) {
                                    // A full reload picks up the new leader and redraws which rows
                                    // show the badge and buttons.
                                    loadData();
                                }

                            }));
                    return false;
                });
            }
        });

        mRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getActivity()));

        mRecyclerView.setAdapter(mAdapter);
        // Fills the list as soon as the view is set up; the activity's member tab reloads it
        // later.
        loadData();
    }
    public void loadData(){
        // The overlay is shown for each reload and hidden in both the success and failure
        // callbacks.
        LoadingNormalView.show(mRootView.findViewById(R.id.rootLayoutId));
        mDisposable = EasyHttp.post("userinfo/enterprise/look")
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<List<AccountLookEntity>>(msg -> {
                    LoadingNormalView.hide(mRootView.findViewById(R.id.rootLayoutId));
                    ToastUtils.showLong(msg);
                }) {
                    @Override
                    public void onSuccess(List<AccountLookEntity> accountLookEntities) {
                        LoadingNormalView.hide(mRootView.findViewById(R.id.rootLayoutId));
                        // Replaces the whole list on each load.
                        mAdapter.setNewInstance(accountLookEntities);
                    }
                }));
    }

    @Override
    public void initCreateView() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_account_manager_list;
    }
}
