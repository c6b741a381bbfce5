// Stand-in for Kongzue DialogV3's BottomMenu (not served by any registry): a list dialog at the
// bottom of the screen with a cancel button.
package com.kongzue.dialog.v3;

import android.app.AlertDialog;
import android.view.Gravity;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;

public class BottomMenu extends BaseDialog {

    public static BottomMenu show(AppCompatActivity activity, String[] menuList, OnMenuItemClickListener listener) {
        BottomMenu bottomMenu = new BottomMenu();
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setItems(menuList, (d, which) -> listener.onClick(menuList[which], which))
                .setNegativeButton("取消", null)
                .create();
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomMenu.dialog = alertDialog;
        alertDialog.show();
        return bottomMenu;
    }
}
