/*
 * Lists the user's job applications for one status. The status string and an optional read flag
 * are stored in the fragment arguments by the two-argument constructor and read back in onCreate.
 * initCreateView builds the list adapter, shows a loading overlay and posts to
 * individualResume/sendingRecord. The overlay is hidden on both success and failure. Tapping a row
 * opens DeliveryDealActivity for that row's resumeJobId.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.haloq.basiclib.base.BaseFragment;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.haloq.basiclib.utils.TimeChangeUtils;
import com.haloq.basiclib.widget.LoadingNormalView;
import com.mellabex.everydayrecruit.mine.R;
import com.mellabex.everydayrecruit.mine.entity.SendingRecordEntity;
import com.zhouyou.http.EasyHttp;

import java.util.List;

public class DeliveryFragment extends BaseFragment {
    private String mState;
    /**
     * Optional read filter; null means the request sends no isRead parameter.
     */
    private Boolean isRead;
    private RecyclerView mRecyclerView;
    private BaseQuickAdapter<SendingRecordEntity, BaseViewHolder> mAdapter;

    /**
     * The no-argument constructor leaves mState and isRead to the arguments, which the system keeps
     * when it recreates the fragment this way.
     */
    public DeliveryFragment(){}

    /**
     * The values are set on the fields and also written into the arguments, so onCreate reads the
     * same values back.
     */
    public DeliveryFragment(String mState, Boolean isRead) {
        this.mState = mState;
        this.isRead = isRead;
        Bundle args = new Bundle();
        args.putString("state", mState);
        // Storing the Boolean as a Serializable keeps a null value, which getSerializable returns
        // as null in onCreate.
        args.putSerializable("isRead", isRead);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mState = getArguments().getString("state");
            isRead = (Boolean) getArguments().getSerializable("isRead");
        }
    }

    @Override
    protected void initData() {}

    @Override
    public void initCreateView() {
        mRecyclerView = mRootView.findViewById(R.id.recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new BaseQuickAdapter<SendingRecordEntity, BaseViewHolder>(R.layout.item_delivery) {
            @Override
            protected void convert(BaseViewHolder helper, SendingRecordEntity item) {
                helper.setText(R.id.titleTvId, item.getJobName());
                helper.setText(R.id.salaryTvId, item.getSalaryRequirement());
                // The same createDate is shown twice: as a clock time, and after the "投递于·" prefix
                // as a date string from getStrTime.
                helper.setText(R.id.dateTvId, TimeChangeUtils.getClockTime(item.getCreateDate()));
                helper.setText(R.id.dividerTimeTvId, "投递于·" + TimeChangeUtils.getStrTime(item.getCreateDate()));
                helper.setText(R.id.companyTvId, item.getEnterpriseName());

                // A state of "suit" or "unsuit" gets a fixed label; any other state shows a read
                // or unread label from isIsRead.
                if(item.getState().equals("suit")) {
                    helper.setText(R.id.textView8, "合适");
                } else if(item.getState().equals("unsuit")) {
                    helper.setText(R.id.textView8, "不合适");
                } else {
                    helper.setText(R.id.textView8, item.isIsRead() ? "被查看" : "未查看");
                }

                Glide.with(DeliveryFragment.this)
                        .applyDefaultRequestOptions(RequestOptions.circleCropTransform())
                        .load(item.getEnterpriseLogo())
                        .into((ImageView) helper.getView(R.id.imageIvId));
            }
        };
        // The row position indexes the adapter's current data, which is the list from the last
        // successful response.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(getActivity(), DeliveryDealActivity.class);
            intent.putExtra("_id", mAdapter.getData().get(position).getResumeJobId());
            startActivity(intent);
        });
        mRecyclerView.setAdapter(mAdapter);

        // The overlay goes on the root layout before the request, and each callback below hides it
        // again.
        LoadingNormalView.show((ViewGroup)mRootView.findViewById(R.id.rootLayoutId));
        // With isRead set, its value is sent as text; for example, true becomes the parameter
        // "true". Without it, the same request goes out filtered by state only.
        if(isRead != null) {
            mDisposable = EasyHttp.post("individualResume/sendingRecord")
                    .params("state", mState)
                    .params("isRead", String.valueOf(isRead))
                    .execute(CallBackProxyUtils.getProxy(new MyCallBack<List<SendingRecordEntity>>(s -> {
                        // On failure the message from the callback is shown and the list keeps its
                        // current data.
                        ToastUtils.showLong(s);
                        LoadingNormalView.hide((ViewGroup)mRootView.findViewById(R.id.rootLayoutId));
                    }) {
                        @Override
                        public void onSuccess(List<SendingRecordEntity> response) {
                            LoadingNormalView.hide((ViewGroup)mRootView.findViewById(R.id.rootLayoutId));
                            // setNewInstance replaces the adapter's list with the response.
                            mAdapter.setNewInstance(response);
                        }
                    }));
        } else {
            mDisposable = EasyHttp.post("individualResume/sendingRecord")
                    .params("state", mState)
                    .execute(CallBackProxyUtils.getProxy(new MyCallBack<List<SendingRecordEntity>>(s -> {
                        ToastUtils.showLong(s);
                        LoadingNormalView.hide((ViewGroup)mRootView.findViewById(R.id.rootLayoutId));
                    }) {
                        @Override
                        public void onSuccess(List<SendingRecordEntity> response) {
                            LoadingNormalView.hide((ViewGroup)mRootView.findViewById(R.id.rootLayoutId));
                            // Same success handling as the branch that sends isRead.
                            mAdapter.setNewInstance(response);
                        }
                    }));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_delivery;
    }
}
