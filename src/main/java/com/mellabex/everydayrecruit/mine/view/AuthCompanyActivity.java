/*
 * Collects a company's profile before authentication: an avatar from the camera or gallery, an
 * introduction, welfare text, photos and an address, each edited in a child screen started for a
 * result. Request codes tie each child screen to its handler in onActivityResult: 30 is the
 * avatar, 2 the introduction, 3 welfare, 4 photos and 5 the address. Those results fill the text
 * views and mPhotoList. On confirm, uploadPhoto runs on an io thread and swaps each local photo
 * path in mPhotoList for a server URL, signalling failure through mUploadFailed. Only if nothing
 * failed is CompanyAuthenticationActivity opened with this screen's extras, and this screen then
 * finishes.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.entity.NameUrlEntity;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.haloq.basiclib.network.UploadApiResult;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.mellabex.everydayrecruit.mine.R;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.WaitDialog;
import com.zhouyou.http.EasyHttp;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.shaohui.advancedluban.Luban;

public class AuthCompanyActivity extends BaseActivity {

    private ImageView mAvatarIv;
    /**
     * Stays null until the photo editor returns result code 1; each entry's url is a local file
     * path until uploadPhoto replaces it with the URL the server returns.
     */
    private List<NameUrlEntity> mPhotoList;
    /**
     * Absolute path of the compressed avatar, set only when compression of the request-30 result
     * succeeds.
     */
    private String mAvatarPath;
    private TextView mIntroductionEt;
    private TextView mWelfareEt;
    private TextView mPhotoEt;
    private TextView mPhoneEt;
    private TextView mAddressEt;
    // Set by uploadPhoto when an upload fails, so the next screen is not opened with local paths.
    private boolean mUploadFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auth_company;
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));
        mIntroductionEt = (TextView) findViewById(R.id.introductionEtId);
        mWelfareEt = (TextView) findViewById(R.id.welfareEtId);
        mPhotoEt = (TextView) findViewById(R.id.photoEtId);
        mPhoneEt = (TextView) findViewById(R.id.phoneEtId);
        mAddressEt = (TextView) findViewById(R.id.addressEtId);
        mAvatarIv = (ImageView) findViewById(R.id.avatarIvId);
        // Menu index 0 opens the camera only and index 1 a single-pick gallery without a camera;
        // both use request code 30, so one branch of onActivityResult handles them.
        mAvatarIv.setOnClickListener(v -> {
            BottomMenu.show(this, new String[]{"拍照", "从相册选择"}, new OnMenuItemClickListener() {
                @Override
                public void onClick(String text, int index) {
                    if (index == 0){
                        ImageSelector.builder().onlyTakePhoto(true).start(AuthCompanyActivity.this, 30);
                    }else {
                        ImageSelector.builder().useCamera(false).setSingle(true).canPreview(true).start(AuthCompanyActivity.this, 30);
                    }
                }
            });

        });
        // The introduction and welfare editors receive the current text as "content" and send the
        // edited text back under "info" with result code 1.
        findViewById(R.id.introductionLayoutId).setOnClickListener(v -> {
            Intent intent = new Intent(this, CompanyIntroductionEditActivity.class);
            intent.putExtra("content", mIntroductionEt.getText().toString());
            startActivityForResult(intent, 2);

        });
        findViewById(R.id.welfareLayoutId).setOnClickListener(v -> {
            Intent intent = new Intent(this, CompanyWelfareEditActivity.class);
            intent.putExtra("content", mWelfareEt.getText().toString());
            startActivityForResult(intent, 3);

        });
        findViewById(R.id.photoLayoutId).setOnClickListener(v -> {
            Intent intent = new Intent(this, CompanyPhotoEditActivity.class);
            // The photo editor always starts from an empty JSON array, so earlier picks are not
            // passed in; its result replaces mPhotoList as a whole.
            intent.putExtra("content", "[]");
            startActivityForResult(intent, 4);

        });
        // Unlike the other editors, the address editor is given no current value.
        findViewById(R.id.addressLayoutId).setOnClickListener(v -> {
            Intent intent = new Intent(this, AddressEditActivity.class);
            startActivityForResult(intent, 5);

        });
        findViewById(R.id.positiveBtnId).setOnClickListener(v -> {
            WaitDialog.show(AuthCompanyActivity.this, "上传中");

            // Uploading runs on the io scheduler, off the main thread. The authentication screen
            // is started after uploadPhoto returns on that same thread, and only if no upload
            // failed; after a failure the screen stays open so the user can try again.
            Observable.just("").observeOn(Schedulers.io()).subscribe(s -> {
                // Reset on every press so that a failure from an earlier attempt does not block a
                // retry.
                mUploadFailed = false;
                uploadPhoto();
                // A non-"100" reply has usually dismissed the dialog already inside uploadPhoto;
                // calling dismiss again covers the success and network-error paths.
                WaitDialog.dismiss();
                if (mUploadFailed) {
                    return;
                }
                // The licence form answers the CC call (type, callId) that opened this screen.
                startActivity(new Intent(AuthCompanyActivity.this, CompanyAuthenticationActivity.class).putExtras(getIntent()));
                finish();
            });
        });
    }

    /**
     * Uploads every local photo in mPhotoList and replaces its path with the server URL. If no photo
     * result has arrived yet, mPhotoList is null and nothing is sent.
     */
    private void uploadPhoto() {
        // no photos have been added yet
        if (mPhotoList == null) {
            return;
        }
        for (NameUrlEntity nameUrlEntity : mPhotoList) {
            // Entries already holding a URL are skipped. For example, if photo 1 of 3 uploads and
            // photo 2 fails, photo 1 keeps its URL, so pressing confirm again uploads only photos
            // 2 and 3.
            if (nameUrlEntity.getUrl().startsWith("http")) {
                continue;
            }
            File file = new File(nameUrlEntity.getUrl());
            // syncRequest(true) makes each upload finish before the loop moves on. Every setUrl
            // and every mUploadFailed write therefore happens before the confirm handler checks
            // the flag.
            mDisposable = EasyHttp.post("/file/upload")
                    .params("file", file, file.getName(), null)
                    .params("fileType", String.valueOf(3))
                    .params("createBy", SPUtils.getInstance().getString("userName"))
                    .syncRequest(true)
                    .execute(CallBackProxyUtils.getProxy(new MyCallBack<String>(s -> {
                        // A network error marks the attempt failed but does not stop the loop, so
                        // the remaining photos are still sent.
                        mUploadFailed = true;
                        ToastUtils.showLong("上传图片失败");
                    }) {
                        @Override
                        public void onSuccess(String s) {
                            // A reply counts as success only when its code equals "100"; any other
                            // code is a failure even though the request itself completed.
                            if (!GsonUtils.fromJson(s, UploadApiResult.class).getCode().equals("100")) {
                                mUploadFailed = true;
                                WaitDialog.dismiss();
                                ToastUtils.showLong("上传图片失败");
                                return;
                            }
                            // The info field holds the stored file's URL, and the entry is updated
                            // in place, so mPhotoList keeps it for later retries.
                            nameUrlEntity.setUrl((String) GsonUtils.fromJson(s, UploadApiResult.class).getInfo());
                        }
                    }));
        }

    }

    @Override
    public void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled child screen usually returns no Intent, and this check drops that result for
        // every request code.
        if (data == null) {
            return;
        }

        //选择图片结果的回调
        if (requestCode == 30) {
            if (data == null){
                return;
            }
            // Only the first path is used, since both picker modes return one image.
            ArrayList<String> images = data.getStringArrayListExtra("select_result");
            // Compression runs asynchronously; on success the avatar is shown circle-cropped, and
            // on failure a toast appears and mAvatarPath keeps its previous value.
            Luban.compress(this, new File(images.get(0)))
                    .setMaxSize(2048)
                    .setMaxHeight(1920)
                    .setMaxWidth(1080)
                    .putGear(4)
                    .asObservable()
                    .subscribe(file -> {
                        mAvatarPath = file.getAbsolutePath();
                        Glide.with(this).applyDefaultRequestOptions(RequestOptions.circleCropTransform()).load(mAvatarPath).into(mAvatarIv);
                    }, throwable -> ToastUtils.showLong("图片压缩失败"));

        } else if (requestCode == 2 && resultCode == 1) {
            mIntroductionEt.setText(data.getStringExtra("info"));
        } else if (requestCode == 3 && resultCode == 1) {
            mWelfareEt.setText(data.getStringExtra("info"));
        } else if (requestCode == 4 && resultCode == 1) {
            // The returned list replaces the old one wholesale. An empty list clears the label,
            // and a non-empty one sets it to a fixed marker.
            mPhotoList = NameUrlEntity.getUrl(data.getStringExtra("info"));
            if (mPhotoList.size() > 0) {
                mPhotoEt.setText("已添加");
            } else {

                mPhotoEt.setText("");
            }
        } else if (requestCode == 5 && resultCode == 1) {
            mAddressEt.setText(data.getStringExtra("info"));
        }
    }

    private void upload() {

    }
}
