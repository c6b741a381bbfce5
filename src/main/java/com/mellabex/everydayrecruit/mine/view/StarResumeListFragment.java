/*
 * Shows the employer's marked resumes as a paged list and keeps a parallel id list that the resume
 * detail screen uses. initData wires two triggers for the next page: the adapter's load-more
 * scroll and an RxBus request tagged "标记的简历". Both raise mPage and then call loadData. Each
 * successful page is appended to the adapter and to the id list, and the whole id list is
 * broadcast back over RxBus. Returning from the detail screen with result 1 resets to page 1 and
 * reloads from empty.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.haloq.basiclib.base.BaseFragment;
import com.haloq.basiclib.base.LoadMoreBaseAdapter;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.haloq.basiclib.rxbean.MoreStringDataResponseRxBean;
import com.haloq.basiclib.rxbean.RequestMoreDataRxBean;
import com.haloq.basiclib.utils.TimeChangeUtils;
import com.haloq.basiclib.widget.LoadingNormalView;
import com.mellabex.everydayrecruit.mine.R;
import com.mellabex.everydayrecruit.mine.entity.ReceiveResumeListEntity;
import com.kongzue.dialog.v3.WaitDialog;
import com.kw.rxbus.RxBus;
import com.zhouyou.http.EasyHttp;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Paged list of marked resumes, 10 per page, loaded by appending. mResumeIdList holds the resume ids
 * in the same order as the adapter rows, so a row position is also an index into it.
 */
public class StarResumeListFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    private LoadMoreBaseAdapter<ReceiveResumeListEntity> mAdapter;
    private String state;
    /**
     * 1-based page number sent as pageNum. It is raised before each request for a further page and
     * lowered again if that request fails.
     */
    private int mPage = 1;
    private List<String> mResumeIdList = new ArrayList<>();

    public StarResumeListFragment(String state) {
        this.state = state;
    }

    public StarResumeListFragment() {
    }


    @Override
    public void initCreateView() {

    }

    @Override
    protected void initData() {
        // The detail screen can page past the last loaded resume by asking here. The filter stops
        // requests meant for other lists from moving this list's page, and bindToLifecycle ends
        // the subscription with the fragment.
        RxBus.getInstance()
                .toObservable(RequestMoreDataRxBean.class)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(bean -> bean.getEnter().equals("标记的简历"))
                .subscribe(bean -> {
                    mPage++;
                    loadData();
                });
        mRecyclerView = mRootView.findViewById(R.id.recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new LoadMoreBaseAdapter<ReceiveResumeListEntity>(R.layout.item_receive_resume) {

            @Override
            protected void convert(BaseViewHolder helper, ReceiveResumeListEntity item) {
                helper.setText(R.id.nameTvId, item.getUserName());
                helper.setVisible(R.id.starIvId, true);
                helper.setBackgroundResource(R.id.sexIvId, item.isSex() ? R.mipmap.sex2 : R.mipmap.sex1);
                helper.setText(R.id.jobTvId, item.getJobTypeName());
                helper.setText(R.id.dateTvId, TimeChangeUtils.getStrTime(item.getCreateDate()));

                Calendar c = Calendar.getInstance();
                // Age is the current calendar year minus the birth year, with no check on whether
                // the birthday has passed. So a birth year 25 below the current year shows "25岁"
                // all year.
                int age = c.get(Calendar.YEAR) - item.getBirthYear();
                helper.setText(R.id.infoTvId, item.getCurrentResidentialCity() + "·" + item.getNation()
                        + "·" + item.getCollegeName() + "·" + item.getHealthState() + "·" + age + "岁");

                // setGone with true hides the state label, so marked resumes show no processing
                // state.
                helper.setGone(R.id.stateTvId, true);
            }
        };
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mPage++;
                loadData();
            }
        });
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(getActivity(), PersonalResumeActivity.class);
            // The detail screen gets this row's resume id, the whole id list and the row position.
            // It can step through neighbouring resumes because the list is kept in row order.
            intent.putExtra("_id", mAdapter.getData().get(position).getResumeId());
            intent.putExtra("type", 0);
            intent.putExtra("loadType", "sending");
            intent.putExtra("list", (Serializable) mResumeIdList);
            intent.putExtra("position", position);
            intent.putExtra("enter", "标记的简历");
            // Request code 1 is the one matched in onActivityResult.
            startActivityForResult(intent, 1);
        });
        mRecyclerView.setAdapter(mAdapter);
        LoadingNormalView.show(mRootView.findViewById(R.id.rootLayoutId));
        loadData();
    }

    private void loadData() {
        mDisposable = EasyHttp.post("enterpriseResume/enterpriseMarkResumeList")
                .params("pageNum", String.valueOf(mPage))
                .params("pageRow", "10")
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<List<ReceiveResumeListEntity>>(s -> {
                    // Failure callback: hides the first-load spinner and shows the server's
                    // message.
                    LoadingNormalView.hide(mRootView.findViewById(R.id.rootLayoutId));
                    ToastUtils.showLong(s);
                    // A further page asked for by the resume screen's arrow leaves its wait dialog
                    // open unless it is closed here.
                    WaitDialog.dismiss();
                    // Only a further page rolls back, so page 1 stays 1 and the next trigger
                    // retries the same page. For example, page 3 failing leaves mPage at 2, and
                    // the next trigger asks for 3 again.
                    if (mPage > 1) {
                        mPage--;
                        mAdapter.getLoadMoreModule().loadMoreFail();
                    }
                }) {
                    @Override
                    public void onSuccess(List<ReceiveResumeListEntity> entityList) {
                        LoadingNormalView.hide(mRootView.findViewById(R.id.rootLayoutId));
                        // Rows are appended rather than replaced; a reset instead swaps in an
                        // empty list in onActivityResult before loading.
                        mAdapter.addData(entityList);
                        for (ReceiveResumeListEntity entity : entityList) {
                            mResumeIdList.add(entity.getResumeId());
                        }
                        // Sent after every page, even an empty one, so a listener waiting on a
                        // further page always gets a reply with the current ids.
                        RxBus.getInstance().send(new MoreStringDataResponseRxBean(mResumeIdList));
                        // An empty page marks the end. Any non-empty page, even with fewer than 10
                        // rows, lets load-more fire again.
                        if (entityList.size() == 0)
                            mAdapter.getLoadMoreModule().loadMoreEnd();
                        else
                            mAdapter.getLoadMoreModule().loadMoreComplete();
                    }
                }));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_delivery;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 from the detail screen triggers a full reload. Page, ids and rows are
        // cleared together so row positions and id indexes stay aligned.
        if (requestCode == 1 && resultCode == 1) {
            mPage = 1;
            mResumeIdList.clear();
            mAdapter.setNewInstance(new ArrayList<>());
            loadData();
        }
    }
}
