package com.ixvofen.FakeTextMessage;

import android.app.Application;

/**
 * The application: sets up the premium helper before any screen opens.
 */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        PhUtils.initialize(this);
    }
}
