/*
 * Runs the order-confirmation screen: it shows the user's stored details, lets them pick a
 * delivery day and time slot, a checkout mode, a payment method and a discount code, keeps the
 * price summary current, and posts the order. initViews builds state once from ActHome data,
 * stored preferences and the fragment arguments, then setData selects the first day that has slots
 * and that day's first slot. Date, time and checkout choices flow through
 * setCheckHomeDeliveryAllow, setPriceData and setPrice, which share the string fee fields and
 * leave discountPrice and loyaltyRewardPrice ready for the order post. Retrofit callbacks from
 * ApiClient update those fields and reprice. A "Card" or "Satispay" order continues in FragPaypal;
 * any other payment type ends with a thank-you dialog and a switch to FragHome.
 */
package com.jalrefen.banchina52.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalrefen.banchina52.CommonBean.JsonArrayResponse;
import com.jalrefen.banchina52.R;
import com.jalrefen.banchina52.activity.ActHome;
import com.jalrefen.banchina52.api.ApiClient;
import com.jalrefen.banchina52.app.MyAndroidApp;
import com.jalrefen.banchina52.helpers.AppDialogHelper;
import com.jalrefen.banchina52.helpers.CommonUtils;
import com.jalrefen.banchina52.helpers.MessageStatusCode;
import com.jalrefen.banchina52.helpers.PreferenceConnector;
import com.jalrefen.banchina52.listners.DialogListViewListener;
import com.jalrefen.banchina52.model.DateTimeModel;
import com.jalrefen.banchina52.model.DiscountModel;
import com.jalrefen.banchina52.model.ManagerDetail;
import com.jalrefen.banchina52.model.MenuModel;
import com.jalrefen.banchina52.model.PaymentModel;
import com.jalrefen.banchina52.model.PostOrderModel;
import com.jalrefen.banchina52.model.TimeModel;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles clicks for all of its clickable rows and buttons itself, through onClick keyed by view
 * id.
 */
public class FragConfirmOrder extends Fragment implements View.OnClickListener {
    /**
     * Set on the first onActivityCreated so initViews runs once per instance. Because rootView is
     * kept when the view is recreated, running initViews again would append duplicate payment
     * labels and dates to the lists below.
     */
    private boolean mAlreadyLoaded;
    /**
     * Inflated once and reused by later onCreateView calls, so widget references and their state
     * survive when the fragment is shown again.
     */
    private View rootView;
    private Context mContext;
    private TextView txtYourData, txtUserName, txtUserPhoneNumber, txtUserAddress, txtDeliveryTime, txtBookDateString
            , txtBookTimeString, txtDeliveryPoint, txtPaymentMethod, txtCheckoutString, txtPaymentMethodString, txtNotesOrder, txtYouHaveDiscountCode, txtSendtheOrder
            , txtButtonTotalPrice, txtDeliveryData, txtDeliveryString, txtSubTotalString, txtSubTotalData, txtDiscountString,
            txtDiscountData, txtLoyaltyRewardString, txtLoyaltyRewardData, txtLoyaltyDiscontString, txtLoyaltyDiscontData, txApplyCodeString, txtCheckout;
    private EditText edtDeliveryPointData, edtNotesOrder, edtYouHaveDiscountCode;
    private RelativeLayout relativeBookDate, relativeCheckout, relativeDeliveryPrice, relativeBookTime, relativePaymentMethod, relativeSendtheOrder, relativeDiscount, relativeLoyaltyReward, relativeLoyaltyRewardPriceSetting;
    private ImageView imgPinDeliveryPoint;
    private Button btnApplyDiscountCode, btnRemoveDiscountCode;
    private LinearLayout linearApplyCode, linearRemoveCode,linearCheckoutByDelivery, linearDiscountCode;

    /**
     * paymentData holds display labels in the same order as mPaymentArrayList. dateArrayList holds
     * only days with at least one time slot. checkoutData holds the checkout options offered for
     * the chosen slot.
     */
    private ArrayList<String> paymentData = new ArrayList<>(), dateArrayList = new ArrayList<>(), checkoutData = new ArrayList<>();
    /**
     * paymentType holds the server value, such as Cash or Card. orderType is empty until a
     * checkout mode is known, then becomes "Home Delivery" or "Withdrawal". srtDeliveryPriceSet
     * keeps the base fee, srtDeliveryPrice the fee currently shown, and srtLastDeliveryPrice the
     * real fee saved while free delivery shows zero. Prices are decimal strings that setPrice
     * parses with Float.parseFloat on each run.
     */
    private String paymentType, applyDiscountCode = "", orderType = "", deliverytime, morningClosingTime, canDeliverMorning, eveningOpenTime, canDeliverEvening, morningOpenTime, eveningClosingTime, bookDate, bookTime, strCartTotal = "0",
            srtDeliveryPrice = "", srtLastDeliveryPrice = "", discountSettingId = "", discountValue = "0", discountType = "", discountHistoryId = "", srtDeliveryPriceSet = "";
    /**
     * Public so another screen can set the chosen address and coordinates before calling
     * setLocationToLabel. setData reads them from preferences, and both order posts send them.
     */
    public String location = "", latitute = "", longitute = "";
    /**
     * Time slots of the currently selected day; replaced on each date choice and indexed by the
     * time dialog.
     */
    private ArrayList<TimeModel> timeArrayList = new ArrayList<>();
    private ArrayList<ManagerDetail> mManagerArrayList = new ArrayList<>();
    private ArrayList<DateTimeModel> datetimeArrayData = new ArrayList<>();
    private ArrayList<PaymentModel> mPaymentArrayList = new ArrayList<>();
    /**
     * The instance that most recently created its view, returned by getInstance; onCreateView
     * overwrites it.
     */
    private static FragConfirmOrder mInstance;
    private ArrayList<MenuModel> mMenuArrayList = new ArrayList<>();
    /**
     * loyaltyRewardPriceUser is the user's reward balance, read once from preferences.
     * loyaltyRewardPrice is the part of that balance setPrice applies to the current total, and it
     * is the amount posted with the order.
     */
    private float discountPriceUser, loyaltyRewardPriceUser, loyaltyRewardPrice;
    /**
     * seletcPosition indexes datetimeArrayData for the chosen day and must be set before
     * setCheckHomeDeliveryAllow reads that day's opening hours.
     */
    private int seletcPosition, AUTOCOMPLETE_REQUEST_CODE = 1;

