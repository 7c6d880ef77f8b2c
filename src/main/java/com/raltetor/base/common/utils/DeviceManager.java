package com.raltetor.base.common.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.umeng.message.PushAgent;

public class DeviceManager {

    /** The push service's token of this device. */
    public static String getDeviceToken(Context context) {
        return PushAgent.getInstance(context).getRegistrationId();
    }

    /** The IMEI where the platform still hands it out (READ_PHONE_STATE, before Android 10), else null. */
    @SuppressWarnings("deprecation")
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return null;
            }
            return Build.VERSION.SDK_INT >= 26 ? tm.getImei() : tm.getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }
}
