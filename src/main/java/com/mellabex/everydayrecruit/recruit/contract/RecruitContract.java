/*
 * Groups the view, presenter and model types of the recruit screen; BasePresenter's type
 * parameters bind the presenter to this View and Model.
 */
package com.mellabex.everydayrecruit.recruit.contract;

import com.haloq.basiclib.base.BaseModel;
import com.haloq.basiclib.base.BasePresenter;
import com.haloq.basiclib.base.BaseView;

public interface RecruitContract {

    interface View extends BaseView {
    }

    abstract class Presenter extends BasePresenter<View, Model> {
    }

    interface Model extends BaseModel {
    }
}
