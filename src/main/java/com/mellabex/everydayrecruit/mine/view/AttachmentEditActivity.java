/*
 * Edits the attachment-resume address of an EditResumeEntity received in the "data" extra. Every
 * exit that saves something returns the entity under "info" with result code 1. Picking a file
 * through LFilePicker with request code 1 records its path and label. The complete button then
 * uploads that file and stores the returned address, or returns the entity unchanged when no file
 * is pending. The delete text clears the address and returns at once. The delete icon clears it
 * only in memory until the complete button is pressed.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.haloq.basiclib.network.UploadApiResult;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.mellabex.everydayrecruit.mine.R;
import com.mellabex.everydayrecruit.mine.entity.EditResumeEntity;
import com.kongzue.dialog.v3.WaitDialog;
import com.leon.lfilepickerlibrary.LFilePicker;
import com.zhouyou.http.EasyHttp;

import java.io.File;
import java.util.List;

public class AttachmentEditActivity extends BaseActivity {

    /**
     * Read in initData and changed in place by the buttons and the upload callback before it is
     * sent back.
     */
    EditResumeEntity mEditResumeEntity;
    /**
     * path holds the local path of the picked file and stays null until a pick succeeds. name is
     * only the display label built from that path.
     */
    private String path,name;
    private TextView mTextView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_attachment_edit;
    }

    @Override
    public void initView() {

        //将状态栏高度设置为屏幕状态栏高度
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));
        mTextView = findViewById(R.id.textView3);
        findViewById(R.id.completeIvId).setOnClickListener(v -> {
            // path is set only after a file has been picked and cleared by delIvId. Without a new
            // file the entity is returned as is, including an address cleared by delIvId.
            if (TextUtils.isEmpty(path)) {//没有执行修改
                Intent intent = new Intent();
                intent.putExtra("info",mEditResumeEntity);
                setResult(1,intent);
                finish();
            } else {//更换了附件简历
                // The wait dialog is dismissed in every outcome: a network failure, an upload
                // rejected by code, and success.
                WaitDialog.show(AttachmentEditActivity.this,"请稍候...");
                File file = new File(path);
                // The file goes up as a multipart part together with fileType 4 and createBy,
                // which is the "userName" value stored in SPUtils.
                mDisposable = EasyHttp.post("/file/upload")
                        .params("file",file,file.getName(),null)
                        .params("fileType",String.valueOf(4))
                        .params("createBy",SPUtils.getInstance().getString("userName"))
                        .execute(CallBackProxyUtils.getProxy(new MyCallBack<String>(s -> {
                            WaitDialog.dismiss();
                            ToastUtils.showLong("上传简历失败");
                        }) {
                            @Override
                            public void onSuccess(String s) {
                                // The raw response string is parsed as UploadApiResult. Code "100"
                                // counts as success, and its info field is read as the new address
                                // string.
                                if (GsonUtils.fromJson(s, UploadApiResult.class).getCode().equals("100")) {
                                    WaitDialog.dismiss();
                                    String result = (String) GsonUtils.fromJson(s,UploadApiResult.class).getInfo();
                                    mEditResumeEntity.setResumeFileAddr(result);
                                    Intent intent = new Intent();
                                    intent.putExtra("info",mEditResumeEntity);
                                    setResult(1,intent);
                                    finish();
                                } else {
                                    WaitDialog.dismiss();
                                    ToastUtils.showLong("上传图片失败");
                                }
                            }
                        }));
            }
        });

        //删除
        findViewById(R.id.deleteTvId).setOnClickListener(v -> {
            // Unlike delIvId, this saves straight away: the entity goes back with an empty address
            // and the screen closes.
            mEditResumeEntity.setResumeFileAddr("");
            Intent intent = new Intent();
            intent.putExtra("info",mEditResumeEntity);
            setResult(1,intent);
            finish();
        });

        //删除
        findViewById(R.id.delIvId).setOnClickListener(v -> {
            // This button clears the address and any picked file only in memory and hides the file
            // row. The change is returned only when the complete button is pressed.
            mEditResumeEntity.setResumeFileAddr("");
            // Clearing path makes a later press of the complete button return the entity without
            // uploading anything.
            path = null;
            findViewById(R.id.view5Id).setVisibility(View.GONE);
            findViewById(R.id.deleteTvId).setVisibility(View.GONE);
            findViewById(R.id.delIvId).setVisibility(View.GONE);
            mTextView.setText("添加附件");
        });

        // Request code 1 ties the pick to onActivityResult. The picker runs in single-select mode,
        // with the size limit and extension list passed as given.
        findViewById(R.id.addLayoutId).setOnClickListener(v -> new  LFilePicker()
                .withActivity(AttachmentEditActivity.this)
                .withRequestCode(1)
                .withFileSize(10240000)
                .withIsGreater(false)
                .withFileFilter(new String[] {".doc",".docx",".pdf","jpg","png"})
                .withMutilyMode(false)
                .start());

        findViewById(R.id.backIvId).setOnClickListener(v -> finish());

    }

    @Override
    public void initData() {

        // mTextView must already be bound by initView, because it is written below.
        mEditResumeEntity = (EditResumeEntity)getIntent().getSerializableExtra("data");

        // An empty address hides the file row and both delete controls. Otherwise the label is
        // built from the text after the last dot: an address ending in "a.pdf" gives "个人附件简历.pdf",
        // and an address without a dot gives lastIndexOf −1 + 1 = 0, which appends the whole
        // address.
        if (TextUtils.isEmpty(mEditResumeEntity.getResumeFileAddr())) {
            findViewById(R.id.view5Id).setVisibility(View.GONE);
            findViewById(R.id.deleteTvId).setVisibility(View.GONE);
            findViewById(R.id.delIvId).setVisibility(View.GONE);

        } else {
            mTextView.setText("个人附件简历."+mEditResumeEntity.getResumeFileAddr().substring(mEditResumeEntity.getResumeFileAddr().lastIndexOf(".")+1));
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed pick with request code 1 is handled. A cancelled picker leaves path and
        // the label as they were.
        if(resultCode == Activity.RESULT_OK && requestCode == 1) { //选择文件
            List<String> list = data.getStringArrayListExtra("paths");

            // Only the first path is used, which fits the single-select mode set on the picker.
            path = list.get(0);

            name = new File(path).getName();

            // The label keeps only the extension. For example, "cv.docx" becomes "个人附件简历.docx".
            name = "个人附件简历."+name.substring(name.lastIndexOf(".")+1);

            mTextView.setText(name);

            // This shows the row and both delete controls again, including after delIvId has
            // hidden them.
            findViewById(R.id.view5Id).setVisibility(View.VISIBLE);
            findViewById(R.id.deleteTvId).setVisibility(View.VISIBLE);
            findViewById(R.id.delIvId).setVisibility(View.VISIBLE);

        }
    }
}
