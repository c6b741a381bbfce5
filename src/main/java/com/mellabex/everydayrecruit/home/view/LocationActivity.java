/*
 * Lets the user pick a city and hands the choice back to the component call that opened this
 * screen. A Baidu LocationClient fills mCityTv with the located city name and puts its adcode in
 * the view's tag. At the same time a city list, grouped by initial, is loaded from an asset on the
 * io scheduler into mList. The grouped list, the sidebar jump and the substring search all read
 * mList. Tapping the located city, a hot city, a list row or a search result writes the name and
 * adcode into mCityTv and finishes. onDestroy then sends either the city and adcode or an error
 * through CC under mCallId.
 */
package com.mellabex.everydayrecruit.home.view;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.haloq.basiclib.widget.ClearEditText;
import com.haloq.basiclib.widget.RecyclerViewDivider;
import com.mellabex.everydayrecruit.home.R;
import com.mellabex.everydayrecruit.home.adapter.city.CityListAdapter;
import com.mellabex.everydayrecruit.home.entity.CityInitialEntity;
import com.mellabex.everydayrecruit.home.entity.CityNodeInitialEntity;
import com.mellabex.everydayrecruit.home.widget.HotCityHeadView;
import com.mellabex.everydayrecruit.home.widget.slideBar.SideBarLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationActivity extends BaseActivity {

    private TextView mCityTv;
    private TextView mRetryLocationTv;
    private ClearEditText mSearchCet;
    private RecyclerView mCityRecycleView;
    private RecyclerView mSearchResultRv;
    private SideBarLayout mSideBarLayout;

    private CityListAdapter mCityListAdapter;

    private LinearLayoutManager mLinearLayoutManager;
    private LinearLayoutManager mSearchResultLayoutManager;

    /**
     * Added in initData as the only header of mCityListAdapter, so adapter rows are shifted by one
     * against mList; both the sidebar jump and the list click add that offset.
     */
    private HotCityHeadView mHotCityHeadView;
    private BaseQuickAdapter<CityNodeInitialEntity.CityNodeDetailEntity, BaseViewHolder> mSearchResultAdapter;

    /**
     * 百度定位相关
     */
    public LocationClient mLocationClient = null;
    /**
     * Registered once in locate(); it keeps receiving fixes after restart() from the retry button,
     * since the same client is reused.
     */
    private MyLocationListener mListener = new MyLocationListener();

    /**
     * 数据
     */
    private List<BaseNode> mList;
    /**
     * Replaced as a whole by each finished search; the search-result click listener indexes it by
     * adapter position, so it must be the same list the adapter shows.
     */
    private List<CityNodeInitialEntity.CityNodeDetailEntity> mSearchResultList;

    /**
     * callid
     */
    private String mCallId;
    /**
     * Stays empty unless selectCity runs; onDestroy treats empty as no choice and reports an error
     * instead of a city.
     */
    private String mCity = "";


    @Override
    protected int getLayoutId() {
        return R.layout.activity_location;
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));

        mRetryLocationTv = findViewById(R.id.retryLocationTvId);
        mCityTv = findViewById(R.id.cityTvId);
        mSearchCet = findViewById(R.id.searchCetId);
        mCityRecycleView = findViewById(R.id.cityRvId);
        mSearchResultRv = findViewById(R.id.searchResultRvId);
        mSideBarLayout = findViewById(R.id.sideBarLayout);
        mHotCityHeadView = new HotCityHeadView(this);

        mSearchResultRv.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.HORIZONTAL, SizeUtils.dp2px(1), Color.parseColor("#f2f2f2")));

        findViewById(R.id.cancelTvId).setOnClickListener(v -> finish());

        // Scrolls the group whose initial equals the tapped letter to the top. The adapter row of
        // group i is 1 for the header, plus i earlier group rows, plus the children of all earlier
        // groups. With groups A (3 cities) and B (2 cities), tapping B gives 1 + 1 + 3 = 5. A
        // letter with no matching group leaves the list where it is.
        mSideBarLayout.setOnSideBarLayoutListener(word -> {
            int position = 1;
            for (int i = 0; i < mList.size(); i++) {
                if (((CityNodeInitialEntity) mList.get(i)).getInitial().equals(word)) {
                    mLinearLayoutManager.scrollToPositionWithOffset(position + i, 0);
                    return;
                } else {
                    position += mList.get(i).getChildNode().size();
                }
            }
        });

        mHotCityHeadView.setOnClickHotCityListener(new HotCityHeadView.OnClickHotCityListener() {
            @Override
            public void onClickHotCity(String text, String code) {
                mCityTv.setText(text);
                mCityTv.setTag(code);
                selectCity();
            }
        });

        // 点击定位到的城市
        mCityTv.setOnClickListener(v -> {
            // While locating is still pending the label holds the placeholder text, so taps are
            // ignored until the listener has set a city.
            if (!mCityTv.getText().equals("定位中")) {
                selectCity();
            }
        });

        // 重新定位
        mRetryLocationTv.setOnClickListener(v -> {
            // Puts the placeholder back, so the label cannot be picked until the restarted client
            // reports a new location.
            mCityTv.setText("定位中");
            mLocationClient.restart();
        });

        mSearchCet.setOnInputSearchTextListener(s -> {
            // Clearing the box empties and hides the result list. Any other text first clears the
            // old matches, so they do not stay on screen while the background scan runs.
            if (TextUtils.isEmpty(s)) {
                mSearchResultAdapter.setNewInstance(new ArrayList<>());
                mSearchResultRv.setVisibility(View.GONE);
            } else {
                mSearchResultAdapter.setNewInstance(new ArrayList<>());
                searchByKey(s);
            }
        });
    }

    /**
     * Matches city names that contain the key as a plain substring. Groups without children are
     * skipped. The scan runs on the io scheduler over a copy of mList taken on the main thread,
     * and the adapter is refilled on the main thread.
     */
    private void searchByKey(String key) {
        List<BaseNode> nodes = new ArrayList<>(mList);
        Observable.create(emitter -> {
            List<CityNodeInitialEntity.CityNodeDetailEntity> searchResultList = new ArrayList<>();
            for (BaseNode group : nodes) {
                if (group.getChildNode() == null) {
                    continue;
                }
                for (BaseNode child : group.getChildNode()) {
                    CityNodeInitialEntity.CityNodeDetailEntity city = (CityNodeInitialEntity.CityNodeDetailEntity) child;

                    if (city.getName().contains(key)) {
                        searchResultList.add(city);
                    }
                }
            }
            emitter.onNext(searchResultList);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // Each search fills its own list, which becomes mSearchResultList here on the
                    // main thread. The adapter receives it itself and the click listener indexes
                    // that same list, so positions match the shown rows.
                    mSearchResultList = (List<CityNodeInitialEntity.CityNodeDetailEntity>) o;
                    mSearchResultAdapter.setNewInstance(mSearchResultList);
                    mSearchResultRv.setVisibility(View.VISIBLE);
                });
    }

    private void selectCity() {
        // mCity is taken from the label, while the adcode stays in the label's tag and is read
        // back in onDestroy; finishing here is what leads to the result being sent.
        mCity = mCityTv.getText().toString();
        finish();
    }

    @Override
    public void initData() {
        // Identifies the waiting CC call; onDestroy answers it with either a city or an error.
        mCallId = getIntent().getStringExtra("callId");

        mLinearLayoutManager = new LinearLayoutManager(this);
        mCityRecycleView.setLayoutManager(mLinearLayoutManager);
        mCityListAdapter = new CityListAdapter();
        mCityRecycleView.setAdapter(mCityListAdapter);
        // The hot-city header becomes adapter row 0, which is why the sidebar starts counting at 1
        // and the item click adds 1.
        mCityListAdapter.addHeaderView(mHotCityHeadView);

        mSearchResultLayoutManager = new LinearLayoutManager(this);
        mSearchResultRv.setLayoutManager(mSearchResultLayoutManager);

        mSearchResultAdapter = new BaseQuickAdapter<CityNodeInitialEntity.CityNodeDetailEntity, BaseViewHolder>(R.layout.item_rv_city_detail) {
            @Override
            protected void convert(BaseViewHolder holder, CityNodeInitialEntity.CityNodeDetailEntity item) {
                holder.setText(R.id.textTvId, item.getName());
                // The adcode is tagged on the row as in the grouped list, but clicks on search
                // results read it from mSearchResultList instead.
                holder.getView(R.id.textTvId).setTag(item.getId());
                holder.setVisible(R.id.dividerViewId, false);
            }
        };
        mSearchResultRv.setAdapter(mSearchResultAdapter);

        mList = new ArrayList<>();
        mSearchResultList = new ArrayList<>();

        // onResume calls start() on the client that locate() creates, so the client has to exist
        // by then.
        locate();
        getCityList();

        // 二级列表点击事件
        mCityListAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The + 1 steps over the hot-city header to reach the adapter row. Only rows of view
            // type 1 are acted on, and their name and adcode are read back from the bound textTvId
            // view rather than from mList.
            if (adapter.getItemViewType(position + 1) == 1) {
                mCityTv.setText(((TextView) adapter.getViewByPosition(position + 1, R.id.textTvId)).getText().toString());
                String code = (String) adapter.getViewByPosition(position + 1, R.id.textTvId).getTag();
                mCityTv.setTag(code);
                selectCity();
            }
        });

        // 搜索结果列表点击事件
        mSearchResultAdapter.setOnItemClickListener((adapter, view, position) -> {
            mCityTv.setText(mSearchResultList.get(position).getName());
            mCityTv.setTag(mSearchResultList.get(position).getId());
            selectCity();
        });
    }

    private void getCityList() {
        Observable.create(emitter -> {
            // The whole asset is read into one buffer sized by available() and decoded as UTF-8
            // JSON into a list of groups, each with a spell and its cities.
            try (InputStream input = getAssets().open("xbsnew.json")) {
                int size = input.available();
                byte[] buffer = new byte[size];
                input.read(buffer);

                List<CityInitialEntity> cityInitialEntityList = GsonUtils.fromJson(new String(buffer, StandardCharsets.UTF_8),
                        GsonUtils.getListType(CityInitialEntity.class));

                emitter.onNext(cityInitialEntityList);
            }
        })
                .map(cityInitialEntityList -> {
                    // Each group becomes one node keyed by its spell, with one child per city
                    // carrying the adcode as its id. The nodes are appended to mList on the main
                    // thread; the sidebar, search and adapter all share it.
                    List<BaseNode> nodes = new ArrayList<>();
                    for (CityInitialEntity cityInitialEntity : ((List<CityInitialEntity>) cityInitialEntityList)) {
                        List<BaseNode> childNodes = new ArrayList<>();

                        for (CityInitialEntity.CityBean cityBean : cityInitialEntity.getCity()) {
                            childNodes.add(new CityNodeInitialEntity.CityNodeDetailEntity(cityBean.getAdcode(), "a", cityBean.getName()));
                        }

                        CityNodeInitialEntity entity = new CityNodeInitialEntity(cityInitialEntity.getSpell(), childNodes);

                        nodes.add(entity);
                    }
                    return nodes;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // Appends to the existing mList instead of replacing it, so the sidebar and
                    // later searches see the loaded groups through the same reference the adapter
                    // was given.
                    mList.addAll((List<BaseNode>) o);
                    mCityListAdapter.setNewInstance(mList);
                });

    }

    private void locate() {
        // 定位初始化
        mLocationClient = new LocationClient(getApplicationContext());

        // 注册监听函数
        mLocationClient.registerLocationListener(mListener);

        //通过LocationClientOption设置LocationClient相关参数
        LocationClientOption option = new LocationClientOption();
        // Address data is requested so that each BDLocation carries the city name and adcode that
        // MyLocationListener reads.
        option.setIsNeedAddress(true);
        option.setNeedNewVersionRgc(true);

        //设置locationClientOption
        mLocationClient.setLocOption(option);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 开启定位
        mLocationClient.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 关闭定位
        mLocationClient.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 如果定位没有关闭，再关闭下
        mLocationClient.stop();
        // 结果回调
        if (TextUtils.isEmpty(mCity)) {
            // An empty mCity means the screen finished without a selection, for example through
            // the cancel button, so the caller gets an error result.
            CCResult ccResult = CCResult.error("aaa");
            CC.sendCCResult(mCallId, ccResult);
        } else {
            Map<String, Object> resultMap = new HashMap<>();
            resultMap.put("city", mCity);
            // The adcode comes from the label tag set by whichever path chose the city: the
            // location listener, a hot city, a list row or a search result.
            resultMap.put("adcode", (String) mCityTv.getTag());
            CCResult ccResult = CCResult.success(resultMap);
            CC.sendCCResult(mCallId, ccResult);
        }
    }

    public class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Overwrites the label and its adcode tag on every fix; the label text is what
            // selectCity later records as the city.
            String city = location.getCity();
            LogUtils.i("onReceiveLocation " + location.toString());
            String adcode = location.getAdCode();
            LogUtils.i("onReceiveLocation " + adcode);
            mCityTv.setText(city);
            mCityTv.setTag(adcode);
        }
    }

}
