/*
 * Hosts the marked-resume list. The layout supplies a status-bar spacer, a back button that closes
 * the screen, and a container. initView adds one StarResumeListFragment to that container.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.mellabex.everydayrecruit.mine.R;

/**
 * 标记的简历
 */
public class StarResumeActivity extends BaseActivity {
    private Fragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_star_resume;
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));
        findViewById(R.id.backIvId).setOnClickListener(v -> finish());
        mFragment = new StarResumeListFragment();
        // The fragment is added, not replaced, and the transaction is committed at once; the
        // fragment does all of the list loading itself.
        getSupportFragmentManager().beginTransaction().add(R.id.fragmentLayoutId, mFragment).show(mFragment).commit();
    }

    @Override
    public void initData() {

    }
}
