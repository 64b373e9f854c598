/*
 * Runs the full-screen launch screen. It records any notification title and message from the
 * launch intent, turns deep-link query parameters into extras, and then fetches the category list.
 * Without a notification title the fetch starts at once; with one, a modal dialog shows the
 * notification and its OK button starts the fetch. A successful reply is cached in preferences
 * before ActHome opens with this intent's extras. A maintenance flag in the reply instead clears
 * the user detail and shows a dialog that ends the process when closed.
 */
package com.jalrefen.banchina52.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalrefen.banchina52.R;
import com.jalrefen.banchina52.api.ApiClient;
import com.jalrefen.banchina52.app.MyAndroidApp;
import com.jalrefen.banchina52.fragment.FragHome;
import com.jalrefen.banchina52.helpers.AppDialogHelper;
import com.jalrefen.banchina52.helpers.CommonUtils;
import com.jalrefen.banchina52.helpers.MessageStatusCode;
import com.jalrefen.banchina52.helpers.PreferenceConnector;
import com.jalrefen.banchina52.listners.AppMaintenanceDialogListener;
import com.jalrefen.banchina52.model.CategoryModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ActSplash extends AppCompatActivity {
    private Context mContext;
    private static final int SPLASH_TIME_OUT = 2000;
    private TextView txtStartOrderString,txtOrderNowString;
    private String langCode;
    private LinearLayout layoutStartOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set fullscreen window flag
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_splash);
        mContext = ActSplash.this;

        // langCode keeps the value stored before this launch; the next line then sets LANG_CODE to
        // en on every launch.
        langCode = PreferenceConnector.readString(mContext, "LANG_CODE", "");
        PreferenceConnector.writeString(mContext, "LANG_CODE", "en");

        initView();

        handleNotification();


        // a notification's dialog goes on with its OK button
        if (getIntent().getStringExtra("title") == null)
            callGetCategoryListApi("default");

    }

    /**
     * Writes the extras' title and message to preferences as given, null included. When a title
     * exists the dialog opens, and because show does not block, both keys are reset to empty
     * strings right afterwards while the dialog keeps the text it was given.
     */
    private void handleNotification() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String title = bundle.getString("title");
            String message = bundle.getString("message");

            PreferenceConnector.writeString(mContext,"USER_NOTIFICATION_TITLE",title);
            PreferenceConnector.writeString(mContext,"USER_NOTIFICATION_MESSAGE",message);
            if (title != null) {
                showNotificationDialog(title,message);
                PreferenceConnector.writeString(mContext,"USER_NOTIFICATION_TITLE","");
                PreferenceConnector.writeString(mContext,"USER_NOTIFICATION_MESSAGE","");
            }
        }
    }

    private void initView() {
        txtStartOrderString = (TextView) findViewById(R.id.txtStartOrder);
        txtOrderNowString = (TextView) findViewById(R.id.txtOrderNowString);
        layoutStartOrder = (LinearLayout) findViewById(R.id.layoutStartOrder);
        txtOrderNowString.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        txtStartOrderString.setTypeface(MyAndroidApp.getInstance().getLightFont());

        layoutStartOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // For a launch from a link URI, the category_id and product_id query values are added to
        // this activity's own intent, and a missing parameter gives a null extra. For a query of
        // category_id=5&product_id=9 the extras become CATEGORY_ID 5 and PRODUCT_ID 9. They reach
        // ActHome because the success path copies this intent's extras.
        Uri data = getIntent().getData();
        if (data != null) {
            String category_id = data.getQueryParameter("category_id");
            String product_id = data.getQueryParameter("product_id");
            Intent i = getIntent();
            i.putExtra("PRODUCT_ID", product_id);
            i.putExtra("CATEGORY_ID", category_id);

        }
    }



    @Override
    protected void onStart() {
        super.onStart();
    }



    /**
     * Needs a connection first; without one, only a snackbar appears and nothing retries, so the
     * screen stays as it is. The request sends the stored user id, or an empty string if none is
     * stored.
     */
    private void callGetCategoryListApi(String notification) {
        if (CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showLoader(mContext);
            ApiClient.getClient().getCategoryListApi("11", PreferenceConnector.readString(mContext, "KEY_USER_ID",""))
                    .enqueue(new retrofit2.Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            // Hides the loader before any branch runs, so it is closed on every
                            // outcome, including errors.
                            CommonUtils.dismissLoader();
                            if (response.code() == 200) {
                                Log.e(FragHome.class.getSimpleName(), "url       ===== " + call.request().url());
                                Log.e(FragHome.class.getSimpleName(), "response  ===== " + new Gson().toJson(response.body()));
                                JsonObject jsonObject = response.body();
                                String result = jsonObject.get("RESULT").getAsString();
                                String message = jsonObject.get("Message").getAsString();

                                String systemUpdate = jsonObject.get("System_Update").getAsString();
                                String androidVersion = jsonObject.get("android_version").getAsString();

                                // Stores the version string under KEY_FORCE_UPDATE_VERSION before
                                // the maintenance check, so it is saved on both branches.
                                if (androidVersion != null) {
                                    PreferenceConnector.writeString(mContext, "KEY_FORCE_UPDATE_VERSION", androidVersion);
                                }

                                // A System_Update of 2 wins over RESULT: the user detail is
                                // cleared, nothing is cached and ActHome is not opened.
                                if (systemUpdate.equals("2")) {
                                    CommonUtils.clearUserDetail(mContext);
                                    showMaintanenceDialog();
                                } else {
                                    if (result.equalsIgnoreCase("YES")) {
                                        // Empties the menu category keys and the notification
                                        // count first, so if no category below is flagged for the
                                        // menu, these keys hold empty strings instead of values
                                        // from an earlier launch.
                                        PreferenceConnector.writeString(mContext,"KEY_MANAGER_MENU_CATEGORY_ID","");
                                        PreferenceConnector.writeString(mContext,"KEY_MANAGER_MENU_CATEGORY_NAME","");
                                        PreferenceConnector.writeString(mContext,"USER_NOTIFICATION_COUNT","");
                                        // Both feature flags are read as ints and cached for other
                                        // screens.
                                        PreferenceConnector.writeInteger(mContext,"KEY_IS_CATEGORY_FEATURE_AVAILABLE",jsonObject.get("categoryImageFeatureAvailable").getAsInt());
                                        PreferenceConnector.writeInteger(mContext,"KEY_IS_FREESHIPPING_FEATURE_AVAILABLE",jsonObject.get("freeShippingFeatureAvailable").getAsInt());
                                        // The raw JSON of the categories, manager detail, menu and
                                        // product units is cached as strings; the categories are
                                        // also parsed below.
                                        JsonArray categoryArray = jsonObject.get("Data").getAsJsonArray();
                                        PreferenceConnector.writeString(mContext, "KEY_CATEGORY_LIST_JSON", categoryArray.toString());
                                        JsonArray managerArray = jsonObject.get("Manager_detail").getAsJsonArray();
                                        PreferenceConnector.writeString(mContext, "KEY_MANAGER_DATA_JSON", managerArray.toString());
                                        PreferenceConnector.writeString(mContext,"USER_NOTIFICATION_COUNT",jsonObject.get("Notification_count").getAsString());
                                        JsonArray menuArray = jsonObject.get("Manager_Menu_detail").getAsJsonArray();
                                        PreferenceConnector.writeString(mContext, "KEY_MENU_LIST_JSON", menuArray.toString());

                                        JsonObject product_units = jsonObject.getAsJsonObject("product_units");
                                        PreferenceConnector.writeString(mContext, "KEY_PRODUCT_UNITS", product_units.toString());

                                        List<CategoryModel> categoryList = new ArrayList<>();
                                        // Each element is turned back into JSON text and then read
                                        // into a CategoryModel.
                                        for (int i = 0; i < categoryArray.size(); i++) {
                                            JsonElement jsonElement = categoryArray.get(i);
                                            categoryList.add(new Gson().fromJson(jsonElement.toString(), CategoryModel.class));
                                        }

                                        // The loop does not stop at a match, so the last category
                                        // with isShowInMenu 1 wins. With flags 1, 0, 1, the third
                                        // category's id, name and subcategory count are stored.
                                        // The subcategory count is not reset beforehand, so with
                                        // no match it keeps its earlier value.
                                        for (int i=0; i < categoryList.size(); i++){
                                            if (categoryList.get(i).getIsShowInMenu().equals("1")){
                                                PreferenceConnector.writeString(mContext,"KEY_MANAGER_MENU_CATEGORY_ID",categoryList.get(i).getCategoryId());
                                                PreferenceConnector.writeString(mContext,"KEY_MANAGER_MENU_CATEGORY_NAME",categoryList.get(i).getName());
                                                PreferenceConnector.writeInteger(mContext,"KEY_MANAGER_MENU_SUB_CATEGORY_COUNT",categoryList.get(i).getSubcategoryCount());
                                            }
                                        }


                                        // putExtras copies every extra of this intent, including
                                        // the notification and deep-link values, into the intent
                                        // for ActHome. Calling finish after startActivity removes
                                        // the splash, so Back from ActHome does not return here.
                                        Intent i = new Intent(mContext, ActHome.class);
                                        i.putExtras(getIntent());
                                        startActivity(i);
                                        finish();
                                    } else {
                                        // A RESULT other than YES shows the server's message
                                        // through the status-code helper, and the splash stays
                                        // open.
                                        MessageStatusCode.showErrorMessageByStatusCode(message, mContext);
                                    }

                                }
                            } else {
                                // A non-200 HTTP code shows the generic error, and nothing is
                                // cached.
                                CommonUtils.showSnackbarWithoutView(ActSplash.this.getString(R.string.default_error), mContext, Snackbar.LENGTH_LONG);
                            }
                        }

                        // Network and response-conversion failures land here; the loader is closed
                        // and a generic error is shown, with no retry.
                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            System.out.println("error is:" + t.getMessage());
                            CommonUtils.dismissLoader();
                            CommonUtils.showSnackbarWithoutView(ActSplash.this.getString(R.string.default_error), mContext, Snackbar.LENGTH_LONG);
                        }
                    });
        } else {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, Snackbar.LENGTH_LONG);
        }
    }



    public void showMaintanenceDialog() {
        AppDialogHelper.showAppInMaintenanceDialog(mContext, new AppMaintenanceDialogListener() {
            @Override
            public void onCloseBtnClick() {
                System.exit(0);
            }
        });
    }

    /**
     * Builds a modal dialog that neither Back nor an outside tap can close, so OK is the only way
     * on; OK dismisses it and starts the category fetch.
     */
    public void showNotificationDialog(String title, String message){
        final Dialog dialogSingleBtn = new Dialog(mContext, R.style.CustomDialogTheme);
        dialogSingleBtn.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSingleBtn.setCanceledOnTouchOutside(false);
        dialogSingleBtn.setContentView(R.layout.dialog_notification);

        dialogSingleBtn.setCancelable(false);
        LinearLayout linearDialog = (LinearLayout) dialogSingleBtn.findViewById(R.id.linearDialog);
        TextView dialogLblTitle = (TextView) dialogSingleBtn.findViewById(R.id.dialogLblTitle);
        TextView dialogLblMessage = (TextView) dialogSingleBtn.findViewById(R.id.dialogLblMessage);
        Button btnDialogOk = (Button) dialogSingleBtn.findViewById(R.id.btnDialogOk);
        dialogLblTitle.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        dialogLblMessage.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        btnDialogOk.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());

        dialogLblTitle.setText(title);
        dialogLblMessage.setText(message);

        btnDialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSingleBtn.dismiss();
                callGetCategoryListApi("notification");
            }
        });

        // The message scrolls inside its own view, whose maximum height is worked out from the
        // screen size below.
        dialogLblMessage.setMovementMethod(new ScrollingMovementMethod());

        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        // Screens taller than 500 pixels get a cap 500 smaller than their height, so 1920 gives
        // 1420; shorter screens use the full height.
        if (height > 500) {
            height = height - 500;
        }

        dialogLblMessage.setMaxHeight(height);
        dialogSingleBtn.show();
    }
}
