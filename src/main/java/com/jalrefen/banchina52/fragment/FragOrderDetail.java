/*
 * Shows the details of one order: a dated title, its items, the subtotal, delivery, discount,
 * loyalty and total prices, optional notes and a coloured status. It also lets the user cancel or
 * repeat the order through the API. The caller must assign mOrderItemlist before the views are set
 * up. On the first onActivityCreated the fragment binds the views, fills them from that model and
 * wires the cancel and repeat labels to onClick. Each action checks connectivity, shows a loader
 * and sends an asynchronous Retrofit request keyed by the stored user id and the order id. On
 * success it hands control to the hosting activity, which is cast to ActHome and so must be one.
 */
package com.jalrefen.banchina52.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalrefen.banchina52.CommonBean.JsonArrayResponse;
import com.jalrefen.banchina52.R;
import com.jalrefen.banchina52.activity.ActHome;
import com.jalrefen.banchina52.adapter.OrderDetailAdapter;
import com.jalrefen.banchina52.api.ApiClient;
import com.jalrefen.banchina52.app.MyAndroidApp;
import com.jalrefen.banchina52.helpers.CommonUtils;
import com.jalrefen.banchina52.helpers.MessageStatusCode;
import com.jalrefen.banchina52.helpers.PreferenceConnector;
import com.jalrefen.banchina52.model.CartItemModel;
import com.jalrefen.banchina52.model.OrderItemModel;
import com.jalrefen.banchina52.model.PostOrderModel;
import com.jalrefen.banchina52.view.MyScrollListView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragOrderDetail extends Fragment implements View.OnClickListener {

    /**
     * Inflated once and reused, so the bound fields and listeners stay valid when the view is
     * requested again.
     */
    private View rootView;
    private Context mContext;
    /**
     * Set on the first onActivityCreated so that initViews, and with it the data binding and
     * listener setup, runs once per fragment instance.
     */
    private boolean mAlreadyLoaded;
    private TextView txtOrdersItemTitle, txtSubtotalOrder, txtSubtotalPriceOrder, txtTotalOrder, txtTotalPriceOrder, txtOrderStatus, txtCancelOrderItems;
    private MyScrollListView listviewOrderItemContainer;
    /**
     * Must be non-null before onActivityCreated, because setData, cancelOrderApi and
     * repeatOrderApi read it without a check.
     */
    public PostOrderModel mOrderItemlist;
    private TextView txtdeliveryCostStringOrder, txtDeliveryPriceOrder, txtDiscountCostStringOrder, txtDiscountPriceDataOrder;
    private TextView txtLoyaltyCostStringOrder, txtLoyaltyPriceDataOrder, txtNotesOrder, txtNotesOrderData;
    private RelativeLayout relativeDeliveryCostOrder, relativeDiscountCostOrder, relativeLoyaltyCostOrder;
    private LinearLayout linearOrderNotes;
    private TextView txtRepeatOrder;
    private Integer clickPosition;
    /**
     * Read from preferences in initViews with "" as the default, and sent only with the repeat
     * request.
     */
    private String deviceId;

    public FragOrderDetail() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Later calls return the same inflated view instead of inflating a new one.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_order_detail, container, false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mContext is captured here before initViews, because setData and the API calls use it for
        // resources, preferences and the ActHome casts.
        if (!mAlreadyLoaded) {
            mContext = getActivity();
            mAlreadyLoaded = true;
            initViews();
        }
        // Runs on every onActivityCreated, not only the first. It passes a new FragOrderDetail and
        // the my_orders title to the activity's toolbar setup.
        if (mContext != null) {
            ((ActHome) mContext).setUpToolBar(new FragOrderDetail(), getResources().getString(R.string.my_orders));
        }
    }

    private void initViews() {
        deviceId = PreferenceConnector.readString(mContext, "KEY_DEVICE_ID", "");
        txtOrdersItemTitle = rootView.findViewById(R.id.txtOrdersItemTitle);
        listviewOrderItemContainer = rootView.findViewById(R.id.listview_orderItemContainer);
        txtSubtotalOrder = rootView.findViewById(R.id.txtSubtotalOrder);
        txtSubtotalPriceOrder = rootView.findViewById(R.id.txtSubtotalPriceOrder);
        txtdeliveryCostStringOrder = rootView.findViewById(R.id.txtdeliveryCostStringOrder);
        txtDeliveryPriceOrder = rootView.findViewById(R.id.txtDeliveryPriceOrder);
        txtDiscountCostStringOrder = rootView.findViewById(R.id.txtDiscountCostStringOrder);
        txtDiscountPriceDataOrder = rootView.findViewById(R.id.txtDiscountPriceDataOrder);
        txtTotalOrder = rootView.findViewById(R.id.txtTotalOrder);
        txtNotesOrder = rootView.findViewById(R.id.txtNotesOrder);
        txtNotesOrderData = rootView.findViewById(R.id.txtNotesOrderData);
        txtTotalPriceOrder = rootView.findViewById(R.id.txtTotalPriceOrder);
        txtLoyaltyCostStringOrder = rootView.findViewById(R.id.txtLoyaltyCostStringOrder);
        txtLoyaltyPriceDataOrder = rootView.findViewById(R.id.txtLoyaltyPriceDataOrder);
        txtOrderStatus = rootView.findViewById(R.id.txtOrderStatus);
        txtCancelOrderItems = rootView.findViewById(R.id.txtCancelOrderItems);
        txtRepeatOrder = rootView.findViewById(R.id.txtRepeatOrder);
        relativeDeliveryCostOrder = rootView.findViewById(R.id.relativeDeliveryCostOrder);
        relativeDiscountCostOrder = rootView.findViewById(R.id.relativeDiscountCostOrder);
        relativeLoyaltyCostOrder = rootView.findViewById(R.id.relativeLoyaltyCostOrder);
        linearOrderNotes = rootView.findViewById(R.id.linearOrderNotes);

        // Every view must be bound before setData and setFonts run, since both use the fields
        // directly. The click listeners are attached last.
        setData();
        setFonts();
        listviewOrderItemContainer.setFocusable(false);
        txtCancelOrderItems.setOnClickListener(this);
        txtRepeatOrder.setOnClickListener(this);
    }

    private void setFonts() {
        txtOrdersItemTitle.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        txtTotalOrder.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        txtSubtotalOrder.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        txtSubtotalPriceOrder.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtdeliveryCostStringOrder.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtDeliveryPriceOrder.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtDiscountCostStringOrder.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtDiscountPriceDataOrder.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtTotalPriceOrder.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtLoyaltyCostStringOrder.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtLoyaltyPriceDataOrder.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtNotesOrder.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        txtNotesOrderData.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtOrderStatus.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtRepeatOrder.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtCancelOrderItems.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
    }

    /**
     * Shows the order's status with its colour (also used by OrderListAdapter's rows).
     */
    public static void setOrderStatus(Context mContext, TextView txtOrderStatus, PostOrderModel model) {
        // This stays "" when the code matches none of the seven branches, and the visibility check
        // at the end then skips the update.
        String orderStatus = "";
        // Each code from "0" to "6" picks a fixed label and a colour. For example "2" gives
        // "Confermato" in colorGreen, "3" gives "Completato" in colorDarkGreen, and every other
        // matched code uses colorPrimaryOrange.
        if (model.getOrderStatus().equals("0")) {
            orderStatus = "In attesa";
            txtOrderStatus.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryOrange));
        } else if (model.getOrderStatus().equals("1")) {
            orderStatus = "Rifiutato";
            txtOrderStatus.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryOrange));

        } else if (model.getOrderStatus().equals("2")) {
            orderStatus = "Confermato";
            txtOrderStatus.setTextColor(ContextCompat.getColor(mContext, R.color.colorGreen));

        } else if (model.getOrderStatus().equals("3")) {
            orderStatus = "Completato";
            txtOrderStatus.setTextColor(ContextCompat.getColor(mContext, R.color.colorDarkGreen));

        } else if (model.getOrderStatus().equals("4")) {
            orderStatus = "Pagamento in attesa";
            txtOrderStatus.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryOrange));

        } else if (model.getOrderStatus().equals("5")) {
            orderStatus = "Pagamento non andato a buon fine";
            txtOrderStatus.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryOrange));

        } else if (model.getOrderStatus().equals("6")) {
            orderStatus = "Cancellato";
            txtOrderStatus.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryOrange));
        }

        // For an unmatched code the view's visibility, text and colour are left as they were. In a
        // reused row this means earlier values remain.
        if (!orderStatus.equals("")) {
            txtOrderStatus.setVisibility(View.VISIBLE);
            txtOrderStatus.setText(orderStatus);
        }
    }

    private void setData() {

        PostOrderModel model = mOrderItemlist;
        txtOrdersItemTitle.setText(mContext.getResources().getString(R.string.order_delivery_item) + " " +
                model.getBookDate() + " / " + model.getDeliveryTime());
        // The subtotal is summed from the items' own subTotal strings, not read from the model.
        // For example, items "3.50" and "1.25" give 4.75. Float.parseFloat throws
        // NumberFormatException on any item whose value is not a number.
        Float subPrice = 0.0f;
        for (int i = 0; i < model.getItemDetail().size(); i++) {
            subPrice = subPrice + Float.parseFloat(model.getItemDetail().get(i).getSubTotal());
        }
        // String.format uses the default locale, so 4.75 prints as "4.75" or "4,75" depending on
        // the device. The euro string resource is then appended after a space.
        txtSubtotalPriceOrder.setText(String.format("%.2f", subPrice) + " " + mContext.getResources().getString(R.string.euro));
        // The delivery, discount, total and loyalty values are each parsed from the model's
        // strings and shown with two decimals. Each string must parse as a float, or
        // Float.parseFloat throws.
        txtDeliveryPriceOrder.setText(String.format("%.2f", Float.parseFloat(model.getDeliveryPrice())) + " " + mContext.getResources().getString(R.string.euro));
        txtDiscountPriceDataOrder.setText(String.format("%.2f", Float.parseFloat(model.getDiscountPrice())) + " " + mContext.getResources().getString(R.string.euro));
        txtTotalPriceOrder.setText(String.format("%.2f", Float.parseFloat(model.getTotalPrice())) + " " + mContext.getResources().getString(R.string.euro));
        txtLoyaltyPriceDataOrder.setText(String.format("%.2f", Float.parseFloat(model.getLoyaltyPrice())) + " " + mContext.getResources().getString(R.string.euro));

        // The notes block is made visible only for non-empty notes. Otherwise it keeps whatever
        // visibility the layout gives it.
        if (!model.getNotes().equals("")) {
            linearOrderNotes.setVisibility(View.VISIBLE);
            txtNotesOrderData.setText(model.getNotes());
        }

        setOrderStatus(mContext, txtOrderStatus, model);
        // The cancel label is hidden first and shown again only when isCancel is exactly "1". Any
        // other value keeps it hidden.
        txtCancelOrderItems.setVisibility(View.GONE);
        if (model.getIsCancel().equals("1")) {
            txtCancelOrderItems.setVisibility(View.VISIBLE);
        }

        // The items are copied into a new list for the adapter. Later changes to the adapter's
        // list therefore do not alter the model's list.
        ArrayList<OrderItemModel> orderItem = new ArrayList<>();
        orderItem.addAll(model.getItemDetail());
        OrderDetailAdapter adapter = new OrderDetailAdapter(mContext, orderItem);
        listviewOrderItemContainer.setAdapter(adapter);


    }

    private void cancelOrderApi() {
        String orderId = mOrderItemlist.getOrderId();
        // When offline, no loader is shown and no request is sent; the else branch only shows a
        // snackbar.
        if (CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showLoader(mContext);
            // The stored user id defaults to "" when absent. The first argument is a fixed "11"
            // passed as is.
            ApiClient.getClient().cancelOrderByUser("11", PreferenceConnector.readString(mContext, "KEY_USER_ID", ""),
                    orderId).enqueue(new Callback<JsonArrayResponse<PostOrderModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<PostOrderModel>> call, Response<JsonArrayResponse<PostOrderModel>> response) {
                    // Both callbacks dismiss the loader before anything else, so every outcome of
                    // the request clears it.
                    CommonUtils.dismissLoader();
                    // A systemUpdate of "2" in the body takes priority over the HTTP code and the
                    // result. The stored user details are cleared and the activity's maintenance
                    // dialog is shown instead.
                    if (response.body() != null && response.body().getSystemUpdate().equals("2")) {
                        CommonUtils.clearUserDetail(mContext);
                        ((ActHome) mContext).showMaintanenceDialog();
                    } else {
                        if (response.code() == 200) {
                            // On HTTP 200 the request URL and the body, serialised by Gson, are
                            // logged at error level before the result is checked.
                            Log.e("FragOrderDetail", "url       ===== " + call.request().url());
                            Log.e("FragOrderDetail", "response  ===== " + new Gson().toJson(response.body()));
                            // RESULT is compared without regard to case, so "yes" also counts as
                            // success. Success switches to FragMyOrders; any other value hands the
                            // body's message to MessageStatusCode.
                            if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                                ((ActHome) mContext).switchContent(new FragMyOrders(), "FragMyOrders", false);
                            } else {
                                MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                            }

                        } else {
                            // Any HTTP code other than 200 shows only the generic default_error
                            // snackbar.
                            CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse<PostOrderModel>> call, Throwable t) {
                    CommonUtils.dismissLoader();
                    // A transport failure, such as no response, shows the same generic error as a
                    // non-200 reply.
                    CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
                }
            });
        } else {
            // getString here comes from the Fragment, not from mContext, unlike the messages
            // inside the callbacks.
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the cancel and repeat labels register this listener, and any other id falls through
        // without effect.
        switch (v.getId()) {
            case R.id.txtCancelOrderItems:
                cancelOrderApi();
                break;
            case R.id.txtRepeatOrder:
                repeatOrderApi();
                break;
        }
    }

    private void repeatOrderApi() {
        String orderId = mOrderItemlist.getOrderId();
        if (CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showLoader(mContext);
            // This request has the same shape as the cancel request, but it also sends deviceId
            // and its reply carries cart items instead of orders.
            ApiClient.getClient().repeatOrderByUser("11", PreferenceConnector.readString(mContext, "KEY_USER_ID", ""),
                    orderId, deviceId).enqueue(new Callback<JsonArrayResponse<CartItemModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<CartItemModel>> call, Response<JsonArrayResponse<CartItemModel>> response) {
                    CommonUtils.dismissLoader();
                    // The maintenance check comes first here as well, before the HTTP code is
                    // examined.
                    if (response.body() != null && response.body().getSystemUpdate().equals("2")) {
                        CommonUtils.clearUserDetail(mContext);
                        ((ActHome) mContext).showMaintanenceDialog();
                    } else {
                        if (response.code() == 200) {
                            Log.e("FragOrderDetail", "url       ===== " + call.request().url());
                            Log.e("FragOrderDetail", "response  ===== " + new Gson().toJson(response.body()));
                            if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                                ArrayList<CartItemModel> models = new ArrayList<>();
                                // The returned items are copied into a new list that replaces the
                                // activity's cart. The badges are updated and the view switches to
                                // FragOrderSummary, in that order.
                                models.addAll(response.body().getData());
                                ((ActHome) mContext).setCartItem(models);
                                ((ActHome) mContext).updateBadges();
                                ((ActHome) mContext).switchContent(new FragOrderSummary(), "FragOrderSummary", true);
                            } else {
                                // A result other than YES leaves the cart unchanged and shows the
                                // message that MessageStatusCode maps from the body.
                                MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                            }
                        } else {
                            CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse<CartItemModel>> call, Throwable t) {
                    CommonUtils.dismissLoader();
                    // On failure nothing is changed in the activity; only the loader is dismissed
                    // and the generic error is shown.
                    CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
                }
            });
        } else {
            // When offline, the request is skipped entirely and the cart and badges are left
            // unchanged.
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }
}
