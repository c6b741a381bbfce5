/*
 * Lets an enterprise user submit or revise company authentication: enterprise name, credit code,
 * responsible person's name and phone, plus one credential photo. The photo is taken or picked,
 * compressed in onActivityResult, and its local path kept in mImgPath. On submit, the photo is
 * uploaded first when mImgUrl is empty. The form is then posted as JSON to the add endpoint for
 * type 0 or to the update endpoint for any other type. Type 3 preloads the existing record in
 * initData, filling the fields and mEntity, whose id the update needs. The outcome goes back to
 * the CC caller named by callId when the activity is destroyed.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.haloq.basiclib.network.UploadApiResult;
import com.haloq.basiclib.utils.CheckUtils;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.mellabex.everydayrecruit.mine.R;
import com.mellabex.everydayrecruit.mine.entity.EnterpriceAuthEntity;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.zhouyou.http.EasyHttp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import me.shaohui.advancedluban.Luban;

import org.json.JSONObject;

public class CompanyAuthenticationActivity extends BaseActivity {

    EditText mNameEt, mIdEt, mRealNameEt, mPersonPhoneEt;
    private ImageView mImgIv;
    private String mImgPath, mImgName;
    /**
     * Server URL of the credential photo. Empty means the current image exists only locally and
     * must be uploaded before the form is sent; non-empty means submit can skip the upload.
     */
    String mImgUrl;
    /**
     * Set only from the OK button of a success dialog, and read in onDestroy to choose between a
     * success and an error result.
     */
    boolean isSucceed;
    private String mCallId;

    /**
     * 0 selects the add endpoint; any other value selects update, and only 3 also preloads the
     * record. A type such as 1 therefore reaches update with mEntity still null and stops at the
     * missing-record toast.
     */
    int mType;
    /**
     * Filled only by the type 3 preload; its id is what the update request carries.
     */
    EnterpriceAuthEntity mEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_company_authentication;
    }

    @Override
    public void initView() {
        // Kept so onDestroy can answer the CC call that opened this screen.
        mCallId = getIntent().getStringExtra("callId");
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));

        mImgIv = findViewById(R.id.IDPhoneFrontIvId);
        mNameEt = findViewById(R.id.nameEtId);
        mIdEt = findViewById(R.id.IDNumberEtId);
        mRealNameEt = findViewById(R.id.realNameEtId);
        mPersonPhoneEt = findViewById(R.id.personPhoneEtId);

        mImgIv.setOnClickListener(v -> {
            // Index 0 opens the camera only, and any other index opens the gallery in
            // single-select mode. Both start with request code 30, which onActivityResult matches.
            BottomMenu.show(CompanyAuthenticationActivity.this, new String[]{"拍照", "从相册选择"}, new OnMenuItemClickListener() {
                        @Override
                        public void onClick(String text, int index) {
                            if (index == 0) {
                                ImageSelector.builder().onlyTakePhoto(true).start(CompanyAuthenticationActivity.this, 30);
                            } else {
                                ImageSelector.builder()
                                        .useCamera(false) // 设置是否使用拍照
                                        .setSingle(true)  //设置是否单选
                                        .canPreview(true) //是否可以预览图片
                                        .start(CompanyAuthenticationActivity.this, 30); // 打开相册
                            }
                        }
                    }
            );
        });

        findViewById(R.id.backIvId).setOnClickListener(v -> finish());

        // Checks run in order: all fields present, then a valid name, then a valid phone. The
        // first one that fails toasts and stops, so no request starts with incomplete input.
        findViewById(R.id.positiveBtnId).setOnClickListener(v -> {
            //判断信息完整性
            if (checkInfo()) {
                ToastUtils.showLong("请填写相关信息");
                return;
            }

            if (CheckUtils.isWrongName(mRealNameEt.getText().toString())) {
                ToastUtils.showLong("请输入正确的企业负责人姓名");
                return;
            }

            if (CheckUtils.isWrongPhoneNumber(mPersonPhoneEt.getText().toString())) {
                ToastUtils.showLong("请输入正确的手机号码");
                return;
            }

            // For example, a type 0 user who has just picked a photo has mImgUrl "" and takes the
            // upload branch. A type 3 user who keeps the loaded photo has the server URL and goes
            // straight to the else branch.
            if (TextUtils.isEmpty(mImgUrl)) {
                WaitDialog.show(CompanyAuthenticationActivity.this, "请稍候...");
                // mImgPath is non-empty here because checkInfo rejected an empty path above.
                File file = new File(mImgPath);

                // Multipart upload of the compressed file, with fileType 2 and createBy taken from
                // the "userName" value stored in SPUtils. The assignment replaces mDisposable with
                // this request.
                mDisposable = EasyHttp.post("/file/upload")
                        .params("file", file, file.getName(), null)
                        .params("fileType", String.valueOf(2))
                        .params("createBy", SPUtils.getInstance().getString("userName"))
                        .execute(CallBackProxyUtils.getProxy(new MyCallBack<String>(s -> {
                            WaitDialog.dismiss();
                            ToastUtils.showLong("上传图片失败");
                        }) {
                            @Override
                            public void onSuccess(String s) {
                                UploadApiResult result = GsonUtils.fromJson(s, UploadApiResult.class);
                                // Only code "100" counts as a successful upload; any other code
                                // stops here before the form is sent.
                                if (!result.getCode().equals("100")) {
                                    WaitDialog.dismiss();
                                    ToastUtils.showLong("上传图片失败");
                                    return;
                                }
                                UploadApiResult uploadApiResult = GsonUtils.fromJson(s, UploadApiResult.class);
                                String url = (String) uploadApiResult.getInfo();
                                // Storing the URL means a later retry after a failed form post
                                // skips the upload and reuses this URL, unless a new photo is
                                // picked.
                                mImgUrl = url;

                                // phoneNum is always sent as an empty string, and
                                // credentialsPhotos carries the uploaded URL rather than a local
                                // path.
                                HashMap<String, String> params = new HashMap<>();
                                params.put("enterpriseName", mNameEt.getText().toString());
                                params.put("unifiedSocialCreditCode", mIdEt.getText().toString());
                                params.put("phoneNum", "");
                                params.put("realName", mRealNameEt.getText().toString());
                                params.put("personPhone", mPersonPhoneEt.getText().toString());
                                params.put("credentialsPhotos", mImgUrl);

                                if (mType == 0) {
                                    JSONObject jsonObject = new JSONObject(params);
                                    mDisposable = EasyHttp.post("auth/addEnterpriseAuth").upJson(jsonObject.toString())
                                            .execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>(message -> {
                                                WaitDialog.dismiss();
                                                // Server-side or transport errors show their message
                                                // in a dialog and leave the screen open, so the user
                                                // can submit again.
                                                MessageDialog.show(CompanyAuthenticationActivity.this, "温馨提示", message, "确定");
                                            }) {
                                                @Override
                                                public void onSuccess(Object o) {
                                                    WaitDialog.dismiss();

                                                    // isSucceed becomes true only when the user taps OK
                                                    // here, just before finish, so onDestroy reports
                                                    // success. Leaving by back or any other route
                                                    // reports an error.
                                                    MessageDialog.show(CompanyAuthenticationActivity.this, "温馨提示", "企业认证资料审核需1-3个工作日，请您耐心等待", "确定")
                                                            .setOnOkButtonClickListener((baseDialog, v) -> {
                                                                isSucceed = true;
                                                                CompanyAuthenticationActivity.this.finish();
                                                                return false;
                                                            });
                                                }
                                            }));
                                } else {
                                    // The update needs the record id from the type 3 preload, so
                                    // without mEntity the request is not sent.
                                    if (mEntity == null) {
                                        WaitDialog.dismiss();
                                        ToastUtils.showLong("未获取到认证信息");
                                        return;
                                    }
                                    params.put("id", String.valueOf(mEntity.getId()));

                                    JSONObject jsonObject = new JSONObject(params);
                                    mDisposable = EasyHttp.post("auth/updateEnterpriseAuth").upJson(jsonObject.toString())
                                            .execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>(message -> {
                                                WaitDialog.dismiss();
                                                MessageDialog.show(CompanyAuthenticationActivity.this, "温馨提示", message, "确定");
                                            }) {
                                                @Override
                                                public void onSuccess(Object o) {
                                                    WaitDialog.dismiss();

                                                    MessageDialog.show(CompanyAuthenticationActivity.this, "温馨提示", "企业认证资料审核需1-3个工作日，请您耐心等待", "确定")
                                                            .setOnOkButtonClickListener((baseDialog, v) -> {
                                                                isSucceed = true;
                                                                CompanyAuthenticationActivity.this.finish();
                                                                return false;
                                                            });
                                                }
                                            }));
                                }
                            }
                        }));
            } else {
                // Same payload as after an upload, sent right away because mImgUrl already holds a
                // server URL.
                HashMap<String, String> params = new HashMap<>();
                params.put("enterpriseName", mNameEt.getText().toString());
                params.put("unifiedSocialCreditCode", mIdEt.getText().toString());
                params.put("phoneNum", "");
                params.put("realName", mRealNameEt.getText().toString());
                params.put("personPhone", mPersonPhoneEt.getText().toString());
                params.put("credentialsPhotos", mImgUrl);

                if (mType == 0) {
                    JSONObject jsonObject = new JSONObject(params);
                    mDisposable = EasyHttp.post("auth/addEnterpriseAuth").upJson(jsonObject.toString())
                            .execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>(message -> {
                                WaitDialog.dismiss();
                                MessageDialog.show(CompanyAuthenticationActivity.this, "温馨提示", message, "确定");
                            }) {
                                @Override
                                public void onSuccess(Object o) {
                                    WaitDialog.dismiss();

                                    MessageDialog.show(CompanyAuthenticationActivity.this, "温馨提示", "企业认证资料审核需1-3个工作日，请您耐心等待", "确定")
                                            .setOnOkButtonClickListener((baseDialog, v) -> {
                                                isSucceed = true;
                                                CompanyAuthenticationActivity.this.finish();
                                                return false;
                                            });
                                }
                            }));
                } else {
                    // Without a loaded record there is no id for the update, so the submit ends
                    // with a toast.
                    if (mEntity == null) {
                        ToastUtils.showLong("未获取到认证信息");
                        return;
                    }
                    params.put("id", String.valueOf(mEntity.getId()));

                    JSONObject jsonObject = new JSONObject(params);
                    mDisposable = EasyHttp.post("auth/updateEnterpriseAuth").upJson(jsonObject.toString())
                            .execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>(message -> {
                                WaitDialog.dismiss();
                                MessageDialog.show(CompanyAuthenticationActivity.this, "温馨提示", message, "确定");
                            }) {
                                @Override
                                public void onSuccess(Object o) {
                                    WaitDialog.dismiss();

                                    MessageDialog.show(CompanyAuthenticationActivity.this, "温馨提示", "企业认证资料审核需1-3个工作日，请您耐心等待", "确定")
                                            .setOnOkButtonClickListener((baseDialog, v) -> {
                                                isSucceed = true;
                                                CompanyAuthenticationActivity.this.finish();
                                                return false;
                                            });
                                }
                            }));
                }
            }
        });

    }

    /**
     * Returns true when something is missing, so callers treat true as "incomplete". A prefilled
     * record passes the image check because its URL is copied into mImgPath.
     */
    private boolean checkInfo() {
        // TextUtils.isEmpty treats both null and "" as missing, so mImgPath still being null
        // before any pick also fails the check.
        return TextUtils.isEmpty(mNameEt.getText().toString())
                || TextUtils.isEmpty(mIdEt.getText().toString())
                || TextUtils.isEmpty(mPersonPhoneEt.getText().toString())
                || TextUtils.isEmpty(mRealNameEt.getText().toString())
                || TextUtils.isEmpty(mImgPath);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // CC receives exactly one result per call, keyed by mCallId, whichever way the activity
        // closes.
        if (isSucceed) {
            CC.sendCCResult(mCallId, CCResult.success());
        } else {
            CC.sendCCResult(mCallId, CCResult.error("as"));
        }
    }

    @Override
    public void initData() {
        // A missing extra falls back to 0, the add flow.
        mType = getIntent().getIntExtra("type", 0);

        // Only type 3 fetches the existing record; other types start with empty fields.
        if (mType == 3) {
            mDisposable = EasyHttp.post("auth/getEnterpriseAuthByEnterpriseUserId")
                    .execute(CallBackProxyUtils.getProxy(new MyCallBack<EnterpriceAuthEntity>() {
                        @Override
                        public void onSuccess(EnterpriceAuthEntity entity) {
                            mEntity = entity;

                            mNameEt.setText(entity.getEnterpriseName());
                            mRealNameEt.setText(entity.getRealName());
                            mPersonPhoneEt.setText(entity.getPersonPhone());
                            mImgUrl = mEntity.getCredentialsPhotos();
                            // The server URL doubles as the image path so checkInfo accepts the
                            // form without a new pick. mImgUrl being non-empty keeps submit from
                            // treating this URL as a local file to upload.
                            mImgPath = mEntity.getCredentialsPhotos();
                            mIdEt.setText(entity.getUnifiedSocialCreditCode());

                            // Shows the stored photo from its URL, center-cropped like a freshly
                            // picked image.
                            Glide.with(CompanyAuthenticationActivity.this).applyDefaultRequestOptions(RequestOptions.centerCropTransform()).load(mImgUrl).into(mImgIv);
                        }
                    }));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 30 is the request code that both picker options use.
        if (requestCode == 30) {
            // Returns when no intent comes back, leaving the previous image and URL as they were.
            if (data == null) {
                return;
            }
            // Only the first path is used, which matches single selection in gallery mode and the
            // single camera shot.
            ArrayList<String> images = data.getStringArrayListExtra("select_result");
            // The picked image is compressed under these size and dimension caps before it is
            // kept. Only the compressed file's path reaches mImgPath, so that file is what gets
            // uploaded.
            Luban.compress(this, new File(images.get(0)))
                    .setMaxSize(2048)
                    .setMaxHeight(1920)
                    .setMaxWidth(1080)
                    .putGear(4)
                    .asObservable()
                    .subscribe(file -> {
                        mImgPath = file.getAbsolutePath();
                        mImgName = file.getName();
                        // Clearing the URL marks the new image as local-only, so the next submit
                        // uploads it instead of reusing an earlier server URL.
                        mImgUrl = "";
                        Glide.with(CompanyAuthenticationActivity.this)
                                .applyDefaultRequestOptions(RequestOptions.centerCropTransform())
                                .load(mImgPath).into(mImgIv);
                    }, throwable -> ToastUtils.showLong("图片压缩失败"));
        }
    }
}
