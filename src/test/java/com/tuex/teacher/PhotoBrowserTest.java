/*
 * Tests the photo browser end to end. The RNPhotoBrowser module's show starts PhotoActivity with
 * the image paths, start page and zoom cap, and the tests build that activity from the started
 * intent and drive its pager, counter, taps and save button. Each test image is one solid colour,
 * so a pixel read from a page or a saved file shows which image it came from.
 */
package com.tuex.teacher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bm.library.PhotoView;
import com.bo.boframework.react.photobrowser.PhotoActivity;
import com.bo.boframework.react.photobrowser.RNPhotoBrowserModule;
import com.bumptech.glide.Glide;
import com.facebook.react.bridge.JavaOnlyArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PhotoBrowserTest {
    /**
     * Index i of images is filled with COLORS[i]: photo0 red, photo1 green, photo2 blue.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};
    private final String[] images = new String[3];
    private Activity caller;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < 3; i++) {
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(COLORS[i]);
            // 40x30 PNGs in the app cache dir, rewritten before each test under the same paths.
            images[i] = RuntimeEnvironment.getApplication().getCacheDir() + "/photo" + i + ".png";
            try (FileOutputStream out = new FileOutputStream(images[i])) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        caller = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        // Clears Glide's shared instance so loads and caches from one test can't reach the next.
        Glide.tearDown();
    }

    private Intent show(int currentPage) throws Exception {
        RNPhotoBrowserModule photoBrowser = MainApplicationTest.module("RNPhotoBrowser", caller);
        photoBrowser.show(JavaOnlyArray.of((Object[]) images), currentPage, 2.5f);
        // show starts the gallery from the caller activity, so the intent is read back from the
        // caller's shadow; it is null if nothing was started.
        return shadowOf(caller).getNextStartedActivity();
    }

    private PhotoActivity gallery(int currentPage) throws Exception {
        // setup runs create, start and resume, so the pager and counter are in place when this
        // returns.
        return Robolectric.buildActivity(PhotoActivity.class, show(currentPage)).setup().get();
    }

    /** ViewPager adds the page it opens on as its first child. */
    private static PhotoView openingPage(PhotoActivity gallery) {
        return (PhotoView) ((ViewPager) gallery.findViewById(R.id.vp)).getChildAt(0);
    }

    private static String counter(PhotoActivity gallery) {
        return ((TextView) gallery.findViewById(R.id.tv)).getText().toString();
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 seconds; each round runs posted main-thread work,
        // such as delivering Glide's result, then gives background threads time. The assert fails
        // the test if the condition never holds.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static File tuex() {
        // Saves land in the public Pictures directory under Tuex; its absence means nothing was
        // saved.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Tuex");
    }

    @Test
    public void showStartsTheGalleryWithEnterAnimation() throws Exception {
        Intent intent = show(1);
        assertEquals(PhotoActivity.class.getName(), intent.getComponent().getClassName());
        assertArrayEquals(images, intent.getStringArrayExtra("images"));
        assertEquals(1, intent.getIntExtra("currentPage", -1));
        assertEquals(2.5f, intent.getFloatExtra("maxScale", -1), 0);
        // The pending transition is recorded on the caller, the activity that started the gallery.
        assertEquals(R.anim.in, shadowOf(caller).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.in_back, shadowOf(caller).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void galleryOpensOnCurrentPageWithPlaceholderUntilLoaded() throws Exception {
        PhotoActivity gallery = gallery(1);
        // currentPage is zero-based and the counter one-based: page 1 of three shows 2/3.
        assertEquals("2/3", counter(gallery));
        PhotoView page = openingPage(gallery);
        assertEquals(2.5f, (float) ReflectionHelpers.getField(page, "maxScale"), 0);
        assertNotNull(ReflectionHelpers.getField(page, "detector"));
        assertEquals(R.mipmap.bg_default, shadowOf(page.getDrawable()).getCreatedFromResId());
        // The placeholder came from a resource. Once Glide swaps in the decoded bitmap, the
        // drawable has no resource id, which the shadow reports as -1.
        idleUntil(() -> shadowOf(page.getDrawable()).getCreatedFromResId() == -1);
        // Green proves the page shows images[1], the current page, not the first image.
        assertEquals(Color.GREEN, ((BitmapDrawable) page.getDrawable()).getBitmap().getPixel(5, 5));
    }

    @Test
    public void tapOnPhotoClosesWithExitAnimationAndNoExtrasCloseAtOnce() throws Exception {
        PhotoActivity gallery = gallery(0);
        openingPage(gallery).performClick();
        // A tap finishes the gallery, and the closing animations are set on the gallery itself.
        assertTrue(gallery.isFinishing());
        assertEquals(R.anim.out_back, shadowOf(gallery).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.out, shadowOf(gallery).getPendingTransitionExitAnimationResourceId());
        Intent empty = new Intent(caller, PhotoActivity.class);
        assertTrue(Robolectric.buildActivity(PhotoActivity.class, empty).create().get().isFinishing());
    }

    @Test
    public void saveWithoutPermissionAsksAndSavesNothing() throws Exception {
        PhotoActivity gallery = gallery(0);
        gallery.findViewById(R.id.ib_save).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // The sleep and idle give any save started in the background time to finish, so a missing
        // directory means none was written.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tuex().exists());
    }

    @Test
    public void swipeMovesCounterAndSaveWritesThePhotoOnScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PhotoActivity gallery = gallery(0);
        ((ViewPager) gallery.findViewById(R.id.vp)).setCurrentItem(2);
        assertEquals("3/3", counter(gallery));
        gallery.findViewById(R.id.ib_save).performClick();
        idleUntil(() -> tuex().exists() && tuex().list().length == 1);
        File saved = tuex().listFiles()[0];
        assertTrue(saved.getName().matches("JPEG_down\\d+\\.jpg"));
        // The save is a JPEG, whose lossy colours can drift in the low bits. The mask keeps the
        // top four bits of each channel and drops alpha, so blue 0xFF0000FF compares as 0x0000F0.
        assertEquals(Color.BLUE & 0xF0F0F0, BitmapFactory.decodeFile(saved.getPath()).getPixel(5, 5) & 0xF0F0F0);
        // After writing, the save asks the media scanner to index that exact file, then shows a
        // Saved toast.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }
}
