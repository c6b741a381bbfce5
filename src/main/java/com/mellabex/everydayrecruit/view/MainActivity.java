/*
 * Hosts the app's main pager and bottom tab bar, whose pages and tabs depend on the login state:
 * logged out, logged in as a user, or logged in in any other role. initData builds the page list
 * with loadFragment, attaches MainViewPagerAdapter and inflates the matching tabs with changeTab.
 * It then requests permissions; once they are granted it may show the privacy consent dialog
 * before updateApp asks the server for a newer version. onNewIntent repeats loadFragment and
 * changeTab so that a change of login state shows when the activity is brought back, and it
 * returns to the first page.
 */
package com.mellabex.everydayrecruit.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.jpush.android.api.JPushInterface;

import com.billy.cc.core.component.CC;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.entity.VersionDataEntity;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.haloq.basiclib.utils.CheckUtils;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.mellabex.everydayrecruit.R;
import com.mellabex.everydayrecruit.adapter.MainViewPagerAdapter;
import com.mellabex.everydayrecruit.widget.alphatabs.AlphaTabView;
import com.mellabex.everydayrecruit.widget.alphatabs.AlphaTabsIndicator;
import com.kongzue.dialog.v3.MessageDialog;
import com.zhouyou.http.EasyHttp;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {
    private ViewPager mViewPager;
    private MainViewPagerAdapter mMainViewPagerAdapter;
    private AlphaTabsIndicator mAlphaTabsIndicator;

    private AlphaTabView mHomeTabView;
    private AlphaTabView mCompanyTabView;
    private AlphaTabView mRecruitTabView;
    private AlphaTabView mBusinessTabView;
    private AlphaTabView mMineTabView;

    /**
     * Handed to MainViewPagerAdapter in initData; loadFragment clears and refills this same list
     * object and never replaces it.
     */
    private ArrayList<Fragment> mFragmentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // loadFragment has to run before notifyDataSetChanged so the adapter sees the new pages.
        // Both views are then reset to page 0 because the old position may not exist in the new
        // set: page 4 of the five user pages has no match among the four visitor pages, 0 to 3.
        loadFragment();
        changeTab();
        mMainViewPagerAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(0);
        mAlphaTabsIndicator.setTabCurrenItem(0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        LogUtils.e("pushId " + JPushInterface.getRegistrationID(this));
        mViewPager = findViewById(R.id.mainViewPagerId);
        mAlphaTabsIndicator = findViewById(R.id.alphaIndicatorId);
        mHomeTabView = findViewById(R.id.homeTabViewId);
        mRecruitTabView = findViewById(R.id.recruitTabViewId);
        mBusinessTabView = findViewById(R.id.businessTabViewId);
        mMineTabView = findViewById(R.id.mineTabViewId);
        // mCompanyTabView is looked up only for the user role and stays null otherwise.
        if (CheckUtils.isUser()){
            mCompanyTabView = findViewById(R.id.companyTabViewId);
        }
    }

    @Override
    public void initData() {
        mFragmentList = new ArrayList<>();

        loadFragment();

        mMainViewPagerAdapter = new MainViewPagerAdapter(this, getSupportFragmentManager(), mFragmentList);
        // A limit of 4 keeps four pages on each side of the current one. With at most five pages,
        // as in the user set, every page stays alive while switching tabs.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setAdapter(mMainViewPagerAdapter);

        // Runs after setAdapter, so the indicator is bound to a pager that already has its pages.
        changeTab();

        // The privacy and update flow runs from hasPermission without checking isAll, so a partial
        // grant also reaches it.
        XXPermissions.with(this)
                .permission("android.permission.ACCESS_COARSE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE")
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        // Defaults to true, so the consent dialog appears until the user agrees;
                        // agreeing stores false, and later runs go straight to updateApp.
                        if (SPUtils.getInstance().getBoolean("needShowPrivacy",true)) {
                            View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.layout_textview, null);
                            TextView tv = view.findViewById(R.id.txtccc_dialog_tip);
                            SpannableStringBuilder builder = new SpannableStringBuilder("请你务必审慎阅读、充分理解“隐私政策”各条款，包括但不限于:为了向你提供之智能推荐、资讯分享等服务,我们需要收集你的设备信息、操作日志等个人信息。你可阅读《隐私政策》了解详细信息。如你同意，请点击“同意”开始接受我们的服务。");
                            builder.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    Log.e("asdasdasd", "asdasdasd");
                                    Intent intent = new Intent(MainActivity.this, PrivacyActivity.class);
                                    startActivity(intent);
                                }
                            }, 77, 83, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#0086ff")), 77,
                                    83, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            builder.setSpan(new UnderlineSpan(), 77,
                                    83, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                            //设置种属性使超链接起作用
                            tv.setMovementMethod(LinkMovementMethod.getInstance());
                            // A transparent highlight stops the linked text from showing a
                            // background colour while it is pressed.
                            tv.setHighlightColor(Color.TRANSPARENT);
                            tv.setText(builder);

                            // The dialog cannot be cancelled by back or outside taps, so the user
                            // either agrees, which saves the choice and runs updateApp, or
                            // refuses, which finishes the activity.
                            MessageDialog.show(MainActivity.this, "隐私政策", "", "同意", "暂不使用")
                                    .setCustomView(view)
                                    .setCancelable(false)
                                    .setOkButton((baseDialog, v) -> {
                                        SPUtils.getInstance().put("needShowPrivacy", false);
                                        updateApp();
                                        return false;
                                    })
                                    .setOnCancelButtonClickListener((baseDialog, v) -> {
                                        finish();
                                        return false;
                                    })
                                    .show();
                        }else{
                            updateApp();
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        // A denial sends the user to the app's permission settings page.
                        XXPermissions.gotoPermissionSettings(MainActivity.this);
                    }
                });
    }

    /**
     * Posts to the version endpoint and compares the server's current version code with the
     * installed one. A server value of 12 against an installed 11 offers to open the download link
     * in a browser, while 11 or lower does nothing, as does a null response. The request handle is
     * kept in mDisposable.
     */
    private void updateApp(){
        mDisposable = EasyHttp.post("individual/getAndroidEdition")
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<VersionDataEntity>() {
                    @Override
                    public void onSuccess(VersionDataEntity versionDataEntity) {
                        if (versionDataEntity != null && versionDataEntity.getNowEdition() > AppUtils.getAppVersionCode()){
                            //需要更新

                            MessageDialog.show(MainActivity.this, "提示", "检测到新版本，是否更新", "立即更新", "以后再说")
                                    .setOnOkButtonClickListener((baseDialog, v) -> {
                                        openBrowser(MainActivity.this,versionDataEntity.getDownloadUrl());
                                        return false;
                                    });
                        }
                    }
                }));
    }

    /**
     * Opens aUrl with a VIEW intent through a chooser, but only if some installed app can handle
     * it; otherwise a long toast is shown and nothing is started.
     */
    public static void openBrowser(Context context, String aUrl) {
        final Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri url = Uri.parse(aUrl);
        intent.setData(url);

        if (intent.resolveActivity(context.getPackageManager()) != null) {
            intent.resolveActivity(context.getPackageManager());
            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else {
            ToastUtils.showLong("没有找到浏览器");
        }
    }

    /**
     * Logged out gives the home page plus three LoginTipFragment pages of type 1, 0 and 2, four
     * pages in all. A logged-in user gets five pages from the home and mine components. Any other
     * logged-in role gets four pages from the home, recruit, business and mine components. Each
     * page is the first data item of a synchronous CC call, cast to Fragment.
     */
    public void loadFragment() {
        // Clearing first stops pages from a previous login state from staying in the list when
        // this runs again from onNewIntent.
        mFragmentList.clear();

        if (!CheckUtils.isLogin()) {
            //未登录
            Fragment fragment = (Fragment) CC.obtainBuilder("home")
                    .setActionName("home_get_fragment")
                    .build()
                    .call()
                    .getDataItemWithNoKey();
            mFragmentList.add(fragment);

            mFragmentList.add(new LoginTipFragment(1));
            mFragmentList.add(new LoginTipFragment(0));
            mFragmentList.add(new LoginTipFragment(2));

        } else if (CheckUtils.isUser()) {
            //已登录用户端

            Fragment fragment = (Fragment) CC.obtainBuilder("home")
                    .setActionName("home_get_fragment")
                    .build()
                    .call()
                    .getDataItemWithNoKey();
            mFragmentList.add(fragment);

            fragment = (Fragment) CC.obtainBuilder("home")
                    .setActionName("home_eastern_enterprises_fragment")
                    .build()
                    .call()
                    .getDataItemWithNoKey();
            mFragmentList.add(fragment);

            fragment = (Fragment) CC.obtainBuilder("home")
                    .setActionName("home_key_issue_fragment")
                    .build()
                    .call()
                    .getDataItemWithNoKey();
            mFragmentList.add(fragment);

            fragment = (Fragment) CC.obtainBuilder("home")
                    .setActionName("home_found_fragment")
                    .build()
                    .call()
                    .getDataItemWithNoKey();
            mFragmentList.add(fragment);

            fragment = (Fragment) CC.obtainBuilder("mine")
                    .setActionName("mine_user_fragment")
                    .build()
                    .call()
                    .getDataItemWithNoKey();
            mFragmentList.add(fragment);
        } else {
            //已登录商户端

            Fragment fragment = (Fragment) CC.obtainBuilder("home")
                    .setActionName("home_get_fragment")
                    .build()
                    .call()
                    .getDataItemWithNoKey();
            mFragmentList.add(fragment);

            fragment = (Fragment) CC.obtainBuilder("recruit")
                    .setActionName("recruit_get_fragment")
                    .build()
                    .call()
                    .getDataItemWithNoKey();
            mFragmentList.add(fragment);

            fragment = (Fragment) CC.obtainBuilder("business")
                    .setActionName("business_get_fragment")
                    .build()
                    .call()
                    .getDataItemWithNoKey();
            mFragmentList.add(fragment);

            fragment = (Fragment) CC.obtainBuilder("mine")
                    .setActionName("mine_get_fragment")
                    .build()
                    .call()
                    .getDataItemWithNoKey();
            mFragmentList.add(fragment);
        }
    }

    /**
     * Picks the tab layout with the same two checks as loadFragment, so the tabs come from the
     * same branch as the pages. removeAllViews runs first because inflating into the indicator
     * appends to it, and tabs from an earlier state would otherwise remain. setViewPager then
     * binds the new tabs to the pager.
     */
    private void changeTab() {
        if (!CheckUtils.isLogin()) {
            //未登录
            mAlphaTabsIndicator.removeAllViews();
            LayoutInflater.from(this).inflate(R.layout.layout_tab_visitor, mAlphaTabsIndicator);
            mAlphaTabsIndicator.setViewPager(mViewPager);

        } else if (CheckUtils.isUser()) {
            //已登录用户端
            mAlphaTabsIndicator.removeAllViews();
            LayoutInflater.from(this).inflate(R.layout.layout_tab_user, mAlphaTabsIndicator);
            mAlphaTabsIndicator.setViewPager(mViewPager);

        } else {
            //已登录商户端
            mAlphaTabsIndicator.removeAllViews();
            LayoutInflater.from(this).inflate(R.layout.layout_tab_company, mAlphaTabsIndicator);
            mAlphaTabsIndicator.setViewPager(mViewPager);
        }
    }
}
