/*
 * Stand-in for com.google.android.libraries.places:places (Places SDK for Android) Autocomplete:
 * the Places SDK can't be had here (its service needs a Google API key and network), so only
 * getStatusFromIntent, which FragMyAccount calls on an autocomplete error result, is kept.
 */
package com.google.android.libraries.places.widget;

import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * The Places SDK class also offers IntentBuilder and getPlaceFromIntent, which are absent here.
 */
public final class Autocomplete {

    /** Extra under which a caller may put the {@link Status} of a failed autocomplete. */
    public static final String EXTRA_STATUS = "places/status";

    private Autocomplete() {
    }

    /**
     * Returns the Status put in the intent under {@link #EXTRA_STATUS}, else an ERROR status
     * (with a message, so callers that log getStatusMessage() get a non-null text).
     */
    public static Status getStatusFromIntent(Intent intent) {
        if (intent != null) {
            try {
                Status status = intent.getParcelableExtra(EXTRA_STATUS);
                if (status != null) {
                    return status;
                }
            } catch (RuntimeException e) {
                // extra missing, of another type or not unparcelable: fall through
            }
        }
        return new Status(CommonStatusCodes.ERROR, "Places autocomplete is not available");
    }
}
