// Stand-in for Kongzue DialogV3's DialogSettings (not served by any registry). The style is kept
// but the stand-in dialogs always use the platform look.
package com.kongzue.dialog.util;

public class DialogSettings {
    public enum STYLE { STYLE_MATERIAL, STYLE_IOS }

    public static STYLE style = STYLE.STYLE_MATERIAL;
}
