/*
 * Checks what the AppInfo native module resolves to JS for each call, driving it directly with
 * mocked promises. Each test builds the module from the app's own packages on a context with a
 * live activity attached. Several rebuild it with no activity to show that the answer does not
 * depend on one. Device state comes from Robolectric shadows and from settings written before the
 * call.
 */
package com.tuex.teacher;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.*;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.bo.boframework.react.appinfo.RNAppInfoModule;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBuild;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class AppInfoModuleTest {
    private MockedStatic<Arguments> arguments;
    private Activity activity;
    private RNAppInfoModule appInfo;

    @Before
    public void setUp() throws Exception {
        arguments = mockStatic(Arguments.class);
        // Arguments.createMap builds a native-backed map that cannot load on the JVM, so it is
        // swapped for JavaOnlyMap, which also compares by content in assertEquals.
        arguments.when(Arguments::createMap).thenAnswer(invocation -> new JavaOnlyMap());
        activity = Robolectric.setupActivity(Activity.class);
        appInfo = MainApplicationTest.module("AppInfo", activity);
    }

    @After
    public void tearDown() {
        // The static mock belongs to this thread until closed; if it were left open, the next
        // test's mockStatic of the same class would fail.
        arguments.close();
    }

    /**
     * Runs the call against a mock promise and returns what it resolved with; verify fails the
     * test unless resolve was called exactly once, so a rejected call fails too.
     */
    private static Object resolved(Consumer<Promise> call) {
        Promise promise = mock(Promise.class);
        call.accept(promise);
        ArgumentCaptor<Object> value = ArgumentCaptor.forClass(Object.class);
        verify(promise).resolve(value.capture());
        return value.getValue();
    }

    @Test
    public void versionWithOrWithoutActivity() throws Exception {
        Object expected = JavaOnlyMap.of("name", "1.0", "num", "1");
        assertEquals(expected, resolved(appInfo::version));
        appInfo = MainApplicationTest.module("AppInfo", null);
        assertEquals(expected, resolved(appInfo::version));
    }

    @Test
    public void idfvIsMd5OfAndroidIdAndSerial() throws Exception {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        byte[] digest = MessageDigest.getInstance("MD5").digest(("9774d56d682e549c" + Build.SERIAL).getBytes());
        // BigInteger(1, digest) reads the 16 bytes as a positive number and %032x keeps leading
        // zeros, so the string is always 32 hex digits.
        String expected = String.format("%032x", new BigInteger(1, digest));
        assertEquals(expected, resolved(appInfo::idfv));
        appInfo = MainApplicationTest.module("AppInfo", null);
        assertEquals(expected, resolved(appInfo::idfv));
    }

    @Test
    public void nameIsBluetoothNameOrEmptyWithoutAdapter() {
        BluetoothAdapter.getDefaultAdapter().setName("Classroom tablet");
        assertEquals("Classroom tablet", resolved(appInfo::name));
        // With Bluetooth unsupported the default adapter is null, and the name resolves to an
        // empty string rather than failing.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        assertEquals("", resolved(appInfo::name));
    }

    @Test
    public void deviceModel() {
        ShadowBuild.setBrand("samsung");
        ShadowBuild.setModel("SM-T500");
        assertEquals("samsung SM-T500", resolved(appInfo::deviceModel));
    }

    @Test
    public void deviceTokenIsEmptyUntilRegistered() {
        assertEquals("", resolved(appInfo::deviceToken));
        // Java evaluates this getToken() before the second deviceToken call, so it returns the
        // token made by the first call's registration; the first call resolved empty because
        // getToken() was still null then.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), resolved(appInfo::deviceToken));
    }

    @Test
    public void initPushDataIsHandedOverOnce() {
        MainApplication.pushBundle = new Intent().putExtra("type", "homework").putExtra("id", "42").getExtras();
        assertEquals(JavaOnlyMap.of("type", "homework", "id", "42"), resolved(appInfo::getInitPushData));
        // The repeat call resolves false. An Intent with no extras gives null extras, which also
        // resolves false.
        assertEquals(false, resolved(appInfo::getInitPushData));
        MainApplication.pushBundle = new Intent().getExtras();
        assertEquals(false, resolved(appInfo::getInitPushData));
    }
}
