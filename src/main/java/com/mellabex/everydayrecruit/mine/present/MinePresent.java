/*
 * Presenter linking a MineContract.View to its own new MineModel; getUserInfo forwards the model's
 * string to showUserInfo.
 */
package com.mellabex.everydayrecruit.mine.present;

import com.mellabex.everydayrecruit.mine.contract.MineContract;
import com.mellabex.everydayrecruit.mine.model.MineModel;

public class MinePresent extends MineContract.Presenter {

    public MinePresent(MineContract.View mView) {
        this.mView = mView;
        this.mModel = new MineModel();
    }

    @Override
    public void getUserInfo() {
        // No scheduler is set, so the Observable.just value reaches showUserInfo synchronously on
        // the calling thread.
        mModel.getUserInfo().subscribe(s -> mView.showUserInfo(s));
    }
}
