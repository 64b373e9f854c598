/*
 * Loads a payment page for an order in a WebView and watches each URL the page moves to. The order
 * id, amount and payment form come from the fragment arguments and are built into the page URL.
 * Every navigation callback of PaymentWebViewClient passes its URL to checkPaymentUrl. Once a URL
 * contains the success marker, onPaymentSuccess empties the stored cart, refreshes the badges and
 * switches to FragPaymentSuccess. isPaymentDone makes that switch happen at most once, even when
 * several callbacks see the same success URL. As in the other fragments, the view is inflated once
 * and initViews runs only on the first onActivityCreated.
 */
package com.jalrefen.banchina52.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.jalrefen.banchina52.R;
import com.jalrefen.banchina52.activity.ActHome;
import com.jalrefen.banchina52.helpers.AppDialogHelper;
import com.jalrefen.banchina52.helpers.CommonUtils;
import com.jalrefen.banchina52.helpers.PreferenceConnector;
import com.jalrefen.banchina52.listners.TwoButtonAlertDialogListener;

/**
 * Online payment of an order already posted by FragConfirmOrder (PayPal / card or Satispay).
 * Arguments: PAYMENT_FORM ("PAYMENT_PAYPAL" / "PAYMENT_SATISPAY"), PAYMENT_AMOUNT, ORDER_ID_PAYPAL.
 * The payment page is loaded in a WebView; a URL containing "payment_success" means the payment
 * is complete: the cart is emptied and FragPaymentSuccess is shown.
 */
public class FragPaypal extends Fragment {

    /**
     * Matched as a substring anywhere in the URL, query string included, not as an exact path.
     */
    private static final String PAYMENT_SUCCESS_URL = "payment_success";

    private View rootView;
    private Context mContext;
    private boolean mAlreadyLoaded;

    private WebView webviewPayment;
    private ProgressBar progressPayment;

    /**
     * The empty defaults mean getPaymentUrl and the isEmpty check never see null, even without
     * arguments.
     */
    private String paymentForm = "", paymentAmount = "", orderId = "";
    /**
     * Guards onPaymentSuccess, because shouldOverrideUrlLoading, onPageStarted and onPageFinished
     * can all report the same success URL.
     */
    private boolean isPaymentDone;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_paypal, container, false);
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
        if (mContext != null) {
            ((ActHome) mContext).setUpToolBar(this, getResources().getString(R.string.payment_title));
        }
    }

    private void initViews() {
        webviewPayment = (WebView) rootView.findViewById(R.id.webviewPayment);
        progressPayment = (ProgressBar) rootView.findViewById(R.id.progressPayment);

        // Missing arguments leave the fields empty; an empty order id then stops loadWebView
        // before any page is requested.
        if (getArguments() != null) {
            paymentForm = nonNull(getArguments().getString("PAYMENT_FORM"));
            paymentAmount = nonNull(getArguments().getString("PAYMENT_AMOUNT"));
            orderId = nonNull(getArguments().getString("ORDER_ID_PAYPAL"));
        }

        loadWebView();
    }

    /**
     * The payment page of the order.
     */
    public String getPaymentUrl() {
        // Any form other than exactly "PAYMENT_SATISPAY", including an empty one, selects
        // "paypal". For example, order "42", amount "10.50" and Satispay give base_url +
        // "payment?order_id=42&method=satispay&amount=10.50". The values are appended as they are.
        String method = "PAYMENT_SATISPAY".equals(paymentForm) ? "satispay" : "paypal";
        return getString(R.string.base_url) + "payment?order_id=" + orderId + "&method=" + method + "&amount=" + paymentAmount;
    }

    private void loadWebView() {
        // Without an order id there is nothing to pay, so the spinner is hidden and the default
        // error snackbar is shown instead of loading a page.
        if (orderId.isEmpty()) {
            progressPayment.setVisibility(View.GONE);
            CommonUtils.showSnackbarWithoutView(getString(R.string.default_error), mContext, 0);
            return;
        }
        progressPayment.setVisibility(View.VISIBLE);
        // The client has to be set before loadUrl so that the very first navigation already goes
        // through the success check.
        webviewPayment.setWebViewClient(new PaymentWebViewClient());
        // The payment page is given JavaScript and DOM storage; without them such pages may not
        // run.
        webviewPayment.getSettings().setJavaScriptEnabled(true);
        webviewPayment.getSettings().setDomStorageEnabled(true);
        webviewPayment.loadUrl(getPaymentUrl());
    }

    /**
     * Checks a URL the payment page goes to.
     *
     * @return true when it is the success page (the payment is then completed here)
     */
    private boolean checkPaymentUrl(String url) {
        // Returning false for null or non-matching URLs lets the WebView keep loading the page
        // normally.
        if (url == null || !url.contains(PAYMENT_SUCCESS_URL)) {
            return false;
        }
        // Returning true makes the override callbacks tell the WebView not to load the success
        // page itself.
        onPaymentSuccess();
        return true;
    }

    private void onPaymentSuccess() {
        // Skips a repeated success, a missing context, and a fragment no longer attached to its
        // activity, where switching screens would fail.
        if (isPaymentDone || mContext == null || !isAdded()) {
            return;
        }
        isPaymentDone = true;
        progressPayment.setVisibility(View.GONE);

        // The cart is cleared before updateBadges so the badge count is computed from the emptied
        // cart.
        PreferenceConnector.writeString(mContext, "KEY_CART_JSON_ARRAY", "");
        ((ActHome) mContext).updateBadges();

        ((ActHome) mContext).switchContent(new FragPaymentSuccess(), "FragPaymentSuccess", false);
    }

    /**
     * Back pressed (ActHome.onBackPressed): asks whether to leave the payment.
     * The order stays as the server has it.
     */
    public void backDialog() {
        // With no context captured yet, there is no activity to host the dialog, so the back press
        // does nothing here.
        if (mContext == null) {
            return;
        }
        // Yes swaps to FragHome without contacting the server; cancel leaves the WebView where it
        // is.
        AppDialogHelper.showDialogWithTwoButton(mContext,
                getString(R.string.are_you_sure),
                getString(R.string.leave_payment_message),
                getString(R.string.cancel),
                getString(R.string.yes),
                new TwoButtonAlertDialogListener() {
                    @Override
                    public void onYesBtnClick() {
                        ((ActHome) mContext).switchContent(new FragHome(), "FragHome", false);
                    }

                    @Override
                    public void onNoBtnClick() {
                        // stay on the payment page
                    }
                });
    }

    /**
     * Turns a missing argument into "" so the fields keep their non-null rule.
     */
    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * Routes every navigation the WebView reports to checkPaymentUrl. The two override methods
     * cover the older callback and the request-based one used from API 24, so the check runs on
     * every Android version.
     */
    public class PaymentWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return checkPaymentUrl(url);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The request form is only called on API 24 and up; its URL is turned back into a
            // string for the same substring check.
            return checkPaymentUrl(request.getUrl().toString());
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.e("FragPaypal", "ON Page Start " + url);
            // A success URL can arrive without an override callback, for example on a redirect, so
            // it is checked again here and its loading is stopped.
            if (checkPaymentUrl(url)) {
                view.stopLoading();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.e("FragPaypal", "ON Page Finished " + url);
            // The spinner is hidden after any page finishes, including failed ones. The URL is
            // checked once more; isPaymentDone turns a repeat into a no-op.
            progressPayment.setVisibility(View.GONE);
            checkPaymentUrl(url);
        }
    }
}
