package com.mellabex.everydayrecruit.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages of the main tab host. It keeps the caller's list itself, so a refilled list followed by
 * notifyDataSetChanged shows the new pages. The legacy constructor keeps setUserVisibleHint calls,
 * which the tab fragments load their data from.
 */
public class MainViewPagerAdapter extends FragmentStatePagerAdapter {
    private FragmentManager mFragmentManager;
    private List<Fragment> mFragments;

    public MainViewPagerAdapter(Context context, FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.mFragmentManager = fm;
        this.mFragments = fragments;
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
        // POSITION_NONE rebuilds every page after a role switch refilled the list.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are destroyed only when a role switch replaces them. Removing the old page first
        // keeps its saved state (child fragments included) from passing to the new page there.
        mFragmentManager.beginTransaction().remove((Fragment) object).commitNowAllowingStateLoss();
        super.destroyItem(container, position, object);
    }
}
