/*
 * Reads the image list and start position from the launching intent, fills a ViewPager with one
 * ImageView per position loaded through Glide, and keeps an "n/total" counter in step with the
 * selected page. startActivityByString is the one-image entry point. initView must find the pager
 * and counter before initData builds the adapter, and BaseActivity's onCreate calls them in that
 * order.
 */
package com.haloq.basiclib.base;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.haloq.basiclib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen viewer: swipes through the images (URLs or local paths) of the "data" extra, opening at "index".
 * Tapping an image closes it.
 */
public class PhotoShowActivity extends BaseActivity {

    private ViewPager mViewPager;
    private TextView mIndexTv;
    private List<String> mList;

    /**
     * Wraps the single url in a one-element list so it arrives in the same "data"/"index" shape as
     * a multi-image launch, opening at index 0.
     */
    public static void startActivityByString(Context context, String url) {
        ArrayList<String> list = new ArrayList<>();
        list.add(url);
        Intent intent = new Intent(context, PhotoShowActivity.class);
        intent.putStringArrayListExtra("data", list);
        intent.putExtra("index", 0);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_show;
    }

    @Override
    public void initView() {
        mViewPager = findViewById(R.id.basiclib_photoVpId);
        mIndexTv = findViewById(R.id.basiclib_photoIndexTvId);
    }

    @Override
    public void initData() {
        mList = getIntent().getStringArrayListExtra("data");
        // A launch without "data" gets an empty list, so getCount returns 0 and showIndex clears
        // the counter instead of failing on null.
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mList.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page view itself as the key object, so an identity
                // comparison is enough.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Tapping any page closes the viewer.
                imageView.setOnClickListener(v -> finish());
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Passing the activity to Glide ties the load to this screen's lifecycle.
                Glide.with(PhotoShowActivity.this).load(mList.get(position)).into(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Removes the view that instantiateItem added once the pager drops that page.
                container.removeView((View) object);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // setCurrentItem with smoothScroll false jumps directly, and the pager clamps an
        // out-of-range index, so the counter reads the resulting current item rather than index;
        // for example, index 2 of 5 pages shows "3/5".
        int index = getIntent().getIntExtra("index", 0);
        mViewPager.setCurrentItem(index, false);
        showIndex(mViewPager.getCurrentItem());
    }

    private void showIndex(int position) {
        // Positions are zero-based, so position 0 of 4 images reads "1/4"; an empty list shows no
        // text.
        mIndexTv.setText(mList.isEmpty() ? "" : (position + 1) + "/" + mList.size());
    }
}
