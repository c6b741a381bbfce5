/*
 * Drives a resume search screen: a city column, job and filter pickers served by the "mine"
 * component, and a list fed by enterpriseResume/loadResumeListByCondition. A full load runs as a
 * chain. loadCity fetches cities and prepends an all-cities entry, loadAdCodeData pre-selects a
 * recommended city, and loadData fetches a page for the current state. The city filter in
 * original, jobTypeId, the four integer filters and jobTypeName are shared by every request. After
 * each successful page, the whole id list is broadcast over RxBus. A RequestMoreDataRxBean
 * carrying this instance's enter tag asks for the next page.
 */
package com.mellabex.everydayrecruit.recruit.view;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.haloq.basiclib.rxbean.MoreStringDataResponseRxBean;
import com.haloq.basiclib.rxbean.RequestMoreDataRxBean;
import com.haloq.basiclib.utils.JSONObjectUtils;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.haloq.basiclib.widget.CityAdapter;
import com.haloq.basiclib.widget.LoadingNormalView;
import com.haloq.basiclib.widget.RecyclerViewDivider;
import com.mellabex.everydayrecruit.recruit.R;
import com.mellabex.everydayrecruit.recruit.contract.RecruitContract;
import com.mellabex.everydayrecruit.recruit.entiey.ManPowerEntity;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.kw.rxbus.RxBus;
import com.zhouyou.http.EasyHttp;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Resume list with a city column, job and filter selectors, and paged loading of 10 rows. Any
 * change of city, job, filter or search key restarts from page 1 and clears mResumeIdList. That
 * keeps mResumeIdList in step with the adapter rows.
 */
public class RecruitFragment extends SearchResultFragment implements RecruitContract.View{


