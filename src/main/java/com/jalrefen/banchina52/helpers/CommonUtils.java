/*
 * Static helpers shared by the app's screens, grouped by the comment banners below. They cover a
 * single app-wide progress dialog and colored snackbars, device checks, saving and clearing the
 * signed-in user's fields through PreferenceConnector, an update prompt when the server reports a
 * newer version, in-memory holders for date-time slots and scratch cards, time-of-day comparisons,
 * styled spannable texts, Glide loads guarded against finishing activities, and image file
 * helpers. All state is static and shared by every caller. The dialog, snackbar and text helpers
 * touch views, so they belong on the main thread.
 */
package com.jalrefen.banchina52.helpers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrefen.banchina52.R;
import com.jalrefen.banchina52.activity.ActHome;
import com.jalrefen.banchina52.app.MyAndroidApp;
import com.jalrefen.banchina52.fragment.FragInvite;
import com.jalrefen.banchina52.listners.TwoButtonAlertDialogListener;
import com.jalrefen.banchina52.model.DateTimeModel;
import com.jalrefen.banchina52.model.ScratchModel;
import com.jalrefen.banchina52.model.UserModel;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Common methods shared by the app's screens
 */
public class CommonUtils {

    // FragHome: setLetterSpacing (em) on API 21+, setTextScaleX only on API 19-20
    public static final float LetterSpacing = 0.1f;

    /**
     * Holds at most one loader: showLoader always dismisses the previous one first, and
     * dismissLoader always resets this to null.
     */
    private static ProgressDialog mProgressDialog;
    // SnackbarManager holds a snackbar waiting its turn only weakly: the latest is kept here, so the GC can't drop it unseen
    private static Snackbar mSnackbar;
    /**
     * Set while the update dialog is open, so repeated version checks do not stack several
     * dialogs.
     */
    private static boolean isUpdateDialogShowing = false;
    /**
     * Starts empty rather than null; the setter may still store null, which the getter replaces
     * with an empty list.
     */
    private static ArrayList<DateTimeModel> mDateTimeDetailModelArrayList = new ArrayList<>();
    private static ArrayList<ScratchModel> mScratchList = new ArrayList<>();
    /**
     * "1" when the last list given to setmScratchList was non-empty, "0" otherwise; only that
     * setter changes it.
     */
    private static String isScrachCard = "0";

    /* ---------------- Loader / messages ---------------- */

    public static void showLoader(Context context) {
        // Dismissing first means a second showLoader never leaves an earlier dialog orphaned on
        // screen. A finishing activity gets no new dialog, since showing a window for it could
        // fail.
        dismissLoader();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

    public static void dismissLoader() {
        // Dismiss can throw once the dialog's activity is gone; the exception is swallowed and the
        // field is still cleared in finally.
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            // activity already destroyed
        } finally {
            mProgressDialog = null;
        }
    }

