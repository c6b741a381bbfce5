/*
 * Shows a paged, searchable list of focus items that can be narrowed to one city, ten rows at a
 * time, from individual/focuslist. loadCity fetches the cities, puts a synthetic entry meaning "no
 * city filter" at position 0, selects it and then loads page 1. City taps, searches and load-more
 * scrolls all lead to loadData, which reads the shared mPage, mKey and mCityPosition. Page 1
 * replaces the rows and later pages append to them. A failed later page steps mPage back.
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.haloq.basiclib.base.SearchResultFragment;
import com.haloq.basiclib.entity.LoadCityEntity;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.haloq.basiclib.utils.TimeChangeUtils;
import com.haloq.basiclib.widget.CityAdapter;
import com.haloq.basiclib.widget.LoadingNormalView;
import com.haloq.basiclib.widget.RecyclerViewDivider;
import com.mellabex.everydayrecruit.home.R;
import com.mellabex.everydayrecruit.home.entity.FocusEntity;
import com.zhouyou.http.EasyHttp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class KeyIssueListFragment extends SearchResultFragment {

    private CityAdapter mCityAdapter;
    private RecyclerView mRecyclerView;
    private TextView mSearchTv;
    private EditText mSearchEt;
    private Adapter mAdapter;
    private RecyclerView mCityRecyclerView;
    /**
     * Index of the selected city in mCityAdapter. At 0, the synthetic entry, an empty adcode is
     * sent and the adapter is not read.
     */
    private int mCityPosition = 0;
    /**
     * One-based page to request. It is reset to 1 by a city change, a search or loadCity.
     */
    private int mPage = 1;

    /**
     * Passing false skips the load in initData, so nothing is fetched until a caller runs
     * loadCity.
     */
    public KeyIssueListFragment(boolean isLoadData) {
        this.isLoadData = isLoadData;
    }

    public KeyIssueListFragment() {
        isLoadData = true;
    }

    @Override
    protected void initData() {
        // Loading starts from the city list rather than loadData, so the synthetic entry is in
        // place before the first page.
        if (isLoadData) {
            loadCity();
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
        mAdapter = new Adapter(R.layout.item_key_issue);
        mRecyclerView.setAdapter(mAdapter);

        // Reaching the end of the list asks for the next page. loadData's callbacks then settle
        // the load-more state.
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            mPage ++;
            loadData();
        });

        // Passes the current key and the selected city's adcode, or an empty string at position 0,
        // so the detail screen gets the same filter as the list.
        mAdapter.setOnItemClickListener((adapter, view, position) ->
                KeyIssueDetailActivity.startActivity(getActivity(), mAdapter.getData().get(position).getId(),
                        mKey, mCityPosition == 0? "" : String.valueOf(mCityAdapter.getData().get(mCityPosition).getAdcode())));

        mCityRecyclerView = mRootView.findViewById(R.id.cityRvId);
        mCityRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mCityAdapter = new CityAdapter(R.layout.item_city);
        mCityRecyclerView.setAdapter(mCityAdapter);
        // Tapping the selected city does nothing. Otherwise the old entry is deselected before
        // mCityPosition moves, then the new one is selected and page 1 is reloaded. For example,
        // moving from 0 to 2 clears entry 0's flag and sets entry 2's.
        mCityAdapter.setOnItemClickListener((adapter, view, i) -> {
            if (mCityPosition == i) {
                return;
            }
            LoadingNormalView.show(mRootView.findViewById(R.id.rootLayout));
            mPage = 1;
            mCityAdapter.getData().get(mCityPosition).setSelect(false);
            mCityPosition = i;
            mCityAdapter.getData().get(mCityPosition).setSelect(true);
            mCityAdapter.notifyDataSetChanged();
            loadData();
        });

        mSearchTv.setOnClickListener(view -> {
            // Unlike the editor action, the button ignores an empty field. Clearing the field
            // already resets the key through the text watcher.
            if (TextUtils.isEmpty(mSearchEt.getText().toString())) {
                return;
            }
            setKey(mSearchEt.getText().toString());
        });

        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the field resets the key to empty and reloads page 1. The selected city
                // is kept.
                if (TextUtils.isEmpty(mSearchEt.getText().toString())) {
                    setKey("");
                }
            }
        });
        mSearchEt.setOnEditorActionListener((textView, i, keyEvent) -> {
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                setKey(mSearchEt.getText().toString());
            }
            // Returning false leaves the editor's normal handling of the action in place.
            return false;
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_key_issue_list;
    }

    /**
     * A new search restarts at page 1 with the currently selected city.
     */
    public void setKey(String key) {
        this.mKey = key;
        LoadingNormalView.show(mRootView.findViewById(R.id.rootLayout));
        mPage = 1;
        loadData();
    }

    /**
     * Resets mPage here, and onSuccess moves the selection back to position 0, so any chosen city
     * is dropped. The loading view shown here is hidden by loadData's callbacks.
     */
    public void loadCity() {
        LoadingNormalView.show(mRootView.findViewById(R.id.rootLayout));
        mPage = 1;
        mDisposable = EasyHttp.post("individual/loadCity")
                .params("modualType", "3")
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<List<LoadCityEntity>>() {
                    @Override
                    public void onSuccess(List<LoadCityEntity> list) {
                        mCityPosition = 0;
                        LoadCityEntity entity = new LoadCityEntity();
                        entity.setSelect(true);
                        entity.setCityName("全部");
                        entity.setCityNickName("全部");
                        // The reply list is changed in place: the synthetic entry goes in front,
                        // so the returned cities start at index 1.
                        list.add(0, entity);
                        mCityAdapter.setNewInstance(list);
                        loadData();
                    }
                }));
    }

    /**
     * For example, with an empty key, city index 2 selected and page 3, the body carries pageNum
     * 3, pageRow 10, an empty selectItem and that city's adcode as text.
     */
    private void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("pageNum", String.valueOf(mPage));
        map.put("pageRow", "10");
        map.put("selectItem", mKey);
        map.put("adcode", mCityPosition == 0? "" : String.valueOf(mCityAdapter.getData().get(mCityPosition).getAdcode()));
        JSONObject jsonObject = new JSONObject(map);
        mDisposable = EasyHttp.post("individual/focuslist")
                .upJson(jsonObject.toString())
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<List<FocusEntity>>(
                        s -> {
                            // Error callback: shows the message as a toast. A later-page failure
                            // moves mPage back so the next load-more asks for the same page. A
                            // page-1 failure leaves the rows as they were.
                            LoadingNormalView.hide(mRootView.findViewById(R.id.rootLayout));
                            ToastUtils.showLong(s);
                            if (mPage > 1) {
                                mPage--;
                                mAdapter.getLoadMoreModule().loadMoreFail();
                            }
                        }) {
                    @Override
                    public void onSuccess(List<FocusEntity> list) {
                        LoadingNormalView.hide(mRootView.findViewById(R.id.rootLayout));
                        // An empty first page installs the no-content view, which stays once
                        // setNewInstance clears the rows.
                        if (list.size() == 0 && mPage == 1) {
                            mAdapter.setEmptyView(R.layout.layout_no_content);
                        }
                        if (mPage == 1) {
                            mAdapter.setNewInstance(list);
                        } else {
                            mAdapter.addData(list);
                        }

                        // Only an empty page ends loading. A short non-empty page still allows one
                        // more request, which comes back empty.
                        if (list.size() == 0) {
                            mAdapter.getLoadMoreModule().loadMoreEnd();
                        } else {
                            mAdapter.getLoadMoreModule().loadMoreComplete();
                        }
                    }
                }));
    }

    /**
     * Implementing LoadMoreModule is what gives this adapter the load-more support used through
     * getLoadMoreModule.
     */
    class Adapter extends BaseQuickAdapter<FocusEntity, BaseViewHolder> implements LoadMoreModule {

        public Adapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, FocusEntity entity) {
            holder.setText(R.id.titleTvId, entity.getPlicyTitle());
            holder.setText(R.id.contentTvId, entity.getContent());
            // The date line joins the government place and the formatted publish time with a
            // single space.
            holder.setText(R.id.dateTvId, entity.getGovernmentPlace() + " " + TimeChangeUtils.getStrTime(entity.getPublishTime()));
            Glide.with(getContext()).applyDefaultRequestOptions(RequestOptions.centerCropTransform()).load(entity.getPhoto()).into((ImageView) holder.getView(R.id.imgIvId));
        }
    }
}
