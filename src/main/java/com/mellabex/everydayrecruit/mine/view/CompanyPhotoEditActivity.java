/*
 * Lets the user build a list of up to nine company photos, then uploads the new ones and returns
 * the whole list. The list starts from the "content" extra. Photos are added by camera or gallery
 * through ImageSelector, and each one is compressed with Luban before it joins the adapter. Photos
 * can also be reordered by dragging, removed with their delete icon, or tapped to open a viewer.
 * The adapter's list is the only shared state. uploadPhoto rewrites its local paths to server URLs
 * in place, and the complete button then serializes that same list as the result.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.chad.library.adapter.base.module.DraggableModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.base.PhotoShowActivity;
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

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.shaohui.advancedluban.Luban;

public class CompanyPhotoEditActivity extends BaseActivity {

    /**
     * Holds the photos in display order. Dragging reorders this list, and the list is uploaded and
     * serialized as it stands, so the order on screen is the order returned.
     */
    private PhotoAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * An "add" tile that is used as the adapter footer only while fewer than nine photos are
     * shown.
     */
    private View mAddView;
    // Set by uploadPhoto when an upload fails, so no result is returned with local paths.
    private boolean mUploadFailed;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_company_photo_edit;
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));

        findViewById(R.id.backIvId).setOnClickListener(view -> finish());

        findViewById(R.id.completeIvId).setOnClickListener(view -> {
            WaitDialog.show(this,"上传中");
            // The uploads run on an io thread because uploadPhoto makes blocking requests. The
            // result is built only after every request has returned, and only if none failed;
            // after a failure the screen stays open so the user can try again.
            Observable.just("")
                    .observeOn(Schedulers.io())
                    .subscribe(s -> {
                        mUploadFailed = false;
                        uploadPhoto();
                        if (mUploadFailed) {
                            WaitDialog.dismiss();
                            return;
                        }
                        Intent intent = new Intent();
                        // Uploaded entries now hold server URLs.
                        intent.putExtra("info", GsonUtils.toJson(mAdapter.getData()));
                        // The list goes back as a JSON array of NameUrlEntity under "info", with
                        // result code 1. Each entry's url is a server URL at this point.
                        setResult(1, intent);
                        finish();
                    });
        });

        mRecyclerView = findViewById(R.id.recyclerViewId);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this,3));

        mAdapter = new PhotoAdapter(R.layout.item_photo_edit);
        mAdapter.getDraggableModule().setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int i) {

            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder viewHolder, int i, RecyclerView.ViewHolder viewHolder1, int i1) {

            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int i) {

            }
        });
        // The viewer gets every entry's url, which may mix local file paths with http URLs, plus
        // the tapped position as the starting index.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            ArrayList<String> tempList = new ArrayList<>();
            List<NameUrlEntity> data = mAdapter.getData();
            for (NameUrlEntity entity : data) {
                tempList.add(entity.getUrl());
            }
            Intent intent = new Intent(CompanyPhotoEditActivity.this, PhotoShowActivity.class);
            intent.putStringArrayListExtra("data",tempList);
            intent.putExtra("index",position);
            startActivity(intent);
        });

        // Built from the same item layout as a photo, but with its delete icon hidden and a fixed
        // background, so it looks like an empty grid cell.
        mAddView = LayoutInflater.from(this).inflate(R.layout.item_photo_edit, null);
        ImageView imageIv = mAddView.findViewById(R.id.imageIvId);
        mAddView.findViewById(R.id.deleteIvId).setVisibility(View.GONE);
        imageIv.setBackgroundResource(R.mipmap.n2142);
        imageIv.setOnClickListener(v -> {
            BottomMenu.show(CompanyPhotoEditActivity.this, new String[]{"拍照","从相册选择"}, new OnMenuItemClickListener() {
                @Override
                public void onClick(String s, int i) {
                    // Both menu choices use request code 30, and onActivityResult handles either
                    // result the same way.
                    if (i == 0){
                        ImageSelector.builder().onlyTakePhoto(true).start(CompanyPhotoEditActivity.this, 30);
                    }else {
                        ImageSelector.builder().useCamera(false).setSingle(true).canPreview(true).start(CompanyPhotoEditActivity.this, 30);
                    }
                }
            });
        });
        // Flow mode places the footer in the grid as the next cell after the photos, instead of a
        // full-width row below them.
        mAdapter.setFooterViewAsFlow(true);
        mAdapter.getDraggableModule().setDragEnabled(true);
        mAdapter.addChildClickViewIds(R.id.deleteIvId);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // After a removal the add tile comes back once the count drops below nine. For
            // example, deleting one of 9 photos leaves 8, so the footer is set again.
            mAdapter.remove(position);
            if (mAdapter.getData().size() < 9){
                mAdapter.setFooterView(mAddView);
            }
        });

        mRecyclerView.setAdapter(mAdapter);

    }

    // Uploads local photos synchronously and replaces their paths with the returned server URLs
    private void uploadPhoto() {
        List<NameUrlEntity> data = mAdapter.getData();
        for (NameUrlEntity entity : data) {
            // Any url not starting with "http" is treated as a local file path. Entries already
            // replaced by an earlier successful upload are skipped, so a retry after a partial
            // failure sends only the photos still left.
            if (!entity.getUrl().startsWith("http")){
                File file = new File(entity.getUrl());

                // syncRequest(true) makes each upload block until its response arrives. Each
                // entity is therefore updated, or the flag set, before the loop moves on. Each
                // request sends fileType 3 and the stored "userName" as createBy.
                mDisposable = EasyHttp.post("/file/upload").params("file", file, file.getName(), null).params("fileType", String.valueOf(3)).params("createBy", SPUtils.getInstance().getString("userName")).syncRequest(true)
                        .execute(CallBackProxyUtils.getProxy(new MyCallBack<String>(message -> {
                            mUploadFailed = true;
                            ToastUtils.showLong("上传图片失败");
                        }) {
                            @Override
                            public void onSuccess(String response) {
                                // Only code "100" counts as success. On any other code the flag is
                                // set, but the loop still goes on to upload the remaining photos.
                                if (!GsonUtils.fromJson(response, UploadApiResult.class).getCode().equals("100")){
                                    mUploadFailed = true;
                                    WaitDialog.dismiss();
                                    ToastUtils.showLong("上传图片失败");
                                }else {
                                    // The server's info field replaces the local path, which marks
                                    // this entry as uploaded.
                                    String info = (String) GsonUtils.fromJson(response, UploadApiResult.class).getInfo();
                                    entity.setUrl(info);
                                }
                            }
                        }));
            }
        }
    }

    @Override
    public void initData() {
        // At nine or more photos the add tile is removed, which blocks further additions.
        List<NameUrlEntity> photos = NameUrlEntity.getUrl(getIntent().getStringExtra("content"));
        mAdapter.setNewInstance(photos);
        if (photos.size() < 9){
            mAdapter.setFooterView(mAddView);
        }else {
            mAdapter.removeAllFooterView();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 30){
            // If the selector returns no intent, the list stays as it was.
            if (data == null){
                return;
            }
            // Both selector modes pick a single image, so only the first path is read.
            ArrayList<String> images = data.getStringArrayListExtra("select_result");
            // The compressed copy, not the original file, becomes the entry. Its absolute path
            // serves as the url until uploadPhoto replaces it.
            Luban.compress(this, new File(images.get(0)))
                    .setMaxSize(2048)                // limit the final image size（unit：Kb）
                    .setMaxHeight(1920)              // limit image height
                    .setMaxWidth(1080)
                    .putGear(4)
                    .asObservable()
                    .subscribe(file -> {
                        String absolutePath = file.getAbsolutePath();
                        NameUrlEntity entity = new NameUrlEntity();
                        entity.setName(file.getName());
                        entity.setUrl(absolutePath);
                        mAdapter.addData(entity);
                        // The same nine-photo limit is applied after each addition. For example,
                        // going from 8 to 9 photos removes the footer.
                        if (mAdapter.getData().size() < 9){
                            mAdapter.setFooterView(mAddView);
                        }else {
                            mAdapter.removeAllFooterView();
                        }
                    }, throwable -> ToastUtils.showLong("图片压缩失败"));

        }
    }

    class PhotoAdapter extends BaseQuickAdapter<NameUrlEntity, BaseViewHolder> implements DraggableModule {

        public PhotoAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(@NotNull BaseViewHolder holder, NameUrlEntity nameUrlEntity) {
            // Glide loads whatever the url holds, a local path or a server URL, so new and
            // uploaded photos both render.
            Glide.with(getContext()).applyDefaultRequestOptions(RequestOptions.centerCropTransform()).load(nameUrlEntity.getUrl()).into((ImageView) holder.getView(R.id.imageIvId));
        }
    }
}
