/*
 * Fetches the company's share data, renders it into an offscreen CompanyShareLayout, and turns
 * that layout into a bitmap. The bitmap is shown in a BigView and can be sent to WeChat. Capture
 * waits until both the layout's data callback and a posted layout-pass runnable have run. The
 * share bar is revealed at that point. regToWx must run before share, because the API object is
 * created there.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.mellabex.everydayrecruit.mine.R;
import com.mellabex.everydayrecruit.mine.entity.CompanyShareEntity;
import com.mellabex.everydayrecruit.mine.widget.BigView;
import com.mellabex.everydayrecruit.mine.widget.CompanyShareLayout;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhouyou.http.EasyHttp;

public class CompanyShareActivity extends BaseActivity {

    private FrameLayout mShotLayout;
    private BigView mShotIv;
    private CompanyShareLayout mCompanyShareLayout;
    /**
     * This stays false until the first of the two readiness events runs. Whichever event runs
     * second sees true and performs the capture.
     */
    private boolean isLoadImg;
    /**
     * Stays null until capture. The bottom share bar is made visible only in the same step that
     * sets it.
     */
    private Bitmap mBitmap;
    private IWXAPI api;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    public void initView() {
        mShotLayout = findViewById(R.id.shotLayoutId);
        mShotIv = findViewById(R.id.shotIv);

        findViewById(R.id.wxHaoyouLayoutId).setOnClickListener(view -> share(mBitmap, SendMessageToWX.Req.WXSceneSession));

        findViewById(R.id.pyqLayoutId).setOnClickListener(view -> share(mBitmap, SendMessageToWX.Req.WXSceneTimeline));

        findViewById(R.id.cancelTvId).setOnClickListener(view -> finish());

    }

    /**
     * Sends the full bitmap as the image, with a 100x100 JPEG copy at quality 100 as the
     * thumbnail. A scene of WXSceneSession targets a chat, and WXSceneTimeline targets Moments.
     */
    private void share(Bitmap bitmap, int scene) {
        WXImageObject wxImageObject = new WXImageObject(bitmap);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = wxImageObject;

        Bitmap bmp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
        msg.thumbData = ImageUtils.bitmap2Bytes(bmp, Bitmap.CompressFormat.JPEG, 100);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img";
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }

    @Override
    public void initData() {
        regToWx();

        mCompanyShareLayout = new CompanyShareLayout(this);
        loadData();
    }

    private void regToWx() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void loadData() {
        WaitDialog.show(CompanyShareActivity.this,"请稍候...");
        // On failure the wait dialog closes and the message is shown. Dismissing that message
        // closes the screen.
        mDisposable = EasyHttp.post("userinfo/enterprise/share").execute(CallBackProxyUtils.getProxy(new MyCallBack<CompanyShareEntity>(s -> {
            WaitDialog.dismiss();
            MessageDialog.show(CompanyShareActivity.this,"温馨提示",s,"知道了").setOnDismissListener(() -> {
                finish();
            });
        }) {
            @Override
            public void onSuccess(CompanyShareEntity companyShareEntity) {
                WaitDialog.dismiss();
                mShotLayout.addView(mCompanyShareLayout);
                // Capture needs the layout to have its data and to have been laid out. If call()
                // runs first, it only sets the flag, and the posted runnable then captures, or the
                // other way round.
                mCompanyShareLayout.setData(companyShareEntity, new CompanyShareLayout.CallBack() {
                    @Override
                    public void call() {
                        if (isLoadImg){
                            mBitmap = getScrollViewBitmap(mCompanyShareLayout.getSharePicView());
                            mShotIv.setBitmap(mBitmap);
                            findViewById(R.id.bottomLayoutId).setVisibility(View.VISIBLE);
                        }
                        isLoadImg = true;
                    }
                });
                mCompanyShareLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isLoadImg){
                            mBitmap = getScrollViewBitmap(mCompanyShareLayout.getSharePicView());
                            mShotIv.setBitmap(mBitmap);
                            findViewById(R.id.bottomLayoutId).setVisibility(View.VISIBLE);
                        }
                    isLoadImg = true;
                    }
                });
            }
        }));
    }

    /**
     * The bitmap is as wide as the screen and as tall as the view's laid-out height. It is filled
     * with the background color first, so transparent parts of the view come out in that color.
     */
    public Bitmap getScrollViewBitmap(View scrollView) {
        int h = 0;
        h += scrollView.getHeight();
        // 创建对应大小的bitmap
        Bitmap bitmap = Bitmap.createBitmap(ScreenUtils.getScreenWidth(), h,
                Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.parseColor("#f2f7fa"));
        scrollView.draw(canvas);
        return bitmap;
    }
}
