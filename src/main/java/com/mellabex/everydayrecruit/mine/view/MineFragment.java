/*
 * Shows the profile-centre tab: a header with avatar, name, company and position, plus menu rows
 * that each open a separate activity. The header is fetched from the server each time the fragment
 * is reported visible, and again when the business-card editor returns resultCode 1. A MinePresent
 * is created in onCreate with this fragment as its view, and showUserInfo refreshes the avatar
 * from SPUtils.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.haloq.basiclib.base.BaseFragment;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.mellabex.everydayrecruit.mine.R;
import com.mellabex.everydayrecruit.mine.contract.MineContract;
import com.mellabex.everydayrecruit.mine.entity.EnterpriceUserEntity;
import com.mellabex.everydayrecruit.mine.present.MinePresent;
import com.zhouyou.http.EasyHttp;

/**
 * 个人中心界面
 */
public class MineFragment extends BaseFragment implements MineContract.View {

    /**
     * Created in onCreate, with this fragment passed in as the contract view.
     */
    private MinePresent mPresent;
    private ImageView mAvatarIv;
    private TextView mNameTv;
    private TextView mPositionTv;
    private ImageView mMessageIv;
    private ImageView mSettingIv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresent = new MinePresent(this);
    }

    @Override
    public void initCreateView() {
        StatusBarUtils.setStatusBarHeight(mRootView.findViewById(R.id.statusBarTempViewId));

        mAvatarIv = mRootView.findViewById(R.id.avatarIvId);
        mMessageIv = mRootView.findViewById(R.id.mineMessageIvId);
        mSettingIv = mRootView.findViewById(R.id.mineSettingIvId);
        mNameTv = mRootView.findViewById(R.id.nameTvId);
        mPositionTv = mRootView.findViewById(R.id.positionTitleTvId);

        // Started for result with request code 1 so onActivityResult can reload the header after
        // the card is edited.
        mRootView.findViewById(R.id.mineInfoClId).setOnClickListener(v -> {
            startActivityForResult(new Intent(getActivity(), BusinessCardEditActivity.class), 1);
        });

        mMessageIv.setOnClickListener(view -> {
            AlertsActivity.startActivity(getActivity());
        });

        mSettingIv.setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), SettingActivity.class));
        });

        // Opens the same SettingActivity as the gear icon in the header.
        mRootView.findViewById(R.id.settingLayoutId).setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), SettingActivity.class));
        });

        mRootView.findViewById(R.id.appealLayoutId).setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), AppealActivity.class));
        });

        mRootView.findViewById(R.id.noticeLayoutId).setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), NoticeActivity.class));
        });

        //收到的简历
        mRootView.findViewById(R.id.receiveResumeLayoutId).setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), ReceiveResumeActivity.class));
        });

        //收藏的简历
        mRootView.findViewById(R.id.starResumeLayoutId).setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), StarResumeActivity.class));
        });

        //会员数据
        mRootView.findViewById(R.id.companyVipInfoLayoutId).setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), CompanyVipInfoActivity.class));
        });

        //公司数据
        mRootView.findViewById(R.id.companyDataLayoutId).setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), CompanyDataActivity.class));
        });

        //公司信息
        mRootView.findViewById(R.id.companyInfoLayoutId).setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), CompanyInfoActivity.class));
        });

        //账号管理
        mRootView.findViewById(R.id.accountManagerLayoutId).setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), AccountManagerActivity.class));
        });

        //Offer管理
        mRootView.findViewById(R.id.offerManagerLayoutId).setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), OfferManagerActivity.class));
        });

        //职位管理
        mRootView.findViewById(R.id.jobManagerLayoutId).setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), JobManagerActivity.class));
        });

        //公司分享
        mRootView.findViewById(R.id.shareLayoutId).setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), CompanyShareActivity.class));
        });
    }

    /**
     * Reloads the header each time the fragment is reported visible, so edits made on other
     * screens show up.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadUserData();
        }
    }

    /**
     * Posts to the enterprise-user endpoint and fills the header from the result; Glide crops the
     * avatar into a circle.
     */
    private void loadUserData() {
        mDisposable = EasyHttp.post("userinfo/individual/getEnterpriseUser")
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<EnterpriceUserEntity>() {
                    @Override
                    public void onSuccess(EnterpriceUserEntity result) {
                        Glide.with(MineFragment.this)
                                .applyDefaultRequestOptions(RequestOptions.circleCropTransform())
                                .load(result.getPhoto())
                                .into(mAvatarIv);

                        // An empty name falls back to placeholder text instead of leaving the view
                        // blank.
                        mNameTv.setText(TextUtils.isEmpty(result.getName()) ? "未编辑姓名" : result.getName());
                        // Joins company and job with "·", each side falling back on its own, so a
                        // user with a job but no company shows "未绑定公司·" followed by the job.
                        mPositionTv.setText((TextUtils.isEmpty(result.getEnterpriseName()) ? "未绑定公司" : result.getEnterpriseName()) + "·" + (TextUtils.isEmpty(result.getJob()) ? "未编辑职位" : result.getJob()));
                    }
                }));

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initData() {

    }

    /**
     * Loads the image stored under "avatar" in SPUtils, with the same circle crop that
     * loadUserData uses.
     */
    @Override
    public void showUserInfo(String url) {
        Glide.with(this)
                .applyDefaultRequestOptions(RequestOptions.circleCropTransform())
                .load(SPUtils.getInstance().getString("avatar"))
                .into(mAvatarIv);
    }

    /**
     * Request 1 is the business-card editor opened from the header. Only resultCode 1 triggers a
     * reload; any other result leaves the header unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 1) {
            loadUserData();
        }
    }
}
