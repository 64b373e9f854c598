/*
 * Hosts the sign-in screens in login_container with FragLogin at the root, which is kept off the
 * back stack, while switchFragment pushes each later screen. The toolbar back arrow goes through
 * onBackPressed, and Back on FragLogin opens ActHome instead of closing the activity. The class
 * also sends the device token, whose reply is only logged, and can show a maintenance dialog that
 * ends the process.
 */
package com.jalrefen.banchina52.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.jalrefen.banchina52.CommonBean.JsonArrayResponse;
import com.jalrefen.banchina52.R;
import com.jalrefen.banchina52.api.ApiClient;
import com.jalrefen.banchina52.fragment.FragLogin;
import com.jalrefen.banchina52.helpers.AppDialogHelper;
import com.jalrefen.banchina52.listners.AppMaintenanceDialogListener;
import com.jalrefen.banchina52.model.UserModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ActLoginSignup extends AppCompatActivity {

    private Context mContext;
    private LinearLayout layoutBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login_signup);
        mContext = this;

        initToolbar();

        loadLoginFragment();

    }

    private void initToolbar() {
        layoutBack = (LinearLayout) findViewById(R.id.layoutActBack);
        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
    /**
     * Callers pass the fragment now shown. Null leaves the arrow as it is, and any fragment other
     * than FragLogin shows it.
     */
    public void setUpToolBar(Fragment visibleFragment) {
        Log.e("ActLoginSignup",visibleFragment+"======");
        if (visibleFragment != null) {
            if (visibleFragment instanceof FragLogin) {
                layoutBack.setVisibility(View.GONE);
            } else {
                layoutBack.setVisibility(View.VISIBLE);
            }
        }
    }

    private void loadLoginFragment() {
        // replace without addToBackStack makes this first screen the bottom of the stack, so Back
        // cannot pop it.
        getSupportFragmentManager().beginTransaction().replace(R.id.login_container, new FragLogin(),"FragLogin").commit();
    }

    /**
     * The title becomes the back-stack entry name, and each call adds one entry, so Back undoes
     * one switch at a time.
     */
    public void switchFragment(Fragment fragment, String title){
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.login_container, fragment)
                .addToBackStack(title)
                .commit();
    }

    @Override
    public void onBackPressed() {
        // On FragLogin the activity finishes and ActHome starts; finish does not end this method,
        // so startActivity still runs. Otherwise the default behaviour pops the last
        // switchFragment entry, or closes the activity when none is left.
        Fragment visibleFragment = getVisibleFragment();
        if (visibleFragment != null && visibleFragment instanceof FragLogin) {
            finish();
            startActivity(new Intent(mContext,ActHome.class));
        }else{
            super.onBackPressed();
        }
    }



    /**
     * Returns the first visible fragment in the manager's list, or null when none is visible, such
     * as before the first transaction commits.
     */
    public Fragment getVisibleFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if(fragments != null){
            for(Fragment fragment : fragments){
                if(fragment != null && fragment.isVisible())
                    return fragment;
            }
        }
        return null;
    }

    /**
     * Sends the user id and device token with the platform string Android; the reply is only
     * logged and nothing from it is stored.
     */
    public void callUpdateUserTokenApi(String strDeviceToken, String strUserId) {
        ApiClient.getClient().callUpdateUserTokenApi("11",strUserId,"Android",strDeviceToken).enqueue(new retrofit2.Callback<JsonArrayResponse<UserModel>>() {
            @Override
            public void onResponse(Call<JsonArrayResponse<UserModel>> call, Response<JsonArrayResponse<UserModel>> response) {

                // RESULT is logged for every HTTP 200 reply, but Data is logged only when RESULT
                // equals YES, ignoring case.
                if (response.code() == 200)
                    Log.e("response ===== ",response.body().getRESULT());
                if (response.code() == 200 && response.body().getRESULT().equalsIgnoreCase("YES")){
                    Log.e("response ===== ",new Gson().toJson(response.body().getData()));

                    int SIZE = response.body().Data.size();

                }
            }



            @Override
            public void onFailure(Call<JsonArrayResponse<UserModel>> call, Throwable t) {
                Log.e("ActHome", "Error : " + t.getMessage());
            }
        });
    }

    public void showMaintanenceDialog() {
        AppDialogHelper.showAppInMaintenanceDialog(mContext, new AppMaintenanceDialogListener() {
            @Override
            public void onCloseBtnClick() {
                // System.exit ends the whole process, not just this activity.
                System.exit(0);
            }
        });
    }
}
