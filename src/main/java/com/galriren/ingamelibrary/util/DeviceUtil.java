/*
 * Collects device, SIM, network, screen and WebView facts for the library, and offers a few
 * heuristic checks built on build strings, IMEI, serial, Bluetooth and the light sensor. Most
 * getters read their value on the first call into a static field and return the stored value after
 * that. The phone fields are filled together by getPhoneState and the screen fields together by
 * initScreenInfo. Each fallback turns a missing value into an empty string or a fixed default, so
 * the getters' null or sentinel checks stop further queries. The two device-ID methods build UUIDs
 * from build-property digits and the hardware serial, and getWifiIpAddress rescans on every call.
 */
package com.galriren.ingamelibrary.util;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.apkfuns.logutils.LogUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

public class DeviceUtil {

    private static final String tag = "DeviceUtil";

    private static String deviceOsVersion;
    private static String imei;
    private static String imsi;
    private static String iccid;
    private static String mnc;
    private static String phoneNumber;
    /**
     * Holds the last code set by getDeviceManufacturerInt, and stays 0 until that method sees a
     * non-empty manufacturer.
     */
    private static int manufacturer;
    private static String operatorName;
    private static String operatorType;

    private static String wifiIpAddress;
    private static String wifiMacAddress;

    private static String systemWebUA;

    /**
     * -1, -2 and 0 mark the three screen values as not yet read. The getters and initScreenInfo
     * compare against these exact values, so changing one here means changing both of its checks.
     */
    private static int screenWidth = -1;
    private static int screenHeight = -2;
    /**
     * Because this field is public, any caller that writes a nonzero value makes getScreenDensity
     * skip initScreenInfo and return that value.
     */
    public static float screenDensity = 0;

