/*
 * Shows a placeholder page asking a visitor to log in, with image and text chosen by type. Its
 * button makes a synchronous CC call to the "mine" component's "mine_choose_login_type" action.
 * The type is kept in the arguments Bundle so onCreate can restore it after recreation;
 * initCreateView then fills or hides views by type.
 */
package com.mellabex.everydayrecruit.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.billy.cc.core.component.CC;
import com.haloq.basiclib.base.BaseFragment;
import com.mellabex.everydayrecruit.R;

public class LoginTipFragment extends BaseFragment {

    /**
     * MainActivity creates pages with 1, 0 and 2; any value other than 0 or 1 takes the last
     * branch of initCreateView.
     */
    private int type = 0; //0、看信息 1、查看找工作

    public LoginTipFragment() {
    }

    public LoginTipFragment(int type) {
        this.type = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_login_tip;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void initCreateView() {

        if (type == 0){
            //看信息
            ((ImageView)mRootView.findViewById(R.id.imageView2)).setImageResource(R.mipmap.m80);
            ((TextView) mRootView.findViewById(R.id.textTvId)).setText("登录后查看招聘信息");
        }else if (type == 1){
            //查看找工作
            ((ImageView)mRootView.findViewById(R.id.imageView2)).setImageResource(R.mipmap.m82);
            ((TextView) mRootView.findViewById(R.id.textTvId)).setText("登录后查看找工作信息");
        }else{
            // For other types the default image and caption are hidden, and imageView1 and
            // text2TvId are shown in their place.
            mRootView.findViewById(R.id.imageView2).setVisibility(View.GONE);
            mRootView.findViewById(R.id.textTvId).setVisibility(View.GONE);

            ((TextView) mRootView.findViewById(R.id.textTvId)).setText("登录可查看更多信息");
            mRootView.findViewById(R.id.imageView1).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.text2TvId).setVisibility(View.VISIBLE);
        }

        // The result of the call is not read, so this page does not change after the call returns.
        mRootView.findViewById(R.id.button1).setOnClickListener(v -> {
            CC.obtainBuilder("mine")
                    .setActionName("mine_choose_login_type")
                    .build()
                    .call();
        });
    }
}
