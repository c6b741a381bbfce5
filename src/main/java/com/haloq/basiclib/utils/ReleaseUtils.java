/*
 * Disposes an RxJava Disposable if it is non-null and not yet disposed; null is ignored.
 */
package com.haloq.basiclib.utils;

import io.reactivex.disposables.Disposable;

public final class ReleaseUtils {

    private ReleaseUtils() {
    }

    public static void release(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