    /**
     * Returns null until an instance has run onCreateView.
     */
    public static FragConfirmOrder getInstance() {
        return mInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_confirm_order, container, false);
        }
        mInstance = this;
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Guarded so views and lists are set up once; the toolbar below is set on every call.
        if (!mAlreadyLoaded) {
            mContext = getActivity();
            mAlreadyLoaded = true;
            initViews();
        }
        // Refreshes the toolbar each time the activity is created, including when the kept view is
        // shown again.
        if (mContext != null) {
            ((ActHome) mContext).setUpToolBar(new FragConfirmOrder(), getResources().getString(R.string.confirm_order));
        }
    }

    private void initViews() {
        // Reads shared data before binding any view: the menu and manager lists from ActHome, the
        // loyalty balance from preferences and the day and slot data from CommonUtils. The balance
        // is parsed as a float, so the stored string must be numeric.
        mMenuArrayList = ((ActHome)mContext).getMenuListData();
        loyaltyRewardPriceUser = Float.parseFloat(PreferenceConnector.readString(mContext, "KEY_USER_LOYALTY_REWARD_PRICE", ""));
        mManagerArrayList = ((ActHome) mContext).getManagerDetail();
        datetimeArrayData = CommonUtils.getDateTimeDetailModelArrayList();
        txtYourData = (TextView) rootView.findViewById(R.id.txtYourData);
        txtUserName = (TextView) rootView.findViewById(R.id.txtUserName);
        txtUserPhoneNumber = (TextView) rootView.findViewById(R.id.txtUserPhoneNumber);
        txtUserAddress = (TextView) rootView.findViewById(R.id.txtUserAddress);
        txtDeliveryTime = (TextView) rootView.findViewById(R.id.txtDeliveryTime);
        txtBookDateString = (TextView) rootView.findViewById(R.id.txtBookDateString);
        txtBookTimeString = (TextView) rootView.findViewById(R.id.txtBookTimeString);
        txtDeliveryPoint = (TextView) rootView.findViewById(R.id.txtDeliveryPoint);
        edtDeliveryPointData = (EditText) rootView.findViewById(R.id.edtDeliveryPointData);
        txtPaymentMethod = (TextView) rootView.findViewById(R.id.txtPaymentMethod);
        txtPaymentMethodString = (TextView) rootView.findViewById(R.id.txtPaymentMethodString);
        txtNotesOrder = (TextView) rootView.findViewById(R.id.txtNotesOrder);
        txtYouHaveDiscountCode = (TextView) rootView.findViewById(R.id.txtYouHaveDiscountCode);
        txtSendtheOrder = (TextView) rootView.findViewById(R.id.txtSendtheOrder);
        txtButtonTotalPrice = (TextView) rootView.findViewById(R.id.txtButtonTotalPrice);
        txtDeliveryData = (TextView) rootView.findViewById(R.id.txtDeliveryData);
        txtDeliveryString = (TextView) rootView.findViewById(R.id.txtDeliveryString);
        txtSubTotalString = (TextView) rootView.findViewById(R.id.txtSubTotalString);
        txtSubTotalData = (TextView) rootView.findViewById(R.id.txtSubTotalData);
        txtDiscountString = (TextView) rootView.findViewById(R.id.txtDiscountString);
        txtDiscountData = (TextView) rootView.findViewById(R.id.txtDiscountData);
        txtLoyaltyRewardString = (TextView) rootView.findViewById(R.id.txtLoyaltyRewardString);
        txtLoyaltyRewardData = (TextView) rootView.findViewById(R.id.txtLoyaltyRewardData);
        txtLoyaltyDiscontString = (TextView) rootView.findViewById(R.id.txtLoyaltyDiscontString);
        txtLoyaltyDiscontData = (TextView) rootView.findViewById(R.id.txtLoyaltyDiscontData);
        txApplyCodeString = (TextView) rootView.findViewById(R.id.txApplyCodeString);
        txtCheckout = (TextView) rootView.findViewById(R.id.txtCheckout);
        txtCheckoutString = (TextView) rootView.findViewById(R.id.txtCheckoutString);
        relativeBookDate = (RelativeLayout) rootView.findViewById(R.id.relativeBookDate);
        relativeBookTime = (RelativeLayout) rootView.findViewById(R.id.relativeBookTime);
        relativePaymentMethod = (RelativeLayout) rootView.findViewById(R.id.relativePaymentMethod);
        relativeSendtheOrder = (RelativeLayout) rootView.findViewById(R.id.relativeSendtheOrder);
        relativeDiscount = (RelativeLayout) rootView.findViewById(R.id.relativeDiscount);
        relativeLoyaltyReward = (RelativeLayout) rootView.findViewById(R.id.relativeLoyaltyReward);
        relativeLoyaltyRewardPriceSetting = (RelativeLayout) rootView.findViewById(R.id.relativeLoyaltyRewardPriceSetting);
        relativeCheckout = (RelativeLayout) rootView.findViewById(R.id.relativeCheckout);
        relativeDeliveryPrice = (RelativeLayout) rootView.findViewById(R.id.relativeDeliveryPrice);
        edtNotesOrder = (EditText) rootView.findViewById(R.id.edtNotesOrder);
        edtYouHaveDiscountCode = (EditText) rootView.findViewById(R.id.edtYouHaveDiscountCode);
        imgPinDeliveryPoint = (ImageView) rootView.findViewById(R.id.imgPinDeliveryPoint);
        btnApplyDiscountCode = (Button) rootView.findViewById(R.id.btnApplyDiscountCode);
        btnRemoveDiscountCode = (Button) rootView.findViewById(R.id.btnRemoveDiscountCode);
        linearApplyCode = (LinearLayout) rootView.findViewById(R.id.linearApplyCode);
        linearRemoveCode = (LinearLayout) rootView.findViewById(R.id.linearRemoveCode);
        linearCheckoutByDelivery = (LinearLayout) rootView.findViewById(R.id.linearCheckoutByDelivery);
        linearDiscountCode = (LinearLayout) rootView.findViewById(R.id.linearDiscountCode);
        // setFonts runs only after every findViewById above, because it touches most of these
        // fields.
        setFonts();
        relativeBookDate.setOnClickListener(this);
        relativeBookTime.setOnClickListener(this);
        relativePaymentMethod.setOnClickListener(this);
        relativeSendtheOrder.setOnClickListener(this);
        imgPinDeliveryPoint.setOnClickListener(this);
        btnApplyDiscountCode.setOnClickListener(this);
        btnRemoveDiscountCode.setOnClickListener(this);
        relativeCheckout.setOnClickListener(this);
        // Must run before setData, which shows paymentData.get(0) and so needs at least one
        // payment entry.
        setPaymentData();
        // Reads the cart total and base delivery fee from the arguments. srtDeliveryPriceSet keeps
        // the base so later resets for withdrawal, free delivery or a removed discount can restore
        // it. Without arguments strCartTotal stays "0" and the fee stays empty, which hides the
        // delivery row.
        if (getArguments() != null) {
            strCartTotal = getArguments().getString("CART_TOTAL");
            srtDeliveryPrice = getArguments().getString("DELIVERY_PRICE");
            srtDeliveryPriceSet = srtDeliveryPrice;
        }
        // Needs both the payment labels and the prices read above.
        setData();
        edtNotesOrder.setVerticalScrollBarEnabled(true);
        edtNotesOrder.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        edtNotesOrder.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        edtNotesOrder.setMovementMethod(ScrollingMovementMethod.getInstance());
        // While the notes field is touched, the parent is asked not to intercept events, so the
        // field can scroll its own text inside the enclosing layout. Interception is allowed again
        // when the action code shares the ACTION_UP bit, for example ACTION_UP (1) or
        // ACTION_CANCEL (3). Returning false lets the field handle the event as usual.
        edtNotesOrder.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if ((event.getAction() & MotionEvent.ACTION_UP) != 0 && (event.getActionMasked() & MotionEvent.ACTION_UP) != 0) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });

        // Hides the whole discount-code section when the menu entry with id "3" has isShowApp "0".
        // With any other menu data the section stays as laid out.
        if (mMenuArrayList.size()>0){
            for (int i = 0; i<mMenuArrayList.size(); i++){
                if (mMenuArrayList.get(i).getMenuId().equals("3") && mMenuArrayList.get(i).getIsShowApp().equals("0")){
                    linearDiscountCode.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Copies the payment options of the first manager entry, so mManagerArrayList must not be
     * empty. The first option becomes the default paymentType. Each type is turned into a label:
     * Cash and Card map to Italian labels, and any other type is shown unchanged. The payment
     * dialog in onClick maps labels back, so both mappings must stay in step.
     */
    private void setPaymentData() {
        mPaymentArrayList.addAll(mManagerArrayList.get(0).getPaymentDetail());
        if (mPaymentArrayList.size() > 0) {
            paymentType = mPaymentArrayList.get(0).getPaymentType();
            for (int i = 0; i < mPaymentArrayList.size(); i++) {
                String type = mPaymentArrayList.get(i).getPaymentType();
                if (mPaymentArrayList.get(i).getPaymentType().equals("Cash")) {
                    type = "Contanti";
                } else if (mPaymentArrayList.get(i).getPaymentType().equals("Card")) {
                    type = "Carta di credito";
                }
                paymentData.add(type);
            }
        }
    }

    /**
     * The summary rows (delivery, subtotal, discount, loyalty reward), the apply-code text and
     * both discount buttons get the medium typeface. The remaining labels and inputs get the
     * regular one.
     */
    private void setFonts() {
        txtYourData.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtUserName.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtUserPhoneNumber.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtUserAddress.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtDeliveryTime.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtBookDateString.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtBookTimeString.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtDeliveryPoint.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        edtDeliveryPointData.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtPaymentMethod.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtPaymentMethodString.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtNotesOrder.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        edtNotesOrder.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtYouHaveDiscountCode.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        edtYouHaveDiscountCode.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtSendtheOrder.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtButtonTotalPrice.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtDeliveryString.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        txtDeliveryData.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        txtSubTotalString.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        txtSubTotalData.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        txtDiscountString.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        txtDiscountData.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        btnApplyDiscountCode.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        txtLoyaltyRewardString.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        txtLoyaltyRewardData.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        txtLoyaltyDiscontString.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtLoyaltyDiscontData.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txApplyCodeString.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        btnRemoveDiscountCode.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        txtCheckout.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtCheckoutString.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
    }

    /**
     * Loyalty rows start hidden and appear only for a positive balance. setPrice later
     * re-evaluates them against the amount actually applied.
     */
    private void setData() {
        relativeLoyaltyReward.setVisibility(View.GONE);
        relativeLoyaltyRewardPriceSetting.setVisibility(View.GONE);
        if (loyaltyRewardPriceUser > 0) {
            relativeLoyaltyReward.setVisibility(View.VISIBLE);
            relativeLoyaltyRewardPriceSetting.setVisibility(View.VISIBLE);
        }
        txtUserName.setText(PreferenceConnector.readString(mContext, "KEY_USER_FIRST_NAME", "") + " " + PreferenceConnector.readString(mContext, "KEY_USER_LAST_NAME", ""));
        txtUserPhoneNumber.setText(PreferenceConnector.readString(mContext, "KEY_USER_PHONE", ""));
        txtUserAddress.setText(PreferenceConnector.readString(mContext, "KEY_USER_ADDRESS", ""));
        edtDeliveryPointData.setText(PreferenceConnector.readString(mContext, "KEY_USER_ORDER_LOCATION", ""));
        // Shows the default payment label, which matches the paymentType chosen in setPaymentData.
        txtPaymentMethodString.setText(paymentData.get(0).toString());
        // Formats the full balance to two decimals in the default locale, e.g. 5 becomes 5.00,
        // followed by the euro string.
        txtLoyaltyDiscontData.setText(String.format("%.02f", loyaltyRewardPriceUser) + " " + mContext.getResources().getString(R.string.euro));

        // Keeps only days with at least one slot. For example, days [A with no slots, B with 3
        // slots] give dateArrayList [B].
        if (datetimeArrayData.size() > 0) {
            for (int i = 0; i < datetimeArrayData.size(); i++) {
                if (datetimeArrayData.get(i).getTimeList().size() > 0) {
                    dateArrayList.add(datetimeArrayData.get(i).getDate());
                }
            }
        }

        // When a day with slots exists, the first such day and its first slot become the defaults.
        // seletcPosition is set before setCheckHomeDeliveryAllow reads that day's hours. In the
        // example above getDayPosition(B) returns 1, not B's index 0 in dateArrayList. With no
        // such day, date, time and checkout options stay unset and orderType stays empty.
        if (dateArrayList.size() > 0) {
            txtBookDateString.setText(dateArrayList.get(0).toString());
            seletcPosition = getDayPosition(dateArrayList.get(0));
            timeArrayList.addAll(datetimeArrayData.get(seletcPosition).getTimeList());
            txtBookTimeString.setText(timeArrayList.get(0).getDeliveryTime());
            bookDate = dateArrayList.get(0).toString();
            bookTime = timeArrayList.get(0).getBookTime();
            deliverytime = timeArrayList.get(0).getDeliveryTime();
            setCheckHomeDeliveryAllow(timeArrayList.get(0).getDeliveryTime());
        }

        // Draws prices even when no slot exists, using the cart total and fee read from the
        // arguments.
        setPrice();

        // These stored values are what the map picker starts from and what the order posts send,
        // unless another screen sets them and calls setLocationToLabel.
        location = PreferenceConnector.readString(mContext, "KEY_USER_ORDER_LOCATION", "");
        latitute = PreferenceConnector.readString(mContext, "KEY_USER_ORDER_LATITUTE", "");
        longitute = PreferenceConnector.readString(mContext, "KEY_USER_ORDER_LONGITUTE", "");

    }

    // dateArrayList holds only the days with times: the position of such a day in datetimeArrayData
    private int getDayPosition(String date) {
        for (int i = 0; i < datetimeArrayData.size(); i++) {
            if (datetimeArrayData.get(i).getDate().equals(date)) {
                return i;
            }
        }
        // Falls back to the first day when the date is not found.
        return 0;
    }

    /**
     * Decides from the chosen day's opening hours whether home delivery can be offered at the
     * given slot time. Delivery is offered when the time passes both checks for the morning window
     * with morning delivery flagged "1", or both checks for the evening window with evening
     * delivery flagged "1". Either way it rebuilds checkoutData, shows the delivery block and
     * reprices through setPriceData.
     */
    private void setCheckHomeDeliveryAllow(String time) {
        morningOpenTime = datetimeArrayData.get(seletcPosition).getMorningOpeningHour();
        morningClosingTime = datetimeArrayData.get(seletcPosition).getMorningClosingHour();
        eveningOpenTime = datetimeArrayData.get(seletcPosition).getEveningOpeningHour();
        eveningClosingTime = datetimeArrayData.get(seletcPosition).getEveningClosingHour();
        canDeliverMorning = datetimeArrayData.get(seletcPosition).getCanDeliveryInMorning();
        canDeliverEvening = datetimeArrayData.get(seletcPosition).getCanDeliveryInEvening();

        Log.e(FragConfirmOrder.class.getSimpleName(), "Evening time === " + eveningOpenTime);
        Log.e(FragConfirmOrder.class.getSimpleName(), "Delivery time === " + time);
        Log.e(FragConfirmOrder.class.getSimpleName(), "Delivery eveng === " + canDeliverEvening);

        Log.e(FragConfirmOrder.class.getSimpleName(), "Before time === " + CommonUtils.checkBeforeTime(eveningOpenTime, time));
        Log.e(FragConfirmOrder.class.getSimpleName(), "After time === " + CommonUtils.checkAfterTime(eveningClosingTime, time));

        // Not deliverable: the pickup option is offered only when the KET_IS_CHECKOUT preference
        // is "1". orderType is cleared, so sending stays blocked until the user picks an option in
        // the checkout dialog, even when pickup is listed.
        if (!(CommonUtils.checkBeforeTime(morningOpenTime, time) && CommonUtils.checkAfterTime(morningClosingTime, time) && canDeliverMorning.equals("1")
                ||
                CommonUtils.checkBeforeTime(eveningOpenTime, time) && CommonUtils.checkAfterTime(eveningClosingTime, time) && canDeliverEvening.equals("1"))) {

            checkoutData.clear();
            txtCheckoutString.setText("");
            if (PreferenceConnector.readString(mContext, "KET_IS_CHECKOUT", "").equals("1")) {
                checkoutData.add("Ritiro io");
                txtCheckoutString.setText("Ritiro io");
            }
            orderType = "";
        } else {
            // Deliverable: home delivery is listed first and becomes the default. Pickup is
            // appended under the same preference check.
            checkoutData.clear();
            checkoutData.add("Consegna a domicilio");
            if (PreferenceConnector.readString(mContext, "KET_IS_CHECKOUT", "").equals("1")) {
                checkoutData.add("Ritiro io");
            }
            orderType = "Home Delivery";
            txtCheckoutString.setText(checkoutData.get(0).toString());
        }
        // The delivery block is shown here even for pickup-only slots; only the checkout dialog
        // hides it for "Withdrawal".
        linearCheckoutByDelivery.setVisibility(View.VISIBLE);
        // Reprices from the base fee. A fee zeroed by an earlier withdrawal choice comes back,
        // because orderType is no longer "Withdrawal" at this point.
        setPriceData();
    }

    /**
     * Each dialog callback below updates the selection fields and then reprices where the choice
     * affects the total.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Apply needs a connection and a non-blank code. postDiscountCode sends the input as
            // typed, without trimming.
            case R.id.btnApplyDiscountCode:
                if (CommonUtils.isConnectingToInternet(mContext)) {
                    if (edtYouHaveDiscountCode.getText().toString().trim().isEmpty()) {
                        CommonUtils.showSnackbarWithoutView(getString(R.string.require_discount_code), mContext, 0);
                    } else {
                        postDiscountCode();
                    }
                } else {
                    CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
                }
                break;
            case R.id.btnRemoveDiscountCode:
                if (CommonUtils.isConnectingToInternet(mContext)) {
                    removeDiscountCode();
                } else {
                    CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
                }
                break;
            // Opens the map picker only when GPS is on. It passes the current coordinates and the
            // string "FragConfirmOrder" in the picker's fragment field.
            case R.id.imgPinDeliveryPoint:
                CommonUtils.hideKeyboard(mContext);
                if (CommonUtils.isGpsConnected(mContext)) {
                    CommonUtils.hideKeyboard(mContext);
                    FragAddressMap mFragAddressMap = new FragAddressMap();
                    mFragAddressMap.latitude = latitute;
                    mFragAddressMap.longitude = longitute;
                    mFragAddressMap.fragment = "FragConfirmOrder";
                    ((ActHome) mContext).switchContent(mFragAddressMap, "FragAddressMap", true);
                } else {
                    AppDialogHelper.showGpsAlertDialog(mContext);
                }
                break;
            // Picking a day swaps in that day's slots, selects its first slot and re-checks
            // delivery for it. seletcPosition is updated before setCheckHomeDeliveryAllow, because
            // that method reads the day's hours through it. In the other order, the new slot would
            // be checked against the previous day's hours.
            case R.id.relativeBookDate:
                AppDialogHelper.showAlertDialog(mContext, dateArrayList, getResources().getString(R.string.select_date), new DialogListViewListener() {
                    @Override
                    public void onSelectItem(int position) {
                        txtBookDateString.setText(dateArrayList.get(position).toString());
                        // Empties the list in place before adding the new day's slots. Every day
                        // in dateArrayList has at least one slot, so get(0) below has an entry.
                        timeArrayList.removeAll(timeArrayList);
                        timeArrayList.addAll(datetimeArrayData.get(getDayPosition(dateArrayList.get(position))).getTimeList());
                        txtBookTimeString.setText(timeArrayList.get(0).getDeliveryTime());
                        seletcPosition = getDayPosition(dateArrayList.get(position));
                        setCheckHomeDeliveryAllow(timeArrayList.get(0).getDeliveryTime());
                        bookDate = dateArrayList.get(position).toString();
                        bookTime = timeArrayList.get(0).getBookTime();
                        deliverytime = timeArrayList.get(0).getDeliveryTime();
                    }
                });
                break;
            // setCheckHomeDeliveryAllow reprices before deliverytime holds the new slot. setPrice
            // therefore runs again at the end of this callback, so its free-shipping time check
            // sees the chosen slot.
            case R.id.relativeBookTime:
                AppDialogHelper.showAlertDialogForTime(mContext, timeArrayList, getResources().getString(R.string.select_time), new DialogListViewListener() {
                    @Override
                    public void onSelectItem(int position) {
                        txtBookTimeString.setText(timeArrayList.get(position).getDeliveryTime());
                        setCheckHomeDeliveryAllow(timeArrayList.get(position).getDeliveryTime());
                        bookTime = timeArrayList.get(position).getBookTime();
                        deliverytime = timeArrayList.get(position).getDeliveryTime();
                        setPrice();
                    }
                });
                break;
            // Any option other than the pickup label means "Home Delivery". Pickup sets
            // "Withdrawal" and hides the delivery block. setPriceData then zeroes the fee for
            // withdrawal or restores the base fee otherwise.
            case R.id.relativeCheckout:
                AppDialogHelper.showAlertDialog(mContext, checkoutData, getResources().getString(R.string.checkout), new DialogListViewListener() {
                    @Override
                    public void onSelectItem(int position) {
                        txtCheckoutString.setText(checkoutData.get(position).toString());
                        orderType = "Home Delivery";
                        if (checkoutData.get(position).toString().equals("Ritiro io")){
                            orderType = "Withdrawal";
                        }
                        linearCheckoutByDelivery.setVisibility(View.VISIBLE);
                        if (orderType.equals("Withdrawal")){
                            linearCheckoutByDelivery.setVisibility(View.GONE);
                        }
                        setPriceData();
                    }
                });
                break;
            // Maps the chosen label back to the server value. Labels other than the two mapped
            // ones are stored unchanged, since setPaymentData showed those types as-is.
            case R.id.relativePaymentMethod:
                AppDialogHelper.showAlertDialog(mContext, paymentData, getResources().getString(R.string.payment_method), new DialogListViewListener() {
                    @Override
                    public void onSelectItem(int position) {
                        txtPaymentMethodString.setText(paymentData.get(position).toString());
                        String type = paymentData.get(position).toString();
                        if (paymentData.get(position).toString().equals("Contanti")) {
                            type = "Cash";
                        } else if (paymentData.get(position).toString().equals("Carta di credito")) {
                            type = "Card";
                        }
                        paymentType = type;
                    }
                });
                break;
            // Requires a connection and a chosen orderType. For home delivery, flag becomes "0"
            // with an empty address and "2" with no delivery fee. The fee check runs last, so an
            // order with neither gives "2". Pickup orders are set to "Cash" and show the first
            // payment label. "Card" and "Satispay" go through postOrderByCard, and any other type
            // through postOrder.
            case R.id.relativeSendtheOrder:
                if (CommonUtils.isConnectingToInternet(mContext)) {
                    if (!orderType.equals("")) {
                        // The address comes from the editable field, so a typed address replaces
                        // the one picked on the map.
                        location = edtDeliveryPointData.getText().toString();
                        String flag = "1";
                        if (orderType.equals("Home Delivery")){
                            if (location.equals(""))
                                flag = "0";
                            if (srtDeliveryPrice.equals("")) {
                                flag = "2";
                            }
                        }else {
                            paymentType = "Cash";
                            txtPaymentMethodString.setText(paymentData.get(0).toString());
                        }

                        System.out.println("flag :"+flag +" srtDeliveryPrice is:"+srtDeliveryPrice + " delivery toime is:"+deliverytime+" book time is:"+bookTime);
                        if (flag.equals("0")) {
                            CommonUtils.showSnackbarWithoutView(getString(R.string.require_location_order), mContext, 0);
                        } else if (flag.equals("2")) {
                            CommonUtils.showSnackbarWithoutView(getString(R.string.choose_other_location), mContext, 2);
                        } else {
                            if (paymentType.equals("Card") || paymentType.equals("Satispay"))
                                postOrderByCard();
                            else
                                postOrder();
                        }
                    } else {
                        CommonUtils.showSnackbarWithoutView(getString(R.string.require_checkout_string), mContext, 0);
                    }
                } else {
                    CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
                }
                break;
        }
    }

    /**
     * Asks the server to drop the applied code identified by discountHistoryId. On YES it clears
     * every discount field, restores the base fee, reprices and switches the discount area back to
     * the apply row. A systemUpdate of "2" clears the user's data and shows the maintenance dialog
     * instead. A NO shows the server message by status code.
     */
    private void removeDiscountCode() {
        CommonUtils.showLoader(mContext);
        String userId = PreferenceConnector.readString(mContext, "KEY_USER_ID", "");
        ApiClient.getClient().removeDiscountCode("11", userId, discountHistoryId).enqueue(new Callback<JsonArrayResponse<DiscountModel>>() {
            @Override
            public void onResponse(Call<JsonArrayResponse<DiscountModel>> call, Response<JsonArrayResponse<DiscountModel>> response) {
                CommonUtils.dismissLoader();
                if (response.body() != null && response.body().getSystemUpdate().equals("2")) {
                    CommonUtils.clearUserDetail(mContext);
                    ((ActHome) mContext).showMaintanenceDialog();
                } else {
                    if (response.code() == 200) {
                        Log.e("FragConfirmOrder", "url       ===== " + call.request().url());
                        Log.e("FragConfirmOrder", "response  ===== " + new Gson().toJson(response.body()));
                        if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                            discountSettingId = "";
                            discountHistoryId = "";
                            discountValue = "0";
                            discountType = "";
                            srtDeliveryPrice = srtDeliveryPriceSet;
                            setPriceData();
                            setPrice();
                            setDiscountArea();
                        } else {
                            MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonArrayResponse<DiscountModel>> call, Throwable t) {
                CommonUtils.dismissLoader();
                CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
            }
        });
    }

    /**
     * Starts from the base fee each time. srtLastDeliveryPrice is cleared so setPrice does not
     * copy an older saved fee back over this one. For withdrawal the fee becomes "0.00", so it
     * adds nothing to the total.
     */
    private void setPriceData() {
        srtDeliveryPrice = srtDeliveryPriceSet;
        srtLastDeliveryPrice = "";
        if (orderType.equals("Withdrawal")){
            srtDeliveryPrice = "0.00";
        }
        setPrice();
    }

    /**
     * Sends the typed code. On YES it takes the type, value and both ids from the first data
     * entry. setPrice turns them into discountPrice, and setDiscountArea switches to the remove
     * row labelled with the code kept in applyDiscountCode. On NO it shows the server message and
     * clears the input.
     */
    private void postDiscountCode() {
        if (CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showLoader(mContext);
            String userId = PreferenceConnector.readString(mContext, "KEY_USER_ID", "");
            String discountCode = edtYouHaveDiscountCode.getText().toString();
            applyDiscountCode = discountCode;
            ApiClient.getClient().getDiscountPrice("11", userId, discountCode).enqueue(new Callback<JsonArrayResponse<DiscountModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<DiscountModel>> call, Response<JsonArrayResponse<DiscountModel>> response) {
                    CommonUtils.dismissLoader();
                    if (response.body() != null && response.body().getSystemUpdate().equals("2")) {
                        CommonUtils.clearUserDetail(mContext);
                        ((ActHome) mContext).showMaintanenceDialog();
                    } else {
                        if (response.code() == 200) {
                            Log.e("FragConfirmOrder", "url       ===== " + call.request().url());
                            Log.e("FragConfirmOrder", "response  ===== " + new Gson().toJson(response.body()));
                            if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                                discountHistoryId = response.body().getData().get(0).getDiscountHistoryId();
                                discountSettingId = response.body().getData().get(0).getDiscountSettingId();
                                discountType = response.body().getData().get(0).getValueType();
                                discountValue = response.body().getData().get(0).getValue();
                                setPrice();
                                setDiscountArea();
                            } else {
                                MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                                edtYouHaveDiscountCode.setText("");
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse<DiscountModel>> call, Throwable t) {
                    CommonUtils.dismissLoader();
                    CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
                }
            });
        } else {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }

    /**
     * Posts the order with the same endpoint and arguments as postOrder, but on YES it continues
     * to FragPaypal instead of finishing. discountPrice and loyaltyRewardPrice are sent as the
     * last setPrice left them, so any change to slot, fee or discount must reprice before this
     * runs. The address is the location field that onClick filled from the input.
     */
    private void postOrderByCard() {
        if (CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showLoader(mContext);
            String userId = PreferenceConnector.readString(mContext, "KEY_USER_ID", "");
            String cartJsonArray = PreferenceConnector.readString(mContext, "KEY_CART_JSON_ARRAY", "");
            String postBookDate = bookDate;
            String postBookTime = bookTime;
            String postlocation = location;
            String postLatitute = latitute;
            String postLongitute = longitute;
            String postCartJsonArray = cartJsonArray;
            String postPaymentType = paymentType;
            String postNotsOrder = edtNotesOrder.getText().toString();
            Log.e("FragConfirmOrder", "data       ===== 11 " + userId + " " + postBookDate + " " + postBookTime + " "
                    + postlocation + " " + postLatitute + " " + postLongitute + " " + postCartJsonArray + "  " + postPaymentType + " " +
                    postNotsOrder + " " + discountType + " " + discountPrice + " " + discountSettingId + " " + discountHistoryId + " " + String.valueOf(loyaltyRewardPrice) + " deliverytime is:" + deliverytime + " " + bookTime);
            ApiClient.getClient().postOrderByUserApi("11", userId,
                    PreferenceConnector.readString(mContext, "KEY_DEVICE_ID", ""),
                    postBookDate, postBookTime, postlocation,
                    postLatitute, postLongitute, postCartJsonArray, postPaymentType, postNotsOrder, discountType, String.valueOf(discountPrice), discountSettingId, discountHistoryId, String.valueOf(loyaltyRewardPrice), orderType,
                    deliverytime, "").enqueue(new Callback<JsonArrayResponse<PostOrderModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<PostOrderModel>> call, Response<JsonArrayResponse<PostOrderModel>> response) {
                    CommonUtils.dismissLoader();
                    if (response.body() != null && response.body().getSystemUpdate().equals("2")) {
                        CommonUtils.clearUserDetail(mContext);
                        ((ActHome) mContext).showMaintanenceDialog();
                    } else {
                        if (response.code() == 200) {
                            Log.e("FragConfirmOrder", "url       ===== " + call.request().url());
                            Log.e("FragConfirmOrder", "response  ===== " + new Gson().toJson(response.body()));
                            if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                                Bundle bundle = new Bundle();
                                if (paymentType.equals("Satispay")){
                                    bundle.putString("PAYMENT_FORM", "PAYMENT_SATISPAY");
                                    // For "Satispay" the amount passed on is the server's
                                    // totalPrice, not the locally shown total. Other types get
                                    // only the PAYPAL form marker and the order id.
                                    bundle.putString("PAYMENT_AMOUNT", response.body().getData().get(0).getTotalPrice());
                                }else {
                                    bundle.putString("PAYMENT_FORM", "PAYMENT_PAYPAL");
                                }
                                bundle.putString("ORDER_ID_PAYPAL", response.body().getData().get(0).getOrderId());
                                FragPaypal fragPaypal = new FragPaypal();
                                fragPaypal.setArguments(bundle);
                                ((ActHome) mContext).switchContent(fragPaypal, "FragPaypal", true);
                            } else {
                                MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse<PostOrderModel>> call, Throwable t) {
                    CommonUtils.dismissLoader();
                    System.out.println(t.getMessage());
                    CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
                }
            });
        } else {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }

    /**
     * Sends the same request as postOrderByCard, but reads the address from the input itself. On
     * YES, showDialog empties the stored cart and returns home.
     */
    private void postOrder() {
        if (CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showLoader(mContext);
            String userId = PreferenceConnector.readString(mContext, "KEY_USER_ID", "");
            String cartJsonArray = PreferenceConnector.readString(mContext, "KEY_CART_JSON_ARRAY", "");
            String postBookDate = bookDate;
            String postBookTime = bookTime;
            String postLatitute = latitute;
            String postLongitute = longitute;
            String postCartJsonArray = cartJsonArray;
            String postPaymentType = paymentType;
            String postNotsOrder = edtNotesOrder.getText().toString();
            location = edtDeliveryPointData.getText().toString();
            String postlocation = location;
            Log.e("FragConfirmOrder", "data       ===== 11 " + userId + " " + postBookDate + " " + postBookTime + " "
                    + postlocation + " " + postLatitute + " " + postLongitute + " " + postCartJsonArray + "  " + postPaymentType + " " +
                    postNotsOrder + " " + discountType + " " + discountPrice + " " + discountSettingId + " " + discountHistoryId + " "
                    + String.valueOf(loyaltyRewardPrice) + " " + orderType + " deliverytime is:" + deliverytime + " " + bookTime);

            ApiClient.getClient().postOrderByUserApi("11", userId, PreferenceConnector.readString(mContext, "KEY_DEVICE_ID", ""),
                    postBookDate, postBookTime, postlocation,
                    postLatitute, postLongitute, postCartJsonArray, postPaymentType, postNotsOrder, discountType, String.valueOf(discountPrice), discountSettingId,
                    discountHistoryId, String.valueOf(loyaltyRewardPrice), orderType, deliverytime, "").enqueue(new Callback<JsonArrayResponse<PostOrderModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<PostOrderModel>> call, Response<JsonArrayResponse<PostOrderModel>> response) {
                    CommonUtils.dismissLoader();
                    if (response.body() != null && response.body().getSystemUpdate().equals("2")) {
                        CommonUtils.clearUserDetail(mContext);
                        ((ActHome) mContext).showMaintanenceDialog();
                    } else {
                        if (response.code() == 200) {
                            Log.e("FragConfirmOrder", "url       ===== " + call.request().url());
                            Log.e("FragConfirmOrder", "response  ===== " + new Gson().toJson(response.body()));
                            if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                                showDialog();
                            } else {
                                MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse<PostOrderModel>> call, Throwable t) {
                    CommonUtils.dismissLoader();
                    CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
                }
            });
        } else {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }

    /**
     * Asks the server for the fee to the given address and stores it as the new base fee. An empty
     * server price leaves the fee empty, which hides the delivery row and later blocks a
     * home-delivery send with flag "2". Otherwise the price is formatted to two decimals, e.g.
     * "3.5" becomes "3.50". srtLastDeliveryPrice is cleared so setPrice keeps this new fee, and
     * the address field is set again on success.
     */
    private void getDeliveryCost(String location, String latitute, String longitude) {
        if (CommonUtils.isConnectingToInternet(mContext)) {
            if (CommonUtils.isConnectingToInternet(mContext)) {
                CommonUtils.showLoader(mContext);
                System.out.println("======location is:" + location + " ======latitute is:=====" + latitute + " ======longitute is:=====" + longitude + "=========");
                ApiClient.getClient().getDeliveryCost("11", location, latitute, longitude).enqueue(new Callback<JsonArrayResponse>() {
                    @Override
                    public void onResponse(Call<JsonArrayResponse> call, Response<JsonArrayResponse> response) {
                        CommonUtils.dismissLoader();
                        if (response.body() != null && response.body().getSystemUpdate().equals("2")) {
                            CommonUtils.clearUserDetail(mContext);
                            ((ActHome) mContext).showMaintanenceDialog();
                        } else {
                            if (response.code() == 200) {
                                Log.e("FragConfirmOrder", "url       ===== " + call.request().url());
                                Log.e("FragConfirmOrder", "response  ===== " + new Gson().toJson(response.body()));
                                if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                                    srtDeliveryPrice = "";
                                    if (!response.body().getDelivery_price().equals("")) {
                                        srtDeliveryPrice = String.format("%.02f", Float.parseFloat(response.body().getDelivery_price()));
                                    }
                                    srtDeliveryPriceSet = srtDeliveryPrice;
                                    srtLastDeliveryPrice = "";
                                    setPrice();
                                    edtDeliveryPointData.setText(location);
                                } else {
                                    MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonArrayResponse> call, Throwable t) {
                        CommonUtils.dismissLoader();
                        System.out.println(t.getMessage());
                        CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
                    }
                });
            } else {
                CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
            }
        } else {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }

    /**
     * Amount taken off by the discount. setPrice recomputes it from discountType and discountValue
     * and caps it at the current total, and both order posts send it.
     */
    private float discountPrice = 0;

    /**
     * Recomputes and draws the subtotal, delivery fee, discount, loyalty reward and final total,
     * in that order. Each step works on the totalPrice left by the one before. It also leaves
     * discountPrice, loyaltyRewardPrice and possibly a zeroed fee in fields that the order posts
     * read.
     */
    private void setPrice() {
        // Restores a real fee saved by an earlier free-delivery pass, so free delivery is judged
        // afresh against the current cart and slot.
        if (srtLastDeliveryPrice != "") {
            srtDeliveryPrice = srtLastDeliveryPrice;
        }
        // Base total is cart plus fee, e.g. cart 20.00 and fee 3.00 give 23.00. With an empty fee
        // it is the cart alone.
        String totalPrice = String.format("%.02f", Float.parseFloat(strCartTotal));
        if (!srtDeliveryPrice.equals("")) {
            totalPrice = String.format("%.02f", Float.parseFloat(strCartTotal) + Float.parseFloat(srtDeliveryPrice));
        }
        txtSubTotalData.setText(strCartTotal + " " + mContext.getResources().getString(R.string.euro));
        txtDeliveryData.setText(srtDeliveryPrice + " " + mContext.getResources().getString(R.string.euro));
        txtButtonTotalPrice.setText(totalPrice + " " + mContext.getResources().getString(R.string.euro));

        // A percentage code takes that share of the cart only, e.g. 10 on 20.00 gives 2.00. Any
        // other type uses the value as a plain amount, so the default "0" gives no discount.
        if (discountType.equals("percentage")) {
            discountPrice = (Float.parseFloat(strCartTotal) * Float.parseFloat(discountValue)) / 100;
        } else {
            discountPrice = Float.parseFloat(discountValue);
        }
        System.out.println("==strBookTime" + bookTime + "=======strDeliveryTime" + deliverytime + "===strCartTotal===" + strCartTotal + "=====discountValue===" + discountValue + "=====discountPrice===" + discountPrice);
        boolean isFreeDelivery = false;

        // Free delivery applies when the feature flag is 1 and either the cart exceeds a positive
        // threshold or a set free-shipping time compares as 1 against the chosen slot. For
        // example, cart 30.00 with threshold 25 qualifies, but cart 25.00 does not. An empty time
        // or "00:00:00" turns the time test off.
        if (PreferenceConnector.readInteger(mContext, "KEY_IS_FREESHIPPING_FEATURE_AVAILABLE", 0) == 1) {
            float priceAmt = PreferenceConnector.readFloat(mContext, "KEY_IS_FREESHIPPING_PRICE_AMOUNT", 0);
            String strFreeShipingTime = PreferenceConnector.readString(mContext, "KEY_IS_FREESHIPPING_TIME", "");
            System.out.println("==priceAmt" + priceAmt + "=======strFreeShipingTime" + strFreeShipingTime + "===============");
            if (priceAmt > 0 && Float.parseFloat(strCartTotal) > priceAmt) {
                isFreeDelivery = true;
            } else if (!strFreeShipingTime.isEmpty() && !strFreeShipingTime.equals("00:00:00") && CommonUtils.compareTwoTime(deliverytime, strFreeShipingTime) == 1) {
                isFreeDelivery = true;
            }
        }
        // A "free" code or free delivery zeroes the fee and redraws the three amounts. Only free
        // delivery copies the real fee into srtLastDeliveryPrice, for the restore at the top of
        // the next call.
        if (discountType.equals("free") || isFreeDelivery) {
            if (isFreeDelivery) {
                srtLastDeliveryPrice = srtDeliveryPrice;
            }
            srtDeliveryPrice = "0.00";
            totalPrice = String.format("%.02f", Float.parseFloat(strCartTotal) + Float.parseFloat(srtDeliveryPrice));
            txtSubTotalData.setText(strCartTotal + " " + mContext.getResources().getString(R.string.euro));
            txtDeliveryData.setText(String.format("%.02f", Float.parseFloat(srtDeliveryPrice)) + " " + mContext.getResources().getString(R.string.euro));
            txtButtonTotalPrice.setText(totalPrice + " " + mContext.getResources().getString(R.string.euro));
        }

        // The discount row shows only for a non-zero discount, which is first capped at the
        // current total. A fixed 30 on a 23.00 total becomes 23 and leaves 0.00, while a 2.00
        // discount on 23.00 leaves 21.00.
        relativeDiscount.setVisibility(View.GONE);
        if (discountPrice != 0) {
            if (Float.parseFloat(totalPrice) < discountPrice) {
                discountPrice = Float.parseFloat(totalPrice);
            }
            totalPrice = String.format("%.02f", Float.parseFloat(strCartTotal) - discountPrice);
            if (!srtDeliveryPrice.equals("")) {
                totalPrice = String.format("%.02f", (Float.parseFloat(strCartTotal) + Float.parseFloat(srtDeliveryPrice)) - discountPrice);
            }
            relativeDiscount.setVisibility(View.VISIBLE);
            txtDiscountData.setText("-" + String.format("%.02f", discountPrice) + " " + mContext.getResources().getString(R.string.euro));
            txtButtonTotalPrice.setText(totalPrice + " " + mContext.getResources().getString(R.string.euro));

        }
        // The loyalty balance covers at most the remaining total. With 21.00 left, a balance of 5
        // applies 5 and leaves 16.00, while a balance of 25 applies 21 and leaves 0.00. The
        // applied amount, not the balance, is what the order posts send.
        String loyatltyPrice = totalPrice;

        if (Float.parseFloat(totalPrice) < loyaltyRewardPriceUser) {
            loyaltyRewardPrice = Float.parseFloat(totalPrice);
            loyatltyPrice = "0.0";
        } else {
            loyaltyRewardPrice = loyaltyRewardPriceUser;
            loyatltyPrice = String.valueOf(Float.parseFloat(totalPrice) - loyaltyRewardPrice);
        }

        // Re-evaluated on every call, so a zero remaining total hides the loyalty rows even for a
        // user with a balance.
        if (loyaltyRewardPrice > 0) {
            relativeLoyaltyReward.setVisibility(View.VISIBLE);
            relativeLoyaltyRewardPriceSetting.setVisibility(View.VISIBLE);
            txtLoyaltyRewardData.setText("-" + String.format("%.02f", loyaltyRewardPrice) + " " + mContext.getResources().getString(R.string.euro));
            txtButtonTotalPrice.setText(String.format("%.02f", Float.parseFloat(loyatltyPrice)) + " " + mContext.getResources().getString(R.string.euro));
        } else {
            relativeLoyaltyReward.setVisibility(View.GONE);
            relativeLoyaltyRewardPriceSetting.setVisibility(View.GONE);
        }

        // Hides the delivery row when no fee is known and for withdrawal orders.
        relativeDeliveryPrice.setVisibility(View.VISIBLE);
        if (srtDeliveryPrice.equals("") || orderType.equalsIgnoreCase("Withdrawal")) {
            relativeDeliveryPrice.setVisibility(View.GONE);
        }
    }

    /**
     * An empty discountHistoryId means no code is applied: the apply row shows with an empty
     * input. Otherwise the remove row shows the apply-code text followed by the code the user
     * entered.
     */
    private void setDiscountArea() {
        if (discountHistoryId.equals("")) {
            linearApplyCode.setVisibility(View.VISIBLE);
            linearRemoveCode.setVisibility(View.GONE);
            edtYouHaveDiscountCode.setText("");
        } else {
            linearApplyCode.setVisibility(View.GONE);
            linearRemoveCode.setVisibility(View.VISIBLE);
            txApplyCodeString.setText(mContext.getResources().getString(R.string.apply_code) + " " + applyDiscountCode);
        }
    }

    /**
     * Runs after a successful order through postOrder. It empties the stored cart and refreshes
     * the badges first, then shows a thank-you dialog that an outside touch cannot close.
     */
    private void showDialog() {
        PreferenceConnector.writeString(mContext, "KEY_CART_JSON_ARRAY", "");
        ((ActHome) mContext).updateBadges();
        final Dialog mDialog = new Dialog(mContext, R.style.CustomDialogTheme);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setContentView(R.layout.dialog_thankyou);
        mDialog.show();
        // A one-shot Timer closes the dialog after the delay and switches to FragHome. Cancelling
        // it inside the task ends the timer once its single job has run.
        final Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                mDialog.dismiss(); // close the dialog when the task runs
                t.cancel(); // also stop the timer thread
                ((ActHome) mContext).switchContent(new FragHome(), "FragHome", false);
            }
        }, 2000); // after 2 seconds (2000 milliseconds)

    }

    /**
     * Entry point for a newly chosen address. The caller sets location, latitute and longitute
     * first. This method then shows the address and fetches its delivery fee, which
     * getDeliveryCost stores as the new base fee.
     */
    public void setLocationToLabel() {
        System.out.println("location :: " + location);
        System.out.println("latitute :: " + latitute);
        System.out.println("longitute :: " + longitute);
        edtDeliveryPointData.setText(location);
        getDeliveryCost(location, latitute, longitute);
    }
}
