package android.decorate.raltetor.com.baiduMap;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * One Baidu LocationClient for the whole app (held by JApplication.locationService). Screens
 * register a listener, pick an option and start; reStart asks for a fresh fix, starting the client
 * if it is stopped.
 */
public class LocationService {
    private final LocationClient client;
    private LocationClientOption defaultOption;

    public LocationService(Context context) {
        client = new LocationClient(context.getApplicationContext());
        client.setLocOption(getDefaultLocationClientOption());
    }

    /**
     * A single fix (no periodic scan) with GPS allowed, in Baidu's bd09ll coordinates, the
     * settings the app's other location screens use too.
     */
    public LocationClientOption getDefaultLocationClientOption() {
        if (defaultOption == null) {
            defaultOption = new LocationClientOption();
            defaultOption.setOpenGps(true);
            defaultOption.setCoorType("bd09ll");
            defaultOption.setScanSpan(0);
        }
        return defaultOption;
    }

    /**
     * The option the client holds now.
     */
    public LocationClientOption getOption() {
        return client.getLocOption();
    }

    /**
     * Takes effect on the next start; a running client is stopped first.
     */
    public void setLocationOption(LocationClientOption option) {
        if (client.isStarted()) {
            client.stop();
        }
        client.setLocOption(option);
    }

    public void registerListener(BDLocationListener listener) {
        client.registerLocationListener(listener);
    }

    public void unregisterListener(BDLocationListener listener) {
        client.unRegisterLocationListener(listener);
    }

    public void start() {
        if (!client.isStarted()) {
            client.start();
        }
    }

    public void stop() {
        if (client.isStarted()) {
            client.stop();
        }
    }

    public void reStart() {
        if (client.isStarted()) {
            client.restart();
        } else {
            client.start();
        }
    }
}
