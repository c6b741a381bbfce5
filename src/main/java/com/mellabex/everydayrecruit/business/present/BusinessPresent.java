/*
 * Presenter for the business screen; it wires the given view to a newly created BusinessModel
 * through the base presenter's fields.
 */
package com.mellabex.everydayrecruit.business.present;

import com.mellabex.everydayrecruit.business.contract.BusinessContract;
import com.mellabex.everydayrecruit.business.model.BusinessModel;

public class BusinessPresent extends BusinessContract.Presenter {

    public BusinessPresent(BusinessContract.View mView){
        this.mView = mView;
        this.mModel = new BusinessModel();

    }

}
