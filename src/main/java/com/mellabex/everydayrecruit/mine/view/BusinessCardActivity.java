/*
 * Lets the user fill in a business card and apply to join an enterprise. Tapping the avatar opens
 * a camera-or-album menu. The picked image comes back through onActivityResult, where Luban
 * compresses it; the compressed path goes into mImgPath and the image is shown cropped to a
 * circle. On confirm, the fields are validated and the image is uploaded as multipart form data.
 * The path the server returns is then posted with the card fields and the intent's "_id" extra to
 * the join endpoint. onDestroy always reports a success or error CCResult to the caller named by
 * the "callId" extra.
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
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.WaitDialog;
import com.zhouyou.http.EasyHttp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import me.shaohui.advancedluban.Luban;

public class BusinessCardActivity extends BaseActivity {

    private ImageView mAvatarIv;
    EditText mNameEt;
    EditText mJobEt;
    EditText mPhoneEt;
    EditText mEmailEt;
    /**
     * Absolute path of the compressed avatar file, set only when compression succeeds in
     * onActivityResult; while it is empty the confirm button refuses to submit.
     */
    private String mImgPath;
    /**
     * CC call id taken from the launching intent; onDestroy needs it to answer the component that
     * opened this screen.
     */
    private String mCallId;
    /**
     * Turns true only in the join request's success callback, just before finish(), and decides
     * which result onDestroy sends back.
     */
    boolean isSucceed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_business_card;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // Read during initView so it is set before any exit path can reach onDestroy.
        mCallId = getIntent().getStringExtra("callId");
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));
        mAvatarIv = findViewById(R.id.avatarIvId);
        mNameEt = findViewById(R.id.nameEtId);
        mJobEt = findViewById(R.id.jobNameEtId);
        mPhoneEt = findViewById(R.id.phoneEtId);
        mEmailEt = findViewById(R.id.emailEtId);
        findViewById(R.id.positiveBtnId).setOnClickListener(v -> {
            // The avatar is checked before the text fields, so a missing avatar gets its own toast
            // even when every field is also empty.
            if (TextUtils.isEmpty(mImgPath)) {
                ToastUtils.showLong("请上传头像");
                return;
            }
            // All four fields must be non-empty to go on; otherwise the else branch shows one
            // generic toast. After that only name, phone and email get format checks, and the job
            // name just needs to be non-empty.
            if (!TextUtils.isEmpty(mNameEt.getText().toString()) && !TextUtils.isEmpty(mJobEt.getText().toString()) && !TextUtils.isEmpty(mPhoneEt.getText().toString()) && !TextUtils.isEmpty(mEmailEt.getText().toString())) {
                if (CheckUtils.isWrongName(mNameEt.getText().toString())) {
                    ToastUtils.showLong("请输入正确的姓名");
                    return;
                }
                if (CheckUtils.isWrongPhoneNumber(mPhoneEt.getText().toString())) {
                    ToastUtils.showLong("请输入正确的手机号码");
                    return;
                }
                if (CheckUtils.isWrongEmail(mEmailEt.getText().toString())) {
                    ToastUtils.showLong("请输入正确的邮箱");
                    return;
                }

                // Every later path (upload failure, bad upload code, join failure, join success)
                // dismisses this dialog itself.
                WaitDialog.show(this, "请稍候...");
                File file = new File(mImgPath);
                // Step one of two: the image is sent with fileType 1 and the stored userName as
                // createBy. The join request below starts only after this upload answers, and
                // mDisposable is replaced by it.
                mDisposable = EasyHttp.post("/file/upload")
                        .params("file", file, file.getName(), null)
                        .params("fileType", String.valueOf(1))
                        .params("createBy", SPUtils.getInstance().getString("userName"))
                        .execute(CallBackProxyUtils.getProxy(new MyCallBack<String>(msg -> {
                            WaitDialog.dismiss();
                            ToastUtils.showLong("上传图片失败");
                        }) {
                            @Override
                            public void onSuccess(String json) {

                                // The upload body is parsed as UploadApiResult; only a code of
                                // exactly "100" goes on to the join request, any other code shows
                                // the upload-failed toast.
                                if (GsonUtils.fromJson(json, UploadApiResult.class).getCode().equals("100")) {
                                    String userImgPath = (String) GsonUtils.fromJson(json, UploadApiResult.class).getInfo();
                                    Map<String, String> map = new HashMap<>();
                                    // The enterprise id arrives as an int extra and is sent as a
                                    // string; if "_id" is missing the default 0 is sent as "0".
                                    map.put("enterpriseInfoId", String.valueOf(getIntent().getIntExtra("_id", 0)));
                                    map.put("personalPhoto", userImgPath);
                                    map.put("realName", mNameEt.getText().toString());
                                    map.put("jobName", mJobEt.getText().toString());
                                    map.put("phone", mPhoneEt.getText().toString());
                                    map.put("email", mEmailEt.getText().toString());
                                    // Every value in the map is a String, so the JSON body holds
                                    // only string fields.
                                    JSONObject jsonObject = new JSONObject(map);
                                    mDisposable = EasyHttp.post("userinfo/individual/appeaJoinEnterprise")
                                            .upJson(jsonObject.toString())
                                            .execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>(s -> {
                                                // The join endpoint's failure message is shown as-is
                                                // and the user stays on the form to retry.
                                                ToastUtils.showLong(s);
                                                WaitDialog.dismiss();
                                            }) {
                                                @Override
                                                public void onSuccess(Object response) {
                                                    WaitDialog.dismiss();
                                                    // Must be set before finish() so that the onDestroy
                                                    // that follows reports success.
                                                    isSucceed = true;
                                                    finish();
                                                }
                                            }));

                                } else {
                                    WaitDialog.dismiss();
                                    ToastUtils.showLong("上传图片失败");
                                }
                            }
                        }));

            } else {
                ToastUtils.showLong("请填写相关信息");
            }
        });

        findViewById(R.id.backIvId).setOnClickListener(v -> {
            finish();
        });
        mAvatarIv.setOnClickListener(v -> {
            // Both menu choices start the picker with request code 30, which onActivityResult
            // matches; index 0 only takes a photo, any other index opens a single-choice album
            // without the camera.
            BottomMenu.show(this, new String[]{"拍照", "从相册选择"}, new OnMenuItemClickListener() {
                @Override
                public void onClick(String text, int index) {
                    if (index == 0) {
                        ImageSelector.builder()
                                .onlyTakePhoto(true)
                                .start(BusinessCardActivity.this, 30);
                    } else {
                        // 选择图片
                        ImageSelector.builder()
                                // 设置是否使用拍照
                                .useCamera(false)
                                // 设置是否单选
                                .setSingle(true)
                                // 是否点击放大图片查看
                                .canPreview(true)
                                // 选择结果回调code
                                .start(BusinessCardActivity.this, 30); // 打开相册
                    }
                }
            });

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onDestroy runs for every exit, including the back button, so any exit without a
        // successful join reports an error to the caller.
        if (isSucceed) {
            CC.sendCCResult(mCallId, CCResult.success());
        } else {
            CC.sendCCResult(mCallId, CCResult.error("as"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 处理选择结果回调
        super.onActivityResult(requestCode, resultCode, data);

        // Matches the 30 passed by both picker branches; other request codes are ignored here.
        if (requestCode == 30) {
            if (data == null) {
                return;
            }
            // The picker's "select_result" list is read and only its first entry is compressed,
            // matching the single-choice and photo-only modes.
            ArrayList<String> images = data.getStringArrayListExtra("select_result");
            // Compression finishes asynchronously. mImgPath changes only in the success callback,
            // so a failed compression keeps any earlier avatar and shows a toast.
            Luban.compress(this, new File(images.get(0)))
                    .setMaxSize(2048)                // limit the final image size（unit：Kb）
                    .setMaxHeight(1920)             // limit image height
                    .setMaxWidth(1080)              // limit image width
                    .putGear(4)                     // choose a compression level
                    .asObservable()
                    .subscribe(file -> {
                        mImgPath = file.getAbsolutePath();
                        // The circle crop is applied only to the displayed preview; the file at
                        // mImgPath is what gets uploaded.
                        Glide.with(this)
                                .applyDefaultRequestOptions(RequestOptions.circleCropTransform())
                                .load(mImgPath)
                                .into(mAvatarIv);
                    }, throwable -> ToastUtils.showLong("图片压缩失败"));
        }
    }
}
