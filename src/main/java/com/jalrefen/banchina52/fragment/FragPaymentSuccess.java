/*
 * Shows a static thank-you screen with a title, a message and a button that leads to FragHome
 * through the host activity. The layout is inflated once and kept in rootView, so when the
 * fragment's view is recreated the same tree is returned. mAlreadyLoaded ensures findViewById, the
 * click listener and the fonts are set up only once, while the toolbar title is set again every
 * time onActivityCreated runs. The host activity is assumed to be ActHome, since it is cast to
 * that type.
 */
package com.jalrefen.banchina52.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalrefen.banchina52.R;
import com.jalrefen.banchina52.activity.ActHome;
import com.jalrefen.banchina52.app.MyAndroidApp;

/**
 * Thank-you page after an online payment (opened by FragPaypal). Back (ActHome) goes to FragHome.
 */
public class FragPaymentSuccess extends Fragment implements View.OnClickListener {

    private View rootView;
    private Context mContext;
    /**
     * Becomes true on the first onActivityCreated, so initViews is not repeated against the kept
     * rootView.
     */
    private boolean mAlreadyLoaded;

    private TextView txtPaymentSuccessTitle, txtPaymentSuccessMessage;
    private Button btnBackToMenu;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the inflated tree keeps its views and listeners when the fragment's view is
        // recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_payment_success, container, false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getActivity() is captured only the first time; later calls keep using that same context.
        if (!mAlreadyLoaded) {
            mContext = getActivity();
            mAlreadyLoaded = true;
            initViews();
        }
        // The toolbar is set on every pass, because returning to this fragment must restore its
        // title even though initViews is skipped.
        if (mContext != null) {
            ((ActHome) mContext).setUpToolBar(this, getResources().getString(R.string.payment_title));
        }
    }

    private void initViews() {
        txtPaymentSuccessTitle = (TextView) rootView.findViewById(R.id.txtPaymentSuccessTitle);
        txtPaymentSuccessMessage = (TextView) rootView.findViewById(R.id.txtPaymentSuccessMessage);
        btnBackToMenu = (Button) rootView.findViewById(R.id.btnBackToMenu);

        btnBackToMenu.setOnClickListener(this);
        setFonts();
    }

    private void setFonts() {
        txtPaymentSuccessTitle.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        txtPaymentSuccessMessage.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        btnBackToMenu.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This is the only clickable view registered here; it swaps the screen for a new
            // FragHome through ActHome.
            case R.id.btnBackToMenu:
                ((ActHome) mContext).switchContent(new FragHome(), FragHome.class.getSimpleName(), false);
                break;
        }
    }
}
