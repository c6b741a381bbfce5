// Stand-in for the CC component library's CCResult (not served by any registry).
package com.billy.cc.core.component;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the CC library's CCResult, results here carry no numeric code, so only isSuccess and the
 * error message tell outcomes apart.
 */
public class CCResult {
    private boolean success;
    private String errorMessage;
    private Map<String, Object> data = new HashMap<>();
    private Object dataWithNoKey;

    public static CCResult success() {
        return success(null);
    }

    public static CCResult success(Map<String, Object> data) {
        CCResult result = new CCResult();
        result.success = true;
        if (data != null) {
            result.data.putAll(data);
        }
        return result;
    }

    public static CCResult successWithNoKey(Object value) {
        CCResult result = success();
        result.dataWithNoKey = value;
        return result;
    }

    public static CCResult error(String message) {
        CCResult result = new CCResult();
        result.errorMessage = message;
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @SuppressWarnings("unchecked")
    public <T> T getDataItem(String key) {
        return (T) data.get(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T getDataItemWithNoKey() {
        return (T) dataWithNoKey;
    }
}
