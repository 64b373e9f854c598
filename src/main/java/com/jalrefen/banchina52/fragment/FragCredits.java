/*
 * Shows a credits screen whose web, telephone and mail entries open other apps when tapped. The
 * inflated view and its widgets are kept when the fragment comes back, so initViews runs once,
 * while the host toolbar is set on every onActivityCreated. Taps reach onClick, and a phone call
 * starts only after isPermissionGranted confirms the call permission.
 */
package com.jalrefen.banchina52.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrefen.banchina52.R;
import com.jalrefen.banchina52.activity.ActHome;
import com.jalrefen.banchina52.app.MyAndroidApp;
import com.jalrefen.banchina52.helpers.CommonUtils;

public class FragCredits extends Fragment implements View.OnClickListener {


    /**
     * Host activity, captured once on first load. onActivityCreated casts it to ActHome, so this
     * fragment only works inside that activity.
     */
    private Context mContext;
    /**
     * Set on the first onActivityCreated so that lookup, fonts and listeners are wired only once,
     * even though onActivityCreated runs again each time the fragment returns.
     */
    private boolean mAlreadyLoaded;
    private View rootView;
    private TextView txtAppAll, txtAppAllText, txtTitleCredits, txtWebString, txtWebdata, txtTelString, txtTeldata, txtMailString, txtMaildata;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating only when no view exists reuses the first view, so earlier text and listeners
        // survive when the fragment is shown again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_credits, container, false);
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
        // Runs on every call, not just the first load, so the toolbar title is reset whenever this
        // screen returns.
        if (mContext != null) {
            ((ActHome) mContext).setUpToolBar(new FragApp(), getResources().getString(R.string.credits));
        }
    }

    private void initViews() {
        txtTitleCredits = (TextView)rootView.findViewById(R.id.txtTitleCredits);
        txtAppAll = (TextView)rootView.findViewById(R.id.txtAppAll);
        txtAppAllText = (TextView)rootView.findViewById(R.id.txtAppAllText);
        txtWebString = (TextView)rootView.findViewById(R.id.txtWebString);
        txtWebdata = (TextView)rootView.findViewById(R.id.txtWebdata);
        txtTelString = (TextView)rootView.findViewById(R.id.txtTelString);
        txtTeldata = (TextView)rootView.findViewById(R.id.txtTeldata);
        txtMailString = (TextView)rootView.findViewById(R.id.txtMailString);
        txtMaildata = (TextView)rootView.findViewById(R.id.txtMaildata);

        // The title is built from the credits text plus the app name, with a period appended to
        // the app name.
        CommonUtils.setCreditText(mContext,txtTitleCredits,getResources().getString(R.string.credits_text),getResources().getString(R.string.app_all)+".");

        setFonts();

        // Only the three data fields react to taps; the label views just get fonts.
        txtWebdata.setOnClickListener(this);
        txtMaildata.setOnClickListener(this);
        txtTeldata.setOnClickListener(this);

    }


    private void setFonts() {
        txtTitleCredits.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtAppAll.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        txtAppAllText.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtWebString.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        txtWebdata.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtTelString.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        txtTeldata.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtMailString.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        txtMaildata.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.txtWebdata:
                Intent intentWeb = new Intent(Intent.ACTION_VIEW);
                intentWeb.setData(Uri.parse("http://credits-site.example/"));
                startActivity(intentWeb);
                break;

            case R.id.txtTeldata:
                // When the permission is missing, isPermissionGranted asks for it and returns
                // false, so this tap places no call and the user must tap again once it is
                // granted.
                if (isPermissionGranted()) {

                    // The number dialled is whatever the telephone text view shows, prefixed with
                    // the tel: scheme.
                    String telNumber = txtTeldata.getText().toString();
                    Intent intentTel = new Intent(Intent.ACTION_CALL);
                    intentTel.setData(Uri.parse("tel:" + telNumber));
                    startActivity(intentTel);
                }
                break;

            case R.id.txtMaildata:
                Intent intentMail = new Intent(Intent.ACTION_SEND);
                intentMail.setType("text/plain");
                // EXTRA_EMAIL expects an array of addresses, so the single shown address is
                // wrapped in a one-element array.
                intentMail.putExtra(Intent.EXTRA_EMAIL, new String[]{txtMaildata.getText().toString()});
                intentMail.putExtra(Intent.EXTRA_SUBJECT, "subject");
                intentMail.putExtra(Intent.EXTRA_TEXT, "mail body");
                // Wrapped in a chooser with an empty title, so the user picks the mail app each
                // time.
                startActivity(Intent.createChooser(intentMail, ""));
                break;
        }
    }

    /**
     * On API 23 and later this checks CALL_PHONE at run time. If the permission is not held, it
     * fires a request through the host activity with request code 1, so the answer is delivered to
     * that activity and not handled here. Below API 23 it returns true at once.
     */
    public boolean isPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission( mContext,android.Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("TAG","Permission is granted");
                return true;
            } else {

                Log.v("TAG","Permission is revoked");
                ActivityCompat.requestPermissions( getActivity(), new String[]{android.Manifest.permission.CALL_PHONE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v("TAG","Permission is granted");
            return true;
        }
    }
}
