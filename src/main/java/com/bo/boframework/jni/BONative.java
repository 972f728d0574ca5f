/*
 * Declares a native key-generation method whose implementation comes from the bundled native
 * library.
 */
package com.bo.boframework.jni;

import android.content.Context;

public class BONative {

    public native String generateKey(byte[] macs, Context ctx);

    static {
        // The static block loads the library when the class is first used, before generateKey can
        // be called.
        System.loadLibrary("native-lib");
    }
}
