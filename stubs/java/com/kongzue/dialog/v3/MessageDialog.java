// Stand-in for Kongzue DialogV3's MessageDialog (not served by any registry), built on the
// platform AlertDialog. The static show methods show it on the next main-loop turn, so the
// setters chained after them (custom view, buttons) take effect; show() shows it at once.
package com.kongzue.dialog.v3;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.util.BaseDialog;

public class MessageDialog extends BaseDialog {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final AppCompatActivity activity;
    private final String title;
    private final String message;
    private String okButton;
    private String cancelButton;
    private View customView;
    private boolean cancelable = true;
    private OnDialogButtonClickListener onOkButtonClickListener;
    private OnDialogButtonClickListener onCancelButtonClickListener;
    private OnDismissListener onDismissListener;
    private final Runnable showTask = this::show;

    private MessageDialog(AppCompatActivity activity, String title, String message, String okButton, String cancelButton) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.okButton = okButton;
        this.cancelButton = cancelButton;
    }

    public static MessageDialog show(AppCompatActivity activity, String title, String message) {
        return show(activity, title, message, "确定", null);
    }

    public static MessageDialog show(AppCompatActivity activity, String title, String message, String okButton) {
        return show(activity, title, message, okButton, null);
    }

    public static MessageDialog show(AppCompatActivity activity, String title, String message, String okButton, String cancelButton) {
        MessageDialog messageDialog = new MessageDialog(activity, title, message, okButton, cancelButton);
        MAIN.post(messageDialog.showTask);
        return messageDialog;
    }

    public MessageDialog show() {
        MAIN.removeCallbacks(showTask);
        if (dialog != null || activity.isFinishing()) {
            return this;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(okButton, null)
                .setOnDismissListener(d -> {
                    if (onDismissListener != null) {
                        onDismissListener.onDismiss();
                    }
                });
        if (cancelButton != null) {
            builder.setNegativeButton(cancelButton, null);
        }
        if (customView != null) {
            builder.setView(customView);
        }
        AlertDialog alertDialog = builder.create();
        dialog = alertDialog;
        alertDialog.show();
        // Listeners are read at click time, so ones set after showing still apply.
        bindButton(alertDialog.getButton(AlertDialog.BUTTON_POSITIVE), true);
        bindButton(alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE), false);
        return this;
    }

    private void bindButton(Button button, boolean ok) {
        if (button != null) {
            button.setOnClickListener(v -> {
                OnDialogButtonClickListener listener = ok ? onOkButtonClickListener : onCancelButtonClickListener;
                if (listener == null || !listener.onClick(this, v)) {
                    doDismiss();
                }
            });
        }
    }

    public MessageDialog setOnOkButtonClickListener(OnDialogButtonClickListener listener) {
        onOkButtonClickListener = listener;
        return this;
    }

    public MessageDialog setOnCancelButtonClickListener(OnDialogButtonClickListener listener) {
        onCancelButtonClickListener = listener;
        return this;
    }

    public MessageDialog setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
        return this;
    }

    public MessageDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
        return this;
    }

    public MessageDialog setOkButton(String text) {
        okButton = text;
        if (dialog != null) {
            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setText(text);
        }
        return this;
    }

    public MessageDialog setOkButton(OnDialogButtonClickListener listener) {
        return setOnOkButtonClickListener(listener);
    }

    public MessageDialog setCancelButton(String text) {
        cancelButton = text;
        Button button = dialog == null ? null : ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
        if (button != null) {
            button.setText(text);
        }
        return this;
    }

    /** Takes effect when set before the dialog appears. */
    public MessageDialog setCustomView(View view) {
        customView = view;
        return this;
    }
}
