/*
 * Static helpers: three read the stored login flags from the default SPUtils store, and the rest
 * validate user input by regular expression, the ID check also computing a weighted checksum.
 */
package com.haloq.basiclib.utils;

import com.blankj.utilcode.util.SPUtils;

/**
 * Login state from SPUtils ("isLogin", "userType": 0 enterprise, 1 individual) and input checks.
 */
public final class CheckUtils {

    /**
     * One weight for each of the first 17 ID digits; ID_CHECK_CODES maps the weighted sum mod 11
     * to the required 18th character.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    private CheckUtils() {
    }

    public static boolean isLogin() {
        return SPUtils.getInstance().getBoolean("isLogin", false);
    }

    /**
     * An unset userType reads as SPUtils' default of -1, so then neither isUser nor isCompany is
     * true.
     */
    public static boolean isUser() {
        return SPUtils.getInstance().getInt("userType") == 1;
    }

    public static boolean isCompany() {
        return SPUtils.getInstance().getInt("userType") == 0;
    }

    public static boolean isWrongPhoneNumber(String phone) {
        // Eleven digits, the first 1 and the second 3 to 9; null counts as wrong.
        return phone == null || !phone.matches("1[3-9]\\d{9}");
    }

    public static boolean isWrongName(String name) {
        // Chinese characters only, optionally split into parts by a middle dot, and at least two
        // characters long.
        return name == null || !name.matches("[\\u4e00-\\u9fa5]+([·•][\\u4e00-\\u9fa5]+)*") || name.length() < 2;
    }

    public static boolean isWrongEmail(String email) {
        return email == null || !email.matches("[\\w.%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");
    }

    /**
     * An 18-character PRC resident ID with a valid check character.
     */
    public static boolean isRightIDNumber(String id) {
        if (id == null || !id.matches("[1-9]\\d{16}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // A weighted sum of 24 gives 24 % 11 = 2, so the last character must be X; a lowercase x
        // is accepted too.
        return ID_CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }
}
