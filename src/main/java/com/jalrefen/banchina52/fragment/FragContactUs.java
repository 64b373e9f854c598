/*
 * Shows the app's contact details and a contact form, and sends the form to the server. The
 * address and phone come from stored preferences, and tapping them opens the dialer or a maps
 * route. The send button runs checkValidation, which tests the fields in order and only then calls
 * callContactApi. Its Retrofit callback closes the loader and then shows the maintenance dialog, a
 * success message with cleared fields, or an error. Views are bound once per instance, guarded by
 * rootView and mAlreadyLoaded.
 */
package com.jalrefen.banchina52.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.jalrefen.banchina52.R;
import com.jalrefen.banchina52.activity.ActHome;
import com.jalrefen.banchina52.api.ApiClient;
import com.jalrefen.banchina52.app.MyAndroidApp;
import com.jalrefen.banchina52.helpers.CommonUtils;
import com.jalrefen.banchina52.helpers.MessageStatusCode;
import com.jalrefen.banchina52.helpers.PreferenceConnector;
import com.jalrefen.banchina52.model.UserModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragContactUs extends Fragment implements View.OnClickListener {
    private View rootView;
    private Context mContext;
    /**
     * Set once the views are bound, so later calls, which reuse rootView, do not look up views,
     * set fonts or attach listeners a second time.
     */
    private boolean mAlreadyLoaded;

    private TextView txtContactString, txtxContactAddress, txtContactPhone;
    private EditText edtName, edtEmail, edtPhone, edtQuery;
    private Button btnContactSend;
    private CheckBox checkboxContact;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept for the life of this instance, so the form fields keep their
        // text when the view is asked for again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_contact_us, container, false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!mAlreadyLoaded) {
            mContext = getActivity();
            mAlreadyLoaded = true;
            initViews();

        }
        // Runs on every call, outside the one-time block, so the toolbar title is set each time;
        // the cast requires the host activity to be ActHome.
        if (mContext != null)
            ((ActHome) mContext).setUpToolBar(new FragContactUs(), getResources().getString(R.string.nav_menu_2));
    }

    private void initViews() {
        txtContactString = rootView.findViewById(R.id.txtContactString);
        txtxContactAddress = rootView.findViewById(R.id.txtxContactAddress);
        txtContactPhone = rootView.findViewById(R.id.txtContactPhone);

        edtName = rootView.findViewById(R.id.edtName);
        edtEmail = rootView.findViewById(R.id.edtEmail);
        edtPhone = rootView.findViewById(R.id.edtPhone);
        edtQuery = rootView.findViewById(R.id.edtQuery);

        checkboxContact = rootView.findViewById(R.id.checkboxContact);
        btnContactSend = rootView.findViewById(R.id.btnContactSend);
        // Labels the consent checkbox with the full sentence and the privacy-policy phrase inside
        // it; checkValidation refuses to send until this box is ticked.
        CommonUtils.setPrivactText(mContext, checkboxContact, getResources().getString(R.string.i_have_read_privacy_policy), getResources().getString(R.string.privacy_policy));

        // Both values default to an empty string, which leaves the label blank; onClick reads the
        // same keys again rather than these labels.
        txtxContactAddress.setText(PreferenceConnector.readString(mContext, "KEY_APP_ADDRESS", ""));
        txtContactPhone.setText(PreferenceConnector.readString(mContext, "KEY_APP_CONTACT", ""));

        txtContactPhone.setOnClickListener(this);
        btnContactSend.setOnClickListener(this);
        txtxContactAddress.setOnClickListener(this);
        setFonts();
    }

    private void setFonts() {
        txtContactString.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        txtxContactAddress.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtContactPhone.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        edtName.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        edtEmail.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        edtPhone.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        edtQuery.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        btnContactSend.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtContactPhone:
                // The break sits inside this if, so only a non-empty stored number ends here;
                // ACTION_DIAL fills in the dialer without placing the call.
                if (!PreferenceConnector.readString(mContext, "KEY_APP_CONTACT", "").equals("")) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + PreferenceConnector.readString(mContext, "KEY_APP_CONTACT", "")));
                    startActivity(callIntent);
                    break;
                }
                // no phone number: fall through and open the address in maps
            case R.id.txtxContactAddress:
                if (!PreferenceConnector.readString(mContext, "KEY_APP_ADDRESS", "").equals("")) {
                    // The address is URI-encoded for the daddr value, so "12 Main St" is sent as
                    // "12%20Main%20St"; an empty address opens nothing.
                    String strUri = "http://maps.google.com/maps?daddr=" + Uri.encode(PreferenceConnector.readString(mContext, "KEY_APP_ADDRESS", ""));
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUri));
                    startActivity(intent);
                }
                break;
            case R.id.btnContactSend:
                checkValidation();
                break;
        }
    }

    private void checkValidation() {
        // Raw text is read here; the checks below trim it, but callContactApi receives the
        // untrimmed strings.
        String strName = edtName.getText().toString();
        String strEmail = edtEmail.getText().toString();
        String strPhone = edtPhone.getText().toString();
        String strQuery = edtQuery.getText().toString();

        // Checks run in this order and stop at the first failure, so only one snackbar appears; a
        // blank name with a bad email reports only the name.
        if (strName.trim().isEmpty())
            CommonUtils.showSnackbarWithoutView(getString(R.string.require_name_contact_error), mContext, 0);
        else if (strEmail.trim().isEmpty())
            CommonUtils.showSnackbarWithoutView(getString(R.string.require_email_error), mContext, 0);
        else if (!CommonUtils.isEmailValid(strEmail.trim()))
            CommonUtils.showSnackbarWithoutView(getString(R.string.valid_email_error), mContext, 0);
        else if (strPhone.trim().isEmpty())
            CommonUtils.showSnackbarWithoutView(getString(R.string.require_phone_error), mContext, 0);
        else if (strQuery.trim().isEmpty())
            CommonUtils.showSnackbarWithoutView(getString(R.string.require_query_error), mContext, 0);
        else if (!checkboxContact.isChecked())
            CommonUtils.showSnackbarWithoutView(getString(R.string.require_checkbox_error), mContext, 0);
        else {
            // Connectivity is checked here and again inside callContactApi, and both places show
            // the same no-network message.
            if (CommonUtils.isConnectingToInternet(mContext)) {
                callContactApi(strName, strEmail, strPhone, strQuery);
            } else {
                CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
            }
        }
    }

    private void callContactApi(String strName, String strEmail, String strPhone, String strQuery) {
        if (CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showLoader(mContext);
            // The stored user id is sent, or an empty string if none is saved; Retrofit delivers
            // the callback on the main thread, so it can touch views directly.
            ApiClient.getClient().postContactDetailApi("11", PreferenceConnector.readString(mContext, "KEY_USER_ID", ""), strName, strEmail, strPhone, strQuery).enqueue(new Callback<JsonArrayResponse<UserModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<UserModel>> call, Response<JsonArrayResponse<UserModel>> response) {
                    CommonUtils.dismissLoader();
                    // A body whose system update is "2" overrides every other outcome: user
                    // details are cleared, the maintenance dialog opens, and nothing else runs.
                    if (response.body() != null && response.body().getSystemUpdate().equals("2")) {
                        CommonUtils.clearUserDetail(mContext);
                        ((ActHome)mContext).showMaintanenceDialog();
                        return;
                    }
                    // Any HTTP code other than 200 ends here once the loader has closed, with no
                    // message shown.
                    if (response.code() == 200) {
                        Log.e("FragProductDetail", "url       ===== " + call.request().url());
                        Log.e("FragProductDetail", "response  ===== " + new Gson().toJson(response.body()));
                        // RESULT "YES" in any letter case counts as success; the four text fields
                        // are then cleared while the consent checkbox keeps its state.
                        if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                            CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.success_contact_message), mContext, 1);
                            edtName.setText("");
                            edtEmail.setText("");
                            edtPhone.setText("");
                            edtQuery.setText("");
                        } else {
                            // Any other result passes the server's message to MessageStatusCode,
                            // which picks the text shown.
                            MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse<UserModel>> call, Throwable t) {
                    // Network and conversion errors arrive here; the form keeps its contents, so
                    // the user can send again.
                    CommonUtils.dismissLoader();
                    CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
                }
            });
        } else {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }

}
