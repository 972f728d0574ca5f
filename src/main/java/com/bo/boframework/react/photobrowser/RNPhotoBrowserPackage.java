/*
 * Registers RNPhotoBrowserModule as this package's single native module and adds no custom views.
 */
package com.bo.boframework.react.photobrowser;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RNPhotoBrowserPackage implements ReactPackage {

    public RNPhotoBrowserPackage() {
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new module instance is created for each React context.
        return Arrays.<NativeModule>asList(
                new RNPhotoBrowserModule(reactContext)
        );

    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The gallery is its own activity, not a React view, so the package has no view managers.
        return Collections.emptyList();
    }

}
