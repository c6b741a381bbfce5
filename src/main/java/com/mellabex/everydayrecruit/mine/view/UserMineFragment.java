/*
 * Shows the signed-in user's profile page: counts of deliveries, offers and footprints, plus the
 * avatar and name, all fetched from "sys/getMyInfo" whenever the fragment is resumed while visible
 * or is marked visible. initCreateView binds the views and wires taps either to activities or to
 * CC component calls. The identity-authentication tap fetches account info and branches on its
 * status. The avatar tap opens an image picker with request code 30, and onActivityResult answers
 * it with a chain of steps: compress the image with Luban, upload it to "/file/upload", then post
 * the returned path to "sys/updateUserPhoto". One wait dialog spans the whole chain. The shared
 * mDisposable field holds whichever request was started last, and mDialog carries the
 * authentication dialog from the status branches to the CC callbacks that dismiss it.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.content.Intent;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponentCallback;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.haloq.basiclib.base.BaseFragment;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.haloq.basiclib.network.UploadApiResult;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.mellabex.everydayrecruit.mine.R;
import com.mellabex.everydayrecruit.mine.entity.AccountInfoEntity;
import com.mellabex.everydayrecruit.mine.entity.MyInfoEntity;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.zhouyou.http.EasyHttp;

import java.io.File;
import java.util.ArrayList;

import me.shaohui.advancedluban.Luban;

public class UserMineFragment extends BaseFragment {

    /**
     * Avatar view, bound in initCreateView; both the profile fetch and a successful photo update
     * load images into it.
     */
    ImageView mAvatarIv;
    private TextView mSendTv;
    private TextView mSendNumTv;
    private TextView mOfferTv;
    private TextView mOfferNumTv;
    private TextView mTrackTv;
    private TextView mTrackNumTv;
    private ImageView mSettingIv;
    private AccountInfoEntity mAccountInfo;
    /**
     * Most recent MessageDialog shown by the identity-authentication flow, kept so a later CC
     * result callback can dismiss it.
     */
    MessageDialog mDialog;

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            // Each new request overwrites mDisposable, so the field refers only to the latest
            // call.
            mDisposable = EasyHttp.post("sys/getMyInfo")
                    .execute(CallBackProxyUtils.getProxy(new MyCallBack<MyInfoEntity>() {
                        @Override
                        public void onSuccess(MyInfoEntity myInfoEntity) {
                            // Concatenating with an empty string turns each count into text before
                            // it is set on the label.
                            mSendNumTv.setText("" + myInfoEntity.getResumeCount());
                            mOfferNumTv.setText("" + myInfoEntity.getOfferCount());
                            mTrackNumTv.setText("" + myInfoEntity.getFootPrintCount());
                            // circleCropTransform as the default options makes the avatar round;
                            // with(this) ties the load to this fragment's lifecycle.
                            Glide.with(UserMineFragment.this).applyDefaultRequestOptions(RequestOptions.circleCropTransform()).load(myInfoEntity.getUserPhoto()).into(mAvatarIv);
                            ((TextView) mRootView.findViewById(R.id.nameTvId)).setText(myInfoEntity.getUserName());
                        }
                    }));
        }
        Log.e("ASDasdasd", "asdadasd   " + getUserVisibleHint());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Same refresh as onResume, triggered when the fragment becomes visible to the user rather
        // than when it resumes.
        if (isVisibleToUser) {
            mDisposable = EasyHttp.post("sys/getMyInfo")
                    .execute(CallBackProxyUtils.getProxy(new MyCallBack<MyInfoEntity>() {
                        @Override
                        public void onSuccess(MyInfoEntity myInfoEntity) {
                            mSendNumTv.setText("" + myInfoEntity.getResumeCount());
                            mOfferNumTv.setText("" + myInfoEntity.getOfferCount());
                            mTrackNumTv.setText("" + myInfoEntity.getFootPrintCount());
                            Glide.with(UserMineFragment.this).applyDefaultRequestOptions(RequestOptions.circleCropTransform()).load(myInfoEntity.getUserPhoto()).into(mAvatarIv);
                            ((TextView) mRootView.findViewById(R.id.nameTvId)).setText(myInfoEntity.getUserName());
                        }
                    }));
        }
    }

    @Override
    public void initCreateView() {
        StatusBarUtils.setStatusBarHeight(mRootView.findViewById(R.id.statusBarTempViewId));
        mAvatarIv = mRootView.findViewById(R.id.avatarIvId);
        mSettingIv = mRootView.findViewById(R.id.mineSettingIvId);

        mSendTv = mRootView.findViewById(R.id.sendTvId);
        mSendNumTv = mRootView.findViewById(R.id.sendNumTvId);
        mOfferTv = mRootView.findViewById(R.id.offerTvId);
        mOfferNumTv = mRootView.findViewById(R.id.offerNumTvId);
        mTrackTv = mRootView.findViewById(R.id.trackTvId);
        mTrackNumTv = mRootView.findViewById(R.id.trackNumTvId);

        // Both menu options start the picker with request code 30, which onActivityResult matches:
        // index 0 (the first item) opens the camera only, and any other index opens the album for
        // a single image with preview.
        mAvatarIv.setOnClickListener(view -> {
            BottomMenu.show((AppCompatActivity) getActivity(), new String[]{"拍照", "从相册选择"}, new OnMenuItemClickListener() {
                @Override
                public void onClick(String text, int index) {
                    if (index == 0) {
                        ImageSelector.builder().onlyTakePhoto(true).start(UserMineFragment.this, 30);
                    } else {
                        ImageSelector.builder()
                                .useCamera(false) // 设置是否使用拍照
                                .setSingle(true)  //设置是否单选
                                .canPreview(true) //是否在选择图片后预览
                                .start(UserMineFragment.this, 30); // 打开相册
                    }
                }
            });
        });

        // The settings icon and the settings row below open the same screen.
        mSettingIv.setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), SettingActivity.class));
        });
        mRootView.findViewById(R.id.settingLayoutId).setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), SettingActivity.class));
        });

        //已投递职位
        mSendTv.setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), MyDeliveryActivity.class));
        });
        // Each count view has the same target as its label, so tapping either the number or the
        // caption works.
        mSendNumTv.setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), MyDeliveryActivity.class));
        });
        //offer
        mOfferTv.setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), MyOfferActivity.class));
        });
        mOfferNumTv.setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), MyOfferActivity.class));
        });
        //足迹
        mTrackTv.setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), MyTrackActivity.class));
        });
        mTrackNumTv.setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), MyTrackActivity.class));
        });
        //跳转到消息
        mRootView.findViewById(R.id.mineMessageIvId).setOnClickListener(view -> {
            AlertsActivity.startActivity(getActivity());
        });
        //跳转到简历设置
        mRootView.findViewById(R.id.mineResumeLayoutId).setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), MyResumeActivity.class));
        });
        //跳转到想找工作
        mRootView.findViewById(R.id.wantFindJobLayoutId).setOnClickListener(view -> {
            // Opens a screen owned by the "home" component through CC rather than an Intent;
            // call() runs synchronously and its result is ignored.
            CC.obtainBuilder("home")
                    .setActionName("easter_enterprises_activity")
                    .build()
                    .call();
        });

        //通知
        mRootView.findViewById(R.id.noticeLayoutId).setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), NoticeActivity.class));
        });

        //谁看了我
        mRootView.findViewById(R.id.whoSeeMeLayoutId).setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), WhoSeeMeActivity.class));
        });

        //申诉
        mRootView.findViewById(R.id.appealLayoutId).setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), AppealActivity.class));
        });

        //分享下载
        mRootView.findViewById(R.id.shareLayoutId).setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), ShareActivity.class));
        });
        mRootView.findViewById(R.id.identityAuthenticationLayoutId).setOnClickListener(view -> {
            // Account info is fetched fresh on every tap, then getInAuthStatus picks the branch.
            // Status 0 opens the authentication component, 1 shows a toast that identity is
            // already verified, 2 shows an in-review dialog, and any other value shows the
            // rejection dialog, whose button opens the component.
            mDisposable = EasyHttp.post("sys/getAccountInfo")
                    .execute(CallBackProxyUtils.getProxy(new MyCallBack<AccountInfoEntity>() {
                        @Override
                        public void onSuccess(AccountInfoEntity accountInfoEntity) {
                            if (accountInfoEntity.getInAuthStatus() == 0) {
                                // Passes the status as the keyless parameter, and the result
                                // arrives on the main thread so the dialog can be touched
                                // directly.
                                CC.obtainBuilder("mine")
                                        .setActionName("mine_IdentityAuthenticationActivity")
                                        .setParamWithNoKey(accountInfoEntity.getInAuthStatus())
                                        .build()
                                        .callAsyncCallbackOnMainThread(new IComponentCallback() {
                                            @Override
                                            public void onResult(CC cc, CCResult result) {
                                                // no dialog may have been shown yet on this path
                                                if (result.isSuccess() && mDialog != null) {
                                                    mDialog.doDismiss();
                                                }
                                            }
                                        });
                            } else if (accountInfoEntity.getInAuthStatus() == 1) {
                                ToastUtils.showLong("您的身份已经认证成功");
                            } else if (accountInfoEntity.getInAuthStatus() == 2) {
                                // Info-only dialog with a single confirm button, stored in mDialog
                                // like the rejection dialog.
                                mDialog = MessageDialog.show((AppCompatActivity) getActivity(), "提示", "个人认证正在审核中", "确定");
                            } else {
                                // 个人认证被驳回
                                mDialog = MessageDialog.show((AppCompatActivity) getActivity(), "提示", "您的个人认证被驳回，请重新编辑", "编辑")
                                        .setOnOkButtonClickListener((dialog1, v) -> {
                                            // The rejection dialog's button reopens the
                                            // authentication component, passing the rejected
                                            // status the same way the status 0 branch does.
                                            CC.obtainBuilder("mine")
                                                    .setActionName("mine_IdentityAuthenticationActivity")
                                                    .setParamWithNoKey(accountInfoEntity.getInAuthStatus())
                                                    .build()
                                                    .callAsyncCallbackOnMainThread(new IComponentCallback() {
                                                        @Override
                                                        public void onResult(CC cc, CCResult result) {
                                                            if (result.isSuccess()) {
                                                                // Closes the rejection dialog only once the
                                                                // authentication component reports success.
                                                                mDialog.doDismiss();
                                                            }
                                                        }
                                                    });
                                            // Returning true stops the dialog from closing on the
                                            // button tap, so it stays open until the success
                                            // callback above dismisses it.
                                            return true;
                                        });
                            }
                        }
                    }));


        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        // Layout whose view ids initCreateView and the fetch callbacks look up through mRootView.
        return R.layout.fragment_user_mine;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 30 is the request code both avatar menu options pass to the image selector.
        if (requestCode == 30) {
            // A null Intent means the picker returned no selection, for example on cancel;
            // returning here, before the wait dialog opens, leaves nothing to dismiss.
            if (data == null) {
                return;
            }
            // This dialog stays up through compression, upload and profile update. It is dismissed
            // on each failure path and on final success.
            WaitDialog.show((AppCompatActivity) getActivity(), "请稍候...");
            // Only the first path is used, since both picker modes return a single image.
            ArrayList<String> images = data.getStringArrayListExtra("select_result");
            // Compresses to at most 2048 KB and 1080x1920 pixels. The result arrives through an
            // observable whose error handler dismisses the wait dialog and reports that
            // compression failed.
            Luban.compress(getContext(), new File(images.get(0)))
                    .setMaxSize(2048)                // limit the final image size（unit：Kb）
                    .setMaxHeight(1920)              // limit image height
                    .setMaxWidth(1080)               // limit image width
                    .putGear(4)                      // set the compress mode
                    .asObservable()
                    .subscribe(
                            file -> {
                                // The compressed file's local path is kept so that, after the
                                // update succeeds, the avatar is shown from this file without
                                // downloading the uploaded copy.
                                String absolutePath = file.getAbsolutePath();
                                // Multipart upload of the compressed file together with a fileType
                                // field and a createBy field read from the stored "userName"
                                // preference.
                                mDisposable = EasyHttp.post("/file/upload")
                                        .params("file", file, file.getName(), null)
                                        .params("fileType", String.valueOf(7))
                                        .params("createBy", SPUtils.getInstance().getString("userName"))
                                        .execute(CallBackProxyUtils.getProxy(new MyCallBack<String>(message -> {
                                            // Failure handler passed to MyCallBack's constructor
                                            // for the upload request; it closes the wait dialog
                                            // and reports that the upload failed.
                                            WaitDialog.dismiss();
                                            ToastUtils.showLong("上传图片失败");
                                        }) {
                                            @Override
                                            public void onSuccess(String info) {
                                                // The upload response is parsed as UploadApiResult,
                                                // and only the code "100" counts as success. Any
                                                // other code ends the chain here with the same
                                                // failure toast as a network error.
                                                if (!GsonUtils.fromJson(info, UploadApiResult.class).getCode().equals("100")) {
                                                    WaitDialog.dismiss();
                                                    ToastUtils.showLong("上传图片失败");
                                                } else {
                                                    // Second request: the info field of the upload
                                                    // result, cast to String, is sent as the new
                                                    // userPhoto. The response is parsed again here
                                                    // rather than reused from the check above.
                                                    mDisposable = EasyHttp.post("sys/updateUserPhoto")
                                                            .params("userPhoto", (String) GsonUtils.fromJson(info, UploadApiResult.class).getInfo())
                                                            .execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>(message -> {
                                                                        // On failure of the photo update, the message from
                                                                        // the callback is shown as is.
                                                                        WaitDialog.dismiss();
                                                                        ToastUtils.showLong(message);
                                                                    }) {
                                                                        @Override
                                                                        public void onSuccess(Object o) {
                                                                            // The wait dialog closes only after the server has
                                                                            // accepted the new photo, which makes this the end
                                                                            // of the three-step chain.
                                                                            WaitDialog.dismiss();
                                                                            // The same circle crop as the profile fetch keeps
                                                                            // the new avatar's shape consistent with the one
                                                                            // loaded from the server.
                                                                            Glide.with(getActivity()).applyDefaultRequestOptions(RequestOptions.circleCropTransform()).load(absolutePath).into(mAvatarIv);
                                                                        }
                                                                    })
                                                            );
                                                }
                                            }
                                        }));

                            }, throwable -> { WaitDialog.dismiss(); ToastUtils.showLong("图片压缩失败"); });
        }

    }
}
