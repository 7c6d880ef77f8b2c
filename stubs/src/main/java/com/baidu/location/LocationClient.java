// Stand-in for the Baidu location SDK (LocationClient), written for this project from the app's call sites
// (not the vendor's code). start() (when not started) and restart() report one BDLocation to the registered
// listeners on the main thread. The position comes from the app's string resources location_latitude,
// location_longitude, location_city, location_city_code, location_province, location_addr; without the
// location permission, or without a latitude and longitude, the report carries no position (locType
// TypeCriteriaException), as a device's failed fix.
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (!started) {
            started = true;
            report();
        }
    }

    public void restart() {
        started = true;
        report();
    }

    public void stop() {
        started = false;
    }

    private void report() {
        final BDLocation location = readLocation();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    private BDLocation readLocation() {
        BDLocation location = new BDLocation();
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return location; // a failed fix, no position
        }
        try {
            double latitude = Double.parseDouble(setting("location_latitude").trim());
            double longitude = Double.parseDouble(setting("location_longitude").trim());
            location.setLatitude(latitude);
            location.setLongitude(longitude);
        } catch (RuntimeException noPosition) {
            return location; // TypeCriteriaException, no position
        }
        location.setLocType(BDLocation.TypeNetWorkLocation);
        location.setRadius(40.0f);
        location.setCity(setting("location_city"));
        location.setCityCode(setting("location_city_code"));
        location.setProvince(setting("location_province"));
        location.setAddrStr(setting("location_addr"));
        return location;
    }

    /** The app's string resource of that name, or null when it has none. */
    private String setting(String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}
