// Stand-in for the LFilePicker library's picker screen (not served by any registry): starts the
// system picker (ACTION_GET_CONTENT), keeps the files that pass the name filter and size bound,
// copies them into the cache dir and returns their paths under "paths".
package com.leon.lfilepickerlibrary;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class FilePickerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getBooleanExtra("mutilyMode", true));
        try {
            startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Uri> uris = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null && data.getClipData() != null) {
            ClipData clipData = data.getClipData();
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<String> paths = new ArrayList<>();
        try {
            for (Uri uri : uris) {
                String path = copyIfAccepted(uri);
                if (path != null) {
                    paths.add(path);
                }
            }
        } catch (IOException | RuntimeException e) {
            paths.clear();
        }
        if (!paths.isEmpty()) {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
        } else if (!uris.isEmpty()) {
            Toast.makeText(this, "所选文件不符合要求", Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    private String copyIfAccepted(Uri uri) throws IOException {
        String name = uri.getLastPathSegment();
        long size = -1;
        try (Cursor cursor = getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                if (nameIndex >= 0 && !cursor.isNull(nameIndex)) {
                    name = cursor.getString(nameIndex);
                }
                if (sizeIndex >= 0 && !cursor.isNull(sizeIndex)) {
                    size = cursor.getLong(sizeIndex);
                }
            }
        }
        if (name == null || !matchesFilter(name) || (size >= 0 && !fitsSize(size))) {
            return null;
        }
        File dir = new File(getCacheDir(), "file_picker/" + System.nanoTime());
        dir.mkdirs();
        File file = new File(dir, new File(name).getName());
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException(uri.toString());
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        if (size < 0 && !fitsSize(file.length())) {
            file.delete();
            return null;
        }
        return file.getAbsolutePath();
    }

    private boolean fitsSize(long size) {
        long bound = getIntent().getLongExtra("fileSize", 0);
        return bound <= 0 || (getIntent().getBooleanExtra("isGreater", true) ? size > bound : size < bound);
    }

    private boolean matchesFilter(String name) {
        String[] filter = getIntent().getStringArrayExtra("fileFilter");
        if (filter == null || filter.length == 0) {
            return true;
        }
        for (String ending : filter) {
            if (name.toLowerCase().endsWith(ending.toLowerCase())) {
                return true;
            }
        }
        return false;
    }
}
