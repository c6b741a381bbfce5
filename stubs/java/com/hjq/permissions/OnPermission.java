// Stand-in for XXPermissions' OnPermission (not served by any registry).
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {
    /** isAll: every requested permission was granted. */
    void hasPermission(List<String> granted, boolean isAll);

    /** quick: at least one was denied for good (the system no longer asks). */
    void noPermission(List<String> denied, boolean quick);
}
