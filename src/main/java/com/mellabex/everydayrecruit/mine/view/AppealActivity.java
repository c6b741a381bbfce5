/*
 * Shows a user's appeals as two pages in a ViewPager, switched either by swiping or by the two tab
 * TextViews. initView binds the tabs, pager and buttons, and initData later uses those views.
 * initData sets the title by role, fills mFragmentList with two AppealListFragments and attaches
 * the adapter. A page-change listener restyles the tabs through selectPosition. The add button
 * opens NewAppealActivity with request code 1, and a result code of 1 from it reloads the second
 * page.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.utils.CheckUtils;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.mellabex.everydayrecruit.mine.R;

import java.util.ArrayList;
import java.util.List;

public class AppealActivity extends BaseActivity {

    /**
     * The position in this list is the pager page index. The adapter reads it directly, so it must
     * be filled before setAdapter is called, as initData does.
     */
    private List<AppealListFragment> mFragmentList = new ArrayList<>();
    private ViewPagerAdapter mViewPagerAdapter;

    private TextView mLeftTabTv, mRightTabTv;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_appeal;
    }

    @Override
    public void initView() {

        //将状态栏高度设置为屏幕状态栏高度
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));

        mLeftTabTv = findViewById(R.id.tabTv1Id);
        mRightTabTv = findViewById(R.id.tabTv2Id);
        mViewPager = findViewById(R.id.viewPagerId);

        // Tab clicks only move the pager. The tab styling then changes through onPageSelected,
        // which calls selectPosition.
        mLeftTabTv.setOnClickListener(v -> mViewPager.setCurrentItem(0));
        mRightTabTv.setOnClickListener(v -> mViewPager.setCurrentItem(1));

        findViewById(R.id.backIvId).setOnClickListener(v -> finish());
        // Request code 1 is the code that onActivityResult checks for.
        findViewById(R.id.addIvId).setOnClickListener(v -> startActivityForResult(new Intent(this,NewAppealActivity.class),1));

    }


    /**
     * 选中tab的时候改变tab的颜色
     */
    private void selectPosition(int position) {
        // Each branch sets both tabs, so the two tabs never show the selected style together. Any
        // position other than 0 or 1 leaves the styling unchanged.
        if (position == 0) {
            mLeftTabTv.setBackgroundResource(R.drawable.shape_appeal_tab_left_select);
            mRightTabTv.setBackgroundResource(R.drawable.shape_appeal_tab_right_normal);

            mLeftTabTv.setTextColor(Color.parseColor("#FFFFFFFF"));
            mRightTabTv.setTextColor(Color.parseColor("#FF888888"));

            mLeftTabTv.setTypeface(Typeface.DEFAULT_BOLD);
            mRightTabTv.setTypeface(Typeface.DEFAULT);
        } else if (position == 1) {
            mRightTabTv.setBackgroundResource(R.drawable.shape_appeal_tab_right_select);
            mLeftTabTv.setBackgroundResource(R.drawable.shape_appeal_tab_left_normal);

            mRightTabTv.setTextColor(Color.parseColor("#FFFFFFFF"));
            mLeftTabTv.setTextColor(Color.parseColor("#FF888888"));

            mRightTabTv.setTypeface(Typeface.DEFAULT_BOLD);
            mLeftTabTv.setTypeface(Typeface.DEFAULT);
        }
    }

    /**
     * getItem returns the prebuilt instances from mFragmentList instead of creating new ones, and
     * getCount follows the list size. With two entries, the pager has pages 0 and 1.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {

        public ViewPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }

    @Override
    public void initData() {
        // CheckUtils.isCompany picks the title. Every other role gets the worker title.
        if (CheckUtils.isCompany()) {
            ((TextView)findViewById(R.id.titleTvId)).setText("用人申诉");
        } else {
            ((TextView)findViewById(R.id.titleTvId)).setText("务工申诉");
        }


        // Page 0, behind the left tab, holds stateType 1. Page 1, behind the right tab, holds
        // stateType 0.
        mFragmentList.add(new AppealListFragment(1));
        mFragmentList.add(new AppealListFragment(0));
        mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mViewPagerAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The page-change listener is added after the adapter is set and only reacts to later page
        // changes, so the styling for the first page, 0, is applied here once.
        selectPosition(0);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A new appeal is only reloaded when both codes match. Any other result code, including a
        // cancelled screen, leaves both lists as they were.
        if (requestCode == 1) {
            if (resultCode == 1) {
                // Index 1 is the stateType 0 fragment, so only that list is refreshed. The pager
                // hands back the page it shows, which after a recreation is a restored instance
                // rather than the one in mFragmentList.
                ((AppealListFragment) mViewPagerAdapter.instantiateItem(mViewPager, 1)).reloadData();
            }
        }
    }
}
