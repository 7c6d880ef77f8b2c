/*
 * Persists location data in one private SharedPreferences file that every method here shares. The
 * located city and the selected city are stored as JSON, the latest coordinates as two strings,
 * and a cached city list as JSON. Each save method opens the file, writes its key (coordinates
 * write two keys) and commits synchronously, and the matching getter reads that key back. The City
 * and CityData getters never return null: a missing key, a parse failure or a null result gives a
 * fresh empty object. deleteAll clears every key in this file at once.
 */
package android.decorate.raltetor.com.utils.sputil;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.decorate.raltetor.com.bean.City;
import android.decorate.raltetor.com.pages.hotcity.CityData;

import com.baidu.mapapi.model.LatLng;
import com.raltetor.base.common.utils.JsonConverter;

public class LocationSPUtil {
    /**
     * Name of the preferences file. Every method in this class uses it, so clearing it removes all
     * the keys below together.
     */
    private static String LOCATION_SP = "location_sp";
    private static String LOCATION_KEY = "locationStr";
    /**
     * The coordinate keys hold decimal strings, not floats, and they are read back as strings.
     */
    private static final String LATITUDE_KEY = "latitude_key";
    private static final String LONGITUDE_KEY = "longitude_key";
    private static String SELECT_CITY_KEY = "select_city_key";
    private static String CITY_LIST = "city_list";

    public static void deleteAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(LOCATION_SP, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // clear() is applied before any puts in the same editor, so the file ends up empty. commit
        // writes synchronously and its boolean result is ignored.
        editor.clear();
        editor.commit();
    }

    /**
     * 保存定位地址
     *
     * @param context
     * @param city
     */
    public static void saveLocation(Context context, City city) {
        // A null city returns early, so any earlier stored location is left untouched rather than
        // erased.
        if (city == null)
            return;
        SharedPreferences sp = context.getSharedPreferences(LOCATION_SP, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String json = JsonConverter.toJsonString(city);
        editor.putString(LOCATION_KEY, json);
        editor.commit();
    }

    /**
     * 获取定位地址
     *
     * @param context
     * @return
     */
    public static City getLocation(Context context) {
        City city = null;
        try {
            SharedPreferences sp = context.getSharedPreferences(LOCATION_SP, Activity.MODE_PRIVATE);
            // An absent key yields an empty string, which is still handed to the parser; anything
            // thrown here is swallowed below.
            String json = sp.getString(LOCATION_KEY, "");
            city = JsonConverter.parseObjectFromJsonString(json, City.class);
        } catch (Exception e) {
            // ignore
        }

        // Callers always get a non-null City, and an empty one means nothing usable was stored.
        if (city == null) {
            city = new City();
        }

        return city;
    }

    /**
     * 保存定位经纬度
     *
     * @param context
     * @param location
     */
    public static void saveLatLngLocation(Context context, LatLng location) {
        if (location == null)
            return;
        SharedPreferences sp = context.getSharedPreferences(LOCATION_SP, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // String.valueOf of a double, so 31.2304 is stored as "31.2304"; readers must parse the
        // text back themselves.
        editor.putString(LATITUDE_KEY, String.valueOf(location.latitude));
        editor.putString(LONGITUDE_KEY, String.valueOf(location.longitude));
        editor.commit();
    }

    /**
     * 获取纬度
     *
     * @param context
     * @return
     */
    public static String getLatitude(Context context) {
        String latitude = null;
        try {
            SharedPreferences sp = context.getSharedPreferences(LOCATION_SP, Activity.MODE_PRIVATE);
            // Returns "" when nothing has been saved; null comes back only if reading the
            // preferences throws.
            latitude = sp.getString(LATITUDE_KEY, "");
        } catch (Exception e) {
            // ignore
        }
        return latitude;
    }

    /**
     * 获取经度
     *
     * @param context
     * @return
     */
    public static String getLongitude(Context context) {
        String longitude = null;
        try {
            SharedPreferences sp = context.getSharedPreferences(LOCATION_SP, Activity.MODE_PRIVATE);
            // Same contract as getLatitude: "" when unsaved, null only after an exception.
            longitude = sp.getString(LONGITUDE_KEY, "");
        } catch (Exception e) {
            // ignore
        }
        return longitude;
    }

    /**
     * 保存选择的城市
     *
     * @param context
     * @param city
     */
    public static void saveSelectCity(Context context, City city) {
        if (city == null)
            return;
        SharedPreferences sp = context.getSharedPreferences(LOCATION_SP, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Stored under its own key, separate from LOCATION_KEY, so the chosen city and the located
        // city can differ.
        editor.putString(SELECT_CITY_KEY, JsonConverter.toJsonString(city));
        editor.commit();
    }

    /**
     * 获取选择的城市
     *
     * @param context
     * @return
     */
    public static City getSelectCity(Context context) {
        City city = null;
        try {
            SharedPreferences sp = context.getSharedPreferences(LOCATION_SP, Activity.MODE_PRIVATE);
            String json = sp.getString(SELECT_CITY_KEY, "");
            city = JsonConverter.parseObjectFromJsonString(json, City.class);
        } catch (Exception e) {

        }
        // Same non-null fallback as getLocation.
        if (city == null)
            city = new City();
        return city;
    }

    /**
     * 保存城市列表
     * @param mContext
     * @param cityData
     */
    public static void saveAllCity(Context mContext, CityData cityData){
        if (cityData == null)
            return;
        SharedPreferences sp = mContext.getSharedPreferences(LOCATION_SP, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The whole CityData is serialized as one string, so each save replaces the entire cached
        // list.
        editor.putString(CITY_LIST, JsonConverter.toJsonString(cityData));
        editor.commit();
    }

    /**
     * 得到城市列表
     * @param context
     * @return
     */
    public static CityData getAllCity(Context context) {
        CityData cityData = null;
        try {
            SharedPreferences sp = context.getSharedPreferences(LOCATION_SP, Activity.MODE_PRIVATE);
            String json = sp.getString(CITY_LIST, "");
            cityData = JsonConverter.parseObjectFromJsonString(json, CityData.class);
        } catch (Exception e) {

        }
        // An empty CityData stands for a missing or unreadable cache.
        if (cityData == null)
            cityData = new CityData();
        return cityData;
    }
}
