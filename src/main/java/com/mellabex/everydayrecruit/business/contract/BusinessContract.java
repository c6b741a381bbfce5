/*
 * Declares the view, model and presenter types for the business screen; the presenter binds one
 * View and one Model.
 */
package com.mellabex.everydayrecruit.business.contract;

import com.haloq.basiclib.base.BaseModel;
import com.haloq.basiclib.base.BasePresenter;
import com.haloq.basiclib.base.BaseView;

public interface BusinessContract {

    interface View extends BaseView{


    }

    interface Model extends BaseModel{


    }

    abstract class Presenter extends BasePresenter<View,Model>{

    }

}
