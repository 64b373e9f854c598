/*
 * Reports whether the device has a connected active network, either pushed to one static listener
 * when a broadcast arrives or pulled through the no-argument isConnected. Both paths end in the
 * same private check, and onReceive sends nothing while the listener is null. Because the field is
 * static, the last assignment wins for every receiver instance.
 */
package com.jalrefen.banchina52.helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalrefen.banchina52.app.MyAndroidApp;

/**
 * Notifies {@link ConnectivityReceiverListener} when the network connectivity changes
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    public static ConnectivityReceiverListener connectivityReceiverListener;

    public ConnectivityReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(isConnected(context));
        }
    }

    public static boolean isConnected() {
        return isConnected(MyAndroidApp.getInstance());
    }

    /**
     * A missing ConnectivityManager and no active network both give false instead of throwing.
     */
    private static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
