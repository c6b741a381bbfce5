/*
 * Registered with the CC bus under the name "business", this class answers callers synchronously.
 * One action returns a fixed version string and the other returns a new BusinessFragment.
 */
package com.mellabex.everydayrecruit.business;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;
import com.mellabex.everydayrecruit.business.view.BusinessFragment;

public class BusinessComponent implements IComponent {
    @Override
    public String getName() {
        return "business";
    }

    @Override
    public boolean onCall(CC cc) {
        String actionName = cc.getActionName();
        switch (actionName) {
            case "business_get_version":
                CC.sendCCResult(cc.getCallId(), CCResult.successWithNoKey("1.0.0"));
                break;
            case "business_get_fragment":
                BusinessFragment businessFragment = new BusinessFragment();
                CC.sendCCResult(cc.getCallId(), CCResult.successWithNoKey(businessFragment));
                break;
        }
        // Returning false tells CC that any result was already sent during this call.
        return false;
    }
}
