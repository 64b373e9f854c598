/*
 * Asks for an email address and sends a password reset request for it, inside ActLoginSignup. A
 * button tap runs checkValidation, which stops at the first failing check in the order empty, bad
 * format, no network. Otherwise it hands the trimmed address to callResetPasswordApi, which shows
 * a loader that each callback dismisses before reporting by snackbar.
 */
package com.jalrefen.banchina52.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalrefen.banchina52.CommonBean.JsonArrayResponse;
import com.jalrefen.banchina52.R;
import com.jalrefen.banchina52.activity.ActLoginSignup;
import com.jalrefen.banchina52.api.ApiClient;
import com.jalrefen.banchina52.app.MyAndroidApp;
import com.jalrefen.banchina52.helpers.CommonUtils;
import com.jalrefen.banchina52.helpers.MessageStatusCode;
import com.jalrefen.banchina52.model.UserModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragForgotPassword extends Fragment implements View.OnClickListener {

    private View rootView;
    private Context mContext;
    private TextView txtForgotPassword;
    private EditText edtEmailResetPassword;
    private Button btnResetPassword;
    /**
     * Set on the first onActivityCreated so that views are looked up and wired only once, while
     * the toolbar call runs on every return.
     */
    private boolean mAlreadyLoaded;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the first inflated view keeps its widgets and listener when the fragment is
        // shown again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_forgot_password, container, false);
        }
        return rootView;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!mAlreadyLoaded) {
            mContext = getActivity();
            mAlreadyLoaded = true;
            initViews();
        }

        // The toolbar is set with a new instance of this fragment each time onActivityCreated
        // runs.
        if (mContext != null) {
            ((ActLoginSignup) mContext).setUpToolBar(new FragForgotPassword());
        }
    }

    private void initViews() {
        txtForgotPassword = (TextView) rootView.findViewById(R.id.txtForgotPassword);
        edtEmailResetPassword = (EditText) rootView.findViewById(R.id.edtEmailResetPassword);
        btnResetPassword = (Button) rootView.findViewById(R.id.btnResetPassword);
        btnResetPassword.setOnClickListener(this);
        setFonts();
    }

    private void setFonts() {
        txtForgotPassword.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        edtEmailResetPassword.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        btnResetPassword.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnResetPassword:
                checkValidation();
                break;
        }
    }

    private void checkValidation() {
        String edtResetPasswordEmailText = edtEmailResetPassword.getText().toString();
        // Input made only of spaces counts as empty because the text is trimmed first; the format
        // check also uses the trimmed text.
        if (edtResetPasswordEmailText.trim().isEmpty()) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.require_email_error), mContext, 0);
        } else if (!CommonUtils.isEmailValid(edtResetPasswordEmailText.trim())) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.valid_email_error), mContext, 0);
        } else if (CommonUtils.isConnectingToInternet(mContext)) {
            callResetPasswordApi(edtResetPasswordEmailText.trim());
            // The field is cleared right after the request is queued, before any reply, so the
            // address is gone even if the request fails.
            edtEmailResetPassword.setText("");
        } else {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }

    private void callResetPasswordApi(final String emailResetPassword) {
        CommonUtils.showLoader(mContext);
        ApiClient.getClient().forgotPasswordApi("11", emailResetPassword).enqueue(new Callback<JsonArrayResponse<UserModel>>() {
            @Override
            public void onResponse(Call<JsonArrayResponse<UserModel>> call, Response<JsonArrayResponse<UserModel>> response) {
                CommonUtils.dismissLoader();
                // A system update value of "2" ends the flow: stored user details are cleared, the
                // maintenance dialog is shown, and no success or error message follows.
                if (response.body() != null && response.body().getSystemUpdate().equals("2")) {
                    CommonUtils.clearUserDetail(mContext);
                    ((ActLoginSignup) mContext).showMaintanenceDialog();
                } else {

                    // A reply with any status other than HTTP 200 only dismisses the loader and
                    // shows nothing.
                    if (response.code() == 200) {
                        Log.e("response ===== ", response.body().getRESULT());
                        if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                            Log.e("response ===== ", new Gson().toJson(response.body().getData()));
                            // The success snackbar passes 1 as its last argument, where every
                            // error snackbar here passes 0.
                            CommonUtils.showSnackbarWithoutView(mContext.getResources().getString(R.string.success_reset_password_message), mContext, 1);
                        } else {
                            // A non-YES reply has its message code turned into the matching shown
                            // error.
                            MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonArrayResponse<UserModel>> call, Throwable t) {
                // A network or parsing failure dismisses the loader and shows the default error.
                CommonUtils.dismissLoader();
                CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
            }
        });
    }

}