    /**
     * @param type 0 = error, 1 = success, 2 = warning
     */
    public static void showSnackbarWithoutView(String message, Context context, int type) {
        // Without an Activity there is no content view to anchor a snackbar, so a long Toast is
        // shown instead; a null context shows nothing.
        if (!(context instanceof Activity)) {
            if (context != null) {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
            return;
        }
        View rootView = ((Activity) context).findViewById(android.R.id.content);
        if (rootView == null) {
            return;
        }
        // Any type other than 1 or 2, such as 0 or 5, falls back to the error red.
        int colorRes;
        if (type == 1) {
            colorRes = R.color.colorGreen;
        } else if (type == 2) {
            colorRes = R.color.colorPrimaryOrange;
        } else {
            colorRes = R.color.colorRed;
        }
        // A null message becomes an empty snackbar instead of being passed to Snackbar.make.
        Snackbar snackbar = Snackbar.make(rootView, message == null ? "" : message, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(ContextCompat.getColor(context, colorRes));
        // The snackbar's own text view is looked up by its support library id; if it is not found,
        // the default text style is kept.
        TextView txtMessage = (TextView) snackbarView.findViewById(android.support.design.R.id.snackbar_text);
        if (txtMessage != null) {
            txtMessage.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
            txtMessage.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
            txtMessage.setMaxLines(4);
        }
        // Keeping a strong reference here stops a queued snackbar from being collected before its
        // turn comes.
        mSnackbar = snackbar;
        snackbar.show();
    }

    public static String gettingString(int resId) {
        return MyAndroidApp.getInstance().getString(resId);
    }

    /* ---------------- Device ---------------- */

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        // No active network means no connection; a network that exists but is not connected also
        // returns false.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isGpsConnected(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static void hideKeyboard(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        View view = activity.getCurrentFocus();
        if (view == null) {
            // When no view has focus, the decor view's window token is used, so the keyboard can
            // still be hidden.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isEmailValid(String email) {
        // Null is rejected before the Patterns matcher runs, and the whole string must match, not
        // just a part of it.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /* ---------------- User ---------------- */

    public static void setUserDetail(Context context, UserModel userModel) {
        // A null model leaves every stored field unchanged. Otherwise each string is written with
        // null turned into "", so later reads never return null.
        if (userModel == null) {
            return;
        }
        PreferenceConnector.writeString(context, "KEY_USER_ID", nonNull(userModel.getUserId()));
        PreferenceConnector.writeString(context, "KEY_USER_FIRST_NAME", nonNull(userModel.getFirstName()));
        PreferenceConnector.writeString(context, "KEY_USER_LAST_NAME", nonNull(userModel.getLastName()));
        PreferenceConnector.writeString(context, "KEY_USER_EMAIL", nonNull(userModel.getEmail()));
        PreferenceConnector.writeString(context, "KEY_USER_PHONE", nonNull(userModel.getPhone()));
        PreferenceConnector.writeString(context, "KEY_USER_ADDRESS", nonNull(userModel.getLocation()));
        PreferenceConnector.writeString(context, "KEY_USER_LATITUTE", nonNull(userModel.getLatitute()));
        PreferenceConnector.writeString(context, "KEY_USER_LONGITUTE", nonNull(userModel.getLongitute()));
        PreferenceConnector.writeString(context, "KEY_USER_PROFILE_IMAGE", nonNull(userModel.getProfileImage()));
        // The loyalty price is stored in normalized form, for example " 12.5 " becomes "12.5" and
        // "abc" becomes "0".
        PreferenceConnector.writeString(context, "KEY_USER_LOYALTY_REWARD_PRICE", toNumber(userModel.getLoyaltyRewardPrice()));
        PreferenceConnector.writeString(context, "KEY_USER_REFER_CODE", nonNull(userModel.getReferCode()));
        // A missing or empty wallet balance keeps the previously stored balance instead of
        // overwriting it.
        if (userModel.getWalletBalance() != null && !userModel.getWalletBalance().isEmpty()) {
            PreferenceConnector.writeString(context, "KEY_WALLET_BALANCE", userModel.getWalletBalance());
        }
    }

    /**
     * Local logout. KEY_USER_EMAIL (login prefill), DEVICE_TOKEN and KEY_DEVICE_ID are kept.
     */
    public static void clearUserDetail(Context context) {
        // Every key written by setUserDetail is reset except KEY_USER_EMAIL; the loyalty price
        // goes back to "0", and the login flag is set to false last.
        PreferenceConnector.writeString(context, "KEY_USER_ID", "");
        PreferenceConnector.writeString(context, "KEY_USER_FIRST_NAME", "");
        PreferenceConnector.writeString(context, "KEY_USER_LAST_NAME", "");
        PreferenceConnector.writeString(context, "KEY_USER_PHONE", "");
        PreferenceConnector.writeString(context, "KEY_USER_ADDRESS", "");
        PreferenceConnector.writeString(context, "KEY_USER_LATITUTE", "");
        PreferenceConnector.writeString(context, "KEY_USER_LONGITUTE", "");
        PreferenceConnector.writeString(context, "KEY_USER_PROFILE_IMAGE", "");
        PreferenceConnector.writeString(context, "KEY_USER_LOYALTY_REWARD_PRICE", "0");
        PreferenceConnector.writeString(context, "KEY_USER_REFER_CODE", "");
        PreferenceConnector.writeString(context, "KEY_WALLET_BALANCE", "");
        PreferenceConnector.writeBoolean(context, "KEY_IS_LOGIN", false);
    }

    public static String getReferCode(Context context) {
        return PreferenceConnector.readString(context, "KEY_USER_REFER_CODE", "");
    }

    public static String getWalletBalance(Context context) {
        return PreferenceConnector.readString(context, "KEY_WALLET_BALANCE", "");
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * Trims the value and keeps it only if Float.parseFloat accepts it. Null, blank or non-numeric
     * input becomes "0", for example "3,5" becomes "0".
     */
    private static String toNumber(String value) {
        if (value == null || value.trim().isEmpty()) {
            return "0";
        }
        try {
            Float.parseFloat(value.trim());
            return value.trim();
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    /* ---------------- App version ---------------- */

    public static void forceUpdate(String version, final Context context) {
        // Blank versions and an already open dialog end the check here, as does a context that is
        // not a live Activity able to host a dialog.
        if (version == null || version.trim().isEmpty() || isUpdateDialogShowing) {
            return;
        }
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        String serverVersion = version.trim();
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }

        int result;
        // An all-digit server version is compared with the installed versionCode, for example "25"
        // against 24 gives 1. A value too large for int, such as "99999999999", throws and ends
        // the check.
        if (serverVersion.matches("\\d+")) {
            try {
                result = compareInt(Integer.parseInt(serverVersion), packageInfo.versionCode);
            } catch (NumberFormatException e) {
                return;
            }
        } else {
            // Anything else is compared as a dotted versionName, where an unparsable value on
            // either side yields 0 and no prompt.
            result = compareVersionName(serverVersion, packageInfo.versionName);
        }
        // Only a strictly newer server version continues; equal or older versions end here.
        if (result <= 0) {
            return;
        }

        isUpdateDialogShowing = true;
        AppDialogHelper.showDialogWithTwoButton(context,
                context.getResources().getString(R.string.update_available_title),
                context.getResources().getString(R.string.update_available_message),
                context.getResources().getString(R.string.cancel),
                context.getResources().getString(R.string.update_now),
                new TwoButtonAlertDialogListener() {
                    @Override
                    public void onYesBtnClick() {
                        // The flag is reset on both buttons, so a later check can show the dialog
                        // again.
                        isUpdateDialogShowing = false;
                        String packageName = context.getPackageName();
                        try {
                            // The Play Store app's market URI is tried first; if no app handles
                            // it, the same page is opened over https, and if that also fails
                            // nothing happens.
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                        } catch (ActivityNotFoundException e) {
                            try {
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                            } catch (ActivityNotFoundException ignored) {
                            }
                        }
                    }

                    @Override
                    public void onNoBtnClick() {
                        isUpdateDialogShowing = false;
                    }
                });
    }

    private static int compareInt(int a, int b) {
        // Returns -1, 0 or 1; the comparisons are used instead of a - b so that the result can
        // never overflow.
        return a < b ? -1 : (a == b ? 0 : 1);
    }

    /**
     * Compares two dotted versions ("1.2.10") numerically; 0 when either one is not parsable.
     */
    private static int compareVersionName(String serverVersion, String installedVersion) {
        // The server value must be only digits and dots, such as "1.2.10"; anything else counts as
        // not newer.
        if (installedVersion == null || !serverVersion.matches("\\d+(\\.\\d+)*")) {
            return 0;
        }
        // Everything from the first character that is neither a digit nor a dot is cut off, so
        // "1.4.2-beta" becomes "1.4.2" and "2.0 debug" becomes "2.0".
        String installed = installedVersion.trim().replaceAll("[^0-9.].*$", "");
        if (!installed.matches("\\d+(\\.\\d+)*")) {
            return 0;
        }
        String[] server = serverVersion.split("\\.");
        String[] local = installed.split("\\.");
        try {
            // Missing parts count as 0, so "1.2" equals "1.2.0". Parts compare as numbers, so
            // "1.2.10" is newer than "1.2.9". The first part that differs decides the result.
            for (int i = 0; i < Math.max(server.length, local.length); i++) {
                int s = i < server.length ? Integer.parseInt(server[i]) : 0;
                int l = i < local.length ? Integer.parseInt(local[i]) : 0;
                if (s != l) {
                    return compareInt(s, l);
                }
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return 0;
    }

    /* ---------------- In-memory holders ---------------- */

    public static void setDateTimeDetailModelArrayList(ArrayList<DateTimeModel> dateTimeDetailModelArrayList) {
        // The list reference itself is stored, so later changes the caller makes to it are visible
        // through the getter.
        mDateTimeDetailModelArrayList = dateTimeDetailModelArrayList;
    }

    public static ArrayList<DateTimeModel> getDateTimeDetailModelArrayList() {
        if (mDateTimeDetailModelArrayList == null) {
            mDateTimeDetailModelArrayList = new ArrayList<>();
        }
        return mDateTimeDetailModelArrayList;
    }

    public static void setmScratchList(ArrayList<ScratchModel> scratchList) {
        // Null is replaced by an empty list, and the "0"/"1" flag is derived from the same list in
        // the same call, so the two always agree.
        mScratchList = scratchList == null ? new ArrayList<ScratchModel>() : scratchList;
        isScrachCard = mScratchList.isEmpty() ? "0" : "1";
    }

    public static ArrayList<ScratchModel> getmScratchList() {
        return mScratchList;
    }

    public static String getIsScrachCard() {
        return isScrachCard;
    }

    /* ---------------- Time / date / text ---------------- */

    /** True if open is at or before time */
    public static boolean checkBeforeTime(String open, String time) {
        // Both times must parse; an unparsable one gives false rather than an error. For example,
        // open "09:00" and time "09:00" is true, and "09:30" against "09:00" is false.
        int openSeconds = toSeconds(open);
        int timeSeconds = toSeconds(time);
        return openSeconds >= 0 && timeSeconds >= 0 && openSeconds <= timeSeconds;
    }

    /** True if close is at or after time */
    public static boolean checkAfterTime(String close, String time) {
        // Mirror of checkBeforeTime: close "23:00" with time "22:59:59" is true; unparsable input
        // gives false.
        int closeSeconds = toSeconds(close);
        int timeSeconds = toSeconds(time);
        return closeSeconds >= 0 && timeSeconds >= 0 && closeSeconds >= timeSeconds;
    }

    /** 1 if time1 is later than time2, 0 if equal (or unparsable), -1 if earlier */
    public static int compareTwoTime(String time1, String time2) {
        int seconds1 = toSeconds(time1);
        int seconds2 = toSeconds(time2);
        // An unparsable side makes the result 0, so it cannot be told apart from two equal times.
        if (seconds1 < 0 || seconds2 < 0) {
            return 0;
        }
        return compareInt(seconds1, seconds2);
    }

    /** Seconds of the day of "HH:mm:ss" or "HH:mm"; -1 when not parsable */
    private static int toSeconds(String time) {
        if (time == null) {
            return -1;
        }
        // Accepts two or three colon-separated parts: "13:45" gives 49500 and "13:45:10" gives
        // 49510, while "1:2:3:4" and "1345" give -1.
        String[] parts = time.trim().split(":");
        if (parts.length < 2 || parts.length > 3) {
            return -1;
        }
        try {
            int hours = Integer.parseInt(parts[0].trim());
            int minutes = Integer.parseInt(parts[1].trim());
            int seconds = parts.length == 3 ? Integer.parseInt(parts[2].trim()) : 0;
            // Minutes and seconds must be 0 to 59, so "12:60" gives -1. Hours have no upper bound,
            // so "25:00" gives 90000 and sorts after every time of the day.
            if (hours < 0 || minutes < 0 || minutes > 59 || seconds < 0 || seconds > 59) {
                return -1;
            }
            return hours * 3600 + minutes * 60 + seconds;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static String getFormattedDate(String date, String inputFormat, String outputFormat) {
        // A null date stays null. A date that does not match inputFormat, or an invalid pattern,
        // returns the input unchanged instead of failing.
        if (date == null) {
            return null;
        }
        try {
            // English locale, so month and day names are parsed and written in English whatever
            // the device language is.
            SimpleDateFormat input = new SimpleDateFormat(inputFormat, Locale.ENGLISH);
            SimpleDateFormat output = new SimpleDateFormat(outputFormat, Locale.ENGLISH);
            return output.format(input.parse(date));
        } catch (ParseException | IllegalArgumentException e) {
            return date;
        }
    }

    public static String removeCommaAtTheEndOfString(String value) {
        if (value == null) {
            return "";
        }
        // Only one trailing comma is removed, so "a,b,," becomes "a,b,".
        if (value.endsWith(",")) {
            return value.substring(0, value.length() - 1);
        }
        return value;
    }

    public static String getMeasureUnitInItalian(Context context, String unit) {
        if (unit == null) {
            return "";
        }
        try {
            // KEY_PRODUCT_UNITS is expected to hold a JSON object mapping each unit to its label.
            // If the value is not an object, or the unit is missing or not a primitive, the unit
            // is returned as given.
            JsonElement element = new JsonParser().parse(PreferenceConnector.readString(context, "KEY_PRODUCT_UNITS", ""));
            if (element != null && element.isJsonObject()) {
                JsonObject units = element.getAsJsonObject();
                if (units.has(unit) && units.get(unit).isJsonPrimitive()) {
                    return units.get(unit).getAsString();
                }
            }
        } catch (Exception e) {
            // not a JSON object: keep the raw unit
        }
        return unit;
    }

    /* ---------------- Spannable texts ---------------- */

    private static String join(String first, String second) {
        first = nonNull(first);
        second = nonNull(second);
        // A space is added only when both parts are non-empty and neither side already has one.
        // For example, "Pizza" and "500 g" give "Pizza 500 g", while "Pizza " and "500 g" are
        // joined as they are.
        if (first.isEmpty() || second.isEmpty() || first.endsWith(" ") || second.startsWith(" ")) {
            return first + second;
        }
        return first + " " + second;
    }

    /** Bold main text followed by a smaller, lighter suffix */
    public static void setProductText(Context context, TextView textView, String mainText, String suffix) {
        String text = join(mainText, suffix);
        // The split point is the length of the main text, so the joining space belongs to the
        // suffix span. In "Pizza 500 g", bold covers 0 to 5 and the smaller grey style covers 5 to
        // 11.
        int start = nonNull(mainText).length();
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new RelativeSizeSpan(0.85f), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorSecondaryText)), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
    }

    /** Text followed by a clickable "invite" link opening FragInvite */
    public static void setInviteSpannableText(final Context context, TextView textView, String text, String link) {
        String fullText = join(text, link);
        // The start is counted back from the end so the span covers exactly the link. "Invite
        // friends" plus "now" gives 18 characters, and the link spans 15 to 18.
        int start = fullText.length() - nonNull(link).length();
        SpannableString spannable = new SpannableString(fullText);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Only an ActHome host can switch screens; with any other context, tapping the
                // link does nothing.
                if (context instanceof ActHome) {
                    ((ActHome) context).switchContent(new FragInvite(), FragInvite.class.getSimpleName(), true);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(context, R.color.colorPrimaryOrange));
                ds.setUnderlineText(false);
                ds.setFakeBoldText(true);
            }
        }, start, fullText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
        // LinkMovementMethod is what delivers taps to the ClickableSpan, and the transparent
        // highlight hides the selection box drawn on tap.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    /** Bold loyalty rule followed by a regular suffix */
    public static void setLoyaltyText(Context context, TextView textView, String mainText, String suffix) {
        String text = join(mainText, suffix);
        SpannableString spannable = new SpannableString(text);
        // Only the main text is bold; the joining space and the suffix keep the view's own style.
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, nonNull(mainText).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
    }

    /** "I have read the privacy policy": the link part opens KET_PRIVACY_PATH */
    public static void setPrivactText(final Context context, TextView textView, String text, String link) {
        String fullText = join(text, link);
        int start = fullText.length() - nonNull(link).length();
        SpannableString spannable = new SpannableString(fullText);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // the text belongs to a CheckBox: do not toggle it when the link is clicked
                widget.cancelPendingInputEvents();
                String privacyPath = PreferenceConnector.readString(context, "KET_PRIVACY_PATH", "");
                // With no stored privacy URL, the click is ignored instead of opening an empty
                // Intent.
                if (privacyPath == null || privacyPath.trim().isEmpty()) {
                    return;
                }
                try {
                    // If no app can open the URL, the exception is only printed and the screen
                    // stays as it is.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(privacyPath.trim())));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(context, R.color.colorPrimaryOrange));
                ds.setUnderlineText(true);
            }
        }, start, fullText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    /** Regular credits sentence followed by the bold author name */
    public static void setCreditText(Context context, TextView textView, String text, String name) {
        String fullText = join(text, name);
        // Counted from the end, so only the name is bold; an empty name gives an empty bold span.
        int start = fullText.length() - nonNull(name).length();
        SpannableString spannable = new SpannableString(fullText);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), start, fullText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
    }

    /* ---------------- Images ---------------- */

    private static boolean canLoadImage(ImageView imageView, String url, Context context) {
        // Shared guard for all loaders below. It stops on a missing view or context, on a
        // finishing activity, and on a destroyed one where the API level offers isDestroyed, which
        // happens before Glide.with is reached.
        if (imageView == null || context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
                return false;
            }
        }
        // A blank URL clears any pending load and image on the view, so a recycled view does not
        // keep showing an earlier picture.
        if (url == null || url.trim().isEmpty()) {
            Glide.with(context).clear(imageView);
            return false;
        }
        return true;
    }

    private static int dpToPx(Context context, int dp) {
        // Converts dp to pixels with the screen density, rounded: 8 dp at density 2.625 gives 21
        // px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static void loadImageWithGlide(ImageView imageView, String url, Context context) {
        if (!canLoadImage(imageView, url, context)) {
            return;
        }
        Glide.with(context).load(url).apply(new RequestOptions().centerCrop()).into(imageView);
    }

    public static void loadImageWithGlideCategoryImage(ImageView imageView, String url, Context context) {
        if (!canLoadImage(imageView, url, context)) {
            return;
        }
        // A light grey placeholder fills the view until the image arrives.
        Glide.with(context).load(url)
                .apply(new RequestOptions().centerCrop().placeholder(new ColorDrawable(0xFFE0E0E0)))
                .into(imageView);
    }

    public static void loadImageWithGlideScratch(ImageView imageView, String url, Context context) {
        if (!canLoadImage(imageView, url, context)) {
            return;
        }
        // fitCenter shows the whole image inside the view without cropping it, unlike the
        // centerCrop loaders.
        Glide.with(context).load(url).apply(new RequestOptions().fitCenter()).into(imageView);
    }

    public static void loadImageWithGlideAccount(ImageView imageView, String urlOrPath, Context context) {
        if (!canLoadImage(imageView, urlOrPath, context)) {
            return;
        }
        // The argument may be a remote URL or a local path; dontAnimate skips the fade when the
        // image changes.
        Glide.with(context).load(urlOrPath).apply(new RequestOptions().centerCrop().dontAnimate()).into(imageView);
    }

    public static void loadRoundCornerImageWithGlide(ImageView imageView, String url, Context context) {
        if (!canLoadImage(imageView, url, context)) {
            return;
        }
        // Crops to the view first and then rounds the corners by 8 dp, so the corners are rounded
        // on the final bounds.
        Glide.with(context).load(url)
                .apply(new RequestOptions().transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(dpToPx(context, 8)))))
                .into(imageView);
    }

    public static void loadRoundCornerImageWithGlideInProduct(ImageView imageView, String url, Context context) {
        if (!canLoadImage(imageView, url, context)) {
            return;
        }
        // Same as the rounded loader above, but with 6 dp corners and the grey placeholder while
        // loading.
        Glide.with(context).load(url)
                .apply(new RequestOptions()
                        .placeholder(new ColorDrawable(0xFFE0E0E0))
                        .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(dpToPx(context, 6)))))
                .into(imageView);
    }

