/*
 * Runs the login screen inside ActLoginSignup. It validates the typed email and password, then
 * sends them with the stored push token and device id through ApiClient. On a "YES" reply it saves
 * the login flag, first user record, wallet balance, notification count and cart (as JSON via
 * setCartItem) in preferences, may re-register the push token, then opens ActHome and finishes the
 * host. rootView and mAlreadyLoaded cache the view and one-time setup across view recreation, so
 * initViews depends on onCreateView having set rootView first. Every cast of mContext requires the
 * host activity to be ActLoginSignup.
 */
package com.jalrefen.banchina52.fragment;

import android.content.Context;
import android.content.Intent;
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
import com.jalrefen.banchina52.activity.ActHome;
import com.jalrefen.banchina52.activity.ActLoginSignup;
import com.jalrefen.banchina52.api.ApiClient;
import com.jalrefen.banchina52.app.MyAndroidApp;
import com.jalrefen.banchina52.helpers.CommonUtils;
import com.jalrefen.banchina52.helpers.MessageStatusCode;
import com.jalrefen.banchina52.helpers.PreferenceConnector;
import com.jalrefen.banchina52.model.CartItemModel;
import com.jalrefen.banchina52.model.ItemArrayModel;
import com.jalrefen.banchina52.model.UserModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragLogin extends Fragment implements
        View.OnClickListener {
    /**
     * Kept after the first inflation and returned again, so the fields keep what the user typed
     * when the fragment's view is rebuilt.
     */
    private View rootView;
    private Context mContext;
    /**
     * Set on the first onActivityCreated so context caching, view lookup, listeners and fonts
     * happen once per fragment instance.
     */
    private boolean mAlreadyLoaded;
    private TextView txtLogin, txtLoginText, txtForgotPassword, txtDontHaveAccount, txtRegister;
    private EditText edtEmail, edtPassword;
    private Button btnLogin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                                Bundle savedInstanceState) {

        // Inflates only on the first call; later calls hand back the same view tree that initViews
        // already bound.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_login, container, false);
        }
        return rootView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only the first pass caches the context and binds views; later passes skip straight to
        // the toolbar setup.
        if (!mAlreadyLoaded) {
            mContext = getActivity();
            mAlreadyLoaded = true;
            initViews();

        }
        // Runs on every activity creation, including a return from the back stack, so the toolbar
        // is set up again each time.
        if (mContext != null)
            ((ActLoginSignup) mContext).setUpToolBar(new FragLogin());
    }

    private void initViews() {

        txtLogin = (TextView) rootView.findViewById(R.id.txtLogin);
        txtLoginText = (TextView) rootView.findViewById(R.id.txtLoginText);
        edtEmail = (EditText) rootView.findViewById(R.id.edtEmail);
        edtPassword = (EditText) rootView.findViewById(R.id.edtPassword);
        txtForgotPassword = (TextView) rootView.findViewById(R.id.txtForgotPassword);
        btnLogin = (Button) rootView.findViewById(R.id.btnLogin);
        txtDontHaveAccount = (TextView) rootView.findViewById(R.id.txtDontHaveAccount);
        txtRegister = (TextView) rootView.findViewById(R.id.txtRegister);
        // Prefills the email field from KEY_USER_EMAIL only when a non-empty value is stored,
        // leaving the field untouched otherwise.
        if(!PreferenceConnector.readString(mContext, "KEY_USER_EMAIL", "").equals(""))
        edtEmail.setText(PreferenceConnector.readString(mContext, "KEY_USER_EMAIL", ""));

        btnLogin.setOnClickListener(this);
        txtForgotPassword.setOnClickListener(this);
        txtRegister.setOnClickListener(this);

        setFonts();
    }

    private void setFonts() {

        txtLogin.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtLoginText.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        edtEmail.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        edtPassword.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtForgotPassword.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        btnLogin.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtDontHaveAccount.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtRegister.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
    }

    @Override
    public void onClick(View v) {

        // Only the three registered views reach here; txtDontHaveAccount has no listener, and any
        // other id falls through with no action.
        switch (v.getId()) {
            case R.id.btnLogin:
                checkValidation();
                break;
            case R.id.txtForgotPassword:
                ((ActLoginSignup) mContext).switchFragment(new FragForgotPassword(),"FragForgotPassword");
                break;
            case R.id.txtRegister:
                ((ActLoginSignup) mContext).switchFragment(new FragRegister(),"FragRegister");
                break;
        }
    }

    /**
     * Checks run in a fixed order and the first failure shows its snackbar and stops, e.g. an
     * email of "   " trims to empty and reports require_email_error without reaching the format
     * check. The trimmed email is only used for checking; the untrimmed email and password are
     * what get sent.
     */
    private void checkValidation() {
        String strEmail = edtEmail.getText().toString();
        String strPassword = edtPassword.getText().toString();
        if (strEmail.trim().isEmpty()) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.require_email_error), mContext, 0);
        } else if (!CommonUtils.isEmailValid(strEmail.trim())) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.valid_email_error), mContext, 0);
        } else if (strPassword.trim().isEmpty()) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.require_password_error), mContext, 0);
        } else if (CommonUtils.isConnectingToInternet(mContext)) {
            // An empty token does not block login; it is sent as an empty string, and the log only
            // records whether it is set.
            String strFCMToken = PreferenceConnector.readString(mContext, "DEVICE_TOKEN", "");
            Log.e("FragLogin", "strFCMToken :: " + (strFCMToken.isEmpty() ? "not set" : "set"));
            callLoginApi(strEmail,strPassword,"Android",strFCMToken);
        } else {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }

    /**
     * Shows the loader and enqueues an asynchronous call; both onResponse and onFailure dismiss
     * the loader before doing anything else.
     */
    private void callLoginApi(String strEmail,String strPassword,String mobile_type,String device_token) {

        CommonUtils.showLoader(mContext);
        String strDeviceID = PreferenceConnector.readString(mContext, "KEY_DEVICE_ID", "");
        ApiClient.getClient().loginApi("11",strEmail,strPassword,mobile_type,device_token, strDeviceID).enqueue(new Callback<JsonArrayResponse<UserModel>>() {
            @Override
            public void onResponse(Call<JsonArrayResponse<UserModel>> call, Response<JsonArrayResponse<UserModel>> response) {
                CommonUtils.dismissLoader();

                // A systemUpdate of "2" takes precedence over the result: stored user details are
                // cleared, the maintenance dialog is shown and nothing is saved.
                if(response.body() != null && response.body().getSystemUpdate().equals("2")){
                    CommonUtils.clearUserDetail(mContext);
                    ((ActLoginSignup) mContext).showMaintanenceDialog();

                } else {
                    // Responses other than 200 only dismiss the loader; no message is shown.
                    if (response.code() == 200) {
                        Log.e("response ===== ",response.body().getRESULT());
                        if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                            Log.e("response ===== ", new Gson().toJson(response.body().getData()));
                            String android_version = response.body().getAndroidVersion();
                            // The version is stored and forceUpdate is called before the login
                            // data is saved, and the login flow then continues.
                            if (android_version != null) {
                                PreferenceConnector.writeString(mContext, "KEY_FORCE_UPDATE_VERSION", android_version);
                                CommonUtils.forceUpdate(android_version, mContext);
                            }
                            PreferenceConnector.writeBoolean(mContext, "KEY_IS_LOGIN", true);
                            // Only the first element of data is used, so a "YES" reply must carry
                            // at least one user record.
                            CommonUtils.setUserDetail(mContext, response.body().getData().get(0));
                            PreferenceConnector.writeString(mContext, "KEY_WALLET_BALANCE", response.body().getData().get(0).getWalletBalance());
                            PreferenceConnector.writeString(mContext, "USER_NOTIFICATION_COUNT", "");
                            PreferenceConnector.writeString(mContext, "USER_NOTIFICATION_COUNT", response.body().getNotificationCount());
                            // Copies the cart detail into a new list and stores it as JSON so the
                            // saved cart matches the server after login.
                            ArrayList<CartItemModel> itemArray = new ArrayList<CartItemModel>();
                            itemArray.addAll(response.body().getCartDetail());
                            setCartItem(mContext, itemArray);
                            String strFCMToken = PreferenceConnector.readString(mContext, "DEVICE_TOKEN", "");
                            // Re-sends the push token only when a token exists, a user id is
                            // present in preferences (read after setUserDetail has run) and the
                            // device is online.
                            if (!strFCMToken.equals("") && !PreferenceConnector.readString(mContext, "KEY_USER_ID", "").equals("") && CommonUtils.isConnectingToInternet(mContext)) {
                                ((ActLoginSignup) mContext).callUpdateUserTokenApi(strFCMToken, PreferenceConnector.readString(mContext, "KEY_USER_ID", ""));
                            }
                            // Starts ActHome and finishes the login host so that Back from the
                            // home screen does not return to login.
                            Intent mainIntent = new Intent(mContext, ActHome.class);
                            mContext.startActivity(mainIntent);
                            ((ActLoginSignup) mContext).finish();
                        } else {
                            String Message = response.body().getMessage();
                            // "no_record_found" becomes the invalid email/password message; every
                            // other code goes to MessageStatusCode.
                            if (Message.equals("no_record_found"))
                                CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.invalid_email_password), mContext, 0);
                            else {
                                MessageStatusCode.showErrorMessageByStatusCode(Message, mContext);
                            }
                        }
                    }






                }


            }

            // Covers network or conversion failures with a generic error snackbar.
            @Override
            public void onFailure(Call<JsonArrayResponse<UserModel>> call, Throwable t) {
                CommonUtils.dismissLoader();
                CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
            }
        });


    }

    /**
     * Turns each cart item into a JSON object with nested ingredient_array and crust_array lists
     * of id/name/price objects, and saves the whole array under KEY_CART_JSON_ARRAY. For example,
     * one item with two ingredients and no crust produces one object with a two-entry
     * ingredient_array and an empty crust_array.
     */
    public static void setCartItem(Context mContext, ArrayList<CartItemModel> itemArray){
        JSONArray cartItemArray = new JSONArray();
        JSONObject cartItemObj;
        for (int i = 0; i < itemArray.size(); i++) {
            // The try wraps one item, so a JSONException drops only that item and the loop goes on
            // with the rest.
            try {
                ArrayList<ItemArrayModel> ingredientList=new ArrayList<>();
                ingredientList.addAll(itemArray.get(i).getIngredientArray());
                JSONArray ingredientArray = new JSONArray();

                for (int k = 0; k < ingredientList.size(); k++) {

                    JSONObject ingredientObj = new JSONObject();
                    ingredientObj.put("id", ingredientList.get(k).getId());
                    ingredientObj.put("name", ingredientList.get(k).getName());
                    ingredientObj.put("price", ingredientList.get(k).getPrice());
                    ingredientArray.put(ingredientObj);
                }

                ArrayList<ItemArrayModel> crustList=new ArrayList<>();
                crustList.addAll(itemArray.get(i).getCrustArray());
                JSONArray crustArray = new JSONArray();
                for (int k = 0; k < crustList.size(); k++) {
                    JSONObject crustObj = new JSONObject();
                    crustObj.put("id", crustList.get(k).getId());
                    crustObj.put("name", crustList.get(k).getName());
                    crustObj.put("price", crustList.get(k).getPrice());
                    crustArray.put(crustObj);

                }
                cartItemObj = new JSONObject();
                cartItemObj.put("category_id", itemArray.get(i).getCategoryId());
                cartItemObj.put("product_id", itemArray.get(i).getProductId());
                cartItemObj.put("crust_id", itemArray.get(i).getCrustId());
                cartItemObj.put("ingredient_id", itemArray.get(i).getIngredientId());
                cartItemObj.put("quantity", itemArray.get(i).getQuantity());
                cartItemObj.put("text_ingredient", itemArray.get(i).getTextIngredient());
                cartItemObj.put("ingredient_array", ingredientArray);
                cartItemObj.put("crust_array", crustArray);
                cartItemObj.put("product_name", itemArray.get(i).getProductName());
                cartItemObj.put("product_price", itemArray.get(i).getProductPrice());
                cartItemObj.put("cart_id", itemArray.get(i).getCartId());
                cartItemObj.put("total_price", itemArray.get(i).getTotalPrice());
                cartItemArray.put(cartItemObj);

            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        System.out.println("cartItemArray is:" + cartItemArray.toString());
        // The final write replaces any earlier cart; an empty item list stores "[]".
        PreferenceConnector.writeString(mContext,"KEY_CART_JSON_ARRAY", "");
        PreferenceConnector.writeString(mContext,"KEY_CART_JSON_ARRAY", cartItemArray.toString());

    }


}
