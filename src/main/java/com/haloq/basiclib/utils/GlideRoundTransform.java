/*
 * A Glide bitmap transformation that center-crops to the target size and then rounds the corners
 * by mRadius. equals, hashCode and updateDiskCacheKey all derive from the class ID and the radius,
 * so Glide treats two instances with the same radius as one transformation for memory and disk
 * caching, while different radii are cached separately.
 */
package com.haloq.basiclib.utils;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Center-crops the image, then rounds its corners by the given radius in pixels.
 */
public class GlideRoundTransform extends BitmapTransformation {

    private static final String ID = "com.haloq.basiclib.utils.GlideRoundTransform";
    private final int mRadius;

    public GlideRoundTransform(int radius) {
        this.mRadius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first means the corners are rounded at the final output size, not on the source
        // bitmap.
        Bitmap bitmap = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, bitmap, mRadius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).mRadius == mRadius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + mRadius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
        // Four big-endian bytes of the radius make the disk key differ per radius, so radius 8 and
        // radius 16 produce different keys.
        messageDigest.update(ByteBuffer.allocate(4).putInt(mRadius).array());
    }
}
