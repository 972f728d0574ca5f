/*
 * Supplies React Native's host for the whole app. Developer support is off, and the host lists
 * three packages whose native modules JS can call. The static pushBundle is filled by
 * MainActivity.onCreate before the React activity starts, and the AppInfo module reads it later,
 * once JS asks for it.
 */
package com.tuex.teacher;

import android.app.Application;
import android.os.Bundle;

import com.bo.boframework.react.appinfo.RNAppInfoPackage;
import com.bo.boframework.react.photobrowser.RNPhotoBrowserPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {

    /**
     * Extras of the push notification that opened MainActivity, until AppInfo.getInitPushData
     * hands them to JS.
     */
    public static Bundle pushBundle;
    public static boolean hasGetPush;

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // Order matters to MainApplicationTest.module, which walks this list and returns the
            // first module whose name matches.
            return Arrays.<ReactPackage>asList(
                    new MainReactPackage(),
                    new RNAppInfoPackage(),
                    new RNPhotoBrowserPackage()
            );
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }
}
