/*
 * Shows a three-tab screen where a ViewPager pages through three DeliveryFragment instances, and
 * three IndicatorTextView tabs mark the current page. Tapping a tab moves the pager. The pager's
 * page-selected callback calls changeIndicator, so tabs and pager stay in step through mPosition.
 * initData builds the fragment list, attaches the adapter and opens the page named by the intent's
 * "position" extra, so it relies on initView having looked up the views first.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.haloq.basiclib.widget.IndicatorTextView;
import com.mellabex.everydayrecruit.mine.R;
import com.zhouyou.http.EasyHttp;

import java.util.ArrayList;
import java.util.List;

public class MyDeliveryActivity extends BaseActivity {
    private IndicatorTextView mIndicator1View;
    private IndicatorTextView mIndicator2View;
    private IndicatorTextView mIndicator3View;
    private ViewPager mViewPager;
    /**
     * Holds the pages in tab order; the adapter reads this list directly, so entry i is page i and
     * belongs to the tab whose click listener selects item i.
     */
    private List<DeliveryFragment> mFragmentList = new ArrayList<>();

    private ViewPagerAdapter mViewPagerAdapter;
    /**
     * Starts at -1, which matches no page, so the first changeIndicator call always updates the
     * tabs.
     */
    private int mPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_delivery;
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));
        mIndicator1View = findViewById(R.id.indicator1Id);
        mIndicator2View = findViewById(R.id.indicator2Id);
        mIndicator3View = findViewById(R.id.indicator3Id);
        mViewPager = findViewById(R.id.viewPagerId);
        mIndicator1View.setOnClickListener(view -> mViewPager.setCurrentItem(0));
        mIndicator2View.setOnClickListener(view -> mViewPager.setCurrentItem(1));
        mIndicator3View.setOnClickListener(view -> mViewPager.setCurrentItem(2));
        findViewById(R.id.backIvId).setOnClickListener(view -> finish());
    }

    @Override
    public void initData() {
        // Posts to jiguang/getUserResumeNotice; the success callback ignores the response, so
        // nothing on this screen depends on its result.
        mDisposable = EasyHttp.post("jiguang/getUserResumeNotice")
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>() {
                    @Override
                    public void onSuccess(Object object) {
                    }
                }));

        // The constructor arguments are what tell the three pages apart; their order must match
        // the tab order wired in initView.
        mFragmentList.add(new DeliveryFragment("", null));
        mFragmentList.add(new DeliveryFragment("", true));
        mFragmentList.add(new DeliveryFragment("suit", null));
        mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                changeIndicator(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The tabs are set here before the pager moves because, for position 0, the pager is
        // already on page 0 and does not report a page change. For other positions the
        // page-selected callback then finds mPosition unchanged and returns early.
        changeIndicator(getIntent().getIntExtra("position", 0));
        mViewPager.setCurrentItem(mPosition);
    }

    /**
     * Returns at once when the position is already current. 0 and 1 select the first and second
     * tab, and every other value, including out-of-range ones such as 5, selects the third.
     */
    private void changeIndicator(int position) {
        if (mPosition == position) {
            return;
        }
        mPosition = position;
        if (mPosition == 0) {
            mIndicator1View.setSelect(true);
            mIndicator2View.setSelect(false);
            mIndicator3View.setSelect(false);
        } else if (mPosition == 1) {
            mIndicator1View.setSelect(false);
            mIndicator2View.setSelect(true);
            mIndicator3View.setSelect(false);
        } else {
            mIndicator1View.setSelect(false);
            mIndicator2View.setSelect(false);
            mIndicator3View.setSelect(true);
        }
    }

    /**
     * Serves pages straight from mFragmentList, so the page count is the list size, three once
     * initData has run.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }
}
