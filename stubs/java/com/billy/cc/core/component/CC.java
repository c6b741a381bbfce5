// Stand-in for the CC component library's CC (not served by any registry). Components are the
// classes listed one a line in the class-path resource cc-components.txt, created at first use.
package com.billy.cc.core.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class CC {
    private static final Map<String, IComponent> COMPONENTS = new HashMap<>();
    private static final Map<String, CC> PENDING = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private static boolean sLoaded;

    private final String componentName;
    private final String callId;
    private final Map<String, Object> params = new HashMap<>();
    private String actionName;
    private Object paramWithNoKey;
    private CCResult result;
    private IComponentCallback callback;

    private CC(String componentName) {
        this.componentName = componentName;
        this.callId = componentName + "_" + NEXT_ID.incrementAndGet();
    }

    public static Builder obtainBuilder(String componentName) {
        return new Builder(componentName);
    }

    /** Delivers the result of the call with this id; later results of the same call are dropped. */
    public static void sendCCResult(String callId, CCResult result) {
        CC cc = callId == null ? null : PENDING.remove(callId);
        if (cc == null) {
            return;
        }
        synchronized (cc) {
            cc.result = result;
            cc.notifyAll();
        }
        if (cc.callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> cc.callback.onResult(cc, result));
        }
    }

    public String getActionName() {
        return actionName;
    }

    public String getCallId() {
        return callId;
    }

    /** The application context (looked up each time: a test host may replace the application). */
    public Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getParamItem(String key) {
        return (T) params.get(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T getParamItem(String key, T defaultValue) {
        Object value = params.get(key);
        return value == null ? defaultValue : (T) value;
    }

    @SuppressWarnings("unchecked")
    public <T> T getParamItemWithNoKey() {
        return (T) paramWithNoKey;
    }

    /**
     * Runs the component and returns its result. A result sent later (onCall returned true) is
     * waited for off the main thread; on the main thread the wait would block the screen that
     * sends it, so the call then returns an error result at once.
     */
    public CCResult call() {
        boolean later = dispatch();
        synchronized (this) {
            if (later && Looper.myLooper() != Looper.getMainLooper()) {
                while (result == null) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
            PENDING.remove(callId);
            return result != null ? result : CCResult.error("no result");
        }
    }

    /** Runs the component; its result is handed to the callback on the main thread. */
    public String callAsyncCallbackOnMainThread(IComponentCallback callback) {
        this.callback = callback;
        dispatch();
        return callId;
    }

    /** Calls onCall; returns true when the result comes later. */
    private boolean dispatch() {
        PENDING.put(callId, this);
        IComponent component = findComponent(componentName);
        boolean later = component != null && component.onCall(this);
        if (!later && result == null) {
            sendCCResult(callId, CCResult.error(component == null ? "no component " + componentName : "no result"));
        }
        return later;
    }

    private static synchronized IComponent findComponent(String name) {
        if (!sLoaded) {
            sLoaded = true;
            InputStream in = CC.class.getClassLoader().getResourceAsStream("cc-components.txt");
            if (in != null) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        line = line.trim();
                        if (!line.isEmpty() && !line.startsWith("#")) {
                            IComponent component = (IComponent) Class.forName(line).newInstance();
                            COMPONENTS.put(component.getName(), component);
                        }
                    }
                } catch (Exception e) {
                    throw new IllegalStateException("cc-components.txt", e);
                }
            }
        }
        return COMPONENTS.get(name);
    }

    public static class Builder {
        private final CC cc;

        private Builder(String componentName) {
            cc = new CC(componentName);
        }

        public Builder setActionName(String actionName) {
            cc.actionName = actionName;
            return this;
        }

        public Builder setParamWithNoKey(Object param) {
            cc.paramWithNoKey = param;
            return this;
        }

        public Builder addParam(String key, Object value) {
            cc.params.put(key, value);
            return this;
        }

        public CC build() {
            return cc;
        }
    }
}
