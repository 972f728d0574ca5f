/*
 * Lets JavaScript open PhotoActivity through the RNPhotoBrowser module. show copies the URL array
 * into a String[] and passes it, along with the start page and zoom limit, as Intent extras. It
 * then starts the activity from the current one with an opening animation.
 */
package com.bo.boframework.react.photobrowser;

import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.tuex.teacher.R;

public class RNPhotoBrowserModule extends ReactContextBaseJavaModule {

    public RNPhotoBrowserModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void show(ReadableArray photos, int currentPage, float maxScale) {
        String[] imgs = new String[photos.size()];
        for (int i = 0; i < photos.size(); i++) {
            imgs[i] = photos.getString(i);
        }
        // Needs a foreground activity, because the Intent is built from it and started on it.
        Intent intent = new Intent(getCurrentActivity(), PhotoActivity.class);
        intent.putExtra("currentPage", currentPage);
        intent.putExtra("maxScale", maxScale);
        intent.putExtra("images", imgs);
        getCurrentActivity().startActivity(intent);
        // This opening animation pairs with the closing animation that PhotoActivity plays in
        // finish.
        getCurrentActivity().overridePendingTransition(R.anim.in, R.anim.in_back);
    }

    @Override
    public String getName() {
        return "RNPhotoBrowser";
    }
}
