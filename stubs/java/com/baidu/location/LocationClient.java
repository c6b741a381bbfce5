// Stand-in for the Baidu location SDK's LocationClient (not served by any registry): start()
// hands the system LocationManager's newest last known location to the listeners on the main
// thread, with the address its extras carry ("city", "adcode"); with no known location (or no
// permission) nothing is delivered.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        Location last = null;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
        } catch (SecurityException e) {
            return;
        }
        if (last != null) {
            Bundle extras = last.getExtras() == null ? new Bundle() : last.getExtras();
            BDLocation bdLocation = new BDLocation(last.getLatitude(), last.getLongitude(),
                    extras.getString("city"), extras.getString("adcode"));
            handler.post(() -> {
                for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(bdLocation);
                }
            });
        }
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }

    public void restart() {
        stop();
        start();
    }
}
