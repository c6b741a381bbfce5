/*
 * Shows a paged, searchable list of intermediaries, ten rows at a time, from the
 * individual/intermediarylist endpoint. It also keeps a running list of their ids for the detail
 * screen. Search input, the load-more scroll and RxBus page requests all lead to loadData, which
 * reads the shared mPage and mKey. On success, page 1 replaces both the rows and the id list,
 * while later pages append to both. Every reply broadcasts the whole id list over RxBus, and a
 * failed later page steps mPage back so that page is requested again.
 */
package com.mellabex.everydayrecruit.home.view;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.haloq.basiclib.base.LoadMoreBaseAdapter;
import com.haloq.basiclib.base.SearchResultFragment;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.haloq.basiclib.rxbean.MoreIntegerDataResponseRxBean;
import com.haloq.basiclib.rxbean.RequestMoreDataRxBean;
import com.haloq.basiclib.widget.LoadingNormalView;
import com.haloq.basiclib.widget.RecyclerViewDivider;
import com.mellabex.everydayrecruit.home.R;
import com.mellabex.everydayrecruit.home.entity.IntermediaryEntity;
import com.kongzue.dialog.v3.WaitDialog;
import com.kw.rxbus.RxBus;
import com.zhouyou.http.EasyHttp;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class IntermediaryListFragment extends SearchResultFragment {

    private TextView mSearchTv;
    private RecyclerView mRecyclerView;
    private EditText mSearchEt;
    /**
     * One-based page to request. It is raised before each load-more request and lowered again if
     * that page fails, so it always names the last page asked for.
     */
    private int mPage = 1;
    private Adapter mAdapter;

    /**
     * Ids of every row loaded since the last page 1, in list order, so index i matches adapter
     * position i. The list is handed to the detail screen on a tap and broadcast after each page.
     */
    private List<Integer> mIdList = new ArrayList<>();

    /**
     * Because isLoadData starts true, initData shows the loading view and requests page 1 right
     * away.
     */
    public IntermediaryListFragment() {
        isLoadData = true;
    }

    @Override
    protected void initData() {
        // Another screen can ask for the next page by posting RequestMoreDataRxBean. Only requests
        // whose enter value matches the tag this list passes to EasternEnterpriseDetailActivity
        // are served. The subscription ends with the fragment's lifecycle and is observed on the
        // main thread, because loadData touches views.
        RxBus.getInstance().toObservable(RequestMoreDataRxBean.class)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(requestMoreDataRxBean ->
                        requestMoreDataRxBean.getEnter().equals("中介"))
                .subscribe(requestMoreDataRxBean -> {
                    mPage ++;
                    loadData();
                });
        // The loading view shown here is hidden by either the success or the error callback in
        // loadData.
        if (isLoadData) {
            LoadingNormalView.show(mRootView.findViewById(R.id.rootLayout));
            loadData();
        }
    }

    public void initCreateView() {
        mSearchEt = mRootView.findViewById(R.id.searchCetId);
        mSearchTv = mRootView.findViewById(R.id.searchTvId);
        mRecyclerView = mRootView.findViewById(R.id.searchResultRvId);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(getContext(),
                LinearLayoutManager.HORIZONTAL, SizeUtils.dp2px(1),
                Color.parseColor("#f2f2f2")));
        mAdapter = new Adapter(R.layout.item_intermediary);
        mRecyclerView.setAdapter(mAdapter);
        // Passes the tapped id together with the whole id list and the position. The position
        // indexes both the adapter data and mIdList, which onSuccess fills in the same order.
        mAdapter.setOnItemClickListener((adapter, view, position) ->
                EasternEnterpriseDetailActivity.startActivity(getActivity(),
                        mAdapter.getData().get(position).getId(), 1,
                        mIdList, position, "中介"));

        // Reaching the end of the list asks for the next page. The reply then settles the
        // load-more state through loadMoreComplete, loadMoreEnd or loadMoreFail.
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            mPage ++;
            loadData();
        });

        // The search button sends the current text as it is, even when it is empty.
        mSearchTv.setOnClickListener(view -> setKey(mSearchEt.getText().toString()));
        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the field resets the key to empty and reloads page 1 with no keyword.
                if (TextUtils.isEmpty(mSearchEt.getText().toString())) {
                    setKey("");
                }
            }
        });
        mSearchEt.setOnEditorActionListener((textView, i, keyEvent) -> {
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                setKey(mSearchEt.getText().toString());
            }
            // Returning false leaves the editor's normal handling of the action in place after the
            // search starts.
            return false;
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_intermediary_list;
    }

    /**
     * A new search restarts at page 1. The collected ids are dropped when page 1 arrives, so
     * mIdList stays aligned with the list that setNewInstance rebuilds, and with the old rows
     * until then.
     */
    public void setKey(String key) {
        this.mKey = key;
        mPage = 1;
        LoadingNormalView.show(mRootView.findViewById(R.id.rootLayout));
        loadData();
    }

    /**
     * Sends the current page and key as a JSON body, with pageRow fixed at 10. For example, after
     * two load-more scrolls the body carries pageNum 3, pageRow 10 and selectItem set to the
     * current key.
     */
    private void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("pageNum", String.valueOf(mPage));
        map.put("pageRow", "10");
        map.put("selectItem", mKey);
        JSONObject jsonObject = new JSONObject(map);
        mDisposable = EasyHttp.post("individual/intermediarylist")
                .upJson(jsonObject.toString())
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<List<IntermediaryEntity>>(
                        s -> {
                            // Error callback: the message is shown as a toast. A page-1 failure
                            // keeps mPage at 1 and the old rows. A later-page failure moves mPage
                            // back, say from 3 to 2, so the next load-more asks for page 3 again.
                            LoadingNormalView.hide(mRootView.findViewById(R.id.rootLayout));
                            ToastUtils.showLong(s);
                            if (mPage > 1) {
                                mPage--;
                                mAdapter.getLoadMoreModule().loadMoreFail();
                                // A detail screen waiting for this page gets no reply.
                                WaitDialog.dismiss();
                            }
                        }) {
                    @Override
                    public void onSuccess(List<IntermediaryEntity> list) {
                        LoadingNormalView.hide(mRootView.findViewById(R.id.rootLayout));
                        // An empty first page installs the no-content view, which stays once
                        // setNewInstance clears the rows below.
                        if (list.size() == 0 && mPage == 1) {
                            mAdapter.setEmptyView(R.layout.layout_no_content);
                        }
                        // Page 1 starts a new id list and later pages append to it. After two full
                        // pages mIdList holds twenty ids.
                        if (mPage == 1) {
                            mIdList.clear();
                        }
                        for (IntermediaryEntity entity : list) {
                            mIdList.add(entity.getId());
                        }
                        // The whole mIdList is sent each time, not just the ids of the new page.
                        RxBus.getInstance().send(new MoreIntegerDataResponseRxBean(mIdList));
                        if (mPage == 1) {
                            mAdapter.setNewInstance(list);
                        } else {
                            mAdapter.addData(list);
                        }

                        // Only an empty page ends loading. A short non-empty page, for example
                        // four rows, still calls loadMoreComplete, so one more request is made and
                        // that one comes back empty.
                        if (list.size() == 0) {
                            mAdapter.getLoadMoreModule().loadMoreEnd();
                        } else {
                            mAdapter.getLoadMoreModule().loadMoreComplete();
                        }
                    }
                }));
    }

    class Adapter extends LoadMoreBaseAdapter<IntermediaryEntity> {

        public Adapter(int layoutResId) {
            super(layoutResId);
        }

        /**
         * Binds one row: the name, the address and a circle-cropped picture loaded with Glide,
         * scoped to this fragment.
         */
        @Override
        protected void convert(@NonNull BaseViewHolder holder, IntermediaryEntity entity) {
            holder.setText(R.id.titleTvId, entity.getName());
            holder.setText(R.id.addressTvId, entity.getAddress());
            Glide.with(IntermediaryListFragment.this).applyDefaultRequestOptions(RequestOptions.circleCropTransform()).load(entity.getPricture()).into((ImageView) holder.getView(R.id.imgIvId));
        }
    }
}
