package com.haloq.basiclib.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.haloq.basiclib.utils.ReleaseUtils;
import com.trello.rxlifecycle3.components.support.RxFragment;

import io.reactivex.disposables.Disposable;

/**
 * Base fragment: mRootView is inflated from getLayoutId(); once the view exists initCreateView() binds it and
 * initData() loads (bindToLifecycle() there ends with the view). mDisposable is released with the view.
 */
public abstract class BaseFragment extends RxFragment {

    protected View mRootView;
    protected Disposable mDisposable;

    public BaseFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutId(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initCreateView();
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ReleaseUtils.release(mDisposable);
    }

    public abstract int getLayoutId();

    public abstract void initCreateView();

    protected abstract void initData();
}
