/*
 * Shows one intro page, painting three image backgrounds and a caption from the resource ids and
 * text it is given. The four-argument constructor stores the values both in fields and in the
 * arguments Bundle, and onCreate reloads them from that Bundle. initCreateView binds the views
 * from mRootView, and initData applies the values to them.
 */
package com.mellabex.everydayrecruit.view;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.haloq.basiclib.base.BaseFragment;
import com.mellabex.everydayrecruit.R;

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
     * The no-argument form, used when the system recreates the page, reads the values back from
     * the arguments in onCreate.
     */
    public GuideFragment() {
    }

    public GuideFragment(int imgResId, int bg0Id, int bgId, String text) {
        this.mImgResId = imgResId;
        this.mBg0Id = bg0Id;
        this.mBgId = bgId;
        this.mText = text;
        Bundle args = new Bundle();
        args.putInt("imgResId", imgResId);
        args.putInt("bg0Id", bg0Id);
        args.putInt("bgId", bgId);
        args.putString("text", text);
        // Mirroring the values into the arguments lets onCreate restore them after the fragment is
        // recreated through the empty constructor, where the fields would otherwise start at 0 and
        // null.
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mImgResId = getArguments().getInt("imgResId");
            mBg0Id = getArguments().getInt("bg0Id");
            mBgId = getArguments().getInt("bgId");
            mText = getArguments().getString("text");
        }
    }

    @Override
    protected void initData() {
        // These views are bound in initCreateView, which has to run before this method or these
        // calls reach null references.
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
