/*
 * Shows the invite-a-friend screen. Two HTML-formatted descriptions are filled from the first
 * manager's invite amounts, or from "5" when no manager data exists. The toolbar title is set each
 * time the activity is created. Tapping the share-code text sends a plain-text share built from
 * the app name, the user's refer code and the discount amount.
 */
package com.jalrefen.banchina52.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrefen.banchina52.R;
import com.jalrefen.banchina52.activity.ActHome;
import com.jalrefen.banchina52.helpers.CommonUtils;
import com.jalrefen.banchina52.model.ManagerDetail;

import java.util.ArrayList;

public class FragInvite extends Fragment implements View.OnClickListener{

    private Context mContext;

    /**
     * Makes initViews run only on the first onActivityCreated, while the kept rootView is reused.
     */
    private boolean mAlreadyLoaded;

    private View rootView;

    private TextView txtShareCode, txtDesc1, txtDesc2;

    /**
     * Set in initViews, so the share text has a value only after the first onActivityCreated; it
     * is the manager's amount or the fallback "5".
     */
    private String discountCodeValue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView==null)
            rootView = inflater.inflate(R.layout.frag_invite, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if(!mAlreadyLoaded){
            mContext = getActivity();

            mAlreadyLoaded = true;

            initViews();
        }
        // Runs on every activity creation, so the invite title is restored whenever the fragment
        // is shown again.
        if(mContext!=null){
            ((ActHome)mContext).setUpToolBar(FragInvite.this, getResources().getString(R.string.invite_a_friend));
        }
    }

    private void initViews() {

        txtShareCode = (TextView) rootView.findViewById(R.id.invite_txt_share_code);
        txtDesc1 = (TextView) rootView.findViewById(R.id.invite_txt_desc_1);
        txtDesc2 = (TextView) rootView.findViewById(R.id.invite_txt_desc_2);

        txtShareCode.setOnClickListener(this);

        String strDescText;
        ArrayList<ManagerDetail> managerDetailArrayList = ((ActHome) mContext).getManagerDetail();
        // A null or empty list falls back to "5" for both the discount and the earn amount passed
        // to invite_desc.
        if(managerDetailArrayList != null && managerDetailArrayList.size() > 0) {
            ManagerDetail managerDetail = managerDetailArrayList.get(0);
            discountCodeValue = managerDetail.getInviteDiscountAmount();
            strDescText = mContext.getResources().getString(R.string.invite_desc, managerDetail.getInviteDiscountAmount(), managerDetail.getInviteEarnAmount());
        } else {
            discountCodeValue = "5";
            strDescText = mContext.getResources().getString(R.string.invite_desc, "5", "5"); //If getManagerDetail is not available
        }
        txtDesc1.setText(getSpannedText(strDescText));
        txtDesc2.setText(getSpannedText(mContext.getResources().getString(R.string.available_credit_limit_shown)));


    }

    /**
     * From API 24 (N) the overload that takes flags is used, in compact mode; older devices use
     * the single-argument form.
     */
    private Spanned getSpannedText(String strText) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(strText, Html.FROM_HTML_MODE_COMPACT);
        } else {
            return Html.fromHtml(strText);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if(viewId == R.id.invite_txt_share_code) {
            onShareCodeClick();
        }
    }

    /**
     * The message joins the quoted app name, the refer code and discountCodeValue, followed by a
     * non-breaking space and a euro sign. It is sent as an ACTION_SEND intent of type text/plain,
     * so any app that accepts plain-text sends can receive it.
     */
    private void onShareCodeClick() {
        Intent sendIntent = new Intent();
        String app_name = "\"" + mContext.getResources().getString(R.string.app_name) + "\"";

        String shareText = "Ciao! Conosci la App di " + app_name + "?  Usa questo codice sconto " + CommonUtils.getReferCode(mContext) + " per effettuare il primo acquisto ed ottieni " + discountCodeValue + "\u00a0\u20ac  di sconto per il tuo primo ordine!\n" +
                "Scarica subito la App!\nhttp://food.vendor.example/APP_Store_11";

        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }
}
