/*
 * Hosts three tabs in a ViewPager: a recruit fragment built without its title, a school list and
 * an intermediary list. Each fragment comes from a CC component call. Three indicator views mirror
 * the current page in both directions. Tapping an indicator changes the page, and a page change
 * calls changeIndicator, which highlights exactly one indicator and skips repeat calls for the
 * same position.
 */
package com.mellabex.everydayrecruit.home.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.billy.cc.core.component.CC;
import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.haloq.basiclib.widget.IndicatorTextView;
import com.mellabex.everydayrecruit.home.R;

import java.util.ArrayList;
import java.util.List;

public class WesternManpowerActivity extends BaseActivity {

    private ViewPager mViewPager;
    /**
     * Built once in initView. Index 0 to 2 matches indicators 1 to 3.
     */
    private List<Fragment> mFragments;
    private NewViewPagerAdapter mAdapter;
    private IndicatorTextView mIndicator1View;
    private IndicatorTextView mIndicator2View;
    private IndicatorTextView mIndicator3View;
    /**
     * Starts at -1, so the first changeIndicator(0) call is not skipped by the repeat check.
     */
    private int mPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_western_manpower;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));
        mViewPager = findViewById(R.id.viewPagerId);
        mIndicator1View = findViewById(R.id.indicator1Id);
        mIndicator2View = findViewById(R.id.indicator2Id);
        mIndicator3View = findViewById(R.id.indicator3Id);
        mFragments = new ArrayList<>();
        // Each component's result is cast to Fragment, so every action called here must return
        // one, or a ClassCastException is thrown.
        mFragments.add((Fragment) CC.obtainBuilder("recruit")
                .setActionName("recruit_get_fragment")
                .addParam("isNeedTitle", false)
                .build().call().getDataItemWithNoKey());
        mFragments.add((Fragment) CC.obtainBuilder("home")
                .setActionName("home_school_list_fragment")
                .build().call().getDataItemWithNoKey());
        mFragments.add((Fragment) CC.obtainBuilder("home")
                .setActionName("home_intermediary_list_fragment")
                .build().call().getDataItemWithNoKey());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mAdapter = new NewViewPagerAdapter(getSupportFragmentManager());
        // The limit of 4 is higher than the three pages, so all pages stay attached while the user
        // swipes.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setAdapter(mAdapter);
        findViewById(R.id.backIvId).setOnClickListener(view -> finish());
        // ViewPager does not report page 0 as selected when the adapter is set, so the first
        // indicator is highlighted here.
        changeIndicator(0);
        mIndicator1View.setOnClickListener(view -> mViewPager.setCurrentItem(0));
        mIndicator2View.setOnClickListener(view -> mViewPager.setCurrentItem(1));
        mIndicator3View.setOnClickListener(view -> mViewPager.setCurrentItem(2));
    }

    private void changeIndicator(int position) {
        // A repeated call for the same position returns early and leaves the indicators as they
        // are.
        if (mPosition == position) return;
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
     * Serves the prebuilt fragments by position. The page count follows the size of mFragments.
     */
    public class NewViewPagerAdapter extends FragmentStatePagerAdapter {

        public NewViewPagerAdapter(FragmentManager fm) {
            super(fm);
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager treat every page as changed on each
            // notifyDataSetChanged, so it rebuilds them from getItem.
            return PagerAdapter.POSITION_NONE;
        }
    }

    /**
     * Starts this screen with no extras. It needs nothing passed in.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, WesternManpowerActivity.class);
        context.startActivity(intent);
    }
}
