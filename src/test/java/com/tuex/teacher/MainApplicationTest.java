/*
 * Gives other tests the native modules exactly as the app registers them. It takes the package
 * list from MainApplication's host and asks each package for modules on a fresh React context. The
 * one test checks that both module names JS uses can be found this way.
 */
package com.tuex.teacher;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    /** The module JS reaches by name, made from the app's packages on a context with activity attached. */
    @SuppressWarnings("unchecked")
    static <T extends NativeModule> T module(String name, Activity activity) throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        ReactApplicationContext context = new ReactApplicationContext(app);
        // Makes the given activity the context's current one; null leaves none, which tests use to
        // check that a module works without an activity.
        context.onHostResume(activity);
        // getPackages is protected on ReactNativeHost, so it is reached by reflection on the app's
        // own host instance.
        Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
        getPackages.setAccessible(true);
        for (ReactPackage p : (List<ReactPackage>) getPackages.invoke(app.getReactNativeHost())) {
            // React Native asks a TurboReactPackage for one module by name, other packages for all.
            List<NativeModule> modules = p instanceof TurboReactPackage
                    ? Collections.singletonList(((TurboReactPackage) p).getModule(name, context)) : p.createNativeModules(context);
            for (NativeModule m : modules) {
                // getModule gives null for a name the package doesn't have, so nulls are skipped.
                if (m != null && m.getName().equals(name)) {
                    return (T) m;
                }
            }
        }
        // Null when no package offers a module by that name.
        return null;
    }

    @Test
    public void packagesGiveTheTwoModules() throws Exception {
        assertEquals("AppInfo", module("AppInfo", null).getName());
        assertEquals("RNPhotoBrowser", module("RNPhotoBrowser", null).getName());
    }
}
