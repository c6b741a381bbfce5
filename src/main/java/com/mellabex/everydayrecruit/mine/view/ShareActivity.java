/*
 * Builds a shareable image of the user's resume and sends it to WeChat. loadData fetches the
 * resume info, places a UserShareLayout inside mShotLayout, and snapshots its scroll view into
 * mBitmap once the data is bound and the view has been laid out. The snapshot is then shown in
 * mShotIv and the bottom layout is revealed. The two share buttons send mBitmap as an image
 * message to the chat scene or the timeline scene.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.mellabex.everydayrecruit.mine.R;
import com.mellabex.everydayrecruit.mine.entity.ResumeInfoEntity;
import com.mellabex.everydayrecruit.mine.widget.BigView;
import com.mellabex.everydayrecruit.mine.widget.UserShareLayout;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhouyou.http.EasyHttp;

public class ShareActivity extends BaseActivity {

    private UserShareLayout mUserShareLayout;
    /**
     * A latch shared by the two snapshot triggers in loadData. Whichever fires first only sets it,
     * and whichever fires later takes the snapshot. Once true it stays true, so any later call()
     * takes a fresh snapshot.
     */
    private boolean isLoadImg;
    private Bitmap mBitmap;
    private BigView mShotIv;
    private FrameLayout mShotLayout;
    private IWXAPI api;

    /**
     * Creates the WeChat API object used by share and registers the app with it. initData calls
     * this before anything else, so api is set before any button can share.
     */
    private void regToWx() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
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
        findViewById(R.id.wxHaoyouLayoutId).setOnClickListener(v -> {
            // mBitmap stays null until the snapshot has been taken.
            share(mBitmap, 0);
        });
        findViewById(R.id.pyqLayoutId).setOnClickListener(v -> {
            share(mBitmap, 1);
        });
        findViewById(R.id.cancelTvId).setOnClickListener(v -> {
            finish();
        });
    }

    @Override
    public void initData() {
        regToWx();
        mUserShareLayout = new UserShareLayout(this);
        loadData();
    }

    private void loadData() {
        // The wait dialog is dismissed on both paths. On failure the server message is shown, and
        // closing that dialog finishes the activity.
        WaitDialog.show(this, "请稍候...");
        mDisposable = EasyHttp.post("individualResume/loadResumeInfo")
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<ResumeInfoEntity>(msg -> {
                    WaitDialog.dismiss();
                    MessageDialog.show(this, "温馨提示", msg, "知道了").setOnDismissListener(() -> {
                        finish();
                    });
                }) {
                    @Override
                    public void onSuccess(ResumeInfoEntity resumeInfoEntity) {
                        WaitDialog.dismiss();
                        // The share layout is attached before data is bound and before post is
                        // called, so it gets measured and laid out inside mShotLayout. The
                        // snapshot depends on that size.
                        mShotLayout.addView(mUserShareLayout);
                        // The snapshot is taken on the second of the two events below (data ready, layout posted)
                        mUserShareLayout.setData(resumeInfoEntity, new UserShareLayout.CallBack() {
                            @Override
                            public void call() {
                                if (isLoadImg) {
                                    mBitmap = getScrollViewBitmap(mUserShareLayout.getNestedScrollView());
                                    mShotIv.setBitmap(mBitmap);
                                    findViewById(R.id.bottomLayoutId).setVisibility(View.VISIBLE);
                                }
                                isLoadImg = true;
                            }
                        });
                        mUserShareLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isLoadImg) {
                                    mBitmap = getScrollViewBitmap(mUserShareLayout.getNestedScrollView());
                                    mShotIv.setBitmap(mBitmap);
                                    findViewById(R.id.bottomLayoutId).setVisibility(View.VISIBLE);
                                }
                                isLoadImg = true;
                            }
                        });
                    }
                }));
    }

    private void share(Bitmap bitmap, int flag) {
        WXImageObject imgObj = new WXImageObject(bitmap);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // The thumbnail is scaled to 100×100 whatever the source's aspect ratio, then encoded as
        // JPEG at quality 100.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
        msg.thumbData = ImageUtils.bitmap2Bytes(thumbBmp, Bitmap.CompressFormat.JPEG, 100);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img";
        req.message = msg;
        // In the WeChat SDK, scene 0 sends to a chat and 1 to the timeline, matching the two
        // buttons in initView.
        req.scene = flag;
        api.sendReq(req);
    }

    /**
     * Draws the view onto a canvas filled with a solid color, so transparent areas come out in
     * that color. The bitmap is the screen's width by the view's current height. For example, 1080
     * by 2400 in ARGB_8888 takes 1080 × 2400 × 4 = 10,368,000 bytes. A view with zero height would
     * make createBitmap throw, which is why the snapshot waits for layout.
     */
    public Bitmap getScrollViewBitmap(View scrollView) {
        int scrollViewHeight = scrollView.getHeight();
        int totalHeight = 0 + scrollViewHeight;
        Bitmap bitmap = Bitmap.createBitmap(ScreenUtils.getScreenWidth(), totalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.parseColor("#f2f7fa"));
        scrollView.draw(canvas);
        return bitmap;
    }

}
