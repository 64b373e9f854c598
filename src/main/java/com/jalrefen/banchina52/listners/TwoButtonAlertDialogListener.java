/*
 * Two-method callback whose implementer handles the yes and no choices separately.
 */
package com.jalrefen.banchina52.listners;

public interface TwoButtonAlertDialogListener {
    void onYesBtnClick();
    void onNoBtnClick();
}
