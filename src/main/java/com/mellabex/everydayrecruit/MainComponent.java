/*
 * Registered with the CC component bus under the name "main", this class answers two actions by
 * launching screens. "mainActivity" clears the activity stack and opens MainActivity;
 * "guideActivity" opens PrivacyActivity on top of whatever is showing.
 */
package com.mellabex.everydayrecruit;

import android.content.Intent;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.IComponent;
import com.blankj.utilcode.util.ActivityUtils;
import com.mellabex.everydayrecruit.view.MainActivity;
import com.mellabex.everydayrecruit.view.PrivacyActivity;

public class MainComponent implements IComponent {
    @Override
    public String getName() {
        return "main";
    }

    @Override
    public boolean onCall(CC cc) {
        String actionName = cc.getActionName();
        switch (actionName) {
            case "mainActivity":
                // Every open activity is finished first, so MainActivity starts as the only
                // screen.
                ActivityUtils.finishAllActivities();
                Intent intent = new Intent(cc.getContext(), MainActivity.class);
                // NEW_TASK lets startActivity succeed when the caller's context is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                cc.getContext().startActivity(intent);
                break;
            case "guideActivity":
                Intent privacyIntent = new Intent(cc.getContext(), PrivacyActivity.class);
                privacyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                cc.getContext().startActivity(privacyIntent);
                break;
        }
        return false;
    }
}
