/*
 * Checks that BONative.generateKey derives its key from both the MAC bytes and the app's package
 * name, by recomputing the hash in Java for a 6-byte and a 12-byte input.
 */
package com.tuex.teacher;

import static org.junit.Assert.assertEquals;

import com.bo.boframework.jni.BONative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BONativeTest {

    /** 64-bit FNV-1a over the MAC bytes followed by the package name, as 16 hex digits. */
    private static String expectedKey(byte[] macs) {
        ByteArrayOutputStream input = new ByteArrayOutputStream();
        input.writeBytes(macs);
        input.writeBytes("com.tuex.teacher".getBytes());
        long hash = 0xcbf29ce484222325L;
        for (byte b : input.toByteArray()) {
            // b & 0xFF makes each byte 0 to 255, so 0xa4 adds 164 rather than -92; the long
            // multiply wraps modulo 2^64, and %016x then prints the result unsigned, with leading
            // zeros.
            hash = (hash ^ (b & 0xFF)) * 0x100000001b3L;
        }
        return String.format("%016x", hash);
    }

    @Test
    public void keyFollowsMacsAndPackage() {
        byte[] one = {(byte) 0xa4, 0x5e, 0x60, (byte) 0xc2, 0x11, 0x09};
        byte[] two = {0x00, 0x1a, 0x2b, 0x3c, 0x4d, 0x5e, (byte) 0xf0, 0x01, 0x02, 0x03, 0x04, 0x05};
        assertEquals(expectedKey(one), new BONative().generateKey(one, RuntimeEnvironment.getApplication()));
        assertEquals(expectedKey(two), new BONative().generateKey(two, RuntimeEnvironment.getApplication()));
    }
}
