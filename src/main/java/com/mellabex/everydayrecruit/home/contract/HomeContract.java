/*
 * Declares empty model, view and presenter types that tie the home screen to the shared base MVP
 * classes.
 */
package com.mellabex.everydayrecruit.home.contract;

import com.haloq.basiclib.base.BaseModel;
import com.haloq.basiclib.base.BasePresenter;
import com.haloq.basiclib.base.BaseView;

public interface HomeContract {
    interface Model extends BaseModel {
    }

    interface View extends BaseView {
    }

    abstract class Presenter extends BasePresenter<HomeContract.View, HomeContract.Model> {

    }
}
