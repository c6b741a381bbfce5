/*
 * Shows a paged list of pending applications to join the enterprise and lets the user reject or
 * pass each one. initData builds the list and its adapter but fetches nothing; the hosting
 * AccountManagerActivity calls setPage(1) and then loadData when its apply tab is tapped.
 * Load-more raises mPage and calls loadData again, which replaces the list on page 1 and appends
 * on later pages. A pass also asks the host activity to reload the member list, because an
 * accepted applicant becomes a member.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.graphics.Color;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.haloq.basiclib.base.BaseFragment;
import com.haloq.basiclib.base.LoadMoreBaseAdapter;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.haloq.basiclib.widget.LoadingNormalView;
import com.haloq.basiclib.widget.RecyclerViewDivider;
import com.mellabex.everydayrecruit.mine.R;
import com.mellabex.everydayrecruit.mine.entity.AccountApplyEntity;
import com.mellabex.everydayrecruit.mine.widget.SwipeItemLayout;
import com.kongzue.dialog.v3.MessageDialog;
import com.zhouyou.http.EasyHttp;

import java.util.List;

public class AccountApplyListFragment extends BaseFragment {
    /**
     * Page number sent as pageNum, starting at 1; loadData rolls it back if a later page fails.
     */
    private int mPage = 1;//加载页数
    private RecyclerView mRecyclerView;
    LoadMoreBaseAdapter<AccountApplyEntity> mAdapter;

    @Override
    protected void initData() {
        mRecyclerView = mRootView.findViewById(R.id.recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Draws a 0.5dp divider between rows in black with a low alpha.
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(getContext(), 0, SizeUtils.dp2px(0.5f), Color.parseColor("#1A000000"),0));
        // This row layout is also used by the member list, so each adapter hides the buttons it
        // does not use.
        mAdapter = new LoadMoreBaseAdapter<AccountApplyEntity>(R.layout.item_account_manager) {
            @Override
            protected void convert(BaseViewHolder holder, AccountApplyEntity item) {
                Glide.with(AccountApplyListFragment.this)
                        .applyDefaultRequestOptions(RequestOptions.circleCropTransform())
                        .load(item.getPersonalPhoto())
                        .into(((ImageView) holder.getView(R.id.avatarIvId)));
                holder.setText(R.id.nameTvId, item.getRealName());
                holder.setText(R.id.jobTvId, item.getJobName());
                holder.setText(R.id.phoneTvId, item.getPhone());
                // Change and delete belong to the member list, so only reject and pass stay
                // visible on an application row.
                holder.setGone(R.id.changeTvId, true);
                holder.setGone(R.id.deleteTvId, true);
            }
        };

        // Lets rows built from SwipeItemLayout respond to swipe touches inside this RecyclerView.
        mRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getActivity()));

        // Only taps on these two child views reach the listener below, so any view id other than
        // reject is treated as pass.
        mAdapter.addChildClickViewIds(R.id.rejectTvId, R.id.passTvId);
        mAdapter.setOnItemChildClickListener((adapter, view, i) -> {
            // The applicant is taken when the row is tapped and later removed as that entry, not
            // by position, since rows may move while the dialog is open or the request in flight.
            AccountApplyEntity item = mAdapter.getData().get(i);
            if (view.getId() == R.id.rejectTvId) {
                MessageDialog.show(((AppCompatActivity) getActivity()), "提示", "是否要将拒绝此人的申请", "确定", "取消").setOnOkButtonClickListener((baseDialog, v) -> {
                    // Each request is stored in the inherited mDisposable, replacing any earlier
                    // request held there.
                    mDisposable = EasyHttp.post("userinfo/enterprise/deleteApply")
                            .params("applyId", String.valueOf(item.getApplyId()))
                            .execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>() {
                                @Override
                                public void onSuccess(Object o) {
                                    mAdapter.remove(item);
                                }

                            }));
                    return false;
                });
            } else {
                MessageDialog.show(((AppCompatActivity) getActivity()), "提示", "是否要将通过此人的申请", "确定", "取消").setOnOkButtonClickListener((baseDialog, v) -> {
                    mDisposable = EasyHttp.post("userinfo/enterprise/passApply")
                            .params("applyId", String.valueOf(item.getApplyId()))
                            .execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>() {
                                @Override
                                public void onSuccess(Object o) {
                                    // The cast needs the host to be AccountManagerActivity; it
                                    // refreshes the member tab so the newly passed person appears
                                    // there.
                                    mAdapter.remove(item);
                                    ((AccountManagerActivity) getActivity()).refreshMemberList();
                                }

                            }));
                    return false;
                });
            }
        });

        mRecyclerView.setAdapter(mAdapter);

        // Next page is requested by bumping mPage first, so loadData sends the new number.
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            mPage++;
            loadData();
        });
        // The loading overlay is shown here, and loadData hides it when its request either
        // succeeds or fails.
        LoadingNormalView.show(mRootView.findViewById(R.id.rootLayoutId));
    }
    /**
     * The activity resets this to 1 before each tab reload so the next response replaces the list.
     */
    public void setPage(int page){
        mPage = page;
    }
    @Override
    public void initCreateView() {

    }

    /**
     * Requests 10 rows per page for the current mPage.
     */
    public void loadData(){
        mDisposable = EasyHttp.post("userinfo/enterprise/loadApplyList")
                .params("pageNum", String.valueOf(mPage))
                .params("pageRow", "10")
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<List<AccountApplyEntity>>(msg -> {
                    // On failure the overlay is hidden and the message shown; a failed further
                    // page steps mPage back and marks load-more failed, so it can be retried.
                    LoadingNormalView.hide(mRootView.findViewById(R.id.rootLayoutId));
                    ToastUtils.showLong(msg);
                    if (mPage > 1) {
                        mPage--;
                        mAdapter.getLoadMoreModule().loadMoreFail();
                    }
                }) {
                    @Override
                    public void onSuccess(List<AccountApplyEntity> accountApplyEntities) {
                        LoadingNormalView.hide(mRootView.findViewById(R.id.rootLayoutId));
                        // Page 1 replaces the data, so a tab reload drops old rows; higher pages
                        // append.
                        if (mPage == 1) {
                            mAdapter.setNewInstance(accountApplyEntities);
                        } else {
                            mAdapter.addData(accountApplyEntities);
                        }
                        // Only an empty page ends paging: pages of 10, 10 and then 0 rows stop
                        // after the third call, while a short page of 4 still allows another
                        // request.
                        if (accountApplyEntities.size() == 0){
                            mAdapter.getLoadMoreModule().loadMoreEnd();
                        }else {
                            mAdapter.getLoadMoreModule().loadMoreComplete();
                        }
                    }
                }));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_account_manager_list;
    }
}
