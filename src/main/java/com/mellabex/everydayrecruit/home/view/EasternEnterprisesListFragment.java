/*
 * Shows a paged list of enterprises that can be filtered by city, job types and a search key. The
 * filters live in fields (original, jobTypeId, mKey) and are read together with mPage by
 * loadAutoData, which builds one JSON request per page. A filter change releases mDisposable, sets
 * mPage back to 1, shows the loading view and calls loadAutoData. Start-up goes through loadCity,
 * which fills the city column and then calls loadData. For a user, loadData may preselect a
 * recommended city before the first list request. Later pages come from the adapter's load-more or
 * from an RxBus request tagged "列表" sent by the detail screen. Each successful page broadcasts the
 * ids collected so far.
 */
package com.mellabex.everydayrecruit.home.view;

import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.billy.cc.core.component.CC;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.haloq.basiclib.base.LoadMoreBaseAdapter;
import com.haloq.basiclib.base.SearchResultFragment;
import com.haloq.basiclib.entity.LoadCityEntity;
import com.haloq.basiclib.entity.RecommendInfoEntity;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.haloq.basiclib.rxbean.MoreIntegerDataResponseRxBean;
import com.haloq.basiclib.rxbean.RequestMoreDataRxBean;
import com.haloq.basiclib.utils.CheckUtils;
import com.haloq.basiclib.utils.JSONObjectUtils;
import com.haloq.basiclib.utils.ReleaseUtils;
import com.haloq.basiclib.widget.CityAdapter;
import com.haloq.basiclib.widget.LoadingNormalView;
import com.haloq.basiclib.widget.RecyclerViewDivider;
import com.mellabex.everydayrecruit.home.R;
import com.mellabex.everydayrecruit.home.entity.EnterpriseLookEntity;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.kw.rxbus.RxBus;
import com.zhouyou.http.EasyHttp;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EasternEnterprisesListFragment extends SearchResultFragment {

    /**
     * 1-based page number sent as pageNum. It is raised before a next-page request and lowered
     * again if that request fails.
     */
    private int mPage = 1;
    /**
     * Ids of every loaded row across all pages, in display order, so an adapter position also
     * indexes this list. Replaced when page 1 of a new filter arrives.
     */
    List<Integer> mIdList = new ArrayList<>();
    Adapter mAdapter;
    private RecyclerView mCityRecyclerView;
    private CityAdapter mCityAdapter;
    /**
     * Index of the selected entry in mCityAdapter's data. Index 0 is the "全部" entry that loadCity
     * inserts.
     */
    private int mCityPosition = 0;
    /**
     * original holds the adcodes sent as "adcode"; an empty array adds no city. jobTypeId holds
     * the job type ids sent as "jobTypeList" and is set to an empty array in initCreateView.
     */
    private JSONArray original, jobTypeId;
    private EditText mSearchEt;
    private TextView mSearchTv, mJobTv;
    private RecyclerView mRecyclerView;

    /**
     * Used when the list must load at once, as in EasternEnterprisesActivity.
     */
    public EasternEnterprisesListFragment() {
        isLoadData = true;
    }

    /**
     * Passing false makes initData skip loadCity, so the owner has to call loadCity itself later.
     */
    public EasternEnterprisesListFragment(boolean isLoadData) {
        this.isLoadData = isLoadData;
    }

    @Override
    protected void initData() {
        // The detail screen asks for more rows through RequestMoreDataRxBean. Only requests tagged
        // "列表" are taken, and each one fetches the next page. bindToLifecycle ends the
        // subscription together with this fragment.
        RxBus.getInstance().toObservable(RequestMoreDataRxBean.class)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(v -> v.getEnter().equals("列表"))
                .subscribe(data -> {
                    mPage++;
                    loadAutoData();
                });
        if (isLoadData) loadCity();
    }

    @Override
    public void initCreateView() {
        mSearchEt = mRootView.findViewById(R.id.searchCetId);
        mSearchTv = mRootView.findViewById(R.id.searchTvId);
        mJobTv = mRootView.findViewById(R.id.jobTvId);
        mRecyclerView = mRootView.findViewById(R.id.searchResultRvId);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Draws a 1dp light-grey line between rows.
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(getContext(), LinearLayoutManager.HORIZONTAL, SizeUtils.dp2px(1), Color.parseColor("#f2f2f2")));
        jobTypeId = new JSONArray();
        mAdapter = new Adapter(R.layout.item_eastern_enterprise);
        mRecyclerView.setAdapter(mAdapter);
        // Opens the detail screen with the tapped id, the full id list, the position and the "列表"
        // tag. Position i indexes mIdList because ids are kept in display order. For a user,
        // opening the screen depends on the limit check succeeding.
        mAdapter.setOnItemClickListener((adapter, view, i) -> {
            WaitDialog.show((AppCompatActivity) getActivity(), "请稍后...");
            if (CheckUtils.isUser()) {
                // If the limit check fails, its message is shown in a dialog and the detail screen
                // is not opened.
                mDisposable = EasyHttp.post("limit/userLimitCheck").execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>(s -> {
                    WaitDialog.dismiss();
                    MessageDialog.show((AppCompatActivity) getActivity(), "温馨提示", s, "确定");
                }) {
                    @Override
                    public void onSuccess(Object o) {
                        WaitDialog.dismiss();
                        EasternEnterpriseDetailActivity.startActivity(getActivity(), mAdapter.getData().get(i).getId(), 0, mIdList, i, "列表");
                    }
                }));
            } else {
                WaitDialog.dismiss();
                EasternEnterpriseDetailActivity.startActivity(getActivity(), mAdapter.getData().get(i).getId(), 0, mIdList, i, "列表");
            }
        });
        mCityRecyclerView = mRootView.findViewById(R.id.cityRvId);
        mCityRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mCityAdapter = new CityAdapter(R.layout.item_city);
        mCityRecyclerView.setAdapter(mCityAdapter);
        // Tapping the already selected city does nothing. Any other city moves the selection flag,
        // rebuilds original and reloads from page 1. mIdList is not cleared here; the page-1
        // response replaces it.
        mCityAdapter.setOnItemClickListener((adapter, view, i) -> {
            if (mCityPosition == i) return;
            ReleaseUtils.release(mDisposable);
            mPage = 1;
            mCityAdapter.getData().get(mCityPosition).setSelect(false);
            mCityPosition = i;
            mCityAdapter.getData().get(mCityPosition).setSelect(true);
            mCityAdapter.notifyDataSetChanged();
            original = new JSONArray();
            // An entry with adcode 0 leaves original empty, so no city filter is sent.
            if (mCityAdapter.getData().get(mCityPosition).getAdcode() != 0) {
                original.put(mCityAdapter.getData().get(mCityPosition).getAdcode());
            }
            LoadingNormalView.show(mRootView.findViewById(R.id.rootLayout));
            loadAutoData();
        });
        // Opens the job-type picker through the "mine" component, passing the current ids as a
        // JSON string. On success the result carries the new selection as a JSONArray.
        mJobTv.setOnClickListener(v -> {
            CC.obtainBuilder("mine")
                    .setActionName("mine_job_select")
                    .setParamWithNoKey(jobTypeId.toString())
                    .build()
                    .callAsyncCallbackOnMainThread((cc, result) -> {
                        if (result.isSuccess()) {
                            ReleaseUtils.release(mDisposable);
                            // Unlike a city change, the ids and the rows are cleared right away,
                            // before the new page 1 arrives.
                            mIdList.clear();
                            mPage = 1;
                            jobTypeId = (JSONArray) result.getDataItemWithNoKey();
                            mAdapter.setNewInstance(new ArrayList<>());
                            // An empty selection restores the plain "职位" label and grey style.
                            // Otherwise the label is highlighted and shows the count; for example,
                            // three types give "职位·3".
                            if (jobTypeId.length() == 0) {
                                mRootView.findViewById(R.id.jobIvId).setBackgroundResource(R.mipmap.u766);
                                mJobTv.setBackgroundColor(Color.parseColor("#F2F2F2"));
                                mJobTv.setTextColor(Color.parseColor("#333333"));
                                mJobTv.setText("职位");
                            } else {
                                mRootView.findViewById(R.id.jobIvId).setBackgroundResource(R.mipmap.u1111);
                                mJobTv.setBackgroundColor(Color.parseColor("#ecf2ff"));
                                mJobTv.setTextColor(Color.parseColor("#3c77fb"));
                                mJobTv.setText("职位·" + jobTypeId.length());
                            }
                            LoadingNormalView.show(mRootView.findViewById(R.id.rootLayout));
                            loadAutoData();
                        }
                    });


        });
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            mPage++;
            loadAutoData();
        });
        mSearchTv.setOnClickListener(v -> {
            setKey(mSearchEt.getText().toString());
        });
        // Once the box becomes empty the search reruns with an empty key, so the list returns to
        // unfiltered without pressing search.
        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(mSearchEt.getText().toString())) {
                    setKey("");
                }
            }
        });
        // Returns false so the keyboard's own handling of the action still runs.
        mSearchEt.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                setKey(mSearchEt.getText().toString());
            }
            return false;
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_eastern_enterprises_list;
    }

    /**
     * Stores the key in mKey (a field of SearchResultFragment) and reloads page 1 with all the
     * other filters unchanged.
     */
    @Override
    public void setKey(String key) {
        this.mKey = key;
        LoadingNormalView.show(mRootView.findViewById(R.id.rootLayout));
        ReleaseUtils.release(mDisposable);
        mPage = 1;
        loadAutoData();
    }

    /**
     * Requests the city list with modualType "2". On success the city selection is reset to "全部"
     * and original to empty, and only then is the list loaded, via loadData.
     */
    public void loadCity() {
        LoadingNormalView.show(mRootView.findViewById(R.id.rootLayout));
        ReleaseUtils.release(mDisposable);
        mPage = 1;
        mDisposable = EasyHttp.post("individual/loadCity")
                .params("modualType", "2")
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<List<LoadCityEntity>>() {
                    @Override
                    public void onSuccess(List<LoadCityEntity> loadCityEntities) {
                        mCityPosition = 0;
                        original = new JSONArray();
                        LoadCityEntity loadCityEntity = new LoadCityEntity();
                        loadCityEntity.setSelect(true);
                        loadCityEntity.setCityName("全部");
                        loadCityEntity.setCityNickName("全部");
                        // The inserted "全部" entry is created already selected and has no adcode
                        // set, so it heads the list as the default choice.
                        loadCityEntities.add(0, loadCityEntity);
                        mCityAdapter.setNewInstance(loadCityEntities);
                        loadData();
                    }
                }));
    }

    /**
     * For a user, asks for a recommended city based on the saved "selectAdcode" preference. If
     * that request fails, a toast is shown and the list still loads, unfiltered.
     */
    private void loadData() {
        if (CheckUtils.isUser()) {
            mDisposable = EasyHttp.post("individual/recommendInfo")
                    .params("originalAdcode", SPUtils.getInstance().getString("selectAdcode"))
                    .execute(CallBackProxyUtils.getProxy(new MyCallBack<List<RecommendInfoEntity>>(s -> {
                        ToastUtils.showLong(s);
                        loadAutoData();
                    }) {
                        @Override
                        public void onSuccess(List<RecommendInfoEntity> recommendInfoEntities) {
                            if (recommendInfoEntities.size() > 0) {
                                original = new JSONArray();
                                RecommendInfoEntity recommendInfoEntity = recommendInfoEntities.get(0);
                                // 找出列表中recommendAdcode是否和mCity中adcode对应
                                int recommendAdcode = recommendInfoEntity.getRecommendAdcode();
                                // Looks for a city whose adcode equals the recommendation. For
                                // example, if entry 4 matches, entry 0 is deselected and
                                // mCityPosition becomes 4. Entry 4 is then selected, its adcode
                                // put into original, scrolled to and announced in a toast. If
                                // nothing matches, the position stays 0 and no city filter is
                                // sent.
                                for (int i = 0; i < mCityAdapter.getData().size(); i++) {
                                    if (recommendAdcode == mCityAdapter.getData().get(i).getAdcode()) {
                                        mCityAdapter.getData().get(mCityPosition).setSelect(false);
                                        mCityPosition = i;
                                        break;
                                    }
                                }
                                if (mCityPosition != 0) {
                                    original.put(mCityAdapter.getData().get(mCityPosition).getAdcode());
                                    mCityAdapter.getData().get(mCityPosition).setSelect(true);
                                    mCityRecyclerView.scrollToPosition(mCityPosition);
                                    mCityAdapter.notifyDataSetChanged();
                                    ToastUtils.showLong("已为您智能匹配：" + mCityAdapter.getData().get(mCityPosition).getCityNickName());
                                }
                            }
                            loadAutoData();
                        }
                    }));
        } else {
            loadAutoData();
        }
    }

    /**
     * Sends 10 rows per page together with every current filter. For example, on the third
     * load-more of an unfiltered list it sends pageNum 4 with an empty adcode array.
     */
    private void loadAutoData() {
        JSONObject jsonObj = new JSONObject();
        JSONObjectUtils.putJsonObject(jsonObj, "pageRow", 10);
        JSONObjectUtils.putJsonObject(jsonObj, "pageNum", mPage);
        JSONObjectUtils.putJsonObject(jsonObj, "adcode", original);
        JSONObjectUtils.putJsonObject(jsonObj, "rangeCode", 1);
        JSONObjectUtils.putJsonObject(jsonObj, "jobTypeList", jobTypeId);
        JSONObjectUtils.putJsonObject(jsonObj, "selectItem", mKey);

        mDisposable = EasyHttp.post("individual/userlooklist")
                .upJson(jsonObj.toString())
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<List<EnterpriseLookEntity>>(s -> {
                    LoadingNormalView.hide(mRootView.findViewById(R.id.rootLayout));
                    ToastUtils.showLong(s);
                    // A failed later page puts mPage back, so the next load-more asks for the same
                    // page again. A failed first page leaves the list as it was.
                    if (mPage > 1) {
                        mPage--;
                        mAdapter.getLoadMoreModule().loadMoreFail();
                        // A detail screen waiting for this page gets no reply.
                        WaitDialog.dismiss();
                    }
                }) {
                    @Override
                    public void onSuccess(List<EnterpriseLookEntity> enterpriseLookEntityList) {
                        LoadingNormalView.hide(mRootView.findViewById(R.id.rootLayout));
                        // The empty view is set only when the first page is empty; an empty later
                        // page just ends paging.
                        if (enterpriseLookEntityList.size() == 0 && mPage == 1) {
                            mAdapter.setEmptyView(R.layout.layout_no_content);
                        }
                        // Ids are appended before the broadcast so the detail screen receives the
                        // list including this page. Page 1 replaces them with the rows, so until it
                        // arrives the rows on screen keep their ids.
                        if (mPage == 1) {
                            mIdList.clear();
                        }
                        for (EnterpriseLookEntity entity : enterpriseLookEntityList) {
                            mIdList.add(entity.getId());
                        }
                        RxBus.getInstance().send(new MoreIntegerDataResponseRxBean(mIdList));
                        if (mPage == 1) {
                            mAdapter.setNewInstance(enterpriseLookEntityList);
                        } else {
                            mAdapter.addData(enterpriseLookEntityList);
                        }
                        // Only an empty page ends load-more, so a page shorter than 10 rows still
                        // allows one more request.
                        if (enterpriseLookEntityList.size() == 0) {
                            mAdapter.getLoadMoreModule().loadMoreEnd();
                        } else {
                            mAdapter.getLoadMoreModule().loadMoreComplete();
                        }
                    }
                }));
    }

    /**
     * Binds one enterprise per row: name, address, a centre-cropped logo and an optional hot-jobs
     * line.
     */
    class Adapter extends LoadMoreBaseAdapter<EnterpriseLookEntity> {

        public Adapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, EnterpriseLookEntity data) {
            holder.setText(R.id.titleTvId, data.getEnterpriseName());
            holder.setText(R.id.addressTvId, data.getEnterpriseAddress());
            Glide.with(EasternEnterprisesListFragment.this)
                    .applyDefaultRequestOptions(RequestOptions.centerCropTransform())
                    .load(data.getEnterpriseLogo())
                    .into((ImageView) holder.getView(R.id.imgIvId));
            // Without a job name the hot-jobs area is hidden and the divider turns white.
            if (TextUtils.isEmpty(data.getJobName())) {
                holder.setGone(R.id.tipLayoutId, true);
                holder.setBackgroundColor(R.id.dividerViewId, Color.WHITE);
            } else {
                holder.setGone(R.id.tipLayoutId, false);
                holder.setBackgroundColor(R.id.dividerViewId, Color.parseColor("#f2f2f2"));
                // For example, jobName "A" and jobCount 5 give "热招：A等5个岗位". The span starts after
                // the three-character prefix and covers only the job name, so just "A" is drawn in
                // blue.
                SpannableStringBuilder contentSpan = new SpannableStringBuilder("热招：" + data.getJobName() + "等" + data.getJobCount() + "个岗位");
                contentSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#3C77FB")), "热招：".length(), "热招：".length() + data.getJobName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.setText(R.id.introductionTvId, contentSpan);
            }
        }
    }
}