    /* ---------------- Files ---------------- */

    public static String getPath(Uri uri, Context context) {
        // A null URI gives "". Otherwise the MediaStore DATA column is read from the first row,
        // and the cursor is closed in finally even when the query throws.
        if (uri == null) {
            return "";
        }
        String path = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (columnIndex >= 0) {
                    path = cursor.getString(columnIndex);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // When the query yields no path, the URI's own path is returned, or "" if that is null
        // too.
        return path != null ? path : nonNull(uri.getPath());
    }

    public static Bitmap decodeFile(File file) {
        final int REQUIRED_SIZE = 1024;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        int scale = 1;
        // The scale doubles while both dimensions at the next scale stay at least 1024. For a
        // 4000x3000 image, scale 2 gives 2000x1500, and 4 would give 1000, which is below the
        // limit, so the image is decoded at about 2000x1500.
        while (options.outWidth / scale / 2 >= REQUIRED_SIZE && options.outHeight / scale / 2 >= REQUIRED_SIZE) {
            scale *= 2;
        }
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = scale;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), decodeOptions);
    }

    public static Uri getImageUri(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The bitmap is written into the MediaStore images collection under a name taken from the
        // current time; a null result from insertImage gives a null Uri.
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "IMG_" + System.currentTimeMillis(), null);
        return path == null ? null : Uri.parse(path);
    }
}
