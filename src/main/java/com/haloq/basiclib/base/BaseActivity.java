package com.haloq.basiclib.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.BarUtils;
import com.haloq.basiclib.utils.ReleaseUtils;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import io.reactivex.disposables.Disposable;

/**
 * Base screen: transparent status bar, content view from getLayoutId(), then initView() and initData().
 * The last request kept in mDisposable is released when the screen is destroyed.
 */
public abstract class BaseActivity extends RxAppCompatActivity {

    protected Disposable mDisposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.transparentStatusBar(this);
        BarUtils.setStatusBarLightMode(this, true);
        setContentView(getLayoutId());
        initView();
        initData();
    }

    protected abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ReleaseUtils.release(mDisposable);
    }
}
