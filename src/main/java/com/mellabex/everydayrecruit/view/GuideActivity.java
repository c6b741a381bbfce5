/*
 * Runs an intro screen: a three-page pager with three dot indicators, and two buttons that call
 * the "mine" component's "mine_login_activity" action through CC. One button passes userType 0 and
 * the other userType 1. initView binds the buttons and dots and wires up the calls. initData
 * builds the three GuideFragment pages, attaches the inner adapter and keeps the dots in step with
 * the selected page through changeSelect. If the stored "isLogin" flag is true, onCreate starts
 * MainActivity and finishes this screen.
 */
package com.mellabex.everydayrecruit.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.billy.cc.core.component.CC;
import com.blankj.utilcode.util.SPUtils;
import com.haloq.basiclib.base.BaseActivity;
import com.mellabex.everydayrecruit.R;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {


    private ImageView mDotIv1;
    private ImageView mDotIv2;
    private ImageView mDotIv3;

    private ViewPager mViewPager;
    private ViewPagerAdapter mViewPagerAdapter;

    private Button mCompanyBtn;
    private Button mUserBtn;

    /**
     * Filled once in initData and read by ViewPagerAdapter for both items and count, so the
     * adapter depends on initData having run.
     */
    private List<Fragment> mFragmentList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is read with a default of false, so when nothing is stored the guide stays
        // open.
        if (SPUtils.getInstance().getBoolean("isLogin",false)){
            startActivity(new Intent(GuideActivity.this, MainActivity.class));
            finish();
        }
    }

    @Override
    public void initView() {

        mCompanyBtn = findViewById(R.id.companyBtnId);
        mUserBtn = findViewById(R.id.userBtnId);
        mViewPager = findViewById(R.id.viewPagerId);
        mDotIv1 = findViewById(R.id.dot1Iv);
        mDotIv2 = findViewById(R.id.dot2Iv);
        mDotIv3 = findViewById(R.id.dot3Iv);

        mCompanyBtn.setOnClickListener(v -> {

            // The callback is delivered on the main thread, so starting MainActivity and finishing
            // happen on the UI thread. Any result that is not a success leaves the guide open.
            CC.obtainBuilder("mine")
                    .setActionName("mine_login_activity")
                    .addParam("userType",0)
                    .build()
                    .callAsyncCallbackOnMainThread((cc, result) -> {
                        if (result.isSuccess()) {
                            startActivity(new Intent(GuideActivity.this, MainActivity.class));
                            finish();
                        }
                    });
        });
        mUserBtn.setOnClickListener(v -> {
            // Same flow as the company button, differing only in userType 1.
            CC.obtainBuilder("mine")
                    .setActionName("mine_login_activity")
                    .addParam("userType",1)
                    .build()
                    .callAsyncCallbackOnMainThread((cc, result) -> {
                        if (result.isSuccess()) {
                            startActivity(new Intent(GuideActivity.this, MainActivity.class));
                            finish();
                        }
                    });
        });

    }

    @Override
    public void initData() {
        mFragmentList = new ArrayList<>();

        GuideFragment fragment1 = new GuideFragment(R.mipmap.u146, R.mipmap.u139, R.mipmap.u140, "东西协作");
        GuideFragment fragment2 = new GuideFragment(R.mipmap.u166, R.mipmap.u1591, R.mipmap.u160, "深化东西部对口帮扶战略");
        GuideFragment fragment3 = new GuideFragment(R.mipmap.u186, R.mipmap.u179, R.mipmap.u180, "便捷高效的务工求职通道");

        mFragmentList.add(fragment1);
        mFragmentList.add(fragment2);
        mFragmentList.add(fragment3);

        mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only a settled page selection updates the dots; scroll progress and scroll state
                // are ignored.
                changeSelect(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setCurrentItem(0);
        // Selecting page 0 on a pager already at page 0 does not fire onPageSelected, so the dots
        // for the first page are set directly here.
        changeSelect(0);

    }

    /**
     * Highlights the dot for position 0, 1 or 2 and resets the other two. Any other position
     * leaves the dots unchanged, so a fourth page would need its own branch and dot.
     */
    private void changeSelect(int position) {
        if (position == 0) {
            mDotIv1.setBackgroundResource(R.drawable.shape_guide_idot_select);
            mDotIv2.setBackgroundResource(R.drawable.shape_guide_idot);
            mDotIv3.setBackgroundResource(R.drawable.shape_guide_idot);
        } else if (position == 1) {
            mDotIv2.setBackgroundResource(R.drawable.shape_guide_idot_select);
            mDotIv1.setBackgroundResource(R.drawable.shape_guide_idot);
            mDotIv3.setBackgroundResource(R.drawable.shape_guide_idot);
        } else if (position == 2) {
            mDotIv3.setBackgroundResource(R.drawable.shape_guide_idot_select);
            mDotIv2.setBackgroundResource(R.drawable.shape_guide_idot);
            mDotIv1.setBackgroundResource(R.drawable.shape_guide_idot);
        }
    }

    /**
     * As an inner class it reads the activity's mFragmentList live, so its count is whatever the
     * list holds: three after initData.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return mFragmentList.get(i);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

    }

}
