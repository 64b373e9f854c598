/*
 * Shows the loyalty card inside ActHome: the earning rule, the points needed for a reward, the
 * user's balance as points/threshold and their reward amount. initViews renders defaults through
 * setData and then calls the loyalty API. The callback fills mLoyaltyList or userRewardPrice and
 * calls setData again, so setData is the single render path that reads those two fields. Inflation
 * and setup are cached by rootView and mAlreadyLoaded as in the login screen, and the casts
 * require an ActHome host.
 */
package com.jalrefen.banchina52.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.jalrefen.banchina52.model.LoyaltyModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragLoyaltyCard extends Fragment {
    private View rootView;
    private Context mContext;
    private boolean mAlreadyLoaded;
    private TextView txtLoyalityString, txtLoyalityData, txtLoyaltyPoint, txtBalancePoints, txtUserBalancePoints, txtUserLoyaltyRewardString, txtUserLoyaltyRewardData;
    /**
     * Filled by a successful API reply; only the entry at index 0 is ever displayed.
     */
    private ArrayList<LoyaltyModel> mLoyaltyList = new ArrayList<>();
    /**
     * Reward amount shown while mLoyaltyList is empty; replaced by the server value on a non-"YES"
     * reply whose message is not "no_record_found".
     */
    private String userRewardPrice = "0.00";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                                Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_loyalty_card, container, false);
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
        // Runs on every activity creation so the toolbar title is restored after returning to this
        // fragment.
        if (mContext != null)
            ((ActHome) mContext).setUpToolBar(new FragLoyaltyCard(),mContext.getResources().getString(R.string.loyalty_card));
    }

    private void initViews()
    {
        txtLoyalityString = (TextView) rootView.findViewById(R.id.txtLoyalityString);
        txtLoyalityData = (TextView) rootView.findViewById(R.id.txtLoyalityData);
        txtLoyaltyPoint = (TextView) rootView.findViewById(R.id.txtLoyaltyPoint);
        txtBalancePoints = (TextView) rootView.findViewById(R.id.txtBalancePoints);
        txtUserBalancePoints = (TextView) rootView.findViewById(R.id.txtUserBalancePoints);
        txtUserLoyaltyRewardString = (TextView) rootView.findViewById(R.id.txtUserLoyaltyRewardString);
        txtUserLoyaltyRewardData = (TextView) rootView.findViewById(R.id.txtUserLoyaltyRewardData);
        setFonts();
        // Renders preference-based defaults straight away, so the screen is filled before the
        // network reply arrives or when offline.
        setData();
        callLoyaltyRewardApi();

    }

    private void setFonts()
    {
        txtLoyalityString.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        txtLoyalityData.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtLoyaltyPoint.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtBalancePoints.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        txtUserBalancePoints.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtUserLoyaltyRewardString.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        txtUserLoyaltyRewardData.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
    }

    private void setData() {
        CommonUtils.setLoyaltyText( mContext,txtLoyaltyPoint,mContext.getResources().getString(R.string.loyalty_point_string_1),mContext.getResources().getString(R.string.of_expenses));
        String number_of_point,reward_price,loyalty_point;
        // With server data, all three values come from the first entry, and the reward is parsed
        // as a float and formatted to two decimals; for example "5" becomes "5.00" followed by the
        // euro string. A non-numeric value would make parseFloat throw.
        if (mLoyaltyList.size()>0) {

            number_of_point = mLoyaltyList.get(0).getNumberOfPoint();
            reward_price = mLoyaltyList.get(0).getRewardPrice();
            loyalty_point = mLoyaltyList.get(0).getLoyaltyPoint();

            txtUserLoyaltyRewardData.setText(String.format("%.02f", Float.parseFloat(mLoyaltyList.get(0).getUserRewardPrice()))+" "+mContext.getResources().getString(R.string.euro));
        } else {
            // Without server data, the threshold and reward come from the stored manager settings
            // and the user's balance is taken as "0".
            number_of_point = PreferenceConnector.readString(mContext, "KEY_MANAGER_LOYALTY_POINT", "");
            reward_price =PreferenceConnector.readString(mContext,"KEY_MANAGER_LOYALTY_REWARD_PRICE","");
            loyalty_point = "0";
            txtUserLoyaltyRewardData.setText(userRewardPrice +" "+ mContext.getResources().getString(R.string.euro));
        }
        txtLoyalityData.setText(mContext.getResources().getString(R.string.with)+" "+number_of_point+" "+mContext.getResources().getString(R.string.accumulated_points_receive)+" "+reward_price +" "+mContext.getResources().getString(R.string.discount_in_your_next_order));
        // Shows progress toward the threshold, e.g. loyalty_point "3" and number_of_point "10"
        // give "3/10".
        txtUserBalancePoints.setText(loyalty_point+"/"+number_of_point);
    }

    private void callLoyaltyRewardApi(){
        if (CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showLoader(mContext);
            String user_id= PreferenceConnector.readString(mContext, "KEY_USER_ID","");
            ApiClient.getClient().getLoyaltyPoint("11", user_id).enqueue(new Callback<JsonArrayResponse<LoyaltyModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<LoyaltyModel>> call, Response<JsonArrayResponse<LoyaltyModel>> response) {
                    CommonUtils.dismissLoader();
                    // Maintenance status takes precedence: stored user details are cleared, the
                    // dialog is shown and the screen is not re-rendered.
                    if(response.body() != null && response.body().getSystemUpdate().equals("2")){
                        CommonUtils.clearUserDetail(mContext);
                        ((ActHome) mContext).showMaintanenceDialog();

                    }else {
                        // Non-200 responses only dismiss the loader, so the defaults drawn by the
                        // first setData stay on screen.
                        if (response.code() == 200) {
                            Log.e("FragLoyaltyCard", "url       ===== " + call.request().url());
                            Log.e("FragLoyaltyCard", "response  ===== " + new Gson().toJson(response.body()));
                            if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                                mLoyaltyList.addAll(response.body().getData());
                            } else {
                                String Message = response.body().getMessage();
                                if (!Message.equals("no_record_found")) {
                                    MessageStatusCode.showErrorMessageByStatusCode(Message, mContext);
                                    userRewardPrice = response.body().getLoyaltyRewardPrice();
                                }
                            }
                            // Re-renders for every 200 response, whether data was added or only
                            // userRewardPrice changed.
                            setData();

                        }

                    }
                }
                @Override
                public void onFailure(Call<JsonArrayResponse<LoyaltyModel>> call, Throwable t) {
                    CommonUtils.dismissLoader();
                    // On failure the earlier defaults remain and a generic error is shown.
                    CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
                }
            });
        } else {
            // Offline, no request is made and the screen keeps the preference-based values.
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }
}
