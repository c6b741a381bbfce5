/*
 * Answers a CC component call by checking whether the user's personal or company authentication is
 * complete. The callId and type extras come from the caller. After fetching account info from
 * "sys/getAccountInfo", checkAccountState reads either inAuthStatus or enAuthStatus. Status 1
 * shows a toast and finishes, and status 2 shows a waiting notice. Status 0 and any other value
 * show a dialog whose buttons start further "mine" component calls. Every dialog finishes the
 * activity when dismissed, and onDestroy reports success to the caller only if isAuth was set by a
 * successful sub-call or by request 1 returning result code 1.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.content.Intent;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponentCallback;
import com.blankj.utilcode.util.ToastUtils;
import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.mellabex.everydayrecruit.mine.R;
import com.mellabex.everydayrecruit.mine.entity.AccountInfoEntity;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.zhouyou.http.EasyHttp;

public class AuthErrorActivity extends BaseActivity {
    /**
     * The CC call to answer in onDestroy; it is read from the "callId" extra as soon as initView
     * runs.
     */
    private String mCallId;
    /**
     * The dialog now on screen; its dismissal finishes the activity, so dismissing it ends the
     * whole flow.
     */
    MessageDialog mDialog;
    /**
     * Set only when a sub-call or request 1 succeeds; onDestroy turns it into a success or error
     * result for mCallId.
     */
    boolean isAuth;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auth_error;
    }

    @Override
    public void initView() {

        mCallId = getIntent().getStringExtra("callId");
        // The wait dialog stays until the account request either succeeds or fails.
        WaitDialog.show(this, "");
        // On failure the server message is shown and the activity finishes with isAuth still
        // false, so the caller receives an error result.
        mDisposable = EasyHttp.post("sys/getAccountInfo").execute(CallBackProxyUtils.getProxy(new MyCallBack<AccountInfoEntity>(s -> {
            WaitDialog.dismiss();
            ToastUtils.showLong(s);
            finish();
        }) {
            @Override
            public void onSuccess(AccountInfoEntity accountInfo) {
                WaitDialog.dismiss();
                checkAccountState(accountInfo);

            }
        }));

    }

    @Override
    public void initData() {

    }

    private void checkAccountState(AccountInfoEntity entity) {
        // A missing "type" counts as CODE_USER_AUTH and selects the personal check. Any other value
        // selects the company check.
        if (getIntent().getIntExtra("type", MyCallBack.CODE_USER_AUTH) == MyCallBack.CODE_USER_AUTH) {
            // Status 0 means no personal authentication yet; the OK button starts identity
            // authentication and passes the status as an unkeyed parameter.
            if (entity.getInAuthStatus() == 0) {
                mDialog = MessageDialog.show(this, "提示", "请先认证您的身份", "认证").setOnOkButtonClickListener((dialog, v) -> {

                    CC.obtainBuilder("mine")
                            .setActionName("mine_IdentityAuthenticationActivity")
                            .setParamWithNoKey(entity.getInAuthStatus())
                            .build()
                            .callAsyncCallbackOnMainThread(new IComponentCallback() {
                                @Override
                                public void onResult(CC cc, CCResult result) {
                                    if (result.isSuccess()) {
                                        // isAuth is set before the dialog is dismissed because the
                                        // dismissal runs finish, and onDestroy must already see
                                        // the flag.
                                        isAuth = true;
                                        mDialog.doDismiss();
                                    }
                                }
                            });

                    // Returning true keeps the dialog open, so it closes only from the success
                    // callback; a failed sub-call leaves the user on the dialog.
                    return true;
                }).setOnDismissListener(this::finish);
            } else if (entity.getInAuthStatus() == 1) {
                ToastUtils.showLong("个人认证成功");
                finish();
            } else if (entity.getInAuthStatus() == 2) {
                // Pending review offers no action; closing the dialog just finishes with an error
                // result.
                mDialog = MessageDialog.show(this, "提示", "个人认证正在审核中", "确定").setOnDismissListener(this::finish);
            } else {
                // Any status other than 0, 1 or 2 is treated as rejected, and the edit button
                // reopens identity authentication.
                mDialog = MessageDialog.show(this, "提示", "您的个人认证被驳回，请重新编辑", "编辑").setOnOkButtonClickListener((dialog, v) -> {


                    CC.obtainBuilder("mine")
                            .setActionName("mine_IdentityAuthenticationActivity")
                            .setParamWithNoKey(entity.getInAuthStatus())
                            .build()
                            .callAsyncCallbackOnMainThread(new IComponentCallback() {
                                @Override
                                public void onResult(CC cc, CCResult result) {
                                    if (result.isSuccess()) {
                                        isAuth = true;
                                        mDialog.doDismiss();
                                    }
                                }
                            });

                    return true;
                }).setOnDismissListener(this::finish);
            }
        } else {

            if (entity.getEnAuthStatus() == 0) {
                // With no company bound, the cancel button (the second label) starts the join flow
                // through mine_AddCompanyNameActivity, and the OK button starts company
                // authentication.
                mDialog = MessageDialog.show(this, "提示", "请先选择加入企业或认证您的企业", "认证", "加入").setOnCancelButtonClickListener((dialog, v) -> {
                    CC.obtainBuilder("mine")
                            .setActionName("mine_AddCompanyNameActivity")
                            .setParamWithNoKey(entity.getEnAuthStatus())
                            .build()
                            .callAsyncCallbackOnMainThread(new IComponentCallback() {
                                @Override
                                public void onResult(CC cc, CCResult result) {
                                    if (result.isSuccess()) {
                                        isAuth = true;
                                        mDialog.doDismiss();
                                    }
                                }
                            });

                    return true;
                }).setOnOkButtonClickListener((dialog, v) -> {

                    CC.obtainBuilder("mine")
                            .setActionName("mine_CompanyAuthenticationActivity")
                            .setParamWithNoKey(entity.getEnAuthStatus())
                            .build()
                            .callAsyncCallbackOnMainThread(new IComponentCallback() {
                                @Override
                                public void onResult(CC cc, CCResult result) {
                                    if (result.isSuccess()) {
                                        isAuth = true;
                                        mDialog.doDismiss();
                                    }
                                }
                            });

                    return true;
                }).setOnDismissListener(this::finish);
            } else if (entity.getEnAuthStatus() == 1) {
                ToastUtils.showLong("企业绑定成功");
                finish();
            } else if (entity.getEnAuthStatus() == 2) {
                // For a pending company review, enAuthType "join" picks the join-review text; any
                // other type, including null, picks the certification-review text.
                if ("join".equals(entity.getEnAuthType())) {
                    mDialog = MessageDialog.show(this, "提示", "企业加入审核中，请耐心等待", "确定").setOnDismissListener(this::finish);

                } else {
                    mDialog = MessageDialog.show(this, "提示", "企业认证审核中，请耐心等待", "确定").setOnDismissListener(this::finish);
                }
            } else {
                // As in the unbound case, a rejected company authentication offers both company
                // authentication and joining a company.
                mDialog = MessageDialog.show(this, "提示", "您的企业认证被驳回，请重新编辑", "编辑", "加入").setOnCancelButtonClickListener((dialog, v) -> {
                    CC.obtainBuilder("mine")
                            .setActionName("mine_AddCompanyNameActivity")
                            .setParamWithNoKey(entity.getEnAuthStatus())
                            .build()
                            .callAsyncCallbackOnMainThread(new IComponentCallback() {
                                @Override
                                public void onResult(CC cc, CCResult result) {
                                    if (result.isSuccess()) {
                                        isAuth = true;
                                        mDialog.doDismiss();
                                    }
                                }
                            });
                    return true;
                }).setOnOkButtonClickListener((dialog, v) -> {

                    CC.obtainBuilder("mine")
                            .setActionName("mine_CompanyAuthenticationActivity")
                            .setParamWithNoKey(entity.getEnAuthStatus())
                            .build()
                            .callAsyncCallbackOnMainThread(new IComponentCallback() {
                                @Override
                                public void onResult(CC cc, CCResult result) {
                                    if (result.isSuccess()) {
                                        isAuth = true;
                                        mDialog.doDismiss();
                                    }
                                }
                            });

                    return true;
                }).setOnDismissListener(this::finish);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1 returning result code 1 counts as success, just like a successful CC sub-call.
        if (requestCode == 1 && resultCode == 1) {
            isAuth = true;
            mDialog.doDismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Exactly one result is sent for mCallId, when the activity is destroyed, however it was
        // closed.
        if (isAuth) {
            CC.sendCCResult(mCallId, CCResult.success());
        } else {
            CC.sendCCResult(mCallId, CCResult.error("ssd"));
        }
    }
}
