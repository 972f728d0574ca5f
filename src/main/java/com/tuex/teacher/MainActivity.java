package com.tuex.teacher;

import android.os.Bundle;

import com.facebook.react.ReactActivity;

public class MainActivity extends ReactActivity {

    @Override
    protected String getMainComponentName() {
        return "teacher";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A tapped push notification opens the app with its data as extras.
        MainApplication.pushBundle = getIntent().getExtras();
        // Stored first, as super.onCreate starts the React app that reads it.
        super.onCreate(savedInstanceState);
    }
}
