/*
 * Lets the user pick an address by text search, with the result shown as a label. The fragment can
 * also resolve the caller's own point first. Both lookups go to the API client, and getFirstResult
 * keeps only a usable first answer. setSelectedAddress then stores the address and its coordinates
 * in the selected fields, and confirmAddress writes those into the calling fragment's public
 * fields before navigating back. getFirstResult is static and package-visible, so FragRegister
 * reuses the same result rule.
 */
package com.jalrefen.banchina52.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalrefen.banchina52.CommonBean.JsonObjectGeocodeAddress;
import com.jalrefen.banchina52.R;
import com.jalrefen.banchina52.activity.ActHome;
import com.jalrefen.banchina52.api.ApiClient;
import com.jalrefen.banchina52.app.MyAndroidApp;
import com.jalrefen.banchina52.helpers.CommonUtils;
import com.jalrefen.banchina52.model.GeocodeAddressModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Picks an address (no map is rendered): the caller's point is reverse geocoded on open,
 * a typed address is geocoded, and the confirmed one goes back to FragMyAccount or
 * FragConfirmOrder (by the fragment field) through location / latitute / longitute and
 * setLocationToLabel().
 */
public class FragAddressMap extends Fragment implements View.OnClickListener {

    /**
     * The view is kept across onCreateView calls. Returning to this fragment from the back stack
     * then reuses the same widgets and the state already typed into them.
     */
    private View rootView;
    private Context mContext;
    /**
     * Guards initViews so the listeners are attached once. It also keeps the reverse-geocoding
     * call from firing again each time the activity is recreated around the fragment.
     */
    private boolean mAlreadyLoaded;

    private TextView txtAddressSearch, txtSelectedAddressLabel, txtSelectedAddress;
    private EditText edtAddressSearch;
    private Button btnSearchAddress, btnConfirmAddress;

    /** Set by the caller: its current point (may be "") and its name ("FragMyAccount" / "FragConfirmOrder") */
    public String latitude = "", longitude = "", fragment = "";

