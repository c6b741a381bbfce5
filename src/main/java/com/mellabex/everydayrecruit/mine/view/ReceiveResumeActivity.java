/*
 * Shows received resumes on three pages in a ViewPager, one ReceiveResumeListFragment each for the
 * states "init", "unsuit" and "suit", with a tab indicator per page. Tapping an indicator moves
 * the pager, and the pager's page-change callback calls changeIndicator, so both paths end in the
 * same highlight logic. initData also posts a notice request whose reply is ignored, then opens on
 * the page given by the "position" extra.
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

/**
 * 接收简历
 */
public class ReceiveResumeActivity extends BaseActivity {
    /**
     * Page order fixes which indicator maps to which state: index 0 is "init", 1 is "unsuit" and 2
     * is "suit".
     */
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    private ViewPagerAdapter mViewPagerAdapter;
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        public ViewPagerAdapter(FragmentManager fm) {
            // The one-argument FragmentStatePagerAdapter constructor keeps the legacy behaviour of
            // calling setUserVisibleHint on pages, which the list fragment relies on to start
            // loading.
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
    private IndicatorTextView mIndicator1View;
    private IndicatorTextView mIndicator2View;
    private IndicatorTextView mIndicator3View;
    private ViewPager mViewPager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_receive_resume;
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));
        mIndicator1View = findViewById(R.id.indicator1Id);
        mIndicator2View = findViewById(R.id.indicator2Id);
        mIndicator3View = findViewById(R.id.indicator3Id);
        mViewPager = findViewById(R.id.viewPagerId);
        mIndicator1View.setOnClickListener(v -> {
            mViewPager.setCurrentItem(0);
        });
        mIndicator2View.setOnClickListener(v -> {
            mViewPager.setCurrentItem(1);
        });
        mIndicator3View.setOnClickListener(v -> {
            mViewPager.setCurrentItem(2);
        });

        findViewById(R.id.backIvId).setOnClickListener(v -> {
            finish();
        });
    }

    @Override
    public void initData() {

        mDisposable = EasyHttp.post("jiguang/getEnterpriseResumeNotice")
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>(error -> {

                }) {
                    @Override
                    public void onSuccess(Object baseEntity) {
                    }
                }));

        mFragmentList.add(new ReceiveResumeListFragment("init"));
        mFragmentList.add(new ReceiveResumeListFragment("unsuit"));
        mFragmentList.add(new ReceiveResumeListFragment("suit"));
        mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                changeIndicator(position);
            }
        });

        // Called directly because moving to the page already shown, such as 0 on a fresh pager,
        // may not fire onPageSelected; the pager then moves to whatever mPosition became.
        changeIndicator(getIntent().getIntExtra("position", 0));
        mViewPager.setCurrentItem(mPosition);
    }

    /**
     * Starts at -1 so the first changeIndicator call always goes through instead of returning
     * early.
     */
    private int mPosition = -1;
    private void changeIndicator(int position) {
        if (mPosition == position) {
            return;
        }
        mPosition = position;
        if (mPosition == 0) {
            mIndicator1View.setSelect(true);
            mIndicator2View.setSelect(false);
            mIndicator3View.setSelect(false);
        } else if(mPosition == 1) {
            mIndicator1View.setSelect(false);
            mIndicator2View.setSelect(true);
            mIndicator3View.setSelect(false);
        }else {
            mIndicator1View.setSelect(false);
            mIndicator2View.setSelect(false);
            mIndicator3View.setSelect(true);
        }
    }

}
