/*
 * Defines the MVP contract for loading user info: the Model emits it as an RxJava
 * Observable<String>, the Presenter's getUserInfo fetches it, and the View receives it through
 * showUserInfo.
 */
package com.mellabex.everydayrecruit.mine.contract;

import com.haloq.basiclib.base.BaseModel;
import com.haloq.basiclib.base.BasePresenter;
import com.haloq.basiclib.base.BaseView;

import io.reactivex.Observable;

public interface MineContract {
    interface View extends BaseView {
        void showUserInfo(String msg);
    }

    interface Model extends BaseModel {
        Observable<String> getUserInfo();
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void getUserInfo();
    }
}
