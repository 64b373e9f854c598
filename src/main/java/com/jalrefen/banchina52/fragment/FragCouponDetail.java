/*
 * Shows one coupon chosen from a list passed in the arguments: its title, HTML description and
 * image. setData also stores the coupon's terms path in preferences, and the terms row then opens
 * FragTermCondition with no arguments. The use button sends a user with no stored id to login.
 * Otherwise it opens FragPassword with the coupon's id and the type "Coupon".
 */
package com.jalrefen.banchina52.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrefen.banchina52.R;
import com.jalrefen.banchina52.activity.ActHome;
import com.jalrefen.banchina52.app.MyAndroidApp;
import com.jalrefen.banchina52.helpers.CommonUtils;
import com.jalrefen.banchina52.helpers.PreferenceConnector;
import com.jalrefen.banchina52.model.CouponModel;

import java.util.ArrayList;

public class FragCouponDetail extends Fragment implements View.OnClickListener {
    private View rootView;
    private boolean mAlreadyLoaded;
    private Context mContext;
    /**
     * Index into mCouponlist of the coupon shown; getInt returns 0 when the key is absent.
     */
    private int clickPosition;

    private TextView txtTitleCoupon, txtDescribtionCoupon, txtTermAndConditionCoupon;
    private ImageView imgCoupon;
    private Button btnUseThisCoupon;
    private LinearLayout linearTermConditionCoupon;

    /**
     * The whole list from the caller, of which only the entry at clickPosition is read.
     */
    private ArrayList<CouponModel> mCouponlist;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_coupon_detail, container, false);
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
        if (mContext != null)
            ((ActHome) mContext).setUpToolBar(new FragCouponDetail(), getResources().getString(R.string.nav_menu_4));
    }

    private void initViews() {
        txtTitleCoupon = rootView.findViewById(R.id.txtTitleCoupon);
        txtDescribtionCoupon = rootView.findViewById(R.id.txtDescribtionCoupon);
        imgCoupon = rootView.findViewById(R.id.imgCoupon);
        txtTermAndConditionCoupon = rootView.findViewById(R.id.txtTermAndConditionCoupon);
        linearTermConditionCoupon = rootView.findViewById(R.id.linearTermConditionCoupon);
        btnUseThisCoupon = rootView.findViewById(R.id.btnUseThisCoupon);

        // setData reads mCouponlist right after this, so the arguments must carry both the list
        // and a position inside it.
        if (getArguments() != null) {
            mCouponlist = (ArrayList<CouponModel>) getArguments().getSerializable("COUPON_ITEM_ARRAY");
            clickPosition = getArguments().getInt("COUPON_POSITION");
        }

        setFonts();
        setData();
        linearTermConditionCoupon.setOnClickListener(this);
        btnUseThisCoupon.setOnClickListener(this);
    }

    private void setFonts() {
        txtTitleCoupon.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        txtDescribtionCoupon.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtTermAndConditionCoupon.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        btnUseThisCoupon.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
    }

    private void setData() {
        CouponModel mCouponModel = mCouponlist.get(clickPosition);
        txtTitleCoupon.setText(mCouponModel.getTitle());
        // The flags overload of Html.fromHtml exists from Android N on; older versions use the
        // one-argument form, and both turn the description's markup into styled text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtDescribtionCoupon.setText(Html.fromHtml(mCouponModel.getDescription(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            txtDescribtionCoupon.setText(Html.fromHtml(mCouponModel.getDescription()));
        }

        // The image is loaded asynchronously through the shared Glide helper.
        CommonUtils.loadImageWithGlide(imgCoupon, mCouponModel.getImage(), mContext);

        PreferenceConnector.writeString(mContext, "KEY_TERM_CONDITION_PATH", "");
        // This call leaves the coupon's own path stored; the terms screen is opened without
        // arguments.
        PreferenceConnector.writeString(mContext, "KEY_TERM_CONDITION_PATH", mCouponModel.getPath());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linearTermConditionCoupon:
                FragTermCondition mFragTermCondition = new FragTermCondition();
                ((ActHome) mContext).switchContent(mFragTermCondition, "FragTermCondition", true);
                break;
            case R.id.btnUseThisCoupon:

                // An empty stored user id means nobody is signed in, so the login page opens
                // instead of the password screen.
                if (PreferenceConnector.readString(mContext, "KEY_USER_ID", "").equals("")) {
                    ((ActHome) mContext).openLoginPage();
                } else {
                    // The password screen gets only the coupon's id under REWARD_ID and the fixed
                    // type "Coupon", not the list and position.
                    Bundle mBundle = new Bundle();
                    mBundle.putString("REWARD_ID", mCouponlist.get(clickPosition).getCouponId());
                    mBundle.putString("REWARD_TYPE", "Coupon");
                    FragPassword mFragPassword = new FragPassword();
                    mFragPassword.setArguments(mBundle);
                    ((ActHome) mContext).switchContent(mFragPassword, "FragPassword", true);
                }

                break;
        }
    }
}
