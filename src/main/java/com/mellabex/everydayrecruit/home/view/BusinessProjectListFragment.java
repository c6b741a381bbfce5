/*
 * Paged, searchable list of business projects, filtered by a city column. initData calls loadCity,
 * which puts a synthetic "全部" entry at index 0 of the server's cities and then calls loadData.
 * loadData posts page, size, search key and city adcode, then replaces or extends the list. A
 * search, a cleared search box, a city tap and load-more all change the shared state mPage, mKey
 * and mCityPosition, then go through loadData. A search or city change first releases mDisposable
 * so a pending response cannot land on the new query.
 */
package com.mellabex.everydayrecruit.home.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.haloq.basiclib.base.LoadMoreBaseAdapter;
import com.haloq.basiclib.base.SearchResultFragment;
import com.haloq.basiclib.entity.LoadCityEntity;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.haloq.basiclib.utils.GlideRoundTransform;
import com.haloq.basiclib.utils.ReleaseUtils;
import com.haloq.basiclib.utils.TimeChangeUtils;
import com.haloq.basiclib.widget.CityAdapter;
import com.haloq.basiclib.widget.LoadingNormalView;
import com.mellabex.everydayrecruit.home.R;
import com.mellabex.everydayrecruit.home.entity.CanvassEntity;
import com.zhouyou.http.EasyHttp;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class BusinessProjectListFragment extends SearchResultFragment {
    /**
     * Result adapter; its load-more module drives paging through mPage.
     */
    private LoadMoreBaseAdapter<CanvassEntity> mBaseQuickAdapter;
    private EditText mSearchEt;
    private TextView mSearchTv;
    private RecyclerView mCityRecyclerView;
    private CityAdapter mCityAdapter;

    /**
     * 1-based page number sent as pageNum. Load-more raises it before the request, and a failed
     * later page lowers it again.
     */
    private int mPage = 1;
    /**
     * Index into the city adapter's data. Index 0 is the "全部" entry that loadCity prepends, and it
     * is sent as an empty adcode.
     */
    private int mCityPosition = 0;

    private RecyclerView mRecyclerView;

    public BusinessProjectListFragment() {
        isLoadData = true;
    }

    /**
     * With false, initData fetches nothing, so cities and results arrive only after an explicit
     * loadCity or setKey call.
     */
    public BusinessProjectListFragment(boolean isLoad) {
        this.isLoadData = isLoad;
    }

    @Override
    protected void initData() {
        if (isLoadData) {
            loadCity();
        }
    }

    @Override
    public void initCreateView() {
        mSearchEt = mRootView.findViewById(R.id.searchCetId);
        mSearchTv = mRootView.findViewById(R.id.searchTvId);
        mRecyclerView = mRootView.findViewById(R.id.searchResultRvId);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mBaseQuickAdapter = new LoadMoreBaseAdapter<CanvassEntity>(R.layout.item_business_project) {
            @Override
            protected void convert(BaseViewHolder helper, CanvassEntity item) {
                helper.setText(R.id.titleTvId, item.getTitle());
                Glide.with(getContext())
                        .applyDefaultRequestOptions(RequestOptions.centerCropTransform())
                        .load(item.getPricture())
                        .transform(new GlideRoundTransform(SizeUtils.dp2px(10)))
                        .into((ImageView) helper.getView(R.id.imgIvId));
                // Text over 61 characters is cut to its first 60: a 61-character text shows whole,
                // and a 62-character one shows 60. getContent must not be null.
                if (item.getContent().length() > 61) {
                    helper.setText(R.id.contentTvId, item.getContent().substring(0, 60));
                } else {
                    helper.setText(R.id.contentTvId, item.getContent());
                }
                // Date line joins the place text and the formatted publish time with one space.
                helper.setText(R.id.dateTvId, item.getPlaceText() + " " + TimeChangeUtils.getStrTime(item.getPublishTime()));

            }
        };
        mBaseQuickAdapter.setOnItemClickListener((adapter, view, position) -> {
            CanvassEntity canvassEntity = mBaseQuickAdapter.getData().get(position);
            // Opens the detail screen with the item id, the current key and the selected city's
            // adcode, or "" while "全部" is selected.
            BusinessProjectDetailActivity.startActivity(getActivity(), canvassEntity.getId(), mKey, mCityPosition == 0 ? "" : String.valueOf(mCityAdapter.getData().get(mCityPosition).getAdcode()));
        });
        mBaseQuickAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            // Raised before loadData reads it; the failure callback rolls it back.
            mPage++;
            loadData();
        });
        mRecyclerView.setAdapter(mBaseQuickAdapter);
        mCityRecyclerView = mRootView.findViewById(R.id.cityRvId);
        mCityRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mCityAdapter = new CityAdapter(R.layout.item_city);
        mCityRecyclerView.setAdapter(mCityAdapter);
        mCityAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Tapping the already selected city does nothing, so it causes no reload.
            if (mCityPosition == position) {
                return;
            }
            // A new city cancels the pending request, restarts at page 1 and moves the select flag
            // from the old item to the new one before refreshing.
            ReleaseUtils.release(mDisposable);
            mPage = 1;
            mCityAdapter.getData().get(mCityPosition).setSelect(false);
            mCityPosition = position;
            mCityAdapter.getData().get(mCityPosition).setSelect(true);
            // A full refresh redraws both the deselected row and the newly selected one.
            mCityAdapter.notifyDataSetChanged();
            LoadingNormalView.show(mRootView.findViewById(R.id.rootLayout));
            loadData();
        });
        mSearchTv.setOnClickListener(v -> {
            // Uses the box text as it stands, so an empty box searches with an empty key.
            setKey(mSearchEt.getText().toString());
        });
        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only clearing the box reloads here, with an empty key; non-empty edits wait for
                // the search button or the IME search action.
                if (TextUtils.isEmpty(mSearchEt.getText().toString())) {
                    setKey("");
                }
            }
        });
        mSearchEt.setOnEditorActionListener((v1, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                setKey(mSearchEt.getText().toString());
            }
            // Returning false marks the action as not consumed, so default editor handling still
            // runs.
            return false;
        });
    }

    /**
     * Shows the loading view; loadData, called from the success path, hides it.
     */
    public void loadCity() {
        LoadingNormalView.show(mRootView.findViewById(R.id.rootLayout));
        mDisposable = EasyHttp.post("individual/loadCity")
                .params("modualType", "4")
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<List<LoadCityEntity>>() {
                    @Override
                    public void onSuccess(List<LoadCityEntity> loadCityEntities) {
                        // The city list is rebuilt with the synthetic entry at index 0, so the
                        // selection resets to it; that entry is marked selected and carries no
                        // adcode.
                        mCityPosition = 0;
                        LoadCityEntity loadCityEntity = new LoadCityEntity();
                        loadCityEntity.setSelect(true);
                        loadCityEntity.setCityName("全部");
                        loadCityEntity.setCityNickName("全部");
                        loadCityEntities.add(0, loadCityEntity);
                        mCityAdapter.setNewInstance(loadCityEntities);
                        loadData();
                    }
                }));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_business_project_list;
    }

    /**
     * Releases any pending request so a late response for the old key cannot overwrite the new
     * results, then restarts at page 1.
     */
    @Override
    public void setKey(String key) {
        this.mKey = key;
        LoadingNormalView.show(mRootView.findViewById(R.id.rootLayout));
        ReleaseUtils.release(mDisposable);
        mPage = 1;
        loadData();
    }

    private void loadData() {
        // Example: page 3 with "全部" selected posts pageNum "3", pageRow "10", selectItem as mKey,
        // and adcode "".
        HashMap<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(mPage));
        params.put("pageRow", "10");
        params.put("selectItem", mKey);
        params.put("adcode", mCityPosition == 0 ? "" : String.valueOf(mCityAdapter.getData().get(mCityPosition).getAdcode()));
        // The map becomes one JSON object, which is posted as the body with upJson.
        JSONObject jsonObject = new JSONObject(params);
        mDisposable = EasyHttp.post("individual/canvasslist")
                .upJson(jsonObject.toString())
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<List<CanvassEntity>>(message -> {
                    LoadingNormalView.hide(mRootView.findViewById(R.id.rootLayout));
                    ToastUtils.showLong(message);
                    // If page 3 fails, mPage goes back to 2, so the next load-more asks for page 3
                    // again. A first-page failure only hides the loading view and shows the toast.
                    if (mPage > 1) {
                        mPage--;
                        mBaseQuickAdapter.getLoadMoreModule().loadMoreFail();
                    }
                }) {
                    @Override
                    public void onSuccess(List<CanvassEntity> canvassEntities) {
                        LoadingNormalView.hide(mRootView.findViewById(R.id.rootLayout));
                        // The empty view is set only when the first page is empty; an empty later
                        // page just ends paging.
                        if (canvassEntities.size() == 0 && mPage == 1) {
                            mBaseQuickAdapter.setEmptyView(R.layout.layout_no_content);
                        }
                        // Page 1 replaces the data, as after a new search or city; later pages
                        // append.
                        if (mPage == 1) {
                            mBaseQuickAdapter.setNewInstance(canvassEntities);
                        } else {
                            mBaseQuickAdapter.addData(canvassEntities);
                        }
                        // Only an empty page ends load-more. A short page, for example 7 items,
                        // still completes and keeps load-more on until a page comes back empty.
                        if (canvassEntities.size() == 0) {
                            mBaseQuickAdapter.getLoadMoreModule().loadMoreEnd();
                        } else {
                            mBaseQuickAdapter.getLoadMoreModule().loadMoreComplete();
                        }
                    }
                }));
    }
}
