/*
 * Gives Lua scripts device facts, expansion-file paths and package signatures, and returns each
 * answer as LuaTable text to a Lua callback. init must run first: every other method uses the
 * activity and the device table it stores. loadPhoneInfo adds the phone number and local IP to
 * that same cached table before sending it. All results reach Lua through the three call* methods,
 * which post to the GL thread. getSandglass sets a one-shot flag that stops log from writing the
 * next message.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class LuaHelper {
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 1;
    protected static Cocos2dxActivity appActivity;
    /**
     * Used in the obb file names; with "1" the main file is main.1.<package>.obb.
     */
    protected static String EXPANSION_VERSION_CODE = "1";
    public static final String EXP_PATH = File.separator + "Android" + File.separator + "obb" + File.separator;
    /**
     * Filled by init and shared across calls; each loadPhoneInfo overwrites its phoneNumber and ip
     * entries.
     */
    private static LuaTable deviceInfo;
    /**
     * One-shot switch: when set, the next log call prints nothing and clears it.
     */
    private static boolean noLog;

    public static void init(Cocos2dxActivity activity) {
        appActivity = activity;
        deviceInfo = new LuaTable();
        deviceInfo.add("imei", CommonUtil.getIMEI(appActivity));
        deviceInfo.add("deviceId", CommonUtil.getDeviceID(appActivity));
        // The push token entry reuses the device ID value.
        deviceInfo.add("pushToken", CommonUtil.getDeviceID(appActivity));
        deviceInfo.add("mac", CommonUtil.getMacID(appActivity));
        deviceInfo.add("resolution", CommonUtil.getResolution(appActivity));
        deviceInfo.add("os", "android");
        deviceInfo.add("osVersion", Build.VERSION.RELEASE);
        deviceInfo.add("model", Build.MODEL);
    }

    /**
     * Builds the expansion file name from its parts; for example, patch with version 2 gives
     * patch.2.<package>.obb.
     */
    public static String getExpansionAPKFileName(boolean mainFile, String version) {
        return new StringBuilder().append(mainFile ? "main." : "patch.").append(version).append(".")
            .append(appActivity.getPackageName()).append(".obb").toString();
    }

    public static String generateSaveFileName(String filename) {
        return getSaveFilePath() + File.separator + filename;
    }

    public static String getSaveFilePath() {
        // External storage root plus /Android/obb/ plus the package name.
        return Environment.getExternalStorageDirectory().toString() + EXP_PATH +
                appActivity.getPackageName();
    }

    public static void getExpansionPath(final String params, final int functionId) {
        appActivity.runOnUiThread(new Runnable() {
            @Override public void run() {
                try {
                    // If params is not valid JSON, the exception is printed and the callback is
                    // never called.
                    JSONObject json = new JSONObject(params);
                    LuaTable table = new LuaTable();
                    table.add("versionCode", EXPANSION_VERSION_CODE);
                    table.add("main", generateSaveFileName(getExpansionAPKFileName(true, EXPANSION_VERSION_CODE)));
                    table.add("patch", generateSaveFileName(getExpansionAPKFileName(false, EXPANSION_VERSION_CODE)));
                    callLuaFunctionWithString(table.toString(), functionId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static String getDeviceId() {
        return CommonUtil.getDeviceID(appActivity);
    }

    public static void loadPhoneInfo(int functionId) {

        if(appActivity != null) {
            // Below API 23 the number is always reported as "0".
            if (Build.VERSION.SDK_INT >= 23) {
                TelephonyManager telephonyManager = ((TelephonyManager) appActivity.getSystemService(appActivity.TELEPHONY_SERVICE));
                // 任一相关权限已授予即可读取手机号
                if (appActivity.checkSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED &&
                    appActivity.checkSelfPermission(Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED &&
                    appActivity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    deviceInfo.add("phoneNumber", "0");
                } else {
                    String phoneNumber = telephonyManager.getLine1Number();
                    // A null or empty number from the telephony service is also sent as "0".
                    if (phoneNumber != null&& !phoneNumber.isEmpty()){
                        deviceInfo.add("phoneNumber", telephonyManager.getLine1Number());
                    } else {
                        deviceInfo.add("phoneNumber", "0");
                    }
                }

            } else {
                deviceInfo.add("phoneNumber", "0");
            }
            deviceInfo.add("ip",  LuaHelper.getLocalIPAdress());
        }

        callLuaFunctionWithString(deviceInfo.toString(), functionId);

    }

    /**
     * Runs the callback on the GL thread and then releases the Lua function reference, so
     * functionId can be used only once. Repeated callbacks should go through
     * callLuaRetainFunctionWithString.
     */
    public static void callLuaFunctionWithString(final String data, final int functionId) {
        appActivity.runOnGLThread(new Runnable() {
            @Override public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(functionId, data);
                Cocos2dxLuaJavaBridge.releaseLuaFunction(functionId);
                log(data);
            }
        });
    }

    /**
     * Keeps the Lua function reference, so the same functionId can be called again later.
     */
    public static void callLuaRetainFunctionWithString(final String data, final int functionId) {
        appActivity.runOnGLThread(new Runnable() {
            @Override public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(functionId, data);
                log(data);
            }
        });
    }

    /**
     * Calls a Lua global by name, so there is no reference to release.
     */
    public static void callLuaGlobalFunctionWithString(final String data, final String functionName) {
        appActivity.runOnGLThread(new Runnable() {
            @Override public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(functionName, data);
                log(data);
            }
        });
    }

    protected static void log(String msg) {
        if (noLog) {
            noLog = false;
        }
        else if (msg != null){
            Log.d("SDKHelper", msg);
        }
    }

    //获取自身所在进程的名称
    private static String getAppProcessName() {
        Context context = Cocos2dxActivity.getContext();
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }

    //判断输入的IP是否为ipv4地址
    private static boolean isIPv4Address(String input) {
        // Input with only colons and no dots, such as an IPv6 text, falls through to false.
        if (!input.contains(".")&&!input.contains(":")) {
            return false;
        }
        if (input.contains(".")){
            // Checked before splitting because split drops trailing empty strings: 1.2.3.4. would
            // otherwise give four valid segments.
            if(input.endsWith(".")){
                return false;
            }
            String[] ipSegment = input.split("\\.");
            int len = ipSegment.length;
            if (len!=4) return false;
            for (int i = 0; i < 4; i++) {
                // A zero-length segment comes from text like 1..2.3.
                if (ipSegment[i].length() <= 0||ipSegment[i].length()>3){
                    return false;
                }
                for (int j = 0; j < ipSegment[i].length(); j++) {
                    if (ipSegment[i].charAt(j)<'0'||ipSegment[i].charAt(j)>'9'){
                        return false;
                    }
                }
                // Segments have at most three digits, so the value is at most 999 and cannot
                // overflow.
                if (Integer.valueOf(ipSegment[i])>255){
                    return false;
                }
                if (ipSegment[i].length()>=2 &&ipSegment[i].startsWith("0")) {
                    return false;
                }
            }
            return true;
        }else{
            return false;
        }
    }

    //获取局域网IP地址
    private static String getLocalIPAdress(){
        // Mobile data is checked before Wi-Fi; "0" is returned when neither is connected.
        ConnectivityManager connectMgr = (ConnectivityManager)appActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        String ipString ="0";
        if(mobNetInfo!=null&&mobNetInfo.isConnected()){
            try {
                for (Iterator<NetworkInterface> en = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();
                     en.hasNext();) {
                    NetworkInterface networkInterface = en.next();
                    for (Iterator<InetAddress> enumIpAddr = Collections.list(networkInterface.getInetAddresses()).iterator();
                         enumIpAddr.hasNext();) {
                        InetAddress inetAddress = enumIpAddr.next();
                        // Every interface is scanned, and each non-loopback IPv4 overwrites
                        // ipString, so the last one found wins.
                        if (!inetAddress.isLoopbackAddress()) {
                            String tmpString = inetAddress.getHostAddress();
                            if (isIPv4Address(tmpString)){
                                ipString = tmpString;
                            }
                        }
                    }
                }
            } catch (SocketException ex) {
                // The error is logged and whatever address was found before it, or "0", is
                // returned.
                Log.e("localip", ex.toString());
            }
        }else if(wifiNetInfo!=null&&wifiNetInfo.isConnected()){
            WifiManager wifiManager = (WifiManager) appActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // Wi-Fi reports the address as an int with the first octet in the lowest byte.
            int ipAddress = wifiInfo.getIpAddress();
            ipString = LuaHelper.intToIp(ipAddress);
        }
        return ipString;
    }

    //将int类型的ip转换为字符串形式
    private static String intToIp(int i) {
        // The lowest byte comes first; for example, 0x0A01A8C0 gives 192.168.1.10. The shift binds
        // tighter than &, so the last term masks off sign extension.
        return (i & 0xFF)+"."+((i >> 8) & 0xFF)+"."+((i >> 16) & 0xFF)+"."+(i >> 24 & 0xFF );
    }
    
    //获取包名签名
    public static void getSandglass(final String params, final int functionId) {
        appActivity.runOnUiThread(new Runnable() {
            @Override public void run() {
                try {
                    JSONObject json = new JSONObject(params);

                    String processName = getAppProcessName();
                    Context context = Cocos2dxActivity.getContext();
                    PackageManager pm = context.getPackageManager(); //Package manager
                    // Lists every installed package with its signatures and keeps the one whose
                    // name equals this process's name.
                    List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_SIGNATURES);
                    LuaTable table = new LuaTable();
                    StringBuilder buffer = new StringBuilder();
                    for (PackageInfo packageInfo : packages){
                        if (packageInfo.packageName.equals(processName)){
                            Signature[] signatures = packageInfo.signatures;
                            for (Signature signature : signatures){
                                buffer.append(signature.toCharsString());
                            }
                            // All of that package's signatures are joined as hex-character
                            // strings; if no package matches, the table is sent empty as {}.
                            table.add("signature",buffer.toString());
                       }
                    }
                    // Set before the callback is posted, so the next log call, normally the one
                    // that follows this callback, skips the signature text.
                    noLog = true;
                    callLuaFunctionWithString(table.toString(), functionId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 检查签名
     */
    public static void CheckSignature(String expected)
    {
        // expected is used as a package name; nothing further happens when no installed package
        // has that name.
        Context context = Cocos2dxActivity.getContext();
        //返回包签名信息
        final byte[] sign = getSign(context, expected);
        //返回公钥
        if (sign != null) {
            getPublicKey(sign);
        }
    }

    /**
     * 返回包签名信息
     * @param context
     * @param packageName：包名
     * @return 第一个签名的字节，未找到时为 null
     */
    private static byte[] getSign(Context context, String packageName) {
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);
        for (PackageInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(packageName)) {
                final Signature[] signatures = packageInfo.signatures;

                for (Signature signature : signatures)//多个签名
                {
                    signature.toCharsString();
                }

                // Only the first signature's bytes are returned, even when the package has
                // several.
                return packageInfo.signatures[0].toByteArray();//取第一个

            }
        }
        return null;
    }

    private static String getPublicKey(byte[] certByte)
    {
        try
        {
            // The signature bytes are parsed as an X.509 certificate; on a CertificateException
            // the trace is printed and null is returned.
            final CertificateFactory instance = CertificateFactory.getInstance("X.509");
            final InputStream inputStream = new ByteArrayInputStream(certByte);
            X509Certificate x509Certificate = (X509Certificate) instance.generateCertificate(inputStream);
            final PublicKey publicKey = x509Certificate.getPublicKey();
            return publicKey.toString();
        }
        catch (CertificateException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 检测权限
     */
    private static void checkPermission()
    {
        Log.i("SDKHelper", "checkPermission " + Build.VERSION.SDK_INT);
        // Only on API 23 and above; the request uses code 1, and it is not made when the system
        // says a rationale should be shown first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (Cocos2dxActivity.getContext().checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                if (!appActivity.shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
                    appActivity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
                }
            }
        }
    }


}
