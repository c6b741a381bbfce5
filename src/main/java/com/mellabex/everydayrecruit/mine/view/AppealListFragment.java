/*
 * One page of the appeal list, filtered on the server by stateType. initCreateView builds the
 * RecyclerView, its row adapter and an empty-state view. The data is fetched each time
 * setUserVisibleHint reports the page as visible, and again when the host calls reloadData. The
 * role picks the user or enterprise list endpoint in both places. stateType is kept in the
 * arguments as well as the field, so a fragment the system recreates asks for the same list again.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.haloq.basiclib.base.BaseFragment;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.haloq.basiclib.utils.CheckUtils;
import com.haloq.basiclib.widget.LoadingNormalView;
import com.mellabex.everydayrecruit.mine.R;
import com.mellabex.everydayrecruit.mine.entity.AppealListEntity;
import com.zhouyou.http.EasyHttp;

import java.util.List;

public class AppealListFragment extends BaseFragment {

    /**
     * Sent to the server as a string, so 0 becomes "0". It also picks the empty-state text.
     */
    private int stateType;//状态
    private BaseQuickAdapter<AppealListEntity,BaseViewHolder> mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Inflated once in initCreateView. It is attached to the adapter only when a
     * visibility-triggered load returns an empty list.
     */
    private View mEmptyView;

    /**
     * A fragment built through this constructor gets stateType 0, unless it is one the system
     * recreated, which reads its stateType back from the arguments in onCreate.
     */
    public AppealListFragment(){

    }

    /**
     * @param stateType 0=处理中 1=已处理
     */
    public AppealListFragment(int stateType) {

        // The field is set at once so it can be used before onCreate. The arguments copy is what
        // survives a recreation.
        this.stateType = stateType;
        Bundle args = new Bundle();
        args.putInt("stateType", stateType);
        setArguments(args);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInt returns 0 when the key is missing. A fragment with arguments but no "stateType"
        // entry therefore behaves as stateType 0.
        if (getArguments() != null) {
            stateType = getArguments().getInt("stateType");
        }
    }

    @Override
    public void initCreateView() {


        mRecyclerView = mRootView.findViewById(R.id.recyclerViewId);

        // mRootView comes from BaseFragment. These lookups need the view that getLayoutId names to
        // be inflated already.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mAdapter = new BaseQuickAdapter<AppealListEntity, BaseViewHolder>(R.layout.item_appeal) {
            @Override
            protected void convert(BaseViewHolder helper, AppealListEntity item) {
                // Each row shows the appeal id, the reason summary and the state text.
                helper.setText(R.id.textView9,"申诉编号："+item.getId());
                helper.setText(R.id.textView11,"申诉理由："+item.getAppealReasonAccount());
                helper.setText(R.id.textView12,item.getAppealState());

            }
        };

        // The id is put under "_id", the key AppealDetailActivity reads. The row is taken from the
        // adapter's current data by its click position.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(getActivity(),AppealDetailActivity.class);
            intent.putExtra("_id",((AppealListEntity)(adapter.getData().get(position))).getId());
            startActivity(intent);
        } );

        // The text depends on stateType, so stateType must already be final when this runs. For
        // example, 0 gives "暂无未处理的申诉" and 1 gives "暂无已处理的申诉".
        mEmptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty,null);
        ((TextView)mEmptyView.findViewById(R.id.textTvId)).setText(stateType==0?"暂无未处理的申诉":"暂无已处理的申诉");
        mRecyclerView.setAdapter(mAdapter);

    }

    @Override
    protected void initData() {

    }

    /**
     * The list is fetched again every time the page becomes visible, so switching back to a tab
     * reloads it. A false hint does nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {

            if (CheckUtils.isUser()) {
                // Unlike reloadData, this call gives MyCallBack no failure handler, and it does
                // not show the loading view first.
                mDisposable = EasyHttp.post("appeal/userAppealList")
                        .params("stateType",String.valueOf(stateType))
                        .execute(CallBackProxyUtils.getProxy(new MyCallBack<List<AppealListEntity>>() {
                            @Override
                            public void onSuccess(List<AppealListEntity> appealListEntities) {
                                // setNewInstance replaces all rows with the returned list.
                                mAdapter.setNewInstance(appealListEntities);

                                LoadingNormalView.hide(mRootView.findViewById(R.id.rootLayout));

                                // The empty view is attached only when zero rows come back. For
                                // example, a server reply of [] shows the stateType-based message.
                                if (appealListEntities.size() == 0) {
                                    mAdapter.setEmptyView(mEmptyView);
                                }
                            }
                        }));
            } else {
                mDisposable = EasyHttp.post("appeal/enterpriseAppealList")
                        .params("stateType",String.valueOf(stateType))
                        .execute(CallBackProxyUtils.getProxy(new MyCallBack<List<AppealListEntity>>() {
                            @Override
                            public void onSuccess(List<AppealListEntity> appealListEntities) {
                                mAdapter.setNewInstance(appealListEntities);

                                LoadingNormalView.hide(mRootView.findViewById(R.id.rootLayout));

                                if (appealListEntities.size() == 0) {
                                    mAdapter.setEmptyView(mEmptyView);
                                }
                            }
                        }));
            }

        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_appeal_list;
    }

    /**
     * The host activity calls this after a new appeal is submitted. It shows the loading view
     * first, then asks the same endpoint as setUserVisibleHint. Both success and failure hide the
     * loading view again. Unlike the visibility path, this path does not set the empty view.
     */
    public void reloadData(){
        LoadingNormalView.show(mRootView.findViewById(R.id.rootLayout));

        if (CheckUtils.isUser()) {
            mDisposable = EasyHttp.post("appeal/userAppealList")
                    .params("stateType",String.valueOf(stateType))
                    .execute(CallBackProxyUtils.getProxy(new MyCallBack<List<AppealListEntity>>(s -> {
                        LoadingNormalView.hide(mRootView.findViewById(R.id.rootLayout));
                        ToastUtils.showLong(s);
                    }) {
                        @Override
                        public void onSuccess(List<AppealListEntity> appealListEntities) {
                            LoadingNormalView.hide(mRootView.findViewById(R.id.rootLayout));
                            mAdapter.setNewInstance(appealListEntities);
                        }
                    }));
        } else {
            mDisposable = EasyHttp.post("appeal/enterpriseAppealList")
                    .params("stateType",String.valueOf(stateType))
                    .execute(CallBackProxyUtils.getProxy(new MyCallBack<List<AppealListEntity>>(s -> {
                        LoadingNormalView.hide(mRootView.findViewById(R.id.rootLayout));
                        ToastUtils.showLong(s);
                    }) {
                        @Override
                        public void onSuccess(List<AppealListEntity> appealListEntities) {
                            LoadingNormalView.hide(mRootView.findViewById(R.id.rootLayout));
                            mAdapter.setNewInstance(appealListEntities);
                        }
                    }));
        }

    }
}
