/*
 * Validates a sign-up form and turns the typed address into coordinates through the geocoding API.
 * It then calls the sign-up API with those coordinates, or with empty ones if the lookup gives
 * nothing. On success it marks the user logged in and stores the user, wallet balance,
 * notification count and cart, may refresh the push token, and then opens ActHome and closes the
 * host activity. latitute and longitute are the only state passed from the geocoding step to the
 * sign-up step.
 */
package com.jalrefen.banchina52.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalrefen.banchina52.CommonBean.JsonArrayResponse;
import com.jalrefen.banchina52.CommonBean.JsonObjectGeocodeAddress;
import com.jalrefen.banchina52.R;
import com.jalrefen.banchina52.activity.ActHome;
import com.jalrefen.banchina52.activity.ActLoginSignup;
import com.jalrefen.banchina52.api.ApiClient;
import com.jalrefen.banchina52.app.MyAndroidApp;
import com.jalrefen.banchina52.helpers.CommonUtils;
import com.jalrefen.banchina52.helpers.MessageStatusCode;
import com.jalrefen.banchina52.helpers.PreferenceConnector;
import com.jalrefen.banchina52.model.CartItemModel;
import com.jalrefen.banchina52.model.GeocodeAddressModel;
import com.jalrefen.banchina52.model.UserModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign up form, hosted in ActLoginSignup (opened by FragLogin's register link).
 * On success it does what FragLogin does after a login and opens ActHome.
 */
public class FragRegister extends Fragment implements View.OnClickListener {
    private View rootView;
    private Context mContext;
    private boolean mAlreadyLoaded;
    private TextView txtRegister, txtRegisterText;
    private EditText edtName, edtLastName, edtEmail, edtPassword, edtPhone, edtLocation;
    private CheckBox checkboxRegister;
    private Button btnRegister;

    /**
     * Filled by the geocoding callback and read by callSignupApi. They reset to "" at the start of
     * each attempt.
     */
    private String latitute = "", longitute = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_register, container, false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initViews runs only once, so listeners and the privacy text are not set up twice when
        // the view is reused.
        if (!mAlreadyLoaded) {
            mContext = getActivity();
            mAlreadyLoaded = true;
            initViews();
        }
        if (mContext != null)
            ((ActLoginSignup) mContext).setUpToolBar(this);
    }

    private void initViews() {
        txtRegister = (TextView) rootView.findViewById(R.id.txtRegister);
        txtRegisterText = (TextView) rootView.findViewById(R.id.txtRegisterText);
        edtName = (EditText) rootView.findViewById(R.id.edtName);
        edtLastName = (EditText) rootView.findViewById(R.id.edtLastName);
        edtEmail = (EditText) rootView.findViewById(R.id.edtEmail);
        edtPassword = (EditText) rootView.findViewById(R.id.edtPassword);
        edtPhone = (EditText) rootView.findViewById(R.id.edtPhone);
        edtLocation = (EditText) rootView.findViewById(R.id.edtLocation);
        checkboxRegister = (CheckBox) rootView.findViewById(R.id.checkboxRegister);
        btnRegister = (Button) rootView.findViewById(R.id.btnRegister);

        // Sets the checkbox label from the full sentence and the privacy-policy phrase.
        CommonUtils.setPrivactText(mContext, checkboxRegister, getResources().getString(R.string.i_have_read_privacy_policy), getResources().getString(R.string.privacy_policy));

        btnRegister.setOnClickListener(this);

        setFonts();
    }

    private void setFonts() {
        txtRegister.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtRegisterText.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        edtName.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        edtLastName.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        edtEmail.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        edtPassword.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        edtPhone.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        edtLocation.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        checkboxRegister.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        btnRegister.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRegister:
                CommonUtils.hideKeyboard(mContext);
                checkValidation();
                break;
        }
    }

    private void checkValidation() {
        String strName = edtName.getText().toString();
        String strLastName = edtLastName.getText().toString();
        String strEmail = edtEmail.getText().toString();
        String strPassword = edtPassword.getText().toString();
        String strPhone = edtPhone.getText().toString();
        String strLocation = edtLocation.getText().toString();

        // Checks run in order and only the first failure is shown. For example, a phone of
        // "1234567" has 7 characters after trimming and gets the length error before location or
        // checkbox are checked.
        if (strName.trim().isEmpty()) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.require_name_error), mContext, 0);
        } else if (strLastName.trim().isEmpty()) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.require_last_name_error), mContext, 0);
        } else if (strEmail.trim().isEmpty()) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.require_email_error), mContext, 0);
        } else if (!CommonUtils.isEmailValid(strEmail.trim())) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.valid_email_error), mContext, 0);
        } else if (strPassword.trim().isEmpty()) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.require_password_error), mContext, 0);
        } else if (strPhone.trim().isEmpty()) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.require_phone_error), mContext, 0);
        } else if (strPhone.trim().length() < 8) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.require_phone_length_error), mContext, 0);
        } else if (strLocation.trim().isEmpty()) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.require_location_error), mContext, 0);
        } else if (!checkboxRegister.isChecked()) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.require_checkbox_error), mContext, 0);
        } else if (CommonUtils.isConnectingToInternet(mContext)) {
            // Every field is trimmed before sending except the password, which is checked trimmed
            // but sent exactly as typed.
            getGeocodeAddress(strName.trim(), strLastName.trim(), strEmail.trim(), strPassword, strPhone.trim(), strLocation.trim());
        } else {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }

    /**
     * Resolves the typed address to its point (as FragAddressMap does), then signs up; without a result, signs up without a point.
     */
    private void getGeocodeAddress(final String strName, final String strLastName, final String strEmail, final String strPassword, final String strPhone, final String strLocation) {
        // Clearing the point first stops coordinates from an earlier attempt being sent with a new
        // address that fails to resolve.
        latitute = longitute = "";
        CommonUtils.showLoader(mContext);
        // Uri.encode turns spaces into "%20", so "Via Roma 1" becomes "Via%20Roma%201". The loader
        // shown here is not dismissed in this callback; callSignupApi dismisses it once the
        // sign-up reply arrives.
        ApiClient.getClient().getGeocodeAddress(getString(R.string.base_url) + "geocode?address=" + Uri.encode(strLocation)).enqueue(new Callback<JsonObjectGeocodeAddress<GeocodeAddressModel>>() {
            @Override
            public void onResponse(Call<JsonObjectGeocodeAddress<GeocodeAddressModel>> call, Response<JsonObjectGeocodeAddress<GeocodeAddressModel>> response) {
                Log.e("FragRegister", "url       ===== " + call.request().url());
                // Uses the same rule as the address screen: only an "OK" first result with a
                // formatted address counts.
                GeocodeAddressModel result = FragAddressMap.getFirstResult(response);
                if (result != null) {
                    latitute = result.getLatitude();
                    longitute = result.getLongitude();
                }
                // Sign-up goes ahead whether or not the address resolved. Without a result,
                // latitute and longitute stay "".
                callSignupApi(strName, strLastName, strEmail, strPassword, strPhone, strLocation);
            }

            @Override
            public void onFailure(Call<JsonObjectGeocodeAddress<GeocodeAddressModel>> call, Throwable t) {
                // A network failure during geocoding also leads to sign-up, with an empty point,
                // not an error message.
                callSignupApi(strName, strLastName, strEmail, strPassword, strPhone, strLocation);
            }
        });
    }

    private void callSignupApi(String strName, String strLastName, String strEmail, String strPassword, String strPhone, String strLocation) {
        CommonUtils.showLoader(mContext);
        // Both values default to "" when not stored. They are sent along with the platform string
        // "Android".
        String strDeviceID = PreferenceConnector.readString(mContext, "KEY_DEVICE_ID", "");
        String strFCMToken = PreferenceConnector.readString(mContext, "DEVICE_TOKEN", "");
        ApiClient.getClient().signupApi("11", strDeviceID, strName, strLastName, strEmail, strPassword, strPhone, "Android", strFCMToken, strLocation, latitute, longitute).enqueue(new Callback<JsonArrayResponse<UserModel>>() {
            @Override
            public void onResponse(Call<JsonArrayResponse<UserModel>> call, Response<JsonArrayResponse<UserModel>> response) {
                CommonUtils.dismissLoader();

                // A null body covers unsuccessful and unparsable replies. The check comes before
                // any field is read.
                if (response.body() == null) {
                    CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
                    return;
                }

                // System_Update "2" takes priority over the result: stored user details are
                // cleared and the maintenance dialog is shown.
                if (response.body().getSystemUpdate() != null && response.body().getSystemUpdate().equals("2")) {
                    CommonUtils.clearUserDetail(mContext);
                    ((ActLoginSignup) mContext).showMaintanenceDialog();
                } else {
                    if (response.code() == 200) {
                        Log.e("FragRegister", "url       ===== " + call.request().url());
                        // RESULT is read directly and compared ignoring case, so a null value
                        // would throw.
                        if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                            Log.e("response ===== ", new Gson().toJson(response.body().getData()));
                            String android_version = response.body().getAndroidVersion();
                            // The version is stored and checked only when the server sends it.
                            // CommonUtils.forceUpdate then decides what to do with it.
                            if (android_version != null) {
                                PreferenceConnector.writeString(mContext, "KEY_FORCE_UPDATE_VERSION", android_version);
                                CommonUtils.forceUpdate(android_version, mContext);
                            }
                            PreferenceConnector.writeBoolean(mContext, "KEY_IS_LOGIN", true);
                            // Expects at least one user in data. get(0) throws on an empty list.
                            CommonUtils.setUserDetail(mContext, response.body().getData().get(0));
                            PreferenceConnector.writeString(mContext, "KEY_WALLET_BALANCE", response.body().getData().get(0).getWalletBalance());
                            PreferenceConnector.writeString(mContext, "USER_NOTIFICATION_COUNT", "");
                            // The count is written twice in a row; this second write with the
                            // server's value is the one kept.
                            PreferenceConnector.writeString(mContext, "USER_NOTIFICATION_COUNT", response.body().getNotificationCount());
                            // The cart is copied into a new list and stored through FragLogin's
                            // helper, the same way as after a login.
                            if (response.body().getCartDetail() != null) {
                                ArrayList<CartItemModel> itemArray = new ArrayList<CartItemModel>();
                                itemArray.addAll(response.body().getCartDetail());
                                FragLogin.setCartItem(mContext, itemArray);
                            }
                            String strFCMToken = PreferenceConnector.readString(mContext, "DEVICE_TOKEN", "");
                            // The token update is made only when a token and a user id are both
                            // stored and the device is online. KEY_USER_ID is read after
                            // setUserDetail, so it sees any id that call stores.
                            if (!strFCMToken.equals("") && !PreferenceConnector.readString(mContext, "KEY_USER_ID", "").equals("") && CommonUtils.isConnectingToInternet(mContext)) {
                                ((ActLoginSignup) mContext).callUpdateUserTokenApi(strFCMToken, PreferenceConnector.readString(mContext, "KEY_USER_ID", ""));
                            }
                            // Starting ActHome and then finishing ActLoginSignup takes the sign-up
                            // screens off the back stack, so back does not return to this form.
                            Intent mainIntent = new Intent(mContext, ActHome.class);
                            mContext.startActivity(mainIntent);
                            ((ActLoginSignup) mContext).finish();
                        } else {
                            // Any non-"YES" result is turned into a user message from its status
                            // code.
                            MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonArrayResponse<UserModel>> call, Throwable t) {
                // The loader still open from the geocoding step is closed here too, before the
                // generic error is shown.
                CommonUtils.dismissLoader();
                CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
            }
        });
    }
}
