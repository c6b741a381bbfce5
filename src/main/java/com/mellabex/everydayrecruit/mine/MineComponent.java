/*
 * Answers CC calls addressed to the component name "mine" by mapping each action name in onCall to
 * one of this module's screens or to an immediate value. Screen actions build an Intent from the
 * call's parameters and start the activity from the call's context. Those that pass "callId" leave
 * the CC call open so the started screen can reply later; the others return false without sending
 * a result. The two fragment actions and the version action build their value at once and send it
 * with CC.sendCCResult before returning.
 */
package com.mellabex.everydayrecruit.mine;

import android.content.Intent;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;
import com.mellabex.everydayrecruit.mine.view.AddCompanyNameActivity;
import com.mellabex.everydayrecruit.mine.view.AuthCompanyActivity;
import com.mellabex.everydayrecruit.mine.view.AuthErrorActivity;
import com.mellabex.everydayrecruit.mine.view.BusinessCardActivity;
import com.mellabex.everydayrecruit.mine.view.ChooseLoginTypeActivity;
import com.mellabex.everydayrecruit.mine.view.CompanyAuthenticationActivity;
import com.mellabex.everydayrecruit.mine.view.IdentityAuthenticationActivity;
import com.mellabex.everydayrecruit.mine.view.JobSelectActivity;
import com.mellabex.everydayrecruit.mine.view.LoginActivity;
import com.mellabex.everydayrecruit.mine.view.MineFragment;
import com.mellabex.everydayrecruit.mine.view.PersonalResumeActivity;
import com.mellabex.everydayrecruit.mine.view.RegisterActivity;
import com.mellabex.everydayrecruit.mine.view.ScreenActivity;
import com.mellabex.everydayrecruit.mine.view.UserMineFragment;
import com.mellabex.everydayrecruit.mine.view.WeiXinSetPhoneActivity;

import java.io.Serializable;

public class MineComponent implements IComponent {

