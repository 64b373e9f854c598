/*
 * Two-method callback that keeps retry and close button presses apart on one listener.
 */
package com.jalrefen.banchina52.listners;

public interface NoInternetDialogListener {
    void onRetryBtnClick();
    void onCloseBtnClick();
}