    /** The resolved address, handed back on confirm */
    private String selectedLocation = "", selectedLatitute = "", selectedLongitute = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_address_map, container, false);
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
        // The toolbar is set up on every onActivityCreated, not only the first. This restores the
        // title whenever the fragment becomes active again.
        if (mContext != null) {
            ((ActHome) mContext).setUpToolBar(this, getResources().getString(R.string.address_title));
        }
    }

    private void initViews() {
        txtAddressSearch = (TextView) rootView.findViewById(R.id.txtAddressSearch);
        txtSelectedAddressLabel = (TextView) rootView.findViewById(R.id.txtSelectedAddressLabel);
        txtSelectedAddress = (TextView) rootView.findViewById(R.id.txtSelectedAddress);
        edtAddressSearch = (EditText) rootView.findViewById(R.id.edtAddressSearch);
        btnSearchAddress = (Button) rootView.findViewById(R.id.btnSearchAddress);
        btnConfirmAddress = (Button) rootView.findViewById(R.id.btnConfirmAddress);

        setFonts();

        btnSearchAddress.setOnClickListener(this);
        btnConfirmAddress.setOnClickListener(this);
        // The keyboard's search action runs the same lookup as the search button. Returning true
        // consumes the event, and other actions fall through to the default handling.
        edtAddressSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchAddress(false);
                    return true;
                }
                return false;
            }
        });

        // A reverse lookup is made only when the caller supplied both coordinates. A blank
        // latitude or longitude skips it and leaves the label empty.
        if (!isEmpty(latitude) && !isEmpty(longitude)) {
            getAddressFromLatLong(latitude, longitude);
        }
    }

    private void setFonts() {
        txtAddressSearch.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtSelectedAddressLabel.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtSelectedAddress.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        edtAddressSearch.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        btnSearchAddress.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        btnConfirmAddress.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSearchAddress:
                searchAddress(false);
                break;
            case R.id.btnConfirmAddress:
                String strTyped = edtAddressSearch.getText().toString().trim();
                // Confirms right away only when an address is already resolved and the box is
                // empty or still holds that same address. For example, if the user resolved "Via
                // Roma 1, Milan" and then typed "Via Verdi 2", the new text is searched first and
                // confirmed only if it resolves.
                if (!isEmpty(selectedLocation) && (strTyped.isEmpty() || strTyped.equals(selectedLocation))) {
                    confirmAddress();
                } else {
                    // typed but not searched yet: resolve it, then confirm
                    searchAddress(true);
                }
                break;
        }
    }

    /**
     * confirmAfter is passed through to the geocoding callback. A confirm tap on unsearched text
     * then finishes only after the lookup succeeds.
     */
    private void searchAddress(boolean confirmAfter) {
        CommonUtils.hideKeyboard(mContext);
        String strAddress = edtAddressSearch.getText().toString().trim();
        if (strAddress.isEmpty()) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.require_location_error), mContext, 0);
            return;
        }
        try {
            // URLEncoder uses form encoding, so "Via Roma 1" is sent as "Via+Roma+1". The full URL
            // is built here because getGeocodeAddress takes a ready-made URL.
            String url = getString(R.string.base_url) + "geocode?address=" + URLEncoder.encode(strAddress, "UTF-8");
            getGeocodeAddress(url, confirmAfter);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            CommonUtils.showSnackbarWithoutView(getString(R.string.default_error), mContext, 0);
        }
    }

    /**
     * Reverse geocoding of the caller's point.
     */
    private void getAddressFromLatLong(final String lat, final String lng) {
        if (CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showLoader(mContext);
            ApiClient.getClient().getAddressFromLanLong("11", lat, lng).enqueue(new Callback<JsonObjectGeocodeAddress<GeocodeAddressModel>>() {
                @Override
                public void onResponse(Call<JsonObjectGeocodeAddress<GeocodeAddressModel>> call, Response<JsonObjectGeocodeAddress<GeocodeAddressModel>> response) {
                    // The loader is dismissed before the response is inspected, so it closes on
                    // every path, including when no result is found.
                    CommonUtils.dismissLoader();
                    Log.e("FragAddressMap", "url       ===== " + call.request().url());
                    Log.e("FragAddressMap", "response  ===== " + new Gson().toJson(response.body()));
                    GeocodeAddressModel result = getFirstResult(response);
                    if (result != null) {
                        // The caller's own point is the fallback when the result carries no
                        // coordinates. fillSearch is false, so the search box keeps whatever the
                        // user typed.
                        setSelectedAddress(result, lat, lng, false);
                    } else {
                        CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.no_record_found), mContext, 0);
                    }
                }

                @Override
                public void onFailure(Call<JsonObjectGeocodeAddress<GeocodeAddressModel>> call, Throwable t) {
                    CommonUtils.dismissLoader();
                    CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
                }
            });
        } else {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }

    /**
     * Geocoding of a typed address.
     */
    private void getGeocodeAddress(String url, final boolean confirmAfter) {
        if (CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showLoader(mContext);
            ApiClient.getClient().getGeocodeAddress(url).enqueue(new Callback<JsonObjectGeocodeAddress<GeocodeAddressModel>>() {
                @Override
                public void onResponse(Call<JsonObjectGeocodeAddress<GeocodeAddressModel>> call, Response<JsonObjectGeocodeAddress<GeocodeAddressModel>> response) {
                    CommonUtils.dismissLoader();
                    Log.e("FragAddressMap", "url       ===== " + call.request().url());
                    Log.e("FragAddressMap", "response  ===== " + new Gson().toJson(response.body()));
                    GeocodeAddressModel result = getFirstResult(response);
                    if (result != null) {
                        // A typed search has no known point to fall back on, so missing
                        // coordinates stay empty. The resolved text replaces the typed text, which
                        // lets a later confirm pass the equality check in onClick.
                        setSelectedAddress(result, "", "", true);
                        // Confirmation is chained here only for a confirm tap. A plain search
                        // stops after showing the address.
                        if (confirmAfter) {
                            confirmAddress();
                        }
                    } else {
                        CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.no_record_found), mContext, 0);
                    }
                }

                @Override
                public void onFailure(Call<JsonObjectGeocodeAddress<GeocodeAddressModel>> call, Throwable t) {
                    CommonUtils.dismissLoader();
                    CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
                }
            });
        } else {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }

    /**
     * The first result of an "OK" answer with a formatted address, else null (ZERO_RESULTS, errors).
     */
    static GeocodeAddressModel getFirstResult(Response<JsonObjectGeocodeAddress<GeocodeAddressModel>> response) {
        if (response.code() == 200 && response.body() != null
                && "OK".equalsIgnoreCase(response.body().getStatus())
                && response.body().getResults() != null && !response.body().getResults().isEmpty()) {
            GeocodeAddressModel result = response.body().getResults().get(0);
            if (result != null && !isEmpty(result.getFormattedAddress())) {
                return result;
            }
        }
        return null;
    }

    /**
     * Results without coordinates fall back to the given defaults. The label always shows the new
     * address, and the search box is filled only when fillSearch is true.
     */
    private void setSelectedAddress(GeocodeAddressModel result, String defaultLat, String defaultLng, boolean fillSearch) {
        selectedLocation = result.getFormattedAddress();
        selectedLatitute = isEmpty(result.getLatitude()) ? defaultLat : result.getLatitude();
        selectedLongitute = isEmpty(result.getLongitude()) ? defaultLng : result.getLongitude();
        txtSelectedAddress.setText(selectedLocation);
        if (fillSearch) {
            edtAddressSearch.setText(selectedLocation);
            // Moves the cursor to the end of the filled-in text, so further typing appends rather
            // than inserting at the start.
            edtAddressSearch.setSelection(edtAddressSearch.getText().length());
        }
    }

    /**
     * Hands the address to the calling fragment and goes back to it.
     */
    private void confirmAddress() {
        // Guards against a confirm when no address has been resolved yet.
        if (isEmpty(selectedLocation)) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.require_location_error), mContext, 0);
            return;
        }
        // The target is chosen by the caller's name string and its static instance. If the name
        // matches neither fragment or the instance is null, nothing is handed back, but the screen
        // still navigates back.
        if ("FragMyAccount".equals(fragment) && FragMyAccount.getInstance() != null) {
            FragMyAccount mFragMyAccount = FragMyAccount.getInstance();
            mFragMyAccount.location = selectedLocation;
            // Coordinates are passed as "" rather than null, so the receiving fragment always gets
            // strings.
            mFragMyAccount.latitute = nonNull(selectedLatitute);
            mFragMyAccount.longitute = nonNull(selectedLongitute);
            mFragMyAccount.setLocationToLabel();
        } else if ("FragConfirmOrder".equals(fragment) && FragConfirmOrder.getInstance() != null) {
            FragConfirmOrder mFragConfirmOrder = FragConfirmOrder.getInstance();
            mFragConfirmOrder.location = selectedLocation;
            mFragConfirmOrder.latitute = nonNull(selectedLatitute);
            mFragConfirmOrder.longitute = nonNull(selectedLongitute);
            mFragConfirmOrder.setLocationToLabel();
        }
        // Navigation happens only while the fragment is attached. A callback arriving after
        // detachment would otherwise find no activity.
        if (getActivity() != null && isAdded()) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Treats null, "" and whitespace-only text alike as empty.
     */
    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
