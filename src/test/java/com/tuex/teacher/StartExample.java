/*
 * Runs each AppInfo call against the app's own module and prints what comes back. It then computes
 * a BONative key from a MAC given on the command line, opens the photo browser on the given image
 * files and prints its page counter. Everything runs inside one static mock of Arguments, so maps
 * come out as JavaOnlyMap.
 */
package com.tuex.teacher;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.bo.boframework.jni.BONative;
import com.bo.boframework.react.appinfo.RNAppInfoModule;
import com.bo.boframework.react.photobrowser.PhotoActivity;
import com.bo.boframework.react.photobrowser.RNPhotoBrowserModule;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The start (README): React Native's JS engine is native and can't load here, so this plays the
 * JS side. Not in the default test run: mvn -q test -Dtest=StartExample -Dimages=a.png,b.png -Dmac=..
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    private static Promise printing(String call) {
        // Every method of this promise answers with the same printer, so resolve and reject both
        // show up with their arguments and nothing is thrown.
        return mock(Promise.class, invocation -> {
            System.out.println(call + " -> " + invocation.getMethod().getName() + " " + Arrays.toString(invocation.getArguments()));
            return null;
        });
    }

    @Test
    public void start() throws Exception {
        try (MockedStatic<Arguments> arguments = mockStatic(Arguments.class)) {
            arguments.when(Arguments::createMap).thenAnswer(invocation -> new JavaOnlyMap());
            Activity activity = Robolectric.setupActivity(Activity.class);
            RNAppInfoModule appInfo = MainApplicationTest.module("AppInfo", activity);
            appInfo.version(printing("AppInfo.version"));
            appInfo.idfv(printing("AppInfo.idfv"));
            appInfo.name(printing("AppInfo.name"));
            appInfo.deviceModel(printing("AppInfo.deviceModel"));
            appInfo.deviceToken(printing("AppInfo.deviceToken"));
            // The second call prints the token made by the first call's registration; the first
            // resolves empty.
            appInfo.deviceToken(printing("AppInfo.deviceToken"));
            appInfo.getInitPushData(printing("AppInfo.getInitPushData"));

            // The mac property is colon-separated hex bytes, and is six zero bytes if unset; any
            // count of bytes is accepted.
            String[] mac = System.getProperty("mac", "00:00:00:00:00:00").split(":");
            byte[] macs = new byte[mac.length];
            for (int i = 0; i < mac.length; i++) {
                // Parsing as int and then casting keeps values above 7f: a4 parses to 164 and is
                // stored as byte -92, the same bits.
                macs[i] = (byte) Integer.parseInt(mac[i], 16);
            }
            System.out.println("BONative.generateKey -> " + new BONative().generateKey(macs, activity.getApplication()));

            RNPhotoBrowserModule photoBrowser = MainApplicationTest.module("RNPhotoBrowser", activity);
            // The images property must be set, since getProperty gives null without it; the
            // gallery opens on page 0 with a zoom cap of 3.
            photoBrowser.show(JavaOnlyArray.of((Object[]) System.getProperty("images").split(",")), 0, 3);
            PhotoActivity gallery = Robolectric.buildActivity(PhotoActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
            System.out.println("PhotoActivity counter -> " + ((TextView) gallery.findViewById(R.id.tv)).getText());
        }
    }
}
