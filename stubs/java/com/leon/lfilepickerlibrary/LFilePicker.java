// Stand-in for the LFilePicker library (not served by any registry): opens the system file picker
// through FilePickerActivity, which hands back the picked files' paths under "paths".
package com.leon.lfilepickerlibrary;

import android.app.Activity;
import android.content.Intent;

public class LFilePicker {
    private Activity activity;
    private int requestCode;
    private long fileSize;
    private boolean isGreater = true;
    private String[] fileFilter;
    private boolean mutilyMode = true;

    public LFilePicker withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public LFilePicker withRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /** With withIsGreater: files must be larger (true) or smaller (false) than this many bytes; 0 = any size. */
    public LFilePicker withFileSize(long fileSize) {
        this.fileSize = fileSize;
        return this;
    }

    public LFilePicker withIsGreater(boolean isGreater) {
        this.isGreater = isGreater;
        return this;
    }

    /** File name endings that may be picked, e.g. ".pdf". */
    public LFilePicker withFileFilter(String[] fileFilter) {
        this.fileFilter = fileFilter;
        return this;
    }

    public LFilePicker withMutilyMode(boolean mutilyMode) {
        this.mutilyMode = mutilyMode;
        return this;
    }

    public void start() {
        Intent intent = new Intent(activity, FilePickerActivity.class)
                .putExtra("fileSize", fileSize)
                .putExtra("isGreater", isGreater)
                .putExtra("fileFilter", fileFilter)
                .putExtra("mutilyMode", mutilyMode);
        activity.startActivityForResult(intent, requestCode);
    }
}
