package com.torvitec.appsection.pickuplines;

import android.app.Application;
import android.util.Log;

/**
 * The app's Application; screens report their views through trackScreenView.
 */
public class MyApplication extends Application {

    private static MyApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    /**
     * Records a screen view, e.g. "Home Screen", in the log under the tag "ScreenView".
     */
    public void trackScreenView(String screenName) {
        Log.i("ScreenView", screenName);
    }
}
