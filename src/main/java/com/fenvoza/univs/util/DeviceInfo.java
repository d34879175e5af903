/*
 * Gathers device and app details and serialises them as JSON. getInstance keeps one shared object
 * built around the first Context it receives. Its toString refills a map from the static helpers
 * on every call and returns the Gson text, so the result reflects the state at call time. The
 * static helpers can also be used on their own with any Context.
 */
package com.fenvoza.univs.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.gson.Gson;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class DeviceInfo {
    private Context context;
    private static DeviceInfo instance;
    private Gson gson;
    private Map<String, String> params;


    private DeviceInfo(Context context){
        this.context = context;
        this.gson = new Gson();
        params = new HashMap<>();
    }

    public  static DeviceInfo getInstance(Context context) {
        synchronized (DeviceInfo.class) {
            // Locking on the class makes concurrent first calls create a single instance; later
            // calls ignore the Context they pass.
            if (instance == null) {
                instance = new DeviceInfo(context);
            }
        }
        return instance;
    }

    /**
     * 获取设备型号
     *
     * @return Model
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 获取屏幕分辨率
     *
     * @param context
     * @return
     */
    public static String getResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new StringBuilder().append(metrics.widthPixels).append("*").append(metrics.heightPixels).toString();
    }

    /**
     * 获取手机号码
     *
     * @param context
     * @return
     */
    public static String getPhoneNumber(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Reading the line number can throw, for instance a SecurityException without the
        // phone-state permission; that case yields "". A null returned by the call is passed on as
        // null.
        try {
            return tm.getLine1Number();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取或生成IMEI
     *
     * @param context
     * @return IMEI
     */
    public static String getImei(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String serialNumber = Build.SERIAL;
        // The result is not read from the telephony service. The Android ID and Build.SERIAL are
        // joined and hashed, giving a 32-character hex string; if MD5 is unavailable, the raw
        // joined text is returned instead.
        String imei = androidId + serialNumber;
        try {
            imei = md5(imei);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return imei;
    }

    /**
     * 获取App版本编码
     *
     * @param context
     * @return App版本编码
     */
    public static String getAppVersionCode(Context context) {
        String versionCode = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getApplicationContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // Appending the int to "" turns the version code into text; a missing package leaves
            // it "".
            versionCode = versionCode + pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }
        return versionCode;

    }

    /**
     * 获取App版本名称
     *
     * @param context
     * @return App版本名称
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";

        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return versionName;

    }

    @Override
    public String toString() {
        // The map is cleared first because the same map is reused for every call. The "" prefix on
        // the phone number turns a null result into the text "null".
        params.clear();
        params.put("TelNumber", "" + getPhoneNumber(context));
        params.put("TerminalModel", getModel());
        params.put("AppVersion", getAppVersionName(context));
        params.put("AppCode", getAppVersionCode(context));
        params.put("IP", getIp(context));
        params.put("TerminalType", "android");              //拟定
        params.put("Provider", "");                         //opt
        params.put("NetworkType", getNetworkType(context));
        params.put("Resolution", getResolution(context));
        params.put("SysVersion", getSystemVersion());
        params.put("IMEI", getImei(context));
        return gson.toJson(params);
    }

    /**
     * 获取手机操作系统版本
     *
     * @return String
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    private static String md5(String string) throws NoSuchAlgorithmException {
        byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < hash.length; i++) {
            // Masking with 0xFF turns the signed byte into 0 to 255 before hex conversion. A
            // one-digit result gets a leading 0, so byte 0x0A becomes "0a" and the hash is always
            // 32 characters.
            String s = Integer.toHexString(hash[i] & 0xFF);
            if (s.length() < 2) {
                hex.append(0);
            }
            hex.append(s);
        }
        return hex.toString();
    }

    public static String getIp(Context context) {
        return "";
    }

    public static String getNetworkType(Context context) {
        return "4G";
    }
}
