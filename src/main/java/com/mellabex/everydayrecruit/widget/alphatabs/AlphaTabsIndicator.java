package com.mellabex.everydayrecruit.widget.alphatabs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom tab bar bound to a ViewPager. Its children are AlphaTabViews in page order; a tap moves
 * the pager, and paging highlights the tab of the current page.
 */
public class AlphaTabsIndicator extends LinearLayout {
    private ViewPager mViewPager;
    private List<AlphaTabView> mTabViews = new ArrayList<>();

    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // While a swipe is between two pages their tabs cross-fade; at rest the page is selected.
            if (positionOffset > 0 && position + 1 < mTabViews.size()) {
                mTabViews.get(position).setIconAlpha(1 - positionOffset);
                mTabViews.get(position + 1).setIconAlpha(positionOffset);
            } else {
                selectTab(position);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    public AlphaTabsIndicator(Context context) {
        this(context, null);
    }

    public AlphaTabsIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlphaTabsIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    /**
     * Binds the current children to the pager. Called again after the tabs are re-inflated, so the
     * listener added last time is removed first.
     */
    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(mPageChangeListener);
        mTabViews.clear();
        for (int i = 0; i < getChildCount(); i++) {
            AlphaTabView tabView = (AlphaTabView) getChildAt(i);
            mTabViews.add(tabView);
            final int index = i;
            tabView.setOnClickListener(v -> {
                mViewPager.setCurrentItem(index, false);
                selectTab(index);
            });
        }
        selectTab(mViewPager.getCurrentItem());
    }

    public void setTabCurrenItem(int index) {
        selectTab(index);
        mViewPager.setCurrentItem(index, false);
    }

    private void selectTab(int index) {
        for (int i = 0; i < mTabViews.size(); i++) {
            mTabViews.get(i).setIconAlpha(i == index ? 1 : 0);
        }
    }
}
