package com.mellabex.everydayrecruit.view;

import android.widget.ImageView;
import android.widget.TextView;

import com.haloq.basiclib.base.BaseFragment;
import com.mellabex.everydayrecruit.R;

/**
 * One guide page: a foreground image, two background layers and a caption, all supplied through
 * the four-argument constructor.
 */
public class GuideFragment extends BaseFragment {

    private int mImgResId;
    private int mBg0Id;
    private int mBgId;
    private String mText;

    private ImageView mImageView;
    private ImageView mBg1Iv;
    private ImageView mBg0Iv;
    private TextView mTextView;

    /**
     * The no-argument form leaves every resource id 0 and the caption null.
     */
    public GuideFragment() {
    }

    public GuideFragment(int imgResId, int bg0Id, int bgId, String text) {
        this.mImgResId = imgResId;
        this.mBg0Id = bg0Id;
        this.mBgId = bgId;
        this.mText = text;
    }

    /**
     * Uses the views bound in initCreateView.
     */
    @Override
    protected void initData() {
        mImageView.setBackgroundResource(mImgResId);
        mBg0Iv.setBackgroundResource(mBg0Id);
        mBg1Iv.setBackgroundResource(mBgId);
        mTextView.setText(mText);
    }

    @Override
    public void initCreateView() {
        mImageView = mRootView.findViewById(R.id.imgIv);
        mBg0Iv = mRootView.findViewById(R.id.bg0Id);
        mBg1Iv = mRootView.findViewById(R.id.bgId);
        mTextView = mRootView.findViewById(R.id.textTvId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_guide;
    }
}
