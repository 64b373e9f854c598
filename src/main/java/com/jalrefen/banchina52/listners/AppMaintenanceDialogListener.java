/*
 * One-method callback that reports a close-button click and carries no data.
 */
package com.jalrefen.banchina52.listners;

public interface AppMaintenanceDialogListener {
    void onCloseBtnClick();
}
