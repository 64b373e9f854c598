/*
 * Lets a signed-in user change their password: the three fields are read when the submit button is
 * tapped, checked in a fixed order, and sent to the server through ApiClient's changePassword
 * call. The layout is inflated once and cached, and mAlreadyLoaded lets initViews run once per
 * instance, so the click listener is attached only once. The server reply is handled
 * asynchronously. A maintenance flag clears the stored user detail and shows the maintenance
 * dialog, a YES result stores the returned user, and other results are turned into messages by
 * MessageStatusCode.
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

/**
 * A simple {@link Fragment} subclass.
 */
public class FragChangePassword extends Fragment implements View.OnClickListener {

    private Button btnSubmitChangePassword;
    private EditText edtOldPassword, edtNewPassword, edtConfirmPassword;
    private View rootView;
    private Context mContext;
    private boolean mAlreadyLoaded;
    /**
     * Sent as the first argument of changePassword.
     */
    private String type = "password";


    public FragChangePassword() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null) {
            // Reusing the cached rootView keeps the fields bound in initViews valid when the view
            // is created again.
            rootView = inflater.inflate(R.layout.frag_change_password, container, false);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!mAlreadyLoaded) {
            mContext = getActivity();
            mAlreadyLoaded = true;
            initViews();
        }
        if (mContext != null) {
            ((ActHome) mContext).setUpToolBar(new FragChangePassword(), mContext.getResources().getString(R.string.change_password));
        }
    }


    private void initViews() {
        edtOldPassword = (EditText) rootView.findViewById(R.id.edtOldPassword);
        edtNewPassword = (EditText) rootView.findViewById(R.id.edtNewPassword);
        edtConfirmPassword = (EditText) rootView.findViewById(R.id.edtConfirmPassword);
        btnSubmitChangePassword = (Button) rootView.findViewById(R.id.btnSubmitChangePassword);

        setFonts();

        btnSubmitChangePassword.setOnClickListener(this);
    }

    private void setFonts() {
        edtOldPassword.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        edtNewPassword.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        edtConfirmPassword.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        btnSubmitChangePassword.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmitChangePassword:
                // Hides the keyboard and then validates; only a form that passes every check
                // reaches the network call.
                CommonUtils.hideKeyboard(mContext);
                validateChangePassword();
                break;
        }
    }

    /**
     * Only the first failing check shows a message, in this order: confirm empty, old empty, new
     * empty, mismatch, then connectivity. Emptiness is tested on trimmed text, but the match and
     * the values sent are untrimmed. For example, new "abc " with confirm "abc" fails as a
     * mismatch, while a password made only of spaces counts as empty.
     */
    private void validateChangePassword() {
        String oldPassword = edtOldPassword.getText().toString();
        String newPassword = edtNewPassword.getText().toString();
        String confirmPassword = edtConfirmPassword.getText().toString();
        if (confirmPassword.trim().isEmpty()) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.require_confirm_password_error), mContext, 0);
        } else if (oldPassword.trim().isEmpty()) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.require_old_password_error), mContext, 0);
        } else if (newPassword.trim().isEmpty()) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.require_new_password_error), mContext, 0);
        } else if (!newPassword.equals(confirmPassword)) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.new_confirm_password_error), mContext, 0);
        } else if (CommonUtils.isConnectingToInternet(mContext)) {
            callEditPasswordApi(oldPassword, newPassword);
        } else {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }

    private void callEditPasswordApi(String oldPassword, String newPassword) {
        CommonUtils.showLoader(mContext);
        // The user id comes from preferences; if none is stored, an empty string is sent.
        String userId = PreferenceConnector.readString(mContext, "KEY_USER_ID", "");
        ApiClient.getClient().changePassword(type, userId, "11", oldPassword, newPassword).enqueue(new Callback<JsonArrayResponse<UserModel>>() {
            @Override
            public void onResponse(Call<JsonArrayResponse<UserModel>> call, Response<JsonArrayResponse<UserModel>> response) {
                CommonUtils.dismissLoader();
                // The maintenance check runs before the status code is read and returns early, so
                // no success or error message follows it.
                if (response.body() != null && response.body().getSystemUpdate().equals("2")) {
                    CommonUtils.clearUserDetail(mContext);
                    ((ActHome) mContext).showMaintanenceDialog();
                    return;
                }
                // Any status other than 200 only dismisses the loader, and no message is shown.
                if (response.code() == 200) {
                    Log.e("response ===== ", response.body().getRESULT());
                    if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                        Log.e("response ===== ", new Gson().toJson(response.body().getData()));
                        // The first element of data is saved as the current user detail, so a YES
                        // reply must carry at least one user.
                        CommonUtils.setUserDetail(mContext, response.body().getData().get(0));
                        CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.success_change_password), mContext, 1);
                    } else {
                        MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonArrayResponse<UserModel>> call, Throwable t) {
                // Network and conversion failures arrive here; both callbacks dismiss the loader
                // first, before showing anything.
                CommonUtils.dismissLoader();
                CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
            }
        });
    }
}
