/*
 * Shows a paged list of recommended enterprises under a header view that displays the current
 * city. Pages of ten are requested with mPage, either from the list's load-more trigger or from a
 * RequestMoreDataRxBean tagged "首页", and each successful page is appended to the adapter while its
 * enterprise ids are appended to mIdList and broadcast. Tapping an enterprise opens its detail
 * screen with mIdList and the tapped position, after a login prompt for guests and a limit check
 * for user accounts. The city comes from SPUtils when one is stored, otherwise from a Baidu
 * location request whose result is saved back to SPUtils.
 */
package com.mellabex.everydayrecruit.home.view;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.billy.cc.core.component.CC;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.haloq.basiclib.base.BaseFragment;
import com.haloq.basiclib.base.LoadMoreBaseAdapter;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.haloq.basiclib.rxbean.LocationRxBean;
import com.haloq.basiclib.rxbean.MoreIntegerDataResponseRxBean;
import com.haloq.basiclib.rxbean.RequestMoreDataRxBean;
import com.haloq.basiclib.utils.CheckUtils;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.haloq.basiclib.widget.LoadingNormalView;
import com.haloq.basiclib.widget.RecyclerViewDivider;
import com.mellabex.everydayrecruit.home.R;
import com.mellabex.everydayrecruit.home.contract.HomeContract;
import com.mellabex.everydayrecruit.home.entity.EnterpriseRecommendEntity;
import com.mellabex.everydayrecruit.home.present.HomePresent;
import com.mellabex.everydayrecruit.home.widget.HomeHeadView;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.kw.rxbus.RxBus;
import com.zhouyou.http.EasyHttp;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements HomeContract.View {
    private RecyclerView mHotCompanyRv;
    private LoadMoreBaseAdapter<EnterpriseRecommendEntity> mHotCompanyAdapter;
    private HomeHeadView mHomeHeadView;
    private HomePresent mPresent;
    /**
     * Enterprise ids in the same order as the adapter's data, since both grow together on each
     * successful page; index i here matches adapter item i, which is why the tapped position is
     * passed alongside this list.
     */
    List<Integer> mIdList = new ArrayList<>();
    /**
     * Number of the page last requested, starting at 1; it is raised before each later load and
     * stepped back when a later page fails.
     */
    private int mPage = 1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresent = new HomePresent(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initData() {
        // Another screen can ask for more enterprises by posting a RequestMoreDataRxBean whose
        // enter value is "首页"; the page is fetched the same way a load-more would fetch it, and
        // the answer goes out as the MoreIntegerDataResponseRxBean sent in onSuccess.
        // bindToLifecycle ends the subscription with this fragment, and observeOn keeps mPage and
        // the adapter on the main thread.
        RxBus.getInstance().toObservable(RequestMoreDataRxBean.class)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(requestMoreDataRxBean -> requestMoreDataRxBean.getEnter().equals("首页"))
                .subscribe(requestMoreDataRxBean -> {
                    //加载数据
                    mPage++;
                    loadData();
                });

    }

    @Override
    public void initCreateView() {
        StatusBarUtils.setStatusBarHeight(mRootView.findViewById(R.id.statusBarTempViewId));
        mHotCompanyRv = mRootView.findViewById(R.id.hotCompanyRvId);
        mHomeHeadView = new HomeHeadView(getContext());
        // The location picker is reached through a CC component call; on success its city and
        // adcode overwrite the stored selection and the header shows the new city, while an
        // unsuccessful result changes nothing.
        mHomeHeadView.setLocationClickListener(v -> CC.obtainBuilder("home")
                .setActionName("start_location_activity")
                .build()
                .callAsyncCallbackOnMainThread((cc, result) -> {
                    if (result.isSuccess()) {
                        SPUtils.getInstance().put("selectCity", (String) result.getDataItem("city"));
                        SPUtils.getInstance().put("selectAdcode", (String) result.getDataItem("adcode"));
                        mHomeHeadView.setLocationTv((String) result.getDataItem("city"));
                    }
                }));
        // Guests see the login bar when the view is created; its button opens the login-type
        // choice in the mine component.
        if (!CheckUtils.isLogin()) {
            mRootView.findViewById(R.id.bottomLayoutId).setVisibility(View.VISIBLE);
        }
        mRootView.findViewById(R.id.loginBtnId).setOnClickListener(v -> {
            CC.obtainBuilder("mine")
                    .setActionName("mine_choose_login_type")
                    .build()
                    .call();
        });

        // Rows show the enterprise name, its introduction and a circle-cropped logo loaded by
        // Glide bound to this fragment.
        mHotCompanyAdapter = new LoadMoreBaseAdapter<EnterpriseRecommendEntity>(R.layout.item_hot_company_img_text) {
            @Override
            protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, EnterpriseRecommendEntity item) {
                holder.setText(R.id.companyNameTvId, item.getEnterpriseName());
                holder.setText(R.id.contentTvId, item.getEnterpriseIntroduct());
                Glide.with(HomeFragment.this)
                        .applyDefaultRequestOptions(RequestOptions.circleCropTransform())
                        .load(item.getEnterpriseLogo())
                        .into((ImageView) holder.getView(R.id.imgIvId));

            }
        };
        mHotCompanyRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mHotCompanyRv.addItemDecoration(new RecyclerViewDivider(getContext(), LinearLayoutManager.HORIZONTAL, SizeUtils.dp2px(1), Color.parseColor("#f2f2f2"), SizeUtils.dp2px(15)));
        mHotCompanyRv.setAdapter(mHotCompanyAdapter);
        // The header view sits above the enterprise rows and scrolls with them.
        mHotCompanyAdapter.addHeaderView(mHomeHeadView);
        // Reaching the end of the list requests the next page; loadData steps mPage back if that
        // page fails.
        mHotCompanyAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mPage++;
                loadData();
            }
        });

        mHotCompanyAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Guests only get a prompt whose OK button opens the login-type choice; no detail
            // screen is opened for them.
            if (!CheckUtils.isLogin()) {
                MessageDialog.show((AppCompatActivity) getActivity(), "温馨提示", "您还未登录务工通，登录之后可查看更多信息~")
                        .setCancelable(true)
                        .setCancelButton("取消")
                        .setOkButton("去登录")
                        .setOnOkButtonClickListener((baseDialog, v) -> {
                            CC.obtainBuilder("mine")
                                    .setActionName("mine_choose_login_type")
                                    .build()
                                    .call();
                            return true;

                        });
            } else {
                // User accounts must pass the userLimitCheck request first, with its error message
                // shown in a dialog and the detail screen opened only on success; other logged-in
                // accounts open it directly.
                if (CheckUtils.isUser()) {
                    WaitDialog.show((AppCompatActivity) getActivity(), "请稍后...");
                    mDisposable = EasyHttp.post("limit/userLimitCheck")
                            .execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>(data -> {
                                WaitDialog.dismiss();
                                MessageDialog.show((AppCompatActivity) getActivity(), "温馨提示", data, "确定");
                            }) {
                                @Override
                                public void onSuccess(Object o) {
                                    WaitDialog.dismiss();
                                    // The position serves both to find the enterprise id and as
                                    // the index into mIdList, which the detail screen receives
                                    // together with the "首页" tag that the RxBus filter above
                                    // matches.
                                    EasternEnterpriseDetailActivity.startActivity(getActivity(), mHotCompanyAdapter.getData().get(position).getEnterpriseId(), 0, mIdList, position, "首页");
                                }
                            }));
                } else {
                    EasternEnterpriseDetailActivity.startActivity(getActivity(), mHotCompanyAdapter.getData().get(position).getEnterpriseId(), 0, mIdList, position, "首页");
                }

            }
        });
        // The loading view covers the layout until the first page answers; both callbacks of
        // loadData hide it.
        LoadingNormalView.show(mRootView.findViewById(R.id.rootLayout));

        loadData();
        // A stored city skips locating; the Baidu client is asked only when selectCity is empty or
        // missing.
        if (TextUtils.isEmpty(SPUtils.getInstance().getString("selectCity", ""))) {
            locate();
        } else {
            mHomeHeadView.setLocationTv(SPUtils.getInstance().getString("selectCity", ""));
        }
    }

    /**
     * Posts a JSON body holding pageNum from mPage and a fixed pageRow of 10, both as strings
     * because the map is String to String; the second load-more, for example, sends pageNum "3".
     */
    private void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(mPage));
        params.put("pageRow", "10");
        JSONObject jsonObject = new JSONObject(params);
        mDisposable = EasyHttp.post("individual/recommendlist")
                .upJson(jsonObject.toString())
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<List<EnterpriseRecommendEntity>>(data -> {
                    LoadingNormalView.hide(mRootView.findViewById(R.id.rootLayout));
                    ToastUtils.showLong(data);
                    // A failed later page is rolled back so the next attempt asks for the same
                    // number: if page 3 fails, mPage returns to 2 and the next load-more sends 3
                    // again. A failed first page only shows the toast and leaves the list empty.
                    if (mPage > 1) {
                        mPage--;
                        mHotCompanyAdapter.getLoadMoreModule().loadMoreFail();
                        // A detail screen waiting for this page gets no reply.
                        WaitDialog.dismiss();
                    }

                }) {
                    @Override
                    public void onSuccess(List<EnterpriseRecommendEntity> enterpriseRecommendEntities) {
                        LoadingNormalView.hide(mRootView.findViewById(R.id.rootLayout));
                        // New rows are appended after earlier pages, never replacing them.
                        mHotCompanyAdapter.addData(enterpriseRecommendEntities);
                        for (EnterpriseRecommendEntity enterpriseRecommendEntity : enterpriseRecommendEntities) {
                            mIdList.add(enterpriseRecommendEntity.getEnterpriseId());
                        }
                        // The whole accumulated id list is broadcast after every page, not only
                        // the new ids.
                        RxBus.getInstance().send(new MoreIntegerDataResponseRxBean(mIdList));
                        // Only an empty page ends loading; a short page of fewer than ten still
                        // reports completion, so one more request is made before loadMoreEnd is
                        // reached.
                        if (enterpriseRecommendEntities.size() == 0) {
                            mHotCompanyAdapter.getLoadMoreModule().loadMoreEnd();
                        } else {
                            mHotCompanyAdapter.getLoadMoreModule().loadMoreComplete();
                        }
                    }
                }));
    }

    // ----------------------------- 定位 ---------------------------------
    public LocationClient mLocationClient = null;
    /**
     * The same listener instance is registered with the client that locate creates.
     */
    private MyLocationListener mListener = new MyLocationListener();

    /**
     * The city name from getCity is written to both the selectCity and focuslistCity keys, with
     * adcodes, before LocationRxBean is posted.
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // The header shows the located city at once, while the stored selectCity lets
            // setUserVisibleHint and later view creation show it without locating again.
            String cityName = location.getCity();
            mHomeHeadView.setLocationTv(cityName);
            SPUtils.getInstance().put("selectCity", cityName);
            SPUtils.getInstance().put("selectAdcode", location.getAdCode());
            SPUtils.getInstance().put("focuslistCity", cityName);
            SPUtils.getInstance().put("focuslistAdcode", location.getAdCode());
            RxBus.getInstance().send(new LocationRxBean());
        }
    }

    /**
     * Creates a new client bound to the application context rather than the activity, and
     * registers mListener before start so the first result reaches it.
     */
    private void locate() {
        //声明LocationClient类
        mLocationClient = new LocationClient(getActivity().getApplicationContext());
        //注册监听函数
        mLocationClient.registerLocationListener(mListener);
        //构造locationClientOption对象
        LocationClientOption clientOption = new LocationClientOption();
        // Address results are requested because onReceiveLocation reads the city name and adcode.
        clientOption.setIsNeedAddress(true);
        clientOption.setNeedNewVersionRgc(true);
        mLocationClient.setLocOption(clientOption);
        mLocationClient.start();
    }

    /**
     * Each time the fragment becomes visible the header is refreshed from selectCity, showing
     * "定位中" when no city is stored; the null check covers calls made before initCreateView has
     * created the header.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (mHomeHeadView != null) {
                mHomeHeadView.setLocationTv(SPUtils.getInstance().getString("selectCity", "定位中"));
            }
        }
    }

    /**
     * Stops location updates when the fragment pauses; the client exists only if locate has run.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }
}
