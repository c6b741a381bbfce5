/*
 * Registered with the CC bus under the name "home", this class dispatches on the action name.
 * Fragment actions create a fragment and return it at once with sendCCResult, and activity actions
 * start a screen from the caller's context. BusinessFragment fetches its two child fragments
 * through this class. The location action alone returns true and hands its call id to
 * LocationActivity.
 */
package com.mellabex.everydayrecruit.home;

import android.content.Intent;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;
import com.mellabex.everydayrecruit.home.view.BusinessProjectListFragment;
import com.mellabex.everydayrecruit.home.view.CompanyJobDetailActivity;
import com.mellabex.everydayrecruit.home.view.EasternEnterpriseDetailActivity;
import com.mellabex.everydayrecruit.home.view.EasternEnterprisesActivity;
import com.mellabex.everydayrecruit.home.view.EasternEnterprisesFragment;
import com.mellabex.everydayrecruit.home.view.FoundFragment;
import com.mellabex.everydayrecruit.home.view.HomeFragment;
import com.mellabex.everydayrecruit.home.view.IntermediaryListFragment;
import com.mellabex.everydayrecruit.home.view.KeyIssueFragment;
import com.mellabex.everydayrecruit.home.view.KeyIssueListFragment;
import com.mellabex.everydayrecruit.home.view.LocationActivity;
import com.mellabex.everydayrecruit.home.view.SchoolListFragment;

public class HomeComponent implements IComponent {
    @Override
    public String getName() {
        return "home";
    }

    @Override
    public boolean onCall(CC cc) {
        String actionName = cc.getActionName();
        switch (actionName) {
            case "home_get_version":
                CC.sendCCResult(cc.getCallId(), CCResult.successWithNoKey("1.0.0"));
                break;
            case "start_location_activity":
                Intent intent = new Intent(cc.getContext(), LocationActivity.class);
                // NEW_TASK is needed because the caller's context may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The call id lets the result be sent later with that id. Returning true tells CC
                // the call is not finished when onCall returns.
                intent.putExtra("callId", cc.getCallId());
                cc.getContext().startActivity(intent);
                return true;
            case "home_get_fragment":
                // Each fragment action builds a fresh instance per call, so two calls yield two
                // distinct fragments.
                HomeFragment fragment = new HomeFragment();
                CC.sendCCResult(cc.getCallId(), CCResult.successWithNoKey(fragment));
                break;
            case "home_key_business_issue_list_fragment":
                KeyIssueListFragment keyIssueListFragment = new KeyIssueListFragment();
                CC.sendCCResult(cc.getCallId(), CCResult.successWithNoKey(keyIssueListFragment));
                break;
            case "home_business_project_fragment":
                BusinessProjectListFragment projectListFragment = new BusinessProjectListFragment();
                CC.sendCCResult(cc.getCallId(), CCResult.successWithNoKey(projectListFragment));
                break;
            case "home_eastern_enterprises_fragment":
                EasternEnterprisesFragment easternEnterprisesFragment = new EasternEnterprisesFragment();
                CC.sendCCResult(cc.getCallId(), CCResult.successWithNoKey(easternEnterprisesFragment));
                break;
            case "home_intermediary_list_fragment":
                IntermediaryListFragment intermediaryListFragment = new IntermediaryListFragment();
                CC.sendCCResult(cc.getCallId(), CCResult.successWithNoKey(intermediaryListFragment));
                break;
            case "home_school_list_fragment":
                SchoolListFragment schoolListFragment = new SchoolListFragment();
                CC.sendCCResult(cc.getCallId(), CCResult.successWithNoKey(schoolListFragment));
                break;
            case "start_job_detail_activity":
                Intent jobDetailIntent = new Intent(cc.getContext(), CompanyJobDetailActivity.class);
                jobDetailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The type is fixed at 1 for this entry point. The job id comes from the call's
                // unnamed parameter, which must be a String or the cast throws ClassCastException.
                jobDetailIntent.putExtra("type", 1);
                jobDetailIntent.putExtra("_id", (String) cc.getParamItemWithNoKey());
                cc.getContext().startActivity(jobDetailIntent);
                break;
            case "home_key_issue_fragment":
                KeyIssueFragment keyIssueFragment = new KeyIssueFragment();
                CC.sendCCResult(cc.getCallId(), CCResult.successWithNoKey(keyIssueFragment));
                break;
            case "home_found_fragment":
                FoundFragment foundFragment = new FoundFragment();
                CC.sendCCResult(cc.getCallId(), CCResult.successWithNoKey(foundFragment));
                break;
            case "easter_enterprises_activity":
                // The static helper launches the screen, then an empty success result completes
                // the call.
                EasternEnterprisesActivity.startActivity(cc.getContext());
                CC.sendCCResult(cc.getCallId(), CCResult.success());
                break;
            case "home_eastern_enterprises_detail_activity":
                // The unnamed parameter is unboxed to int, so it must be an Integer, and a null
                // parameter throws NullPointerException. The last argument is always 0 here.
                EasternEnterpriseDetailActivity.startActivity(cc.getContext(),(int)cc.getParamItemWithNoKey(),0);
                CC.sendCCResult(cc.getCallId(), CCResult.success());
                break;
        }
        // Returning false tells CC that any result was sent during this call; an action name not
        // listed above sends none.
        return false;
    }
}
