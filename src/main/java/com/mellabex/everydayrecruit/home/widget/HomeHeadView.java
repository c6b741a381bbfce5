/*
 * Builds the home screen header. It inflates a vertical layout, wires click handlers on its entry
 * rows, and at once posts an empty JSON body to product/lookplat to fill an image banner. Two of
 * the entries need a login; when the user is not logged in they show a dialog whose OK button
 * calls the "mine" component's mine_choose_login_type action. One of those two also branches on
 * CheckUtils.isCompany(). The host supplies the location row's behavior through
 * setLocationClickListener and changes its text through setLocationTv, and both act on views bound
 * during construction.
 */
package com.mellabex.everydayrecruit.home.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.billy.cc.core.component.CC;
import com.blankj.utilcode.util.SizeUtils;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.haloq.basiclib.utils.CheckUtils;
import com.mellabex.everydayrecruit.home.R;
import com.mellabex.everydayrecruit.home.adapter.ImageAdapter;
import com.mellabex.everydayrecruit.home.entity.PlatEntity;
import com.mellabex.everydayrecruit.home.view.BusinessProjectActivity;
import com.mellabex.everydayrecruit.home.view.EasternEnterprisesActivity;
import com.mellabex.everydayrecruit.home.view.IntermediaryActivity;
import com.mellabex.everydayrecruit.home.view.KeyIssueActivity;
import com.mellabex.everydayrecruit.home.view.PovertyAlleviationActivity;
import com.mellabex.everydayrecruit.home.view.WesternManpowerActivity;
import com.kongzue.dialog.v3.MessageDialog;
import com.lihang.ShadowLayout;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.CircleIndicator;
import com.zhouyou.http.EasyHttp;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class HomeHeadView extends LinearLayout {
    private LinearLayout mLocationLayout;
    private ShadowLayout mAnnouncementLayout;
    private TextView mLocationTv;
    private Disposable mDisposable;
    private OnClickListener mLocationClickListener;
    /**
     * Filled only inside the request's onSuccess, so until the response arrives this view gives
     * the banner no adapter.
     */
    private Banner<PlatEntity, ImageAdapter> mBanner;
    private OnClickListener mLoginClickListener;

    public HomeHeadView(Context context) {
        this(context, null);
    }

    public HomeHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors both end here, so initView runs once per instance, whether the view
     * is created from code or from XML.
     */
    public HomeHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        // Inflating with this as the root attaches the layout's children directly to this view,
        // which is why the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.head_layout_home, this);
        mLocationLayout = findViewById(R.id.locationLayoutId);
        mAnnouncementLayout = findViewById(R.id.announcementLayoutId);
        mLocationTv = findViewById(R.id.locationTvId);
        mBanner = findViewById(R.id.banner);

        // The tap is passed to mLocationClickListener with no null check, so the host must call
        // setLocationClickListener before the row can be tapped.
        mLocationLayout.setOnClickListener(view -> mLocationClickListener.onClick(mLocationLayout));
        findViewById(R.id.easternEnterprisesLayoutId).setOnClickListener(view -> {
            // When CheckUtils.isLogin() is false, the dialog is shown instead of the screen. Its
            // cast requires the view's context to be an AppCompatActivity.
            if (!CheckUtils.isLogin()) {
                MessageDialog.show((AppCompatActivity) getContext(), "温馨提示", "您还未登录务工通，登录之后可查看更多信息~")
                        .setCancelable(true)
                        .setCancelButton("取消")
                        .setOkButton("去登录")
                        .setOnOkButtonClickListener((dialog, v) -> {
                            //跳转登录页面
                            CC.obtainBuilder("mine")
                                    .setActionName("mine_choose_login_type").build().call();
                            return true;
                        });
            } else {
                EasternEnterprisesActivity.startActivity(getContext());
            }
        });
        // These three entries open their screens directly, with no login check.
        findViewById(R.id.keyIssueLayoutId).setOnClickListener(view -> KeyIssueActivity.startActivity(getContext()));
        findViewById(R.id.businessProjectLayoutId).setOnClickListener(view -> BusinessProjectActivity.startActivity(getContext()));
        findViewById(R.id.povertyAlleviationLayoutId).setOnClickListener(view -> PovertyAlleviationActivity.startActivity(getContext()));
        // This entry has three outcomes: the login dialog when logged out, WesternManpowerActivity
        // for a logged-in company user, and IntermediaryActivity for any other logged-in user.
        findViewById(R.id.westernManpowerLayoutId).setOnClickListener(view -> {
            if (!CheckUtils.isLogin()) {
                MessageDialog.show((AppCompatActivity) getContext(), "温馨提示", "您还未登录务工通，登录之后可查看更多信息~")
                        .setCancelable(true)
                        .setCancelButton("取消")
                        .setOkButton("去登录")
                        .setOnOkButtonClickListener((dialog, v) -> {
                            //跳转登录页面
                            CC.obtainBuilder("mine")
                                    .setActionName("mine_choose_login_type").build().call();
                            return true;
                        });
            } else if (CheckUtils.isCompany()) {
                WesternManpowerActivity.startActivity(getContext());
            } else {
                // Unlike the other entries, this screen is opened with an explicit Intent on the
                // view's context rather than a static startActivity helper.
                Intent intent = new Intent(getContext(), IntermediaryActivity.class);
                getContext().startActivity(intent);
            }
        });
        // Runs on every construction with an empty JSON object as the body, so each new header
        // makes its own request.
        EasyHttp.post("product/lookplat")
                .upJson("{}")
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<List<PlatEntity>>() {
                    @Override
                    public void onSuccess(List<PlatEntity> plats) {
                        // The returned list goes straight into ImageAdapter. The banner gets a
                        // circle indicator on the right and corners of 5dp converted to pixels,
                        // and start() is called last, after the adapter and indicator are set.
                        mBanner.setAdapter(new ImageAdapter(plats, getContext()))
                                .setIndicator(new CircleIndicator(getContext()))
                                .setBannerRound(SizeUtils.dp2px(5))
                                .setIndicatorGravity(IndicatorConfig.Direction.RIGHT)
                                .start();
                    }
                }));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setLocationClickListener(OnClickListener locationClickListener) {
        this.mLocationClickListener = locationClickListener;
    }

    /**
     * Changes only the label text. The location click handler does not read it.
     */
    public void setLocationTv(String address) {
        mLocationTv.setText(address);
    }
}