    /**
     * Starts the load chain. It fetches cities for modualType 1, resets the selection to index 0
     * with an empty original, prepends a selected "全部" entry and hands over to loadAdCodeData.
     * Only onSuccess here continues the chain.
     */
    private void loadCity(){
        //请求的网络接口
        mDisposable = EasyHttp.post("individual/loadCity")
                .params("modualType", "1")
                //实现callback泛型
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<List<LoadCityEntity>>() {
                    @Override
                    public void onSuccess(List<LoadCityEntity> loadCityEntities) {
                        // Shows the loading overlay. It is hidden by loadData's callbacks at the end
                        // of the chain, which also runs when the recommendation fails.
                        LoadingNormalView.show(mRootView.findViewById(R.id.rootLayout));

                        // This is reset before the recommendation runs, so position 0, the added
                        // entry, stays selected when no recommended city matches.
                        mCityPosition = 0;
                        original = new JSONArray();
                        LoadCityEntity loadCityEntity = new LoadCityEntity();
                        loadCityEntity.setSelect(true);
                        loadCityEntity.setCityName("全部");
                        loadCityEntity.setCityNickName("全部");
                        // Inserting at index 0 shifts every server city down by one. mCityPosition
                        // therefore holds adapter positions, not indexes in the server list.
                        loadCityEntities.add(0,loadCityEntity);
                        mCityAdapter.setNewInstance(loadCityEntities);

                        loadAdCodeData();
                    }
                }));
    }

    /**
     * Asks for a recommended city from the adcode stored under "selectAdcode" in SPUtils. It calls
     * loadData on both paths, after a toast on failure, so the list loads even without a
     * recommendation.
     */
    private void loadAdCodeData(){
        mDisposable = EasyHttp.post("enterprise/recommendInfo")
                .params("originalAdcode",SPUtils.getInstance().getString("selectAdcode"))
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<List<RecommendInfoEntity>>(e -> {
                    ToastUtils.showLong(e);
                    loadData();
                }) {
                    @Override
                    public void onSuccess(List<RecommendInfoEntity> recommendInfoEntityList) {
                        // An empty reply leaves original as loadCity reset it: no city filter,
                        // matching the selected "全部" entry.
                        if (recommendInfoEntityList.size() > 0){
                            original = new JSONArray();
                            // Only the first recommendation is used, and its adcode is matched
                            // against the city list by a linear search that stops at the first
                            // hit.
                            int adCode = recommendInfoEntityList.get(0).getRecommendAdcode();
                            for (int i = 0;i < mCityAdapter.getData().size();i ++){
                                if (adCode == mCityAdapter.getData().get(i).getAdcode()){
                                    // Clears the flag on the current entry, index 0 after
                                    // loadCity, before moving the index. With no match,
                                    // mCityPosition stays 0 and "全部" stays selected.
                                    mCityAdapter.getData().get(mCityPosition).setSelect(false);
                                    mCityPosition = i;
                                    break;
                                }
                            }

                            // Position 0 means no city matched, so original stays empty and no
                            // toast appears. For example, if the recommended adcode equals that of
                            // the city at adapter index 3, original gets that adcode, the entry is
                            // selected, the column scrolls to index 3 and a toast names the city.
                            if (mCityPosition != 0){
                                original.put(mCityAdapter.getData().get(mCityPosition).getAdcode());
                                mCityAdapter.getData().get(mCityPosition).setSelect(true);
                                mCityAdapter.notifyDataSetChanged();
                                mCityRecyclerView.scrollToPosition(mCityPosition);
                                ToastUtils.showLong("已为您智能匹配："+mCityAdapter.getData().get(mCityPosition).getCityNickName());
                            }
                        }
                        loadData();
                    }
                }));
    }

    /**
     * Posts the page and every filter as one JSON body. The integer filters go out even at their
     * -1 defaults, and rangeCode is always 1. The caller must set mPage first: 1 for a fresh
     * query, or already incremented for the next page.
     */
    private void loadData(){
        JSONObject params = new JSONObject();
        JSONObjectUtils.putJsonObject(params,"pageNum",mPage);
        JSONObjectUtils.putJsonObject(params,"pageRow",10);
        JSONObjectUtils.putJsonObject(params,"original",original);
        JSONObjectUtils.putJsonObject(params,"jobTypeId",jobTypeId);
        JSONObjectUtils.putJsonObject(params,"juniorCollegeLevel",juniorCollegeLevel);
        JSONObjectUtils.putJsonObject(params,"salaryLow",salaryLow);
        JSONObjectUtils.putJsonObject(params,"salaryHigh",salaryHigh);
        JSONObjectUtils.putJsonObject(params,"experienceId",experienceId);
        JSONObjectUtils.putJsonObject(params,"jobTypeName",jobTypeName);
        JSONObjectUtils.putJsonObject(params, "rangeCode", 1);
        //请求的网络接口
        mDisposable = EasyHttp.post("enterpriseResume/loadResumeListByCondition")
                .upJson(params.toString())
                    //实现callback泛型
                    .execute(CallBackProxyUtils.getProxy(new MyCallBack<List<ManPowerEntity>>(e -> {
                        LoadingNormalView.hide(mRootView.findViewById(R.id.rootLayout));
                        ToastUtils.showLong(e);
                        // A failed later page takes back the increment, so the next attempt asks
                        // for the same page. A failed page 1 leaves the list and the id list as
                        // they were.
                        if (mPage > 1) {
                            mPage--;
                            mAdapter.getLoadMoreModule().loadMoreFail();
                            // A resume screen waiting for this page gets no reply.
                            WaitDialog.dismiss();
                        }
                    }) {
                        @Override
                        public void onSuccess(List<ManPowerEntity> data) {
                            LoadingNormalView.hide(mRootView.findViewById(R.id.rootLayout));
                            // The empty view is set only for a fresh query with no rows. An empty
                            // later page just ends load-more.
                            if (data.size() == 0 && mPage == 1) {
                                mAdapter.setEmptyView(R.layout.layout_no_content);
                            }
                            // Page 1 replaces rows and ids; later pages append. mResumeIdList stays
                            // index-aligned with mAdapter data.
                            if (mPage == 1) {
                                mResumeIdList.clear();
                                mAdapter.setNewInstance(data);
                            } else {
                                mAdapter.addData(data);
                            }

                            for (ManPowerEntity bean : data){
                                mResumeIdList.add(bean.getResumeId());
                            }

                            // The whole accumulated list is sent each time, not only this page, so
                            // a listener gets one id for every row loaded so far.
                            RxBus.getInstance().send(new MoreStringDataResponseRxBean(mResumeIdList));

                            // Only an empty page marks the end. A non-empty page, even one shorter
                            // than 10 rows, keeps load-more active.
                            if (data.size() == 0){
                                mAdapter.getLoadMoreModule().loadMoreEnd();
                            } else {
                                mAdapter.getLoadMoreModule().loadMoreComplete();
                            }
                        }
                    }));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recruit;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private TextView mJobTv,mScreenTv;
    private RecyclerView mRecyclerView,mCityRecyclerView;

    @Override
    public void initCreateView() {
        mScreenTv = mRootView.findViewById(R.id.screenTvId);
        mJobTv = mRootView.findViewById(R.id.jobTvId);
        mRecyclerView = mRootView.findViewById(R.id.searchResultRvId);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(getActivity(),LinearLayoutManager.HORIZONTAL, SizeUtils.dp2px(1),
                Color.parseColor("#f2f2f2")));

        // Set here so an empty array exists before the first job picker call or loadData uses it.
        jobTypeId = new JSONArray();
        mJobTv.setOnClickListener(v -> {
            // The current selection goes out as JSON text so the picker can show it. The result
            // comes back as a JSONArray and replaces jobTypeId whole.
            CC.obtainBuilder("mine")//传入组件名称
                    .setActionName("mine_job_select")
                    .setParamWithNoKey(jobTypeId.toString())
                    .build()
                    .callAsyncCallbackOnMainThread((cc, result) -> {
                        if (result.isSuccess()) {
                            jobTypeId = (JSONArray) result.getDataItemWithNoKey();
                            mPage = 1;
                            mResumeIdList.clear();
                            // The label shows how many job types are selected, so three ids give
                            // "职位·3". An empty array restores the plain label and colours.
                            if (jobTypeId.length() == 0){
                                mRootView.findViewById(R.id.jobIvId).setBackgroundResource(R.mipmap.u766);
                                mJobTv.setBackgroundColor(Color.parseColor("#F2F2F2"));
                                mJobTv.setTextColor(Color.parseColor("#333333"));
                                mJobTv.setText("职位");
                            } else {
                                mRootView.findViewById(R.id.jobIvId).setBackgroundResource(R.mipmap.u1111);
                                mJobTv.setBackgroundColor(Color.parseColor("#ecf2ff"));
                                mJobTv.setTextColor(Color.parseColor("#3c77fb"));
                                mJobTv.setText("职位·"+jobTypeId.length());
                            }
                            LoadingNormalView.show(mRootView.findViewById(R.id.rootLayout));
                            loadData();
                        }
                    });
        });

        mScreenTv.setOnClickListener(v -> {
            // Passes the current filter values so the picker opens with them. On success, all four
            // are replaced with what it returns.
            CC.obtainBuilder("mine").setActionName("mine_screen")
                    .addParam("juniorCollegeLevel", juniorCollegeLevel)//组件参数
                    .addParam("salaryLow",salaryLow)
                    .addParam("salaryHigh",salaryHigh)
                    .addParam("experienceId",experienceId)
                    .build()
                    .callAsyncCallbackOnMainThread((cc, result) -> {
                        if (result.isSuccess()) {
                            juniorCollegeLevel = result.getDataItem("juniorCollegeLevel");
                            salaryLow = result.getDataItem("salaryLow");
                            salaryHigh = result.getDataItem("salaryHigh");
                            experienceId = result.getDataItem("experienceId");

                            mPage = 1;
                            mResumeIdList.clear();
                            // The count drives the label, so two groups in use give "筛选·2" and
                            // zero restores the plain "筛选".
                            int selectCount = getSelectCount();
                            if (selectCount == 0) {
                                mRootView.findViewById(R.id.screenIvId).setBackgroundResource(R.mipmap.u1140);
                                mScreenTv.setBackgroundColor(Color.parseColor("#F2F2F2"));
                                mScreenTv.setTextColor(Color.parseColor("#333333"));
                                mScreenTv.setText("筛选");
                            } else {
                                mRootView.findViewById(R.id.screenIvId).setBackgroundResource(R.mipmap.u233);
                                mScreenTv.setBackgroundColor(Color.parseColor("#ecf2ff"));
                                mScreenTv.setTextColor(Color.parseColor("#3c77fb"));
                                mScreenTv.setText("筛选·"+selectCount);
                            }
                            LoadingNormalView.show(mRootView.findViewById(R.id.rootLayout));
                            loadData();
                        }
                    });
        });


        mCityRecyclerView = mRootView.findViewById(R.id.cityRvId);
        mCityRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mCityAdapter = new CityAdapter(R.layout.item_city);
        mCityRecyclerView.setAdapter(mCityAdapter);
        // Clicking the city already selected does nothing. Any other city moves the single
        // selected flag and rebuilds original from scratch.
        mCityAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (mCityPosition == position){
                return;
            }
            mPage = 1;
            mResumeIdList.clear();
            mCityAdapter.getData().get(mCityPosition).setSelect(false);
            mCityPosition = position;
            mCityAdapter.getData().get(mCityPosition).setSelect(true);
            mCityAdapter.notifyDataSetChanged();
            original = new JSONArray();
            // An adcode of 0 leaves original empty, so the list is not limited to a city. Any
            // other adcode becomes the only entry of original.
            if (mCityAdapter.getData().get(mCityPosition).getAdcode() != 0){
                original.put(mCityAdapter.getData().get(mCityPosition).getAdcode());
            }
            LoadingNormalView.show(mRootView.findViewById(R.id.rootLayout));
            loadData();
        });
    }

    /**
     * Counts filter groups in use, treating -1 as unset, with both salary bounds counted as one
     * group. For example, juniorCollegeLevel 2, salaryLow 3000, salaryHigh -1 and experienceId -1
     * give 2.
     */
    private int getSelectCount(){
        int count = 0;
        if (juniorCollegeLevel != -1){
            count ++;
        }
        if (salaryLow != -1 || salaryHigh != -1){
            count ++;
        }
        if (experienceId != -1){
            count ++;
        }
        return count;
    }

    /**
     * Adapter index of the selected city. Index 0 is the "全部" entry that loadCity adds.
     */
    private int mCityPosition = 0;
    /**
     * original holds the adcodes the list is limited to, empty for no city limit. jobTypeId holds
     * the ids returned by the job picker.
     */
    private JSONArray original = null,jobTypeId;
    /**
     * -1 marks a filter as unset; getSelectCount and the screen picker's starting values rely on
     * this.
     */
    private int juniorCollegeLevel  = -1, salaryLow  = -1, salaryHigh  = -1, experienceId  = -1;
    /**
     * Set from the search key in setKey and sent as jobTypeName; it stays null until then.
     */
    private String jobTypeName = null;
    /**
     * Also forms the enter tag "招工"+isNeedTitle, so instances with different flags respond only to
     * their own load-more events.
     */
    boolean isNeedTitle;

    public RecruitFragment(boolean isNeedTitle) {
        this.isNeedTitle = isNeedTitle;
    }

    /**
     * Leaves isNeedTitle false, so initData starts the city chain at once.
     */
    public RecruitFragment() {
    }

    /**
     * 1-based page number sent as pageNum. Both load-more paths increment it before loadData.
     */
    private int mPage = 1;
    /**
     * Resume ids in row order. They go to the resume screen together with the clicked position.
     */
    List<String> mResumeIdList = new ArrayList<>();
    LoadMoreBaseAdapter<ManPowerEntity> mAdapter;


    private CityAdapter mCityAdapter;

    @Override
    protected void initData() {

        // The subscription ends with the fragment through bindToLifecycle. The filter matches the
        // enter tag passed to the resume screen, so only events for this instance advance mPage
        // and fetch the next page.
        RxBus.getInstance().toObservable(RequestMoreDataRxBean.class)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(bean -> bean.getEnter().equals("招工"+isNeedTitle))
                .subscribe(bean -> {
                    mPage++;
                    loadData();
                });


        mAdapter = new LoadMoreBaseAdapter<ManPowerEntity>(R.layout.item_recruit) {
            @Override
            protected void convert(BaseViewHolder helper, ManPowerEntity item) {
                helper.setText(R.id.nameIvId,item.getUserName());
                if (!TextUtils.isEmpty(item.getJobTypeName())){
                    helper.setText(R.id.jobTvId, ""+item.getJobTypeName());
                } else {
                    helper.setText(R.id.jobTvId, "");
                }
                String nation = "";
                if (!TextUtils.isEmpty(item.getNation())){
                    nation = item.getNation();
                }
                String school = "";
                if (!TextUtils.isEmpty(item.getCollegeName())){
                    school = item.getCollegeName();
                }

                helper.setBackgroundResource(R.id.sexIvId,item.isSex() ? R.mipmap.sex2 : R.mipmap.sex1);
                int age = Calendar.getInstance().get(Calendar.YEAR) - item.getBirthYear();
                // Fields are joined by single spaces. Nation and school fall back to empty
                // strings, leaving a gap in the line.
                helper.setText(R.id.infoIvId,
                        item.getCurrentResidentialCity()+" "+
                        nation+" "+
                        school+" "+
                        item.getHealthState()+" "+
                        age+"岁");
                // Glide is bound to this fragment, so the request follows the fragment's
                // lifecycle.
                Glide.with(RecruitFragment.this)
                        .applyDefaultRequestOptions(RequestOptions.circleCropTransform())
                        .load(item.getResumeImg())
                        .into((ImageView) helper.getView(R.id.avatarIvId));

            }
        };

        // Paging by scrolling uses the same increment-then-load step as the RxBus path. On
        // failure, loadData takes the increment back.
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            mPage++;
            loadData();
        });

        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {

            // Each row click first runs a limit check. Only its success opens the resume screen; a
            // failure shows the returned message in a dialog.
            WaitDialog.show((AppCompatActivity) getActivity(), "请稍后...");
            mDisposable = EasyHttp.post("limit/enterpriseLimitCheck")
                    .execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>(e -> {
                        WaitDialog.dismiss();
                        MessageDialog.show(((AppCompatActivity) getActivity()), "温馨提示",e,"确定");
                    }) {
                        @Override
                        public void onSuccess(Object o) {
                            WaitDialog.dismiss();
                            // The screen gets the row's id, the whole id list and the row
                            // position, so it can step past this row. Its enter tag matches the
                            // RxBus filter in initData.
                            CC.obtainBuilder("mine").setActionName("mine_personal_resume")
                                    .addParam("_id", mAdapter.getData().get(position).getResumeId())
                                    .addParam("type", 0)
                                    .addParam("loadType","condition")//加载类型
                                    .addParam("list",mResumeIdList)
                                    .addParam("position",position)
                                    .addParam("enter","招工"+isNeedTitle)
                                    .build()
                                    .call();
                        }

                    }));

        });

        // With a title, the status bar spacer is sized, the title is shown and nothing loads here;
        // loading waits for setUserVisibleHint. Without a title, paging is reset and the city
        // chain starts at once.
        if (isNeedTitle) {
            StatusBarUtils.setStatusBarHeight(mRootView.findViewById(R.id.statusBarTempViewId));
            mRootView.findViewById(R.id.titleTvId).setVisibility(View.VISIBLE);
        } else {
            mPage = 1;
            mResumeIdList.clear();
            loadCity();
        }
    }

    @Override
    public void setKey(String key) {
        mKey = key;
        jobTypeName = mKey;
        mPage = 1;
        mResumeIdList.clear();
        LoadingNormalView.show(mRootView.findViewById(R.id.rootLayout));
        loadData();
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible) {
            mPage = 1;
            mResumeIdList.clear();
            loadCity();
        }
    }

}
