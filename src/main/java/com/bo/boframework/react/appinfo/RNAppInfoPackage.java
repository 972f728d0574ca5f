/*
 * Registers RNAppInfoModule as this package's single native module and supplies no view managers.
 */
package com.bo.boframework.react.appinfo;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RNAppInfoPackage implements ReactPackage {

    public RNAppInfoPackage() {}

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new module instance is built for each React context passed in.
        return Arrays.<NativeModule>asList(
                new RNAppInfoModule(reactContext)
        );

    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

}
