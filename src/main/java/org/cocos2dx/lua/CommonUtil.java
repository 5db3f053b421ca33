package org.cocos2dx.lua;

import android.content.Context;

import com.galriren.ingamelibrary.util.DeviceUtil;

/**
 * Device facts for LuaHelper.init, taken from the SDK's DeviceUtil so that Lua and the SDK report
 * the same values. Each is "" where the device refuses it.
 */
public class CommonUtil {

    /**
     * "" without READ_PHONE_STATE, and where the platform refuses the IMEI to apps even with it
     * (Android 10 and later throw SecurityException).
     */
    public static String getIMEI(Context context) {
        try {
            return DeviceUtil.getDeviceImei(context);
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * The id the SDK itself sends as deviceId.
     */
    public static String getDeviceID(Context context) {
        return DeviceUtil.getDeviceIdMerge(context);
    }

    public static String getMacID(Context context) {
        return DeviceUtil.getWifiMacAddress(context);
    }

    /**
     * Screen size in pixels as "width x height", e.g. "1080x1920".
     */
    public static String getResolution(Context context) {
        return DeviceUtil.getScreenWidth(context) + "x" + DeviceUtil.getScreenHeight(context);
    }
}
