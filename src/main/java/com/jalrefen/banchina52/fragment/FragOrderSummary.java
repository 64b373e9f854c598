/*
 * Shows the cart summary screen and leads to order confirmation. On its first activity creation it
 * binds the views, fetches the cart from the server, lists the items, sums their prices into
 * total, and saves the delivery location and wallet balance to preferences. The order button
 * checks the minimum order, then login, then connectivity, and only then calls the verify-order
 * API. That call sends the stored cart JSON and the saved location, and on success opens
 * FragConfirmOrder with the cart total and delivery price. The field total is shared state:
 * setCartItem adds to it, setTotalPrice recomputes it from the stored cart JSON, and both onClick
 * and getDateTime read it.
 */
package com.jalrefen.banchina52.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalrefen.banchina52.CommonBean.JsonArrayResponse;
import com.jalrefen.banchina52.R;
import com.jalrefen.banchina52.activity.ActHome;
import com.jalrefen.banchina52.adapter.CartDetailAdapter;
import com.jalrefen.banchina52.api.ApiClient;
import com.jalrefen.banchina52.app.MyAndroidApp;
import com.jalrefen.banchina52.helpers.AppDialogHelper;
import com.jalrefen.banchina52.helpers.CommonUtils;
import com.jalrefen.banchina52.helpers.MessageStatusCode;
import com.jalrefen.banchina52.helpers.PreferenceConnector;
import com.jalrefen.banchina52.listners.MinimumOrderListner;
import com.jalrefen.banchina52.model.CartItemModel;
import com.jalrefen.banchina52.model.DateTimeModel;
import com.jalrefen.banchina52.model.UserModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragOrderSummary extends Fragment implements View.OnClickListener{

    /**
     * Kept across view recreation so onCreateView hands back the same inflated layout and its
     * already bound views.
     */
    private View rootView;
    private Context mContext;
    /**
     * Set on the first onActivityCreated so view binding and the cart request run once per
     * fragment instance.
     */
    private boolean mAlreadyLoaded;
    private RelativeLayout linearCartDetail;
    private LinearLayout linearNoRecordInCart;
    private TextView txtTotalString,txtTotalData,txtAddMore,txtOrder,txtAddItemInCart;
    private ListView listviewCartItemContainer;
    /**
     * Running cart sum in the displayed currency. It is compared against the minimum order and
     * sent to FragConfirmOrder as CART_TOTAL.
     */
    private Float total = 0.0f;
    private View viewCartItem;
    /**
     * Filled only by setTotalPrice, from the cart JSON held under KEY_CART_JSON_ARRAY.
     */
    private JSONArray cartArray = new JSONArray();
    private ArrayList<DateTimeModel> dateTimeDetailModelArrayList = new ArrayList<>();
    /**
     * Read in initViews and sent with the cart request; it stays empty if no KEY_DEVICE_ID was
     * stored.
     */
    private String deviceId = "";
    /**
     * Items from the cart response. Successful responses append to this list, and the same list is
     * handed to the activity and the adapter.
     */
    ArrayList<CartItemModel> cartItemModel = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates only once; later calls return the view built the first time.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.frag_order_summary, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mContext is captured here, and every later click handler and network callback casts it
        // to ActHome.
        if (!mAlreadyLoaded) {
            mContext = getActivity();
            mAlreadyLoaded = true;
            initViews();
            inflateLayout();
        }

        // Runs on every activity creation, including reloads, so the toolbar title is refreshed
        // even when loading is skipped.
        if(mContext!=null)
        {
            Fragment fragment = new FragOrderSummary();
            ((ActHome) mContext).setUpToolBar(fragment,mContext.getResources().getString(R.string.order_summary));
        }
    }


    private void initViews()
    {
        deviceId = PreferenceConnector.readString(mContext, "KEY_DEVICE_ID","");
        txtTotalString = (TextView) rootView.findViewById(R.id.orderSummary_txtTotalString);
        txtTotalData = (TextView) rootView.findViewById(R.id.orderSummary_txtTotalData);
        txtAddMore = (TextView) rootView.findViewById(R.id.orderSummary_txtAddMore);
        txtOrder = (TextView) rootView.findViewById(R.id.orderSummary_txtOrder);
        txtAddItemInCart = (TextView) rootView.findViewById(R.id.orderSummary_txtAddItem);
        listviewCartItemContainer = (ListView) rootView.findViewById(R.id.listview_cartItemContainer);
        linearCartDetail = (RelativeLayout) rootView.findViewById(R.id.linearCartDetail);
        linearNoRecordInCart = (LinearLayout) rootView.findViewById(R.id.linearNoRecordInCart);
        viewCartItem = rootView.findViewById(R.id.viewCartItem);

        setFonts();
        txtAddMore.setOnClickListener(this);
        txtOrder.setOnClickListener(this);
        txtAddItemInCart.setOnClickListener(this);

        // Both panels stay hidden until the cart response decides which one to show, and they
        // remain hidden if there is no network.
        linearCartDetail.setVisibility(View.GONE);
        linearNoRecordInCart.setVisibility(View.GONE);
        listviewCartItemContainer.setFocusable(false);
    }

    private void setFonts()
    {
        txtTotalString.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        txtTotalData.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        txtAddMore.setTypeface(MyAndroidApp.getInstance().getLightFont());
        txtOrder.setTypeface(MyAndroidApp.getInstance().getLightFont());
        txtAddItemInCart.setTypeface(MyAndroidApp.getInstance().getLightFont());
    }

    @Override
    public void onClick(View view) {

        switch (view.getId())
        {
            case R.id.orderSummary_txtAddMore:
                ((ActHome) mContext).switchContent(new FragHome(), "FragHome", false);
                break;

            case R.id.orderSummary_txtOrder:
                // The minimum is stored as a string and parsed for the comparison. For example, a
                // minimum of "10" with a total of 7.5 shows the popup with "10.00", while a total
                // of 12 moves on to the login check.
                String minimumOrderPrice = PreferenceConnector.readString(mContext,"KEY_MINIMUM_ORDER","");
                if(Float.parseFloat(minimumOrderPrice) > total)
                {
                    // Builds the message from two string resources placed around the minimum,
                    // which is formatted to two decimals.
                    String minimum_order =
                            getResources().getString(R.string.minimum_order_string)
                            + " "+String.format("%.02f",Float.parseFloat(minimumOrderPrice))+" " +
                            getResources().getString(R.string.minimum_order_string_2);

                    // Choosing add item in the popup goes to FragHome, the same target as the
                    // add-more and add-item buttons.
                    AppDialogHelper.showMinimumOrderPopup(mContext, getResources().getString(R.string.add_more_items),
                            minimum_order, getResources().getString(R.string.str_ok),new MinimumOrderListner() {
                                @Override
                                public void onClickAddItem() {
                                    ((ActHome) mContext).switchContent(new FragHome(), "FragHome", false);
                                }
                            });
                }
                else if (PreferenceConnector.readString(mContext,"KEY_USER_ID","").equals(""))
                {
                    ((ActHome) mContext).openLoginPage();
                }
                else if (CommonUtils.isConnectingToInternet(mContext)){
                    // Reached only after the minimum, login and connectivity checks have all
                    // passed.
                    getDateTime();
                } else {
                    CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
                }
                break;

            case R.id.orderSummary_txtAddItem:
                ((ActHome) mContext).switchContent(new FragHome(), "FragHome", false);
                break;
        }
    }

    private void inflateLayout()
    {
        // Without a connection no loader is shown, only a snackbar.
        if (CommonUtils.isConnectingToInternet(mContext))
        {
            // The loader is shown before the request and dismissed first in both callbacks, so
            // every outcome closes it.
            CommonUtils.showLoader(mContext);
            ApiClient.getClient().getCartItemApi("11",
                    PreferenceConnector.readString(mContext, "KEY_USER_ID",""),deviceId)
                    .enqueue(new Callback<JsonArrayResponse<CartItemModel>>() {
                        @Override
                        public void onResponse(Call<JsonArrayResponse<CartItemModel>> call, Response<JsonArrayResponse<CartItemModel>> response) {
                            CommonUtils.dismissLoader();

                            // A system update value of "2" takes priority over the HTTP code: user
                            // details are cleared and the maintenance dialog is shown instead of
                            // the cart.
                            if(response.body() != null && response.body().getSystemUpdate().equals("2"))
                            {
                                CommonUtils.clearUserDetail(mContext);
                                ((ActHome) mContext).showMaintanenceDialog();
                            }
                            else if(response.code()==200)
                            {
                                Log.e("FragOrderSummary", "url       ===== " + call.request().url());
                                Log.e("FragOrderSummary", "response  ===== " + new Gson().toJson(response.body()));

                                // A non-null version is saved and passed to forceUpdate before any
                                // cart data is handled.
                                String androidVersion = response.body().getAndroidVersion();
                                if( androidVersion!=null)
                                {
                                    PreferenceConnector.writeString(mContext, "KEY_FORCE_UPDATE_VERSION",androidVersion);
                                    CommonUtils.forceUpdate(androidVersion,mContext);
                                }

                                // RESULT is compared without regard to case.
                                if (response.body().getRESULT().equalsIgnoreCase("YES")) {


                                    // The new items are appended, given to the activity, and then
                                    // rendered and summed by setCartItem.
                                    cartItemModel.addAll(response.body().getData());
                                    ((ActHome) mContext).setCartItem(cartItemModel);
                                    setCartItem();

                                    // The first location entry is saved under three keys, which
                                    // getDateTime later reads back as verify-order parameters.
                                    PreferenceConnector.writeString(mContext,"KEY_USER_ORDER_LOCATION",
                                            response.body().getLocationDetail().get(0).getLocation());
                                    PreferenceConnector.writeString(mContext,"KEY_USER_ORDER_LATITUTE",
                                            response.body().getLocationDetail().get(0).getLatitute());
                                    PreferenceConnector.writeString(mContext,"KEY_USER_ORDER_LONGITUTE",
                                            response.body().getLocationDetail().get(0).getLongitute());
                                    // The wallet balance is saved here and overwritten again by
                                    // the verify-order response.
                                    PreferenceConnector.writeString(mContext, "KEY_WALLET_BALANCE",
                                            response.body().getWalletBalance());

                                    Log.e("Summary", "getWalletBalance === " + response.body().getWalletBalance());
                                    Log.e("Summary", "KEY_WALLET_BALANCE === " + CommonUtils.getWalletBalance(mContext));

                                }
                                else
                                {
                                    String message = response.body().getMessage();

                                    // "no_record_found" is treated as an empty cart: the activity
                                    // gets the current list and the no-record panel is shown. Any
                                    // other message goes to the status-code helper.
                                    if(message.equals("no_record_found"))
                                    {
                                        ((ActHome) mContext).setCartItem(cartItemModel);
                                        setNorecord();
                                    }
                                    else
                                        MessageStatusCode.showErrorMessageByStatusCode(message, mContext);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonArrayResponse<CartItemModel>> call, Throwable error) {
                            // A failed request shows only the default error and leaves both panels
                            // hidden.
                            CommonUtils.dismissLoader();
                            CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
                        }
                    });
        } else {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }

    /**
     * With items present, shows the detail panel, adds each item's price string onto the existing
     * total, binds the adapter and shows the sum. For example, prices "4.50" and "3.25" starting
     * from 0 give 7.75, shown as "7.75" followed by the euro string.
     */
    private void setCartItem()
    {
        if (cartItemModel.size() > 0) {
            linearNoRecordInCart.setVisibility(View.GONE);
            linearCartDetail.setVisibility(View.VISIBLE);
            viewCartItem.setVisibility(View.VISIBLE);

            for (int i = 0; i < cartItemModel.size(); i++) {
                total = total + Float.parseFloat(cartItemModel.get(i).getTotalPrice());
            }
            CartDetailAdapter adapter = new CartDetailAdapter(mContext, cartItemModel,FragOrderSummary.this);
            listviewCartItemContainer.setAdapter(adapter);
            txtTotalData.setText(String.format("%.02f", total) + " " + mContext.getResources().getString(R.string.euro));
        }

        // Checked whatever the list size: if the activity's badge count is zero or less, the
        // no-record panel replaces the detail panel.
        if(((ActHome) mContext).getCartBadgesCount() <= 0)
        {
            setNorecord();
        }
    }

    /**
     * Public recomputation that starts from zero and sums the stored cart JSON instead of
     * cartItemModel.
     */
    public void setTotalPrice() {

        total = 0.0f;
        try {
            String cartJsonArray = PreferenceConnector.readString(mContext,"KEY_CART_JSON_ARRAY","");
            // An empty stored cart leaves total at 0, so "0.00" is shown together with the
            // no-record panel.
            if(!cartJsonArray.equals(""))
            {
                cartArray = new JSONArray(cartJsonArray);
                for (int i = 0; i < cartArray.length(); i++) {
                    // Each cart object must carry a "total_price" string that parses as a float.
                    total = total + Float.parseFloat(cartArray.getJSONObject(i).getString("total_price"));
                }
            }
            else
            {
                setNorecord();
            }

        } catch (JSONException e) {
            // On a JSON error the partial sum so far is kept and still written to the total text.
            e.printStackTrace();
        }
        txtTotalData.setText(String.format("%.02f", total) + " " + mContext.getResources().getString(R.string.euro));

    }

    /**
     * Shows the empty-cart panel but leaves the list adapter and the divider view unchanged.
     */
    public void setNorecord()
    {
        linearCartDetail.setVisibility(View.GONE);
        linearNoRecordInCart.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the stored cart JSON and the location saved by the cart response to the verify-order
     * API.
     */
    private void getDateTime() {
        if (CommonUtils.isConnectingToInternet(mContext))
        {
            CommonUtils.showLoader(mContext);


            // These read back the keys written after a successful cart load, or empty strings if
            // no cart load has succeeded.
            String location = PreferenceConnector.readString(mContext,"KEY_USER_ORDER_LOCATION","");
            String latitute = PreferenceConnector.readString(mContext,"KEY_USER_ORDER_LATITUTE","");
            String longitute = PreferenceConnector.readString(mContext,"KEY_USER_ORDER_LONGITUTE","");
            String User_Id = PreferenceConnector.readString(mContext,"KEY_USER_ID","");

            System.out.println("========"+PreferenceConnector.readString(mContext,"KEY_CART_JSON_ARRAY",""));
            ApiClient.getClient().verifyOrderApi("11",
                    PreferenceConnector.readString(mContext,"KEY_CART_JSON_ARRAY",""),location,latitute,longitute,User_Id)
                    .enqueue(new Callback<JsonArrayResponse<DateTimeModel>>() {
                        @Override
                        public void onResponse(Call<JsonArrayResponse<DateTimeModel>> call, Response<JsonArrayResponse<DateTimeModel>> response) {
                            CommonUtils.dismissLoader();
                            if(response.body() != null && response.body().getSystemUpdate().equals("2"))
                            {
                                CommonUtils.clearUserDetail(mContext);
                                ((ActHome) mContext).showMaintanenceDialog();
                            }
                            else if(response.code()==200)
                            {
                                Log.e("FragOrderSummary", "url       ===== " + call.request().url());
                                Log.e("FragOrderSummary", "response  ===== " + new Gson().toJson(response.body()));

                                if (response.body().getRESULT().equalsIgnoreCase("YES")) {

                                    // A new list is registered with CommonUtils, then filled and
                                    // registered again, so CommonUtils is left holding the filled
                                    // list.
                                    dateTimeDetailModelArrayList = new ArrayList<>();

                                    CommonUtils.setDateTimeDetailModelArrayList(dateTimeDetailModelArrayList);
                                    dateTimeDetailModelArrayList.addAll(response.body().getData());
                                    CommonUtils.setDateTimeDetailModelArrayList(dateTimeDetailModelArrayList);
                                    ArrayList<UserModel> userDetail = new ArrayList<>();
                                    userDetail.addAll(response.body().getUserDetail());
                                    // Only the first user detail entry is stored.
                                    UserModel user = userDetail.get(0);
                                    CommonUtils.setUserDetail(mContext,user);
                                    PreferenceConnector.writeString(mContext, "KEY_WALLET_BALANCE",
                                            response.body().getWalletBalance());

                                    Bundle bundle = new Bundle();
                                    // The total is formatted to two decimals as it stands when the
                                    // response arrives, e.g. 7.75 becomes "7.75".
                                    bundle.putString("CART_TOTAL", String.format("%.02f", total));
                                    String deliveryPrice = response.body().getDelivery_price();
                                    Log.e("FragOrderSummary", "deliveryPrice ==== " + deliveryPrice);
                                    // The raw delivery price is stored first and replaced with a
                                    // two-decimal form when it is not empty, e.g. "2.5" becomes
                                    // "2.50". An empty value is passed on as is.
                                    bundle.putString("DELIVERY_PRICE",response.body().getDelivery_price());
                                    if(!deliveryPrice.equals("")) {
                                        bundle.putString("DELIVERY_PRICE", String.format("%.02f", Float.parseFloat(response.body().getDelivery_price())));
                                    }
                                    // The confirm screen gets its values only through this bundle.
                                    FragConfirmOrder fragment = new FragConfirmOrder();
                                    fragment.setArguments(bundle);
                                    ((ActHome) mContext).switchContent(fragment, "FragConfirmOrder", true);
                                }
                                else
                                {
                                    String message = response.body().getMessage();
                                    // Non-YES results are shown through the status-code helper and
                                    // the screen stays on the summary.
                                    MessageStatusCode.showErrorMessageByStatusCode(message, mContext);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonArrayResponse<DateTimeModel>> call, Throwable error) {
                            // Dismisses the loader, logs the error message and shows the default
                            // error snackbar.
                            CommonUtils.dismissLoader();
                            System.out.println(error.getMessage());
                            CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
                        }
                    });
        } else {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }

}
