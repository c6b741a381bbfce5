// Stand-in for the ImageSelector library's picker screen (not served by any registry): starts the
// system camera (MediaStore.ACTION_IMAGE_CAPTURE) or image picker (ACTION_GET_CONTENT), copies the
// result into the cache dir and returns the paths under "select_result".
package com.donkingliang.imageselector;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.donkingliang.imageselector.utils.ImageSelector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Unlike the library's own picker, which lists the device's images in its own grid with a camera
 * entry and preview, this stub opens the system camera or content picker. It returns paths of
 * copies made in the cache dir, not the images' own file paths. When nothing is picked or a copy
 * fails, it finishes without setting RESULT_OK.
 */
public class ImageSelectorActivity extends Activity {
    private Uri mPhotoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mPhotoUri = savedInstanceState.getParcelable("photoUri");
            return;
        }
        Intent intent;
        if (getIntent().getBooleanExtra("onlyTakePhoto", false)) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            try {
                mPhotoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (RuntimeException e) {
                mPhotoUri = null;
            }
            // Without a place to write the photo the camera returns a thumbnail under "data".
            if (mPhotoUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
            }
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !getIntent().getBooleanExtra("single", false));
        }
        try {
            startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("photoUri", mPhotoUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> paths = new ArrayList<>();
        try {
            if (resultCode == RESULT_OK && mPhotoUri != null) {
                paths.add(copy(mPhotoUri));
            } else if (resultCode == RESULT_OK && data != null && data.getClipData() != null) {
                ClipData clipData = data.getClipData();
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    paths.add(copy(clipData.getItemAt(i).getUri()));
                }
            } else if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                paths.add(copy(data.getData()));
            } else if (resultCode == RESULT_OK && data != null && data.getExtras() != null
                    && data.getExtras().get("data") instanceof Bitmap) {
                File file = newFile();
                try (OutputStream out = new FileOutputStream(file)) {
                    ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
                paths.add(file.getAbsolutePath());
            } else if (mPhotoUri != null) {
                getContentResolver().delete(mPhotoUri, null, null);
            }
        } catch (IOException | RuntimeException e) {
            paths.clear();
        }
        if (!paths.isEmpty()) {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(ImageSelector.SELECT_RESULT, paths));
        }
        finish();
    }

    private File newFile() {
        File dir = new File(getCacheDir(), "image_selector");
        dir.mkdirs();
        return new File(dir, "IMG_" + System.nanoTime() + ".jpg");
    }

    private String copy(Uri uri) throws IOException {
        File file = newFile();
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException(uri.toString());
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return file.getAbsolutePath();
    }
}
