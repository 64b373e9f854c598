/*
 * Redeems a coupon or a scratch prize by sending the password the user enters, along with the
 * reward's id and type. rewardType chooses both the toolbar title and the API endpoint. A reply
 * flagged for maintenance signs the user out. A RESULT of "YES" shows a success message and goes
 * back, and any other result is mapped to an error message by its status code.
 */
package com.jalrefen.banchina52.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.jalrefen.banchina52.activity.ActHome;
import com.jalrefen.banchina52.api.ApiClient;
import com.jalrefen.banchina52.app.MyAndroidApp;
import com.jalrefen.banchina52.helpers.CommonUtils;
import com.jalrefen.banchina52.helpers.MessageStatusCode;
import com.jalrefen.banchina52.helpers.PreferenceConnector;
import com.jalrefen.banchina52.model.CouponModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Redeems a coupon or a scratch prize with the restaurant's password.
 * Arguments: REWARD_ID, REWARD_TYPE ("Coupon" for a coupon, otherwise a scratch prize).
 */
public class FragPassword extends Fragment implements View.OnClickListener {
    private View rootView;
    private Context mContext;
    /**
     * Set on the first onActivityCreated, so initViews runs once even when the fragment returns
     * from the back stack.
     */
    private boolean mAlreadyLoaded;

    private TextView txtPasswordTitle;
    private EditText edtPassword;
    private Button btnConfirmPassword;

    /**
     * Both values come from the fragment's arguments. They stay "" when there are no arguments or
     * a key is missing, which makes isCoupon false.
     */
    private String rewardId = "", rewardType = "";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_password, container, false);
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
        // initViews has already read rewardType by this point, so isCoupon picks the right title.
        // The coupon title is used for "Coupon" and the other title for any other type.
        if (mContext != null)
            ((ActHome) mContext).setUpToolBar(this, getResources().getString(isCoupon() ? R.string.nav_menu_4 : R.string.nav_menu_3));
    }

    private void initViews() {
        txtPasswordTitle = (TextView) rootView.findViewById(R.id.txtPasswordTitle);
        edtPassword = (EditText) rootView.findViewById(R.id.edtPassword);
        btnConfirmPassword = (Button) rootView.findViewById(R.id.btnConfirmPassword);

        if (getArguments() != null) {
            rewardId = getArguments().getString("REWARD_ID", "");
            rewardType = getArguments().getString("REWARD_TYPE", "");
        }

        // A title stored in preferences replaces the layout's default text, but only when it is
        // not blank.
        String strPasswordTitle = PreferenceConnector.readString(mContext, "KEY_PASSWORD_STRING_TITLE", "");
        if (strPasswordTitle != null && !strPasswordTitle.trim().isEmpty()) {
            txtPasswordTitle.setText(strPasswordTitle);
        }

        btnConfirmPassword.setOnClickListener(this);
        setFonts();
    }

    private void setFonts() {
        txtPasswordTitle.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        edtPassword.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        btnConfirmPassword.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
    }

    /**
     * Exact, case-sensitive match: "coupon" or "COUPON" is treated as a scratch prize.
     */
    private boolean isCoupon() {
        return "Coupon".equals(rewardType);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnConfirmPassword:
                CommonUtils.hideKeyboard(mContext);
                checkValidation();
                break;
        }
    }

    private void checkValidation() {
        String strPassword = edtPassword.getText().toString();
        // A password of only spaces counts as empty. The value actually sent is the trimmed one.
        if (strPassword.trim().isEmpty()) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.require_password_error), mContext, 0);
        } else if (CommonUtils.isConnectingToInternet(mContext)) {
            callRedeemApi(strPassword.trim());
        } else {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }

    private void callRedeemApi(String strPassword) {
        CommonUtils.showLoader(mContext);
        String userId = PreferenceConnector.readString(mContext, "KEY_USER_ID", "");
        Call<JsonArrayResponse<CouponModel>> mCall;
        // Both endpoints get the same arguments, including rewardType. Only the called method
        // differs by type.
        if (isCoupon()) {
            mCall = ApiClient.getClient().redeemCoupon("11", userId, rewardId, strPassword, rewardType);
        } else {
            mCall = ApiClient.getClient().postScratchHistoryStatus("11", userId, rewardId, strPassword, rewardType);
        }
        mCall.enqueue(new Callback<JsonArrayResponse<CouponModel>>() {
            @Override
            public void onResponse(Call<JsonArrayResponse<CouponModel>> call, Response<JsonArrayResponse<CouponModel>> response) {
                CommonUtils.dismissLoader();
                // Retrofit leaves the body null when the response is unsuccessful or cannot be
                // parsed, so this check comes before any field is read.
                if (response.body() == null) {
                    CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
                    return;
                }
                // System_Update "2" is checked before the HTTP code and RESULT. It clears the
                // stored user details and shows the maintenance dialog in place of any redeem
                // outcome.
                if (response.body().getSystemUpdate() != null && response.body().getSystemUpdate().equals("2")) {
                    CommonUtils.clearUserDetail(mContext);
                    ((ActHome) mContext).showMaintanenceDialog();
                    return;
                }
                // Only code 200 is handled past this point. Any other code ends here with the
                // loader already dismissed.
                if (response.code() == 200) {
                    Log.e("FragPassword", "url       ===== " + call.request().url());
                    Log.e("FragPassword", "response  ===== " + new Gson().toJson(response.body()));
                    // "YES" is compared ignoring case. The field is read directly, so a null
                    // RESULT would throw.
                    if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                        // Clearing the field before navigating back means the fragment, which
                        // keeps its view, comes back empty if it is shown again.
                        edtPassword.setText("");
                        CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.success_redeem_reward), mContext, 1);
                        if (getActivity() != null && isAdded()) {
                            getActivity().onBackPressed();
                        }
                    } else {
                        MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonArrayResponse<CouponModel>> call, Throwable t) {
                CommonUtils.dismissLoader();
                CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
            }
        });
    }
}
