/*
 * Stand-in for com.google.android.libraries.places:places (Places SDK for Android) AutocompleteActivity:
 * the Places SDK can't be had here (its service needs a Google API key and network), so only the
 * result code FragMyAccount compares against is kept. Nothing starts this class and it is not in
 * the manifest.
 */
package com.google.android.libraries.places.widget;

/**
 * Unlike the SDK class, this one extends no Activity.
 */
public class AutocompleteActivity {

    /** Result code of the autocomplete screen when the request failed (as in the Places SDK). */
    public static final int RESULT_ERROR = 2;

    public AutocompleteActivity() {
    }
}