    /**
     * Returning true tells CC the result arrives later through CC.sendCCResult with this call's
     * id, which is why the opened activity gets "callId". Returning false means any result was
     * already sent, or that the action has none (its screen gets no "callId").
     */
    @Override
    public boolean onCall(CC cc) {
        // The switch compares actionName with equals, so a name must match exactly, case included;
        // a null action name throws NullPointerException at the switch.
        String actionName = cc.getActionName();
        switch (actionName) {
            case "mine_IdentityAuthenticationActivity"://个人认证
                // The unkeyed parameter must be an Integer: a missing (null) value fails unboxing
                // with NullPointerException, and any other type fails the cast.
                int iStatus = (int) cc.getParamItemWithNoKey();
                Intent iaIntent = new Intent(cc.getContext(), IdentityAuthenticationActivity.class);
                // NEW_TASK is needed because the CC context may not be an Activity, and Android
                // refuses to start an activity from a non-Activity context without it.
                iaIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                iaIntent.putExtra("type", iStatus);
                iaIntent.putExtra("callId", cc.getCallId());
                cc.getContext().startActivity(iaIntent);
                return true;
            case "mine_CompanyAuthenticationActivity"://企业认证
                int cStatus = (int) cc.getParamItemWithNoKey();
                // A first verification fills in the company profile (AuthCompanyActivity) before the licence form.
                Intent caIntent = new Intent(cc.getContext(), cStatus == 0 ? AuthCompanyActivity.class : CompanyAuthenticationActivity.class);
                caIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Both screens receive the same type extra, so for cStatus 2
                // CompanyAuthenticationActivity opens with type 2, and for 0 AuthCompanyActivity
                // gets type 0.
                caIntent.putExtra("type", cStatus);
                caIntent.putExtra("callId", cc.getCallId());
                cc.getContext().startActivity(caIntent);
                return true;
            case "mine_get_fragment"://个人企业公用一个碎片
                // A new fragment is created for every call, and the result is sent before
                // returning false, so the caller gets it synchronously.
                MineFragment fragment = new MineFragment();
                CC.sendCCResult(cc.getCallId(), CCResult.successWithNoKey(fragment));
                return false;
            case "mine_user_fragment"://个人独立一个碎片
                UserMineFragment userMineFragment = new UserMineFragment();
                CC.sendCCResult(cc.getCallId(), CCResult.successWithNoKey(userMineFragment));
                return false;
            case "mine_login_activity"://登录
                Intent laIntent = new Intent(cc.getContext(), LoginActivity.class);
                laIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                laIntent.putExtra("callId", cc.getCallId());
                laIntent.putExtra("userType", cc.getParamItem("userType", 0));
                cc.getContext().startActivity(laIntent);
                return true;
            case "mine_choose_login_type": //选择登录方式
                Intent chooseLoginIntent = new Intent(cc.getContext(), ChooseLoginTypeActivity.class);
                chooseLoginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // No callId is passed, and the method returns false without sending a result, so
                // this screen has no id with which to answer the call.
                cc.getContext().startActivity(chooseLoginIntent);
                return false;
            case "mine_get_version"://获取版本号
                // The version is the fixed string "1.0.0"; it is not read from the installed
                // package.
                CC.sendCCResult(cc.getCallId(), CCResult.successWithNoKey("1.0.0"));
                return false;
            case "mine_auth_error"://认证失败
                int type = (int) cc.getParamItemWithNoKey();
                Intent aIntent = new Intent(cc.getContext(), AuthErrorActivity.class);
                // CLEAR_TOP finishes any activities above an existing AuthErrorActivity in the
                // task, so a repeated failure returns to that screen instead of stacking another
                // one.
                aIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                aIntent.putExtra("type", type);
                aIntent.putExtra("callId", cc.getCallId());
                cc.getContext().startActivity(aIntent);
                return true;
            case "mine_job_select"://求职状态选择
                // The unkeyed parameter must be a String or null; it is forwarded unchanged as the
                // data extra.
                String jobState = (String) cc.getParamItemWithNoKey();
                Intent jobIntent = new Intent(cc.getContext(), JobSelectActivity.class);
                jobIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                jobIntent.putExtra("callId", cc.getCallId());
                jobIntent.putExtra("data", jobState);
                cc.getContext().startActivity(jobIntent);
                return true;
            case "mine_personal_resume"://个人简历
                Intent personalResumeIntent = new Intent(cc.getContext(), PersonalResumeActivity.class);
                // Each keyed parameter falls back to a default when absent: _id to "1", the int
                // parameters to 0, enter to "" and list to null. For example, a call with only _id
                // "42" opens the resume with type, loadType, jobId and position all 0.
                personalResumeIntent.putExtra("_id", (String) cc.getParamItem("_id", "1"));//个人用户id
                personalResumeIntent.putExtra("type", cc.getParamItem("type", 0));//简历投递类型
                personalResumeIntent.putExtra("loadType", cc.getParamItem("loadType", 0));//简历投递跳转类型
                personalResumeIntent.putExtra("jobId", cc.getParamItem("jobId", 0));//简历投递id（投递日志id）
                personalResumeIntent.putExtra("list", (Serializable) cc.getParamItem("list"));//职位id
                personalResumeIntent.putExtra("position", cc.getParamItem("position", 0));//职位列表下标
                personalResumeIntent.putExtra("enter", (String) cc.getParamItem("enter", ""));//入口
                personalResumeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                cc.getContext().startActivity(personalResumeIntent);
                // Returns false and passes no callId, so the resume screen cannot answer this
                // call.
                return false;
            case "mine_screen"://专业,学历,薪资筛选
                // Any filter the caller leaves out arrives as -1. A call with only salaryLow 3
                // gives ScreenActivity salaryLow 3 and -1 for the other three extras.
                Integer juniorCollegeLevel = cc.getParamItem("juniorCollegeLevel", -1);
                Integer salaryLow = cc.getParamItem("salaryLow", -1);
                Integer salaryHigh = cc.getParamItem("salaryHigh", -1);
                Integer experienceId = cc.getParamItem("experienceId", -1);
                Intent screenIntent = new Intent(cc.getContext(), ScreenActivity.class);
                screenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                screenIntent.putExtra("callId", cc.getCallId());
                screenIntent.putExtra("juniorCollegeLevel", juniorCollegeLevel);
                screenIntent.putExtra("salaryLow", salaryLow);
                screenIntent.putExtra("salaryHigh", salaryHigh);
                screenIntent.putExtra("experienceId", experienceId);
                cc.getContext().startActivity(screenIntent);
                return true;
            case "mine_AddCompanyNameActivity"://企业名称,简称添加
                int aStatus = (int) cc.getParamItemWithNoKey();
                Intent addIntent = new Intent(cc.getContext(), AddCompanyNameActivity.class);
                addIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                addIntent.putExtra("type", aStatus);
                addIntent.putExtra("callId", cc.getCallId());
                cc.getContext().startActivity(addIntent);
                return true;
            case "mine_BusinessCardActivity"://个人名片
                // Here _id is an int taken from the unkeyed parameter, unlike the String _id sent
                // by mine_personal_resume.
                int uId = (int) cc.getParamItemWithNoKey();
                Intent businessCardIntent = new Intent(cc.getContext(), BusinessCardActivity.class);
                businessCardIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                businessCardIntent.putExtra("_id", uId);
                businessCardIntent.putExtra("callId", cc.getCallId());
                cc.getContext().startActivity(businessCardIntent);
                return true;
            case "mine_register_activity"://注册
                Intent raIntent = new Intent(cc.getContext(), RegisterActivity.class);
                raIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                cc.getContext().startActivity(raIntent);
                return false;
            case "weixin_set_phone"://微信设置手机号
                // The unkeyed String goes to WeiXinSetPhoneActivity as unionId. The call gets no
                // result, since no callId is passed and false is returned.
                String unionIdMsg = (String) cc.getParamItemWithNoKey();
                Intent phoneIntent = new Intent(cc.getContext(), WeiXinSetPhoneActivity.class);
                phoneIntent.putExtra("unionId", unionIdMsg);
                phoneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                cc.getContext().startActivity(phoneIntent);
                return false;
        }

        // Unknown action names fall through to here and return false without sending any result.
        return false;
    }

    /**
     * CC sends calls addressed to this exact name to onCall, so changing it cuts off every caller
     * that uses "mine".
     */
    @Override
    public String getName() {
        return "mine";
    }
}
