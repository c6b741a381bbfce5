/*
 * Shows a paged, searchable list of products that can be narrowed to one city. On first load,
 * loadCity fetches the cities, puts an extra selected entry at index 0 and then requests page 1 of
 * products. A city tap, a search from setKey, or a scroll to the end starts a new loadData call.
 * Each call stores its request in mDisposable and builds its query from the shared mPage, mKey and
 * mCityPosition fields. City changes and new searches release the pending request and reset mPage
 * to 1 before reloading.
 */
package com.mellabex.everydayrecruit.home.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.haloq.basiclib.base.LoadMoreBaseAdapter;
import com.haloq.basiclib.base.SearchResultFragment;
import com.haloq.basiclib.entity.LoadCityEntity;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.haloq.basiclib.utils.ReleaseUtils;
import com.haloq.basiclib.widget.CityAdapter;
import com.haloq.basiclib.widget.LoadingNormalView;
import com.mellabex.everydayrecruit.home.R;
import com.mellabex.everydayrecruit.home.entity.ProductLookEntity;
import com.zhouyou.http.EasyHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PovertyAlleviationListFragment extends SearchResultFragment {

    private EditText mSearchEt;
    private TextView mSearchTv;
    private RecyclerView mRecyclerView;
    private LoadMoreBaseAdapter<ProductLookEntity> mBaseQuickAdapter;
    /**
     * One-based page number. Load-more increments it before the request, and a failed load-more
     * decrements it again, so it always names the last page that was shown or is being fetched.
     */
    private int mPage = 1;
    private RecyclerView mCityRecyclerView;
    private CityAdapter mCityAdapter;
    /**
     * Index into the city adapter's rows. Index 0 is the entry added locally in loadCity and means
     * no city filter, so its adcode is never read.
     */
    private int mCityPosition = 0;

    /**
     * The default constructor always fetches cities, and through them products, when initData
     * runs.
     */
    public PovertyAlleviationListFragment() {
        isLoadData = true;
    }

    /**
     * With false, initData fetches nothing, so no products load until setKey is called. Until then
     * the city list stays empty and mCityPosition stays 0.
     */
    public PovertyAlleviationListFragment(boolean isLoadData) {
        this.isLoadData = isLoadData;
    }

    @Override
    protected void initData() {
        if (isLoadData) {
            // Products are requested only from loadCity's success callback, so the first product
            // page always has the city list in place.
            loadCity();
        }
    }

    @Override
    public void initCreateView() {
        mSearchEt = mRootView.findViewById(R.id.searchCetId);
        mSearchTv = mRootView.findViewById(R.id.searchTvId);
        mRecyclerView = mRootView.findViewById(R.id.searchResultRvId);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mBaseQuickAdapter = new LoadMoreBaseAdapter<ProductLookEntity>(R.layout.item_poverty_alleviation) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, ProductLookEntity entity) {
                baseViewHolder.setText(R.id.titleTvId, entity.getProductName());
                baseViewHolder.setText(R.id.contentTvId, entity.getProductIntroduce());
                Glide.with(getContext()).load(entity.getProductPicture()).into((ImageView) baseViewHolder.getView(R.id.imgIvId));
            }
        };
        mBaseQuickAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page advances before the request. The error callback moves it back, so the
                // same page is asked for again on retry.
                mPage++;
                loadData();
            }
        });
        mBaseQuickAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int i) {
                // The detail screen gets the product id, the current search key and the selected
                // city's adcode, or an empty string when the index-0 entry is selected, matching
                // the filter that loadData sends.
                PovertyAlleviationDetailActivity.startActivity(getActivity(), mBaseQuickAdapter.getData().get(i).getId(), mKey, mCityPosition == 0 ? "" : String.valueOf(mCityAdapter.getData().get(mCityPosition).getAdcode()));
            }
        });
        mRecyclerView.setAdapter(mBaseQuickAdapter);

        mCityRecyclerView = mRootView.findViewById(R.id.cityRvId);
        mCityRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mCityAdapter = new CityAdapter(R.layout.item_city);
        mCityRecyclerView.setAdapter(mCityAdapter);
        mCityAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            // Tapping the city that is already selected does nothing, which avoids a redundant
            // reload.
            if (mCityPosition == position) return;
            // The pending request for the old filter is released before page 1 is requested for
            // the new city. The old rows stay visible until that page replaces them.
            ReleaseUtils.release(mDisposable);
            mPage = 1;
            // The old row is cleared before mCityPosition is overwritten, because the old index is
            // needed to find it.
            mCityAdapter.getData().get(mCityPosition).setSelect(false);
            mCityPosition = position;
            mCityAdapter.getData().get(mCityPosition).setSelect(true);
            mCityAdapter.notifyDataSetChanged();
            LoadingNormalView.show(mRootView.findViewById(R.id.rootLayout));
            loadData();
        });

        mSearchTv.setOnClickListener(view -> {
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
                // Emptying the field resets the search at once, without a tap, and reloads the
                // list with an empty key.
                if (TextUtils.isEmpty(mSearchEt.getText().toString())) {
                    setKey("");
                }
            }
        });
        mSearchEt.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                setKey(mSearchEt.getText().toString());
            }
            // Returning false lets the default editor-action handling go on after the search
            // starts.
            return false;
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_poverty_alleviation_list;
    }

    @Override
    public void setKey(String key) {
        mKey = key;
        // The rows are cleared right away here, unlike a city change, which keeps the old rows
        // until page 1 arrives.
        mBaseQuickAdapter.setNewInstance(new ArrayList<>());
        ReleaseUtils.release(mDisposable);
        mPage = 1;
        LoadingNormalView.show(mRootView.findViewById(R.id.rootLayout));
        loadData();
    }

    public void loadCity() {
        LoadingNormalView.show(mRootView.findViewById(R.id.rootLayout));
        // The success callback adds the local entry at index 0, selected, resets mCityPosition to
        // 0 and requests page 1 of products.
        mDisposable = EasyHttp.post("individual/loadCity")
                .params("modualType", "5")
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<List<LoadCityEntity>>() {
                    @Override
                    public void onSuccess(List<LoadCityEntity> entities) {
                        mCityPosition = 0;
                        LoadCityEntity entity = new LoadCityEntity();
                        entity.setSelect(true);
                        entity.setCityName("全部");
                        entity.setCityNickName("全部");
                        // The entry is inserted into the list received from the callback, and that
                        // list then becomes the adapter's data. Every server city therefore moves
                        // up one index. For example, the first server city becomes index 1.
                        entities.add(0, entity);
                        mCityAdapter.setNewInstance(entities);
                        loadData();
                    }
                }));
    }

    private void loadData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(mPage));
        // Pages hold 10 rows. After two load-mores, mPage is 3, so rows 21 to 30 are requested.
        params.put("pageRow", "10");
        params.put("productName", mKey);
        // With city index 2 selected, this sends that row's adcode as a string. Index 0 sends an
        // empty string, which applies no city filter.
        params.put("adcode", mCityPosition == 0 ? "" : String.valueOf(mCityAdapter.getData().get(mCityPosition).getAdcode()));
        JSONObject jsonObject = new JSONObject(params);

        mDisposable = EasyHttp.post("product/lookProductList")
                .upJson(jsonObject.toString())
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<List<ProductLookEntity>>(s -> {
                    {
                        // On error the loading view is hidden and the message is shown. For a
                        // load-more page, mPage is rolled back and the load-more footer is set to
                        // failed. For example, if page 3 fails, mPage returns to 2 and the next
                        // load-more asks for 3 again.
                        LoadingNormalView.hide(mRootView.findViewById(R.id.rootLayout));
                        ToastUtils.showLong(s);
                        if (mPage > 1) {
                            mPage--;
                            mBaseQuickAdapter.getLoadMoreModule().loadMoreFail();
                        }
                    }
                }) {

                    @Override
                    public void onSuccess(List<ProductLookEntity> entities) {
                        LoadingNormalView.hide(mRootView.findViewById(R.id.rootLayout));
                        // The no-content view is set only when the first page comes back empty. An
                        // empty later page just ends paging.
                        if (entities.size() == 0 && mPage == 1) {
                            mBaseQuickAdapter.setEmptyView(R.layout.layout_no_content);
                        }
                        // Page 1 replaces all rows, which also drops the previous search or city.
                        // Later pages are appended.
                        if (mPage == 1) {
                            mBaseQuickAdapter.setNewInstance(entities);
                        } else {
                            mBaseQuickAdapter.addData(entities);
                        }
                        // Only an empty page ends paging. A short page, for example 4 rows, still
                        // marks the load as complete, so the next scroll makes one more request,
                        // and its empty reply ends paging.
                        if (entities.size() == 0) {
                            mBaseQuickAdapter.getLoadMoreModule().loadMoreEnd();
                        } else {
                            mBaseQuickAdapter.getLoadMoreModule().loadMoreComplete();
                        }
                    }
                }));
    }
}
