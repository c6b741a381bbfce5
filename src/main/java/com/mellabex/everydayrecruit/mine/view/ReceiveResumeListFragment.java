/*
 * Lists the resumes received for one state ("init", "unsuit" or "suit"), fetching them from the
 * server each time the page becomes visible. initData builds the RecyclerView and its adapter and
 * shows a loading overlay, which the reply or an error hides. A tap opens PersonalResumeActivity
 * with the tapped resume and the ids of the whole list, and result code 1 from that screen
 * triggers a reload of the same state.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.haloq.basiclib.base.BaseFragment;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.haloq.basiclib.utils.TimeChangeUtils;
import com.haloq.basiclib.widget.LoadingNormalView;
import com.mellabex.everydayrecruit.mine.R;
import com.mellabex.everydayrecruit.mine.entity.ReceiveResumeListEntity;
import com.zhouyou.http.EasyHttp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ReceiveResumeListFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    private BaseQuickAdapter<ReceiveResumeListEntity, BaseViewHolder> mAdapter;
    private String state;
    /**
     * Ids of the current list in adapter order, handed to the detail screen so it can step between
     * resumes.
     */
    private List<String> mResumeIdList = new ArrayList<>();

    /**
     * The no-argument constructor is the one the system uses to recreate the fragment; state is then
     * read back from the arguments the state-taking constructor stored.
     */
    public ReceiveResumeListFragment() {
    }

    /**
     * Stores state both in the field and in the arguments bundle so onCreate can restore it when
     * the fragment is recreated.
     */
    public ReceiveResumeListFragment(String state) {
        this.state = state;
        Bundle bundle = new Bundle();
        bundle.putString("state", state);
        setArguments(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            state = getArguments().getString("state");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs on every switch to this page, so the list is fetched again each time rather than
        // cached; the state parameter selects which list the server returns.
        if (isVisibleToUser) {
            mDisposable = EasyHttp.post("enterpriseResume/loadResumeSendingList")
                    .params("state", state)
                    .execute(CallBackProxyUtils.getProxy(new MyCallBack<List<ReceiveResumeListEntity>>(error -> {
                        // The error path also hides the overlay, so it does not stay up after a
                        // failed request, and shows the error text as a toast.
                        LoadingNormalView.hide((ViewGroup) mRootView.findViewById(R.id.rootLayoutId));
                        ToastUtils.showLong(error);
                    }) {
                        @Override
                        public void onSuccess(List<ReceiveResumeListEntity> receiveResumeListEntities) {
                            // mResumeIdList is kept in the same order as the adapter data, so the
                            // position passed to the detail screen indexes both.
                            mResumeIdList.clear();
                            for (ReceiveResumeListEntity entity : receiveResumeListEntities) {
                                mResumeIdList.add(entity.getResumeId());
                            }
                            mAdapter.setNewInstance(receiveResumeListEntities);
                            LoadingNormalView.hide((ViewGroup) mRootView.findViewById(R.id.rootLayoutId));
                        }
                    }));
        }
    }

    @Override
    protected void initData() {
        mRecyclerView = mRootView.findViewById(R.id.recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new BaseQuickAdapter<ReceiveResumeListEntity, BaseViewHolder>(R.layout.item_receive_resume) {
            @Override
            protected void convert(BaseViewHolder holder, ReceiveResumeListEntity item) {
                holder.setText(R.id.nameTvId, item.getUserName());
                holder.setBackgroundResource(R.id.sexIvId, item.isSex() ? R.mipmap.sex2 : R.mipmap.sex1);
                holder.setText(R.id.dateTvId, TimeChangeUtils.getStrTime(item.getCreateDate()));
                holder.setText(R.id.jobTvId, item.getJobName());
                // Age is the current calendar year minus the birth year, so in year Y a birth year
                // of Y-25 shows "25岁" whether or not the birthday has passed.
                int age = Calendar.getInstance().get(Calendar.YEAR) - item.getBirthYear();
                holder.setText(R.id.infoTvId, item.getCurrentResidentialCity() + "·" + item.getNation() + "·" + item.getCollegeName() + "·" + item.getHealthState() + "·" + age + "岁");
                // "init" entries show read status from isRead, where "0" means unread; "suit"
                // shows the suitable label, and any other state falls through to the unsuitable
                // one.
                if (item.getState().equals("init")) {
                    if (item.getIsRead().equals("0")) {
                        holder.setText(R.id.stateTvId, "未查看");
                    } else {
                        holder.setText(R.id.stateTvId, "已查看");
                    }
                } else {
                    if (item.getState().equals("suit")) {
                        holder.setText(R.id.stateTvId, "合适");
                    } else {
                        holder.setText(R.id.stateTvId, "不合适");
                    }
                }
            }
        };
        // The position sent along indexes both the adapter data and mResumeIdList, which is why
        // the two are always refreshed together; request code 1 pairs with the check in
        // onActivityResult.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(getActivity(), PersonalResumeActivity.class);
            intent.putExtra("_id", mAdapter.getData().get(position).getResumeId());
            intent.putExtra("type", 0);
            intent.putExtra("state", mAdapter.getData().get(position).getState());
            intent.putExtra("loadType", "sending");
            intent.putExtra("list", (Serializable) mResumeIdList);
            intent.putExtra("position", position);
            startActivityForResult(intent, 1);//跳转到详情页面
        });
        mRecyclerView.setAdapter(mAdapter);
        LoadingNormalView.show((ViewGroup) mRootView.findViewById(R.id.rootLayoutId));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads without showing the overlay, and only when the detail screen returns result code
        // 1; any other result leaves the list unchanged.
        if (requestCode == 1 && resultCode == 1) {
            mDisposable = EasyHttp.post("enterpriseResume/loadResumeSendingList")
                    .params("state", state)
                    .execute(CallBackProxyUtils.getProxy(new MyCallBack<List<ReceiveResumeListEntity>>() {
                        @Override
                        public void onSuccess(List<ReceiveResumeListEntity> receiveResumeListEntities) {
                            mAdapter.setNewInstance(receiveResumeListEntities);
                            mResumeIdList.clear();
                            for (ReceiveResumeListEntity entity : receiveResumeListEntities) {
                                mResumeIdList.add(entity.getResumeId());
                            }
                        }
                    }));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_delivery;
    }

    @Override
    public void initCreateView() {
    }
}
