/*
 * Exposes app and device details to JavaScript as the AppInfo module, and each bridge method
 * answers through a Promise. It reports the package version, an MD5-based device id, the Bluetooth
 * adapter name, brand and model, and the Firebase push token. It also hands over a push payload
 * held on MainApplication once, because reading it clears MainApplication.pushBundle, so only the
 * first caller gets it.
 */
package com.bo.boframework.react.appinfo;

import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.google.firebase.iid.FirebaseInstanceId;
import com.tuex.teacher.MainApplication;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class RNAppInfoModule extends ReactContextBaseJavaModule {

    public RNAppInfoModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void version(Promise promise) {

        try {
            PackageInfo info = getReactApplicationContext().getPackageManager().getPackageInfo(getReactApplicationContext().getPackageName(), 0);
            String name = info.versionName;
            long num;
            // getLongVersionCode exists only from API 28; older devices use the int versionCode,
            // which is widened to long.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                num = info.getLongVersionCode();
            } else {
                num = info.versionCode;
            }
            WritableMap res = Arguments.createMap();
            res.putString("name", name);
            // The code is sent as a string, so a code of 42 arrives in JavaScript as "42".
            res.putString("num", num + "");
            promise.resolve(res);
        } catch (PackageManager.NameNotFoundException e) {
            // Rejects with code "1" only if the app's own package cannot be looked up.
            promise.reject("1", "not found");
        }
    }

    @ReactMethod
    public void idfv(Promise promise) {

        String str2md5;
        final String androidID = Settings.Secure.getString(getReactApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        try {
            // Hashes the Android ID joined with Build.SERIAL, and falls back to the raw Android ID
            // if MD5 is unavailable.
            str2md5 = toMD5(androidID + Build.SERIAL);
        } catch (NoSuchAlgorithmException e) {
            str2md5 = androidID;
        }
        promise.resolve(str2md5);
    }

    @ReactMethod
    public void name(Promise promise) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            promise.resolve(bluetoothAdapter.getName());
        } else {
            // Devices without Bluetooth resolve an empty string instead of rejecting.
            promise.resolve("");
        }
    }

    @ReactMethod
    public void deviceModel(Promise promise) {
        promise.resolve(Build.BRAND + " " + Build.MODEL);
    }

    /**
     * Builds 32 lowercase hex characters, two per digest byte, and encodes the text with the
     * platform default charset.
     */
    private static String toMD5(String plainText) throws NoSuchAlgorithmException {
        // generate MD5
        byte[] secretBytes = MessageDigest.getInstance("MD5").digest(plainText.getBytes());

        StringBuilder md5code = new StringBuilder();
        for (int i = 0; i < secretBytes.length; i++) {
            String tmp = Integer.toHexString(0xFF & secretBytes[i]);
            // Pads single-digit bytes, so byte 0x0A becomes "0a" rather than "a".
            if (tmp.length() < 2) {
                md5code.append(0);
            }
            md5code.append(tmp);
        }

        return md5code.toString();
    }

    public static String DEVICE_TOKEN;

    @ReactMethod
    public void deviceToken(Promise promise) {
        if (FirebaseInstanceId.getInstance().getToken() != null) {
            promise.resolve(FirebaseInstanceId.getInstance().getToken());
        } else {
            // An empty string means no token is available yet.
            promise.resolve("");
        }
    }

    @ReactMethod
    public void getInitPushData(Promise promise) {
        if (MainApplication.pushBundle != null) {
            // Marks that JavaScript has taken the push data before copying the bundle's entries as
            // strings.
            MainApplication.hasGetPush = true;
            WritableMap writableMap = Arguments.createMap();
            for (String key : MainApplication.pushBundle.keySet()) {
                Log.d("-------83", key + "----" + MainApplication.pushBundle.getString(key));
                writableMap.putString(key, MainApplication.pushBundle.getString(key));
            }
            // Clearing the bundle makes any later call resolve false until a new payload is
            // stored.
            MainApplication.pushBundle = null;
            promise.resolve(writableMap);
        } else {
            promise.resolve(false);
        }
    }

    @Override
    public String getName() {
        return "AppInfo";
    }
}
