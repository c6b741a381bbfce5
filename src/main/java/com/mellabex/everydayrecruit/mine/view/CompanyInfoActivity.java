/*
 * Shows a company profile loaded from "userinfo/enterprise/select" and lets the user change one
 * field at a time, then posts the whole profile to "userinfo/enterprise/edit". Text fields, photos
 * and the address go through separate editor activities started with request codes 1 to 5. Each
 * editor gets its current value in the "content" extra. On result code 1, onActivityResult writes
 * the returned value into mEntity and calls updateInfo. The logo uses request code 30: pick or
 * take a photo, compress it, upload it, store the returned value as the logo, then call
 * updateInfo. mEntity is the shared state: loadData fills it, showData renders it and updateInfo
 * serializes it, so an edit lands in mEntity before the server has accepted it.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.base.PhotoShowActivity;
import com.haloq.basiclib.entity.NameUrlEntity;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.haloq.basiclib.network.UploadApiResult;
import com.haloq.basiclib.utils.JSONObjectUtils;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.haloq.basiclib.widget.HorizontalItemDecoration;
import com.haloq.basiclib.widget.LoadingNormalView;
import com.mellabex.everydayrecruit.mine.R;
import com.mellabex.everydayrecruit.mine.entity.CompanyInfoEntity;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.WaitDialog;
import com.zhouyou.http.EasyHttp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.shaohui.advancedluban.Luban;

import org.json.JSONObject;

public class CompanyInfoActivity extends BaseActivity {
    private ImageView mAvatar;
    private RecyclerView mPhotoRv;
    private BaseQuickAdapter<NameUrlEntity, BaseViewHolder> mPhotoAdapter;
    private TextView mIntroductionTv;
    private TextView mWelfareTv;
    private TextView mPhoneTv;
    private TextView mAddressTv;

    /**
     * Stays null until the first load succeeds. The address editor and onActivityResult do
     * nothing while it is null; updateInfo reads it directly.
     */
    CompanyInfoEntity mEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_company_info;
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));
        mAvatar = findViewById(R.id.avatarIvId);
        mIntroductionTv = findViewById(R.id.introductionTvId);
        mWelfareTv = findViewById(R.id.welfareTvId);
        mPhoneTv = findViewById(R.id.phoneTvId);
        mPhotoRv = findViewById(R.id.photoRvId);
        mAddressTv = findViewById(R.id.addressTvId);
        // Photos scroll sideways, with a 10dp gap between items from the decoration.
        mPhotoRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mPhotoRv.addItemDecoration(new HorizontalItemDecoration(SizeUtils.dp2px(10)));
        findViewById(R.id.backIvId).setOnClickListener(v -> finish());
        findViewById(R.id.introductionEditIvId).setOnClickListener(v -> {
            Intent intent = new Intent(this, CompanyIntroductionEditActivity.class);
            // The editor starts from the text shown on screen, which matches mEntity once showData
            // has run.
            intent.putExtra("content", mIntroductionTv.getText().toString());
            startActivityForResult(intent, 1);
        });
        findViewById(R.id.welfareEditIv).setOnClickListener(v -> {
            Intent intent = new Intent(this, CompanyWelfareEditActivity.class);
            intent.putExtra("content", mWelfareTv.getText().toString());
            startActivityForResult(intent, 2);
        });
        findViewById(R.id.phoneEditIv).setOnClickListener(v -> {
            Intent intent = new Intent(this, CompanyPhoneEditActivity.class);
            intent.putExtra("content", mPhoneTv.getText().toString());
            startActivityForResult(intent, 3);
        });
        findViewById(R.id.photoEditIv).setOnClickListener(v -> {
            Intent intent = new Intent(this, CompanyPhotoEditActivity.class);
            // The photo editor receives the adapter's current list as JSON; its reply comes back
            // as a single string that replaces the entity's photos value.
            intent.putExtra("content", GsonUtils.toJson(mPhotoAdapter.getData()));
            startActivityForResult(intent, 4);
        });
        findViewById(R.id.addressEditIv).setOnClickListener(v -> {
            // Nothing to edit until the profile has loaded.
            if (mEntity == null) {
                return;
            }
            Intent intent = new Intent(this, AddressEditActivity.class);
            // Only the address, adcode and the two names go out; onActivityResult reads back just
            // "adcode" and "address", so the province and city names in mEntity stay as loaded.
            intent.putExtra("content", mEntity.getEnterpriseAddress());
            intent.putExtra("provinceName", mEntity.getProvinceName());
            intent.putExtra("cityName", mEntity.getCityName());
            intent.putExtra("adcode", mEntity.getAdcode());
            startActivityForResult(intent, 5);
        });
        mAvatar.setOnClickListener(v -> {
            // Both choices start the picker with request code 30, so onActivityResult handles a
            // camera shot and a gallery pick the same way. Index 0 is the first entry, the camera.
            BottomMenu.show(this, new String[]{"拍照", "从相册选择"}, new OnMenuItemClickListener() {
                @Override
                public void onClick(String text, int index) {
                    if (index == 0) {
                        ImageSelector.builder()
                                .onlyTakePhoto(true)  // 仅拍照，不打开相册
                                .start(CompanyInfoActivity.this, 30);
                    } else {
                        ImageSelector.builder()
                                .useCamera(false) // 设置是否使用拍照
                                .setSingle(true)  //设置是否单选
                                .canPreview(true) //是否可以预览图片
                                .start(CompanyInfoActivity.this, 30);
                    }
                }
            });
        });
    }

    @Override
    public void initData() {
        mPhotoAdapter = new BaseQuickAdapter<NameUrlEntity, BaseViewHolder>(R.layout.item_company_photo_layout) {
            @Override
            protected void convert(BaseViewHolder holder, NameUrlEntity item) {
                Glide.with(getContext()).applyDefaultRequestOptions(RequestOptions.centerCropTransform())
                        .load(item.getUrl())
                        .into((ImageView) holder.getView(R.id.photoIvId));
            }
        };
        // The viewer gets every photo URL plus the tapped position, so it opens at that photo and
        // can page through the rest.
        mPhotoAdapter.setOnItemClickListener((adapter, view, position) -> {
            ArrayList<String> imgList = new ArrayList<>();
            for (NameUrlEntity photo : mPhotoAdapter.getData()) {
                imgList.add(photo.getUrl());
            }
            Intent intent = new Intent(this, PhotoShowActivity.class);
            intent.putStringArrayListExtra("data", imgList);
            intent.putExtra("index", position);
            startActivity(intent);
        });
        // initData reads mPhotoRv, which initView assigns, so initView has to run first.
        mPhotoRv.setAdapter(mPhotoAdapter);
        loadData();
    }

    private void loadData() {
        // The overlay on rootLayout is hidden in both the error callback and onSuccess, so it
        // never stays up after the request ends.
        LoadingNormalView.show((ViewGroup) findViewById(R.id.rootLayout));
        mDisposable = EasyHttp.post("userinfo/enterprise/select")
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<CompanyInfoEntity>(message -> {
                    ToastUtils.showLong(message);
                    LoadingNormalView.hide((ViewGroup) findViewById(R.id.rootLayout));
                }) {
                    @Override
                    public void onSuccess(CompanyInfoEntity response) {
                        LoadingNormalView.hide((ViewGroup) findViewById(R.id.rootLayout));
                        // mEntity is assigned before showData because showData reads every field
                        // from it.
                        mEntity = response;
                        showData();
                    }


                }));
    }

    private void showData() {
        Glide.with(this).applyDefaultRequestOptions(RequestOptions.circleCropTransform())
                .load(mEntity.getEnterpriseLogo())
                .into(mAvatar);
        ((TextView) findViewById(R.id.companyNameEtId)).setText(mEntity.getEnterpriseName());
        mIntroductionTv.setText(mEntity.getEnterpriseIntroduct());
        mWelfareTv.setText(mEntity.getEnterpriseWelfare());
        mPhoneTv.setText(mEntity.getPhoneNumber());
        mAddressTv.setText(mEntity.getEnterpriseAddress());
        // The adapter's data is replaced by the list NameUrlEntity.getUrl builds from the stored
        // photos value; the photo editor later receives this same list.
        mPhotoAdapter.setNewInstance(NameUrlEntity.getUrl(mEntity.getEnterprisePhotos()));
    }

    /**
     * Sends nine fields read straight from mEntity, so callers must first write their change into
     * mEntity. The screen is redrawn only on success, from mEntity, which already holds the new
     * values. If the request fails, mEntity keeps the edit but the screen still shows the old
     * values.
     */
    final void updateInfo() {
        JSONObject jsonObject = new JSONObject();
        JSONObjectUtils.putJsonObject(jsonObject, "id", mEntity.getId());
        JSONObjectUtils.putJsonObject(jsonObject, "enterpriseNumber", mEntity.getEnterpriseNumber());
        JSONObjectUtils.putJsonObject(jsonObject, "enterpriseLogo", mEntity.getEnterpriseLogo());
        JSONObjectUtils.putJsonObject(jsonObject, "enterpriseIntroduct", mEntity.getEnterpriseIntroduct());
        JSONObjectUtils.putJsonObject(jsonObject, "enterpriseWelfare", mEntity.getEnterpriseWelfare());
        JSONObjectUtils.putJsonObject(jsonObject, "enterprisePhotos", mEntity.getEnterprisePhotos());
        JSONObjectUtils.putJsonObject(jsonObject, "phoneNumber", mEntity.getPhoneNumber());
        JSONObjectUtils.putJsonObject(jsonObject, "adcode", mEntity.getAdcode());
        JSONObjectUtils.putJsonObject(jsonObject, "enterpriseAddress", mEntity.getEnterpriseAddress());
        mDisposable = EasyHttp.post("userinfo/enterprise/edit")
                .upJson(jsonObject.toString())
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>() {
                    @Override
                    public void onSuccess(Object response) {
                        ToastUtils.showLong("修改成功");
                        // No reload from the server: the view is redrawn from the local mEntity
                        // that was just sent.
                        showData();
                    }
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handled whatever the resultCode is. Null data means the picker returned nothing; without
        // a loaded profile there is nothing to save the change into.
        if (requestCode == 30) {
            // A null data means the picker was left without a choice.
            if (data == null || mEntity == null) {
                return;
            }
            WaitDialog.show(this, "请稍候...");
            // The picker is single-select or camera-only, so only the first path is used.
            List<String> list = data.getStringArrayListExtra("select_result");
            // The photo is shrunk within these size and dimension limits before upload; the wait
            // dialog stays up until the upload or the compression finishes.
            Luban.compress(this, new File(list.get(0)))
                    .setMaxSize(2048)
                    .setMaxHeight(1920)
                    .setMaxWidth(1080)
                    .putGear(4)
                    .asObservable()
                    .subscribe(file -> {
                        // Multipart upload of the compressed file, tagged with fileType "1" and
                        // the user name saved under "userName" in SPUtils.
                        mDisposable = EasyHttp.post("/file/upload")
                                .params("file", file, file.getName(), null)
                                .params("fileType", String.valueOf(1))
                                .params("createBy", SPUtils.getInstance().getString("userName"))
                                .execute(CallBackProxyUtils.getProxy(new MyCallBack<String>(message -> {
                                    WaitDialog.dismiss();
                                    ToastUtils.showLong("上传图片失败");
                                }) {
                                    @Override
                                    public void onSuccess(String response) {
                                        // The raw response is parsed here; code "100" is the only
                                        // value treated as a successful upload.
                                        UploadApiResult apiResult = GsonUtils.fromJson(response, UploadApiResult.class);
                                        WaitDialog.dismiss();
                                        if (apiResult.getCode().equals("100")) {
                                            // The result's info value, cast to String, becomes the
                                            // new logo, and updateInfo saves it with the rest of
                                            // the profile.
                                            mEntity.setEnterpriseLogo((String) GsonUtils.fromJson(response, UploadApiResult.class).getInfo());
                                            updateInfo();
                                        } else {
                                            ToastUtils.showLong("上传图片失败");
                                        }
                                    }
                                }));
                    }, throwable -> {
                        WaitDialog.dismiss();
                        ToastUtils.showLong("图片压缩失败");
                    });
        } else {
            // 编辑页面完成时以结果码 1 返回
            if (resultCode != 1 || mEntity == null) {
                // Back presses give RESULT_CANCELED (0), so leaving an editor without saving
                // changes nothing; neither does an edit made before the profile loaded.
                return;
            }
            // The request code selects the field. For example, code 3 from the phone editor stores
            // "info" as the phone number.
            if (requestCode == 1) {
                mEntity.setEnterpriseIntroduct(data.getStringExtra("info"));
            } else if (requestCode == 2) {
                mEntity.setEnterpriseWelfare(data.getStringExtra("info"));
            } else if (requestCode == 3) {
                mEntity.setPhoneNumber(data.getStringExtra("info"));
            } else if (requestCode == 4) {
                mEntity.setEnterprisePhotos(data.getStringExtra("info"));
            } else if (requestCode == 5) {
                // A missing "adcode" extra becomes 0.
                mEntity.setAdcode(data.getIntExtra("adcode", 0));
                mEntity.setEnterpriseAddress(data.getStringExtra("address"));
            }
            // Each accepted edit saves the whole profile at once, with no batching of several
            // edits.
            updateInfo();
        }
    }
}
