/*
 * Answers component calls addressed to "recruit" with two actions: one returns a fixed version
 * string, the other builds a RecruitFragment. Each known action sends its result with
 * CC.sendCCResult before onCall returns false. Any other action name also returns false, without
 * sending a result.
 */
package com.mellabex.everydayrecruit.recruit;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;
import com.mellabex.everydayrecruit.recruit.view.RecruitFragment;

public class RecruitComponent implements IComponent {

    @Override
    public String getName() {
        return "recruit";
    }

    @Override
    public boolean onCall(CC cc) {
        String actionName = cc.getActionName();
        switch (actionName) {
            case "recruit_get_version":{
                //获取当前模块版本号
                CC.sendCCResult(cc.getCallId(), CCResult.successWithNoKey("1.0.0"));
                return false;
            }
            case "recruit_get_fragment":{

                // Callers that omit isNeedTitle get true. The fragment then shows its title bar
                // and waits to become visible before loading cities.
                boolean isNeedTitle = cc.getParamItem("isNeedTitle",true);
                RecruitFragment recruitFragment = new RecruitFragment(isNeedTitle);
                CC.sendCCResult(cc.getCallId(), CCResult.successWithNoKey(recruitFragment));
                return false;
            }
        }
        return false;
    }

}
