/*
 * Lets the user enter a real name and an ID number and attach photos of the card's front and back.
 * It then submits them either as a new authentication record (type 0) or as an update to the
 * record fetched at start (type 3). Each photo taken or picked is compressed and shown, its local
 * path is kept and its server URL is cleared. The confirm button uploads every side whose URL is
 * empty to /file/upload and only then calls upload(). When the screen is destroyed, a CC result
 * goes back to the caller id from the intent, and it is success only after a submit succeeded.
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
import com.mellabex.everydayrecruit.mine.entity.UserAuthEntity;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.WaitDialog;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.request.PostRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.shaohui.advancedluban.Luban;

import org.json.JSONObject;

/**
 * @Description: 实名认证页
 */
public class IdentityAuthenticationActivity extends BaseActivity {
  /**
   * Id of the CC call that opened this screen, read from the "callId" extra and answered in
   * onDestroy.
   */
  private String mCallId;
  /**
   * Front and back photo paths: they hold the compressed file once a photo is chosen, or the
   * stored server URL in type 3. They are only checked for emptiness and read as files for upload.
   */
  private String mFrontImgPath;
  private String mBackImgPath;
  private String mFrontImgName;
  private String mBackImgName;
  /**
   * Set only in a submit success callback, and it decides whether onDestroy reports success or
   * error.
   */
  private boolean isSucceed;
  /**
   * Mode from the "type" extra, default 0: 0 adds a new record, while 3 loads an existing one and
   * updates it.
   */
  private int mType;
  /**
   * Record loaded in initData for type 3; its id is required by the update request.
   */
  private UserAuthEntity mUserAuthEntity;
  /**
   * Server URLs of the uploaded photos. An empty value means that side still has to be uploaded,
   * and choosing a new photo resets it to empty.
   */
  private String mFrontImgUrl;
  private String mBackImgUrl;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_identity_authentication;
  }

  private ImageView mIDPhotoFrontIv;
  private ImageView mIdPhotoBackIv;
  private EditText mNameEt;
  private EditText mIdEt;

  @Override public void initView() {
    mCallId = getIntent().getStringExtra("callId");
    StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));
    mIDPhotoFrontIv = findViewById(R.id.IDPhoneFrontIvId);
    mIdPhotoBackIv = findViewById(R.id.IDPhoneBackIvId);
    mNameEt = findViewById(R.id.nameEtId);
    mIdEt = findViewById(R.id.IDNumberEtId);
    // The request code given here routes the picked picture to the front side in onActivityResult.
    mIDPhotoFrontIv.setOnClickListener(v -> {
      BottomMenu.show(this, new String[]{"拍照", "从相册选择"}, new OnMenuItemClickListener() {
        @Override public void onClick(String text, int index) {
          if (index == 0) {
            // Index 0, the first menu entry, opens the camera only; any other index opens a
            // single-selection album with preview.
            ImageSelector.builder().onlyTakePhoto(true).start(IdentityAuthenticationActivity.this,
                30);
          } else {
            ImageSelector.builder()
                .useCamera(false)
                .setSingle(true)
                .canPreview(true)
                .start(IdentityAuthenticationActivity.this, 30);
          }
        }
      });
    });
    // Same menu as the front view, but its request code sends the picture to the back side.
    mIdPhotoBackIv.setOnClickListener(v -> {
      BottomMenu.show(this, new String[]{"拍照", "从相册选择"}, new OnMenuItemClickListener() {
        @Override public void onClick(String text, int index) {
          if (index == 0) {
            ImageSelector.builder().onlyTakePhoto(true).start(IdentityAuthenticationActivity.this,
                31);
          } else {
            ImageSelector.builder()
                .useCamera(false)
                .setSingle(true)
                .canPreview(true)
                .start(IdentityAuthenticationActivity.this, 31);
          }
        }
      });
    });
    // Upload whichever photos have no server URL yet, then submit the auth info
    findViewById(R.id.positiveBtnId).setOnClickListener(v -> {
      // Checks run in order and stop at the first failure: a missing field, then the ID number
      // format, then the name, all before any network call.
      if (checkInfo()) {
        ToastUtils.showLong("请填写相关信息");
      } else if (!CheckUtils.isRightIDNumber(mIdEt.getText().toString())) {
        ToastUtils.showLong("请输入正确的身份证号码");
      } else if (CheckUtils.isWrongName(mNameEt.getText().toString())) {
        ToastUtils.showLong("请输入正确的姓名");
      } else if (TextUtils.isEmpty(mFrontImgUrl) && TextUtils.isEmpty(mBackImgUrl)) {
        WaitDialog.show(this, "请稍候...");
        File file=new File(mFrontImgPath);
        // The front is uploaded first and the back only after it succeeds. If the back fails,
        // mFrontImgUrl is already kept, so the next tap takes the "only mBackImgUrl empty" branch and
        // sends just the back.
        mDisposable= EasyHttp.post("/file/upload")
            .params("file", file, file.getName(), null)
            .params("fileType",String.valueOf(1))
            .params("createBy", SPUtils.getInstance().getString("userName"))
            .execute(CallBackProxyUtils.getProxy(new MyCallBack<String>(msg->{
              // Dismissing the wait dialog on network failure lets the user tap confirm again.
              WaitDialog.dismiss();
              ToastUtils.showLong("上传图片失败");
            }) {
              @Override public void onSuccess(String s) {
                // A reply whose code is not "100" counts as a failed upload even though the
                // request itself completed.
                if (!GsonUtils.fromJson(s, UploadApiResult.class).getCode().equals("100")) {
                  WaitDialog.dismiss();
                  ToastUtils.showLong("上传图片失败");
                  return;
                }
                // The reply's info field is taken as the stored URL of the uploaded file and kept,
                // so a retry skips this side.
                mFrontImgUrl = (String)GsonUtils.fromJson(s, UploadApiResult.class).getInfo();
                File backFile=new File(mBackImgPath);
                mDisposable= EasyHttp.post("/file/upload")
                    .params("file", backFile, backFile.getName(), null)
                    .params("fileType",String.valueOf(1))
                    .params("createBy", SPUtils.getInstance().getString("userName"))
                    .execute(CallBackProxyUtils.getProxy(new MyCallBack<String>(msg1->{
                      WaitDialog.dismiss();
                      ToastUtils.showLong("上传图片失败");
                    }) {
                      @Override public void onSuccess(String s) {
                        if (!GsonUtils.fromJson(s, UploadApiResult.class).getCode().equals("100")) {
                          WaitDialog.dismiss();
                          ToastUtils.showLong("上传图片失败");
                          return;
                        }
                        mBackImgUrl = (String)GsonUtils.fromJson(s, UploadApiResult.class).getInfo();
                        // upload() runs only once both URLs are set, and it dismisses the wait
                        // dialog in its own callbacks.
                        upload();
                      }
                    }));
              }
            }));
      } else if (TextUtils.isEmpty(mFrontImgUrl)) {
        File file=new File(mFrontImgPath);
        mDisposable= EasyHttp.post("/file/upload")
            .params("file", file, file.getName(), null)
            .params("fileType",String.valueOf(1))
            .params("createBy", SPUtils.getInstance().getString("userName"))
            .execute(CallBackProxyUtils.getProxy(new MyCallBack<String>(msg->{
              WaitDialog.dismiss();
              ToastUtils.showLong("上传图片失败");
            }) {
              @Override public void onSuccess(String s) {
                if (!GsonUtils.fromJson(s, UploadApiResult.class).getCode().equals("100")) {
                  WaitDialog.dismiss();
                  ToastUtils.showLong("上传图片失败");
                  return;
                }
                mFrontImgUrl = (String)GsonUtils.fromJson(s, UploadApiResult.class).getInfo();
                upload();
              }
            }));
      } else if (TextUtils.isEmpty(mBackImgUrl)) {
        File file=new File(mBackImgPath);
        mDisposable= EasyHttp.post("/file/upload")
            .params("file", file, file.getName(), null)
            .params("fileType",String.valueOf(1))
            .params("createBy", SPUtils.getInstance().getString("userName"))
            .execute(CallBackProxyUtils.getProxy(new MyCallBack<String>(msg->{
              WaitDialog.dismiss();
              ToastUtils.showLong("上传图片失败");
            }) {
              @Override public void onSuccess(String s) {
                if (!GsonUtils.fromJson(s, UploadApiResult.class).getCode().equals("100")) {
                  WaitDialog.dismiss();
                  ToastUtils.showLong("上传图片失败");
                  return;
                }
                mBackImgUrl = (String)GsonUtils.fromJson(s, UploadApiResult.class).getInfo();
                upload();
              }
            }));
      } else {
        // Both URLs are already set, for example in type 3 with neither photo changed, so the
        // record is submitted without any upload.
        upload();
      }
    });
    findViewById(R.id.backIvId).setOnClickListener(v -> {
      finish();
    });
  }

  /**
   * Builds a JSON body from both text fields and both photo URLs and posts it to the add or update
   * endpoint chosen by mType. On success it shows the reply, sets isSucceed and closes the screen.
   */
  final void upload() {
    if (mType == 0) {
      Map<String, String> map = new HashMap<>();
      map.put("realName", mNameEt.getText().toString());
      map.put("personIdentity", mIdEt.getText().toString());
      map.put("credentialsPhotos", mFrontImgUrl);
      map.put("credentialsPhotosBack", mBackImgUrl);
      JSONObject jsonObject = new JSONObject(map);
      mDisposable= EasyHttp.post("auth/addUserAuth").upJson(jsonObject.toString()).execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>(msg->{
        WaitDialog.dismiss();
        ToastUtils.showLong(msg);
      }) {
        @Override public void onSuccess(Object response) {
          WaitDialog.dismiss();
          // The success payload is shown as a message, so it is cast to String.
          ToastUtils.showLong((String)response);
          isSucceed = true;
          finish();
        }
      }));
    } else if (mType == 3) {
      Map<String, String> map = new HashMap<>();
      map.put("realName", mNameEt.getText().toString());
      map.put("personIdentity", mIdEt.getText().toString());
      map.put("credentialsPhotos", mFrontImgUrl);
      map.put("credentialsPhotosBack", mBackImgUrl);
      // The update needs the loaded record's id; until initData's fetch has returned, submission
      // stops here.
      if (mUserAuthEntity == null) {
        WaitDialog.dismiss();
        ToastUtils.showLong("未获取到认证信息");
        return;
      }
      map.put("id", String.valueOf(mUserAuthEntity.getId()));
      JSONObject jsonObject = new JSONObject(map);
      mDisposable= EasyHttp.post("auth/updateUserAuth").upJson(jsonObject.toString()).execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>(msg->{
        WaitDialog.dismiss();
        ToastUtils.showLong(msg);
      }) {
        @Override public void onSuccess(Object response) {
          WaitDialog.dismiss();
          ToastUtils.showLong((String)response);
          isSucceed = true;
          finish();
        }
      }));
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // The caller gets a reply on every destroy: success only when a submit succeeded and a call id
    // exists, and an error otherwise, including when the screen is closed with the back button.
    if (isSucceed && !TextUtils.isEmpty(mCallId)) CC.sendCCResult(mCallId, CCResult.success());
    else CC.sendCCResult(mCallId, CCResult.error("as"));
  }

  /**
   * Returns true when anything is missing, which is why the click handler treats true as a
   * failure.
   */
  private boolean checkInfo() {
    return TextUtils.isEmpty(mNameEt.getText().toString())
        || TextUtils.isEmpty(mIdEt.getText().toString())
        || TextUtils.isEmpty(mFrontImgPath)
        || TextUtils.isEmpty(mBackImgPath);
  }

  @Override public void initData() {
    mType = getIntent().getIntExtra("type", 0);
    // In update mode the existing record prefills the fields and photos. Its URLs also fill the
    // path fields, so the photos count as present without being chosen again.
    if (mType == 3) {
      mDisposable= EasyHttp.post("auth/getUserAuthByCreate").execute(
          CallBackProxyUtils.getProxy(new MyCallBack<UserAuthEntity>() {
            @Override public void onSuccess(UserAuthEntity response) {
              mUserAuthEntity = response;
              mNameEt.setText(response.getRealName());
              mFrontImgUrl = mUserAuthEntity.getCredentialsPhotos();
              mFrontImgPath = mUserAuthEntity.getCredentialsPhotos();
              mBackImgUrl = mUserAuthEntity.getCredentialsPhotosBack();
              mBackImgPath = mUserAuthEntity.getCredentialsPhotosBack();
              mIdEt.setText(response.getPersonIdentity());
              Glide.with(IdentityAuthenticationActivity.this)
                  .applyDefaultRequestOptions(RequestOptions.centerCropTransform())
                  .load(mFrontImgUrl)
                  .into(mIDPhotoFrontIv);
              Glide.with(IdentityAuthenticationActivity.this)
                  .applyDefaultRequestOptions(RequestOptions.centerCropTransform())
                  .load(mBackImgUrl)
                  .into(mIdPhotoBackIv);
            }
          }));
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 30: front side of the ID card, 31: back side
    if (requestCode == 30) {
      if (data == null) return;
      // ImageSelector returns the chosen paths under this key; only the first entry is used
      // because selection is single.
      ArrayList<String> resultArrayList = data.getStringArrayListExtra("select_result");
      // The picture is compressed before use, capped by the size and the 1920 by 1080 limits set
      // here, and the result arrives asynchronously in the subscriber.
      Luban.compress(this, new File(resultArrayList.get(0)))
          .setMaxSize(2048)
          .setMaxHeight(1920)
          .setMaxWidth(1080)
          .putGear(4)
          .asObservable()
          .subscribe(file -> {
            mFrontImgPath = file.getAbsolutePath();
            mFrontImgName = file.getName();
            // Clearing the URL makes the next submit upload this new front photo.
            mFrontImgUrl = "";
            Glide.with(this)
                .applyDefaultRequestOptions(RequestOptions.centerCropTransform())
                .load(mFrontImgPath)
                .into(mIDPhotoFrontIv);
          }, throwable -> ToastUtils.showLong("图片压缩失败"));
    } else if (requestCode == 31) {
      if (data == null) return;
      ArrayList<String> resultArrayList = data.getStringArrayListExtra("select_result");
      Luban.compress(this, new File(resultArrayList.get(0)))
          .setMaxSize(2048)
          .setMaxHeight(1920)
          .setMaxWidth(1080)
          .putGear(4)
          .asObservable()
          .subscribe(file -> {
            mBackImgPath = file.getAbsolutePath();
            mBackImgName = file.getName();
            // Clearing the URL makes the next submit upload this new back photo.
            mBackImgUrl = "";
            Glide.with(this).load(mBackImgPath).into(mIdPhotoBackIv);
          }, throwable -> ToastUtils.showLong("图片压缩失败"));
    }
  }
}
