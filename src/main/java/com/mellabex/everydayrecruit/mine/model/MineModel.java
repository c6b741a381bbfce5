/*
 * Reads the stored "avatar" string from SPUtils when getUserInfo is called and hands it over as a
 * single-item Observable.
 */
package com.mellabex.everydayrecruit.mine.model;

import com.blankj.utilcode.util.SPUtils;
import com.mellabex.everydayrecruit.mine.contract.MineContract;

import io.reactivex.Observable;

public class MineModel implements MineContract.Model {

    @Override
    public Observable<String> getUserInfo() {
        return Observable.just(SPUtils.getInstance().getString("avatar"));
    }
}
