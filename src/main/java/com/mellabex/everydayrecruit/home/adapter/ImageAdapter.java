/*
 * Feeds a banner carousel, where each PlatEntity in the list becomes one full-size ImageView and
 * Glide loads its picture from the entity's platform URL. onCreateHolder builds the view in code
 * with no layout file, and onBindView fills that view for each position using the context passed
 * to the constructor.
 */
package com.mellabex.everydayrecruit.home.adapter;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mellabex.everydayrecruit.home.entity.PlatEntity;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class ImageAdapter extends BannerAdapter<PlatEntity, ImageAdapter.BannerViewHolder> {
    /**
     * Context that Glide uses in onBindView; it comes from the constructor, not from the parent
     * view that builds the ImageView.
     */
    public Context mContext;

    public ImageAdapter(List<PlatEntity> mDatas, Context mContext) {
        super(mDatas);
        this.mContext = mContext;
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);
        //通过设置这个参数，使图片等比例缩放并保持居中
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerViewHolder(imageView);
    }

    //绑定数据
    @Override
    public void onBindView(BannerViewHolder holder, PlatEntity data, int position, int size) {
        // Logs every bound URL at error level before the same URL is handed to Glide.
        Log.e("absdjoasd  ", data.getPlatformUrl());
        Glide.with(mContext)
                .applyDefaultRequestOptions(RequestOptions.centerCropTransform())
                .load(data.getPlatformUrl())
                .into(holder.imageView);
    }

    /**
     * Holds the single ImageView from onCreateHolder, so onBindView can reach it without a view
     * lookup.
     */
    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public BannerViewHolder(ImageView view) {
            super(view);
            this.imageView = view;
        }
    }
}
