/*
 * Edits one qualification certificate inside a resume entity that arrives as the "data" extra. The
 * "position" extra picks an existing certificate, or -1 to create a new one. The name is edited in
 * TextEditActivity under request 1. The image is picked with ImageSelector under request 30,
 * compressed with Luban and posted to /file/upload, and the returned address is kept in mUrl.
 * Complete writes the name and address into the certificate, appends it if it is new, and returns
 * the whole entity as "info" with result code 1. Delete removes the entry and returns the entity
 * the same way.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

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
import com.haloq.basiclib.utils.StatusBarUtils;
import com.mellabex.everydayrecruit.mine.R;
import com.mellabex.everydayrecruit.mine.entity.EditResumeEntity;
import com.mellabex.everydayrecruit.mine.entity.ResumeInfoEntity;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.WaitDialog;
import com.zhouyou.http.EasyHttp;

import java.io.File;
import java.util.ArrayList;

import me.shaohui.advancedluban.Luban;

public class CredentialEditActivity extends BaseActivity {
    /**
     * Whole resume being edited; it is read from the intent in initData and handed back in full on
     * complete or delete, so the caller replaces its copy.
     */
    private EditResumeEntity mEditResumeEntity;
    /**
     * Index of the edited certificate in the list, or -1 when a new one is being created.
     */
    private int position;

    private TextView mNameTv;
    ImageView mImageView;
    /**
     * Local path of the compressed image, used only for the preview.
     */
    String mImagePath;
    /**
     * For an existing entry this is the list element itself, so its setters change the list
     * directly.
     */
    private ResumeInfoEntity.QualificationCertificateListBean mCertificate;
    /**
     * Server address of the certificate image: taken from the existing entry, or set after an
     * upload succeeds; complete requires it.
     */
    String mUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_credential_edit;
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));

        mNameTv = findViewById(R.id.credentialNameTvId);
        mImageView = findViewById(R.id.credentialIvId);
        // Both menu choices start the selector with request code 30, so onActivityResult handles
        // camera and album the same way. Index 0 is camera only; any other index opens the album
        // for one image with preview and without the camera.
        mImageView.setOnClickListener(v -> BottomMenu.show(this, new String[]{"拍照", "从相册选择"}, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                if (index == 0) {
                    ImageSelector.builder()
                            .onlyTakePhoto(true)
                            .start(CredentialEditActivity.this, 30);
                } else {
                    ImageSelector.builder()
                            .useCamera(false)
                            .setSingle(true)
                            .canPreview(true)
                            .start(CredentialEditActivity.this, 30);
                }
            }
        }));

        findViewById(R.id.credentialNameLayoutId).setOnClickListener(v -> {
            Intent intent = new Intent(this, TextEditActivity.class);
            // The edited name comes back under request 1 as the "text" extra with result code 1.
            intent.putExtra("count", 14);
            intent.putExtra("title", "证书名称");
            intent.putExtra("tip", "");
            intent.putExtra("text", mNameTv.getText().toString());
            startActivityForResult(intent, 1);
        });

        findViewById(R.id.deleteTvId).setOnClickListener(v -> {
            // remove(int) removes by index; the delete button is hidden when position is -1, so
            // this runs only for existing entries.
            mEditResumeEntity.getQualificationCertificateList().remove(position);
            Intent intent = new Intent();
            intent.putExtra("info", mEditResumeEntity);
            setResult(1, intent);
            finish();
        });

        findViewById(R.id.backIvId).setOnClickListener(view -> finish());
        findViewById(R.id.completeIvId).setOnClickListener(v -> {
            // Both a name and an uploaded image address are required; an image that was picked but
            // whose upload failed leaves mUrl unchanged.
            if (!TextUtils.isEmpty(mNameTv.getText().toString()) && !TextUtils.isEmpty(mUrl)) {
                mCertificate.setCertificateAddr(mUrl);
                mCertificate.setCertificateName(mNameTv.getText().toString());
                // Only a new certificate is appended; an existing one is already in the list and
                // was updated by the two setters above.
                if (position < 0) {
                    mEditResumeEntity.getQualificationCertificateList().add(mCertificate);
                }

                Intent intent = new Intent();
                intent.putExtra("info", mEditResumeEntity);
                setResult(1, intent);
                finish();
            } else {
                ToastUtils.showLong("请填写相关信息");
            }
        });
    }

    @Override
    public void initData() {
        mEditResumeEntity = (EditResumeEntity) getIntent().getSerializableExtra("data");
        position = getIntent().getIntExtra("position", -1);
        if (position != -1) {
            mCertificate = mEditResumeEntity.getQualificationCertificateList().get(position);
            mNameTv.setText(mCertificate.getCertificateName());
            mUrl = mCertificate.getCertificateAddr();
            Glide.with(this)
                    .applyDefaultRequestOptions(RequestOptions.centerCropTransform())
                    .load(mCertificate.getCertificateAddr())
                    .into(mImageView);
        } else {
            findViewById(R.id.deleteTvId).setVisibility(View.GONE);
            findViewById(R.id.view5Id).setVisibility(View.GONE);

            mCertificate = new ResumeInfoEntity.QualificationCertificateListBean();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 30: image chosen in the selector, compress and upload it
        if (requestCode == 30) {
            if (data == null) {
                return;
            }

            // The wait dialog is dismissed in every upload callback, both success and failure, and
            // when compression fails.
            WaitDialog.show(this, "请稍候...");
            // Only the first selected path is used; the album branch asks for a single image.
            ArrayList<String> images = data.getStringArrayListExtra("select_result");
            // The compressed copy, not the picked original, is what gets uploaded and previewed.
            Luban.compress(this, new File(images.get(0)))
                    .setMaxSize(2048)
                    .setMaxHeight(1920)
                    .setMaxWidth(1080)
                    .putGear(4)
                    .asObservable()
                    .subscribe(file -> {
                        mImagePath = file.getAbsolutePath();

                        // The multipart post sends the file with fileType 4 and the stored user
                        // name as createBy.
                        mDisposable = EasyHttp.post("/file/upload")
                                .params("file", file, file.getName(), null)
                                .params("fileType", String.valueOf(4))
                                .params("createBy", SPUtils.getInstance().getString("userName"))
                                .execute(CallBackProxyUtils.getProxy(new MyCallBack<String>(s -> {WaitDialog.dismiss();ToastUtils.showLong("上传图片失败");}) {
                                    @Override
                                    public void onSuccess(String response) {
                                        // A response code of "100" counts as success, and its info
                                        // field is read as the image address string.
                                        if (GsonUtils.fromJson(response, UploadApiResult.class).getCode().equals("100")) {
                                            WaitDialog.dismiss();
                                            mUrl = (String) GsonUtils.fromJson(response, UploadApiResult.class).getInfo();

                                            // The preview is loaded from the local compressed
                                            // file, not from the returned server address.
                                            Glide.with(CredentialEditActivity.this)
                                                    .applyDefaultRequestOptions(RequestOptions.centerCropTransform())
                                                    .load(mImagePath)
                                                    .into(mImageView);
                                        } else {
                                            WaitDialog.dismiss();
                                            ToastUtils.showLong("上传图片失败");
                                        }
                                    }
                                }));
                    }, throwable -> { WaitDialog.dismiss(); ToastUtils.showLong("图片压缩失败"); });
        } else if (requestCode == 1) {
            // Result code 1 means the text screen returned a value; any other code leaves the name
            // unchanged.
            if (resultCode == 1) {
                mNameTv.setText(data.getStringExtra("text"));
            }
        }
    }
}
