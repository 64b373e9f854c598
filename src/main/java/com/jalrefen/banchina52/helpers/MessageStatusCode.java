/*
 * Turns a server message code into a string resource looked up by name and shows it in a snackbar,
 * falling back to a default error text.
 */
package com.jalrefen.banchina52.helpers;

import android.content.Context;

import com.jalrefen.banchina52.R;

/**
 * Shows the localized text of a server message code ("Message" of a response)
 */
public class MessageStatusCode {

    public static void showErrorMessageByStatusCode(String statusCode, Context context) {
        if (context == null) {
            return;
        }
        int resId = 0;
        if (statusCode != null && !statusCode.trim().isEmpty()) {
            // getIdentifier returns 0 when no string has that name, e.g. an unknown code, and that
            // 0 selects the default text below.
            resId = context.getResources().getIdentifier(statusCode.trim(), "string", context.getPackageName());
        }
        if (resId == 0) {
            resId = R.string.default_error;
        }
        CommonUtils.showSnackbarWithoutView(context.getResources().getString(resId), context, 0);
    }
}
