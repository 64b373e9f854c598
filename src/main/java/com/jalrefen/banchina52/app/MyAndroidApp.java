/*
 * An Application subclass that stores itself in a static field when it is created, so any class
 * can reach an app context through getInstance. It lazily creates and caches four system
 * sans-serif typefaces, which the adapters, fragments and CommonUtils reuse instead of building
 * new Typeface objects for every view. It also forwards a connectivity listener into a static
 * field of ConnectivityReceiver.
 */
package com.jalrefen.banchina52.app;

import android.app.Application;
import android.graphics.Typeface;

import com.jalrefen.banchina52.helpers.ConnectivityReceiver;

/**
 * Application class: app-wide instance and fonts
 */
public class MyAndroidApp extends Application {

    /**
     * Set only in onCreate; getInstance returns null before then.
     */
    private static MyAndroidApp mInstance;

    private Typeface mRegularFont;
    private Typeface mBoldFont;
    private Typeface mMediumFont;
    private Typeface mLightFont;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized MyAndroidApp getInstance() {
        return mInstance;
    }

    /**
     * The receiver's listener is a single static slot, so each call replaces whichever listener
     * was set before.
     */
    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }

    public Typeface getRobotoRegularFont() {
        // Created on first use and kept for the life of the process. The check is not
        // synchronized, so in a race two Typeface objects can be created and one is kept. The
        // other three getters follow the same pattern.
        if (mRegularFont == null) {
            mRegularFont = Typeface.create("sans-serif", Typeface.NORMAL);
        }
        return mRegularFont;
    }

    public Typeface getBoldFont() {
        if (mBoldFont == null) {
            mBoldFont = Typeface.create("sans-serif", Typeface.BOLD);
        }
        return mBoldFont;
    }

    public Typeface getMediumFont() {
        if (mMediumFont == null) {
            mMediumFont = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        }
        return mMediumFont;
    }

    public Typeface getLightFont() {
        if (mLightFont == null) {
            mLightFont = Typeface.create("sans-serif-light", Typeface.NORMAL);
        }
        return mLightFont;
    }
}