    /**
     * Builds a UUID whose high half is the hash of "35" followed by seven digits, each the length
     * of a build property modulo 10, and whose low half is the hash of the serial. For example, a
     * BOARD of 12 characters adds the digit 2. The result depends only on build data, so it stays
     * the same across reinstalls and matches on devices with equal property lengths and serial.
     */
    public static String getDeviceId() {
        String m_szDevIDShort = "35" + (Build.BOARD.length() % 10)
                + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10)
                + (Build.DEVICE.length() % 10)
                + (Build.MANUFACTURER.length() % 10)
                + (Build.MODEL.length() % 10)
                + (Build.PRODUCT.length() % 10)
                ;
        LogUtils.d("m_szDevIDShort:" + m_szDevIDShort);
        String serial;
        try {
            // SERIAL is read by reflection, so any failure lands in the catch and the fixed low
            // half is used instead. That includes a missing field, or a null value that fails on
            // toString.
            serial = Build.class.getField("SERIAL").get(null).toString();
            //使用serial号
            return new UUID(m_szDevIDShort.hashCode(),serial.hashCode()).toString();
        } catch (Exception exception) {
            // 无法获取serial时使用固定值
            return  new UUID(m_szDevIDShort.hashCode(),-905839116).toString();
        }
    }

    /**
     * Returns true only for MEDIA_MOUNTED, so storage that is mounted read-only counts as absent.
     */
    public static boolean hasSdcard(){
        String status = Environment.getExternalStorageState();
        if(status.equals(Environment.MEDIA_MOUNTED)){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Joins the two UUID strings with "@", giving 36 + 1 + 36 = 73 characters.
     */
    public static String getDeviceIdMerge(Context context) {
        return getDeviceId()+"@"+getDeviceIdNew(context);
    }

    /**
     * Uses the same scheme as getDeviceId, but the high half hashes ANDROID_ID followed by "35"
     * and thirteen length digits, which adds DISPLAY, HOST, ID, TAGS, TYPE and USER. A null
     * ANDROID_ID is concatenated as the text "null" instead of failing.
     */
    public static String getDeviceIdNew(Context context) {
        String m_szAndroidID = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);//安卓id
        LogUtils.d("m_szAndroidID:" + m_szAndroidID);
        String m_szDevIDShort = "35" + (Build.BOARD.length() % 10)
                + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10)
                + (Build.DEVICE.length() % 10)
                + (Build.DISPLAY.length() % 10)
                + (Build.HOST.length() % 10)
                + (Build.ID.length() % 10)
                + (Build.MANUFACTURER.length() % 10)
                + (Build.MODEL.length() % 10)
                + (Build.PRODUCT.length() % 10)
                + (Build.TAGS.length() % 10)
                + (Build.TYPE.length() % 10)
                + (Build.USER.length() % 10)
                ;
        LogUtils.d("m_szDevIDShort:" + m_szDevIDShort);
        String m_szAndDevIDs = m_szAndroidID + m_szDevIDShort;
        String m_szLongID;
        String serial = null;
        try {

            serial = Build.class.getField("SERIAL").get(null).toString();

            // 使用serial号
            m_szLongID = new UUID(m_szAndDevIDs.hashCode(), serial.hashCode()).toString();

        } catch (Exception exception) {
            // 无法获取serial时使用固定值
            m_szLongID = new UUID(m_szAndDevIDs.hashCode(), -905839116).toString();
        }

        return m_szLongID;
    }

    /**
     * After the first call getPhoneState has replaced null with a string, so an empty result here
     * means the IMEI could not be read, and it is not retried later.
     */
    public static final String getDeviceImei(Context context) {
        if (imei == null) {
            getPhoneState(context);
        }
        return imei;
    }

    /**
     * Stores the Wi-Fi MAC only when ACCESS_WIFI_STATE is granted and a connection info object
     * exists. Otherwise it stores "", so getWifiMacAddress does not query again.
     */
    private static final void getDeviceMacAddress(Context context) {
        if (Util.isPermissonGranted(context, "android.permission.ACCESS_WIFI_STATE")) {
            WifiManager localWifiManager = (WifiManager)context.getSystemService(
                    Context.WIFI_SERVICE);
            if (localWifiManager != null) {
                WifiInfo localWifiInfo = localWifiManager.getConnectionInfo();
                if (localWifiInfo != null) {
                    wifiMacAddress = localWifiInfo.getMacAddress();
                }
            }
        }
        if (wifiMacAddress == null) {
            wifiMacAddress = "";
        }
    }

    public static final String getDeviceManufacturer() {	
        return Build.MANUFACTURER;
    }

    /**
     * Maps Build.MANUFACTURER to a fixed code by exact, case-sensitive match, with 1 for any name
     * not listed. For example, "Samsung" gives 3, while "samsung" falls to the default and gives
     * 1. An empty manufacturer skips the switch and returns whatever the field last held, which is
     * 0 if it was never set.
     */
    public static int getDeviceManufacturerInt() {
        String manufacturers;
        manufacturers = Build.MANUFACTURER;
        if (!TextUtils.isEmpty(manufacturers)) {
            switch (manufacturers) {
                case "Xiaomi":
                    manufacturer = 4;
                    break;
                case "Huawei":
                    manufacturer = 5;
                    break;
                case "Oppo":
                    manufacturer = 6;
                    break;
                case "Coolpad":
                    manufacturer = 7;
                    break;
                case "Lenovo":
                    manufacturer = 8;
                    break;
                case "Meizu":
                    manufacturer = 9;
                    break;
                case "Vivo":
                    manufacturer = 10;
                    break;
                case "Gionee":
                    manufacturer = 11;
                    break;
                case "Zte":
                    manufacturer = 12;
                    break;
                case "Sony":
                    manufacturer = 13;
                    break;
                case "Htc":
                    manufacturer = 14;
                    break;
                case "Lg":
                    manufacturer = 15;
                    break;
                case "Micromax":
                    manufacturer = 16;
                    break;
                case "Motorola":
                    manufacturer = 17;
                    break;
                case "Nubia":
                    manufacturer = 18;
                    break;
                case "Tcl":
                    manufacturer = 19;
                    break;
                case "Nokia":
                    manufacturer = 20;
                    break;
                case "Unknow":
                    manufacturer = 1;
                    break;
                case "Samsung":
                    manufacturer = 3;
                    break;
                case "Apple":
                    manufacturer = 2;
                    break;
                case "Microsoft":
                    manufacturer = 21;
                    break;
                case "Asus":
                    manufacturer = 22;
                    break;
                case "Acer":
                    manufacturer = 23;
                    break;
                case "Benq":
                    manufacturer = 24;
                    break;
                case "Dell":
                    manufacturer = 25;
                    break;
                case "Hp":
                    manufacturer = 26;
                    break;
                case "Letv":
                    manufacturer = 27;
                    break;
                case "Others":
                    manufacturer = 28;
                    break;
                default:
                    manufacturer = 1;
                    break;
            }
        }

        return manufacturer;
    }

    public static final String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Walks every interface and every address on it, overwriting wifiIpAddress each time. The
     * result is the last non-loopback address in enumeration order, IPv4 or IPv6, from any
     * interface. If the permission is missing or the scan throws, the field keeps its earlier
     * value.
     */
    private static final void getDeviceWifiIpAddress(Context context){
        if (Util.isPermissonGranted(context, "android.permission.ACCESS_WIFI_STATE")) {
            try {
                Enumeration<NetworkInterface> localEnumeration =  NetworkInterface.getNetworkInterfaces();
                while(localEnumeration.hasMoreElements()){
                    NetworkInterface localNetworkInterface = localEnumeration.nextElement();
                    for(Enumeration<InetAddress> enumIpAddr = localNetworkInterface.getInetAddresses();
                        enumIpAddr.hasMoreElements(); ) {
                        InetAddress localInetAddress = enumIpAddr.nextElement();
                        if (!localInetAddress.isLoopbackAddress()) {
                            wifiIpAddress = localInetAddress.getHostAddress().toString();
                        }
                    }
                }
            }catch (SocketException e) {
                LogHelper.w(tag, e);
            }
        }
        // Stores "" only when no address was ever found. getWifiIpAddress calls this method on
        // every call anyway, so the scan repeats.
        if (wifiIpAddress == null) {
            wifiIpAddress = "";
        }
    }

    public static final String getOperatorName(Context context){
        if (operatorName == null) {
            getPhoneState(context);
        }
        return operatorName;
    }

    /**
     * The SIM operator is a digit string that is parsed as a number, so "46000" gives 46000 and an
     * empty value gives 0. Text that is not numeric would throw NumberFormatException from
     * parseInt.
     */
    public static final int getOperatorType(Context context){
        if (operatorType == null) {
            getPhoneState(context);
        }
        return TextUtils.isEmpty(operatorType) ? 0 : Integer
                .parseInt(operatorType);
    }

    /**
     * Shares the one-time phone read with the other phone getters, so a missing number comes back
     * as "" on every later call.
     */
    public static final String getPhoneNumber(Context context) {
        if (phoneNumber == null) {
            getPhoneState(context);
        }
        return phoneNumber;
    }

    /**
     * A null IMEI or fifteen zeros counts as an emulator. An IMEI the app may not read (no
     * READ_PHONE_STATE, or Android 10 and later) proves nothing, so that gives false.
     */
    public static boolean isEmulatorByImei(Context context){
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei;
        try {
            imei = tm.getDeviceId(); // 获取设备IMEI号
        } catch (SecurityException e) {
            LogHelper.w(tag, e);
            return false;
        }
        LogUtils.d("imei:" + imei);
        if (imei == null ||  imei.equals("000000000000000")) {
            return true;
        }
        return false;
    }

    /**
     * A serial of "unknown" or "android", ignoring case, counts as an emulator. From Android 8 on
     * the field reads "unknown" for every app, so there only "android" counts.
     */
    public static boolean isEmulatorBySerial(Context context){
        String serial = android.os.Build.SERIAL;
        LogUtils.d("serial:" + serial);
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.O && serial.equalsIgnoreCase("unknown"))
                || serial.equalsIgnoreCase("android")) {
            //当设备是模拟器时，该字段返回unknown
            return true;
        }
        return false;
    }


    /**
     * Returns true on the first match among several build-string checks. These are: a fingerprint
     * starting with "generic" or containing "vbox" or "test-keys" (the last two ignore case);
     * emulator model names; a Genymotion manufacturer; a generic brand together with a generic
     * device; or a google_sdk product. Any build whose fingerprint contains test-keys returns
     * true, whatever the hardware.
     */
    public static boolean isFeatures() {
        String string = Build.FINGERPRINT;
        if (string.startsWith("generic")
                || string.toLowerCase().contains("vbox")
                || string.toLowerCase().contains("test-keys")){
            return true;
        }
        string = Build.MODEL;
        if (string.contains("google_sdk") || string.contains("Emulator") || string.contains("Android SDK built for x86")) {
            return true;
        }
        if (Build.MANUFACTURER.contains("Genymotion")) {
            return true;
        }
        if ((Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) ||
                "google_sdk".equals(Build.PRODUCT)) {
            return true;
        }
        return false;
    }

    /**
     * Returns true when there is no default adapter, or when the adapter reports a null or empty
     * name. Otherwise it returns false.
     */
    @SuppressLint("MissingPermission")
    public static boolean notHasBlueTooth() {
        BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
        LogUtils.d("ba:" + ba);
        if (ba == null) {
            // 不支持蓝牙
            return true;
        } else {
            //　支持蓝牙
            String name = ba.getName();
            LogUtils.d("name:"+name);
            if (TextUtils.isEmpty(name)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Returns a boxed Boolean that is true when the sensor service reports no default light
     * sensor.
     */
    public static Boolean notHasLightSensorManager(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor8 = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        LogUtils.d("sensor8:"+sensor8);
        if (null == sensor8) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Fills every phone field in one pass. IMEI, number, IMSI and ICCID are read only when
     * READ_PHONE_STATE is granted, and not where the platform refuses them even so (Android 10
     * and later throw SecurityException); operator names and code are read without that check.
     * Each field left unfilled becomes "", so the getters' null checks stop re-querying after the
     * first call, even if the permission is granted later.
     */
    private static final void getPhoneState(Context context) {
        if (context != null) {
            TelephonyManager localTelfManager = (TelephonyManager)context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            if (localTelfManager != null) {
                if (Util.isPermissonGranted(context, "android.permission.READ_PHONE_STATE")) {
                    try {
                        imei = localTelfManager.getDeviceId();
                        phoneNumber = localTelfManager.getLine1Number();
                        imsi = localTelfManager.getSubscriberId();
                        iccid = localTelfManager.getSimSerialNumber();
                    } catch (SecurityException e) {
                        LogHelper.w(tag, e);
                    }
                }
                mnc = localTelfManager.getNetworkOperatorName();
                operatorName = localTelfManager.getSimOperatorName();
                operatorType = localTelfManager.getSimOperator();
            }
        }

        if (imei == null) {
            imei = "";
        }
        if (imsi == null) {
            imsi = "";
        }
        if (iccid == null) {
            iccid = "";
        }
        if (mnc == null) {
            mnc = "";
        }
        if (phoneNumber == null){
            phoneNumber = "";
        }
        if (operatorName == null){
            operatorName = "";
        }
        if (operatorType == null){
            operatorType = "";
        }

        LogHelper.d(tag, "imei:" + imei + ";imsi:" + imsi + ";iccid:" + iccid);
        LogHelper.d(tag, "phoneNumber:" + phoneNumber + ";mnc:" + mnc);
        LogHelper.d(tag, "operatorName:" + operatorName + ",operatorType:" + operatorType);
    }

    /**
     * 0 means unset. initScreenInfo never leaves density at 0, because it falls back to 1.5, so
     * the read happens once unless a caller sets the public field back to 0.
     */
    public static final float getScreenDensity(Context context) {
        if(screenDensity == 0) {
            initScreenInfo(context);
        }
        return screenDensity;
    }

    /**
     * Whichever screen getter runs first fills all three values. The pixel sizes come from the
     * Context's resources at that moment and are never refreshed afterwards, for example after a
     * rotation.
     */
    public static final int getScreenHeight(Context context) {

        if (screenHeight == -2) {
            initScreenInfo(context);
        }
        return screenHeight;
    }

    public static final int getScreenWidth(Context context) {

        if (screenWidth == -1) {
            initScreenInfo(context);
        }
        return screenWidth;
    }

    public static final String getSimIccid(Context context) {
        if (iccid == null ) {
            getPhoneState(context);
        }
        return iccid;
    }

    public static final String getSimImsi(Context context) {
        if (imsi == null) {
            getPhoneState(context);
        }
        return imsi;
    }

    public static final String getSimMncName(Context context) {
        if (mnc == null) {
            getPhoneState(context);
        }
        return mnc;
    }

    /**
     * Prefixes the release string, so a release of "10" gives "Android 10", and caches it.
     */
    public static final String getSystemOSVersion(){
        if (deviceOsVersion == null) {
            deviceOsVersion = "Android "+ Build.VERSION.RELEASE;
        }
        return deviceOsVersion;
    }

    /**
     * Creates a throwaway WebView only to read its default user agent, and caches the result. A
     * null context or any exception caches "" for good, so later calls do not retry.
     */
    public static final String getSystemWebUa(Context context){
        if (systemWebUA == null) {
            if (context != null) {
                // Looper.prepare gives a thread without a looper one before the WebView is built.
                // The check is needed because prepare throws if the thread already has a looper.
                if(Looper.myLooper() == null) {
                    Looper.prepare();
                }
                try{
                    WebSettings ws = new WebView(context).getSettings();
                    if (ws != null) {
                        systemWebUA = ws.getUserAgentString();
                    }
                }catch (Exception e) {
                    LogHelper.w(tag, e);
                }
            }
            if (systemWebUA == null) {
                systemWebUA = "";
            }
        }
        return systemWebUA;
    }

    /**
     * Unlike the other getters, this one rescans every time. If the new scan finds nothing, the
     * address from an earlier scan is returned.
     */
    public static final String getWifiIpAddress(Context context) {
        getDeviceWifiIpAddress(context);
        return wifiIpAddress;
    }

    public static final String getWifiMacAddress(Context context) {
        if (wifiMacAddress == null) {
            getDeviceMacAddress(context);
        }
        return wifiMacAddress;
    }

    /**
     * Reads width, height and density from the Context's DisplayMetrics. Any value still at its
     * sentinel afterwards falls back to 320 by 480 at density 1.5, so a null context still yields
     * usable numbers.
     */
    private static final void initScreenInfo(Context context) {
        if (context != null) {
            Resources localResources = context.getResources();
            if (localResources != null) {
                DisplayMetrics localDisplayMetrics = localResources.getDisplayMetrics();
                if (localDisplayMetrics != null) {
                    screenWidth = localDisplayMetrics.widthPixels;
                    screenHeight = localDisplayMetrics.heightPixels;
                    screenDensity = localDisplayMetrics.density;

                    LogHelper.d(tag, "densityDpi:"+localDisplayMetrics.densityDpi+";scaledDensity:"+localDisplayMetrics.scaledDensity+
                            ";xdpi:"+localDisplayMetrics.xdpi+";ydpi:"+localDisplayMetrics.ydpi);
                }
            }
        }

        if (screenWidth == -1) {
            screenWidth = 320;
        }
        if (screenHeight == -2){
            screenHeight = 480;
        }
        if (screenDensity == 0) {
            screenDensity = 1.5F;
        }
    }


}
