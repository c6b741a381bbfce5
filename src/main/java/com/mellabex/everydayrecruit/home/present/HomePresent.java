/*
 * Presenter that binds the given view to a new HomeModel and adds no behaviour of its own.
 */
package com.mellabex.everydayrecruit.home.present;

import com.mellabex.everydayrecruit.home.contract.HomeContract;
import com.mellabex.everydayrecruit.home.model.HomeModel;

public class HomePresent extends HomeContract.Presenter {

    public HomePresent(HomeContract.View mView) {
        this.mView = mView;
        this.mModel = new HomeModel();
    }
}
