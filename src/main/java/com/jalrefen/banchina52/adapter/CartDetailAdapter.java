/*
 * Renders each cart entry as a row with its name, price, quantity and a nested list of its extras,
 * and handles the row's edit and delete buttons. getView flattens crusts, ingredients and
 * ingredient groups into one list for a CartItemDetailAdapter, and tags both buttons with the row
 * position so the shared click listener can find the entry. Edit opens FragProductDetail through
 * the hosting ActHome with the product, category and cart ids. Delete asks for confirmation, then
 * callDeleteApi sends a remove request and, on success, replaces the activity's cart, drops the
 * row locally and updates the order summary fragment. The context must be an ActHome, since both
 * paths cast it.
 */
package com.jalrefen.banchina52.adapter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalrefen.banchina52.CommonBean.JsonArrayResponse;
import com.jalrefen.banchina52.R;
import com.jalrefen.banchina52.activity.ActHome;
import com.jalrefen.banchina52.api.ApiClient;
import com.jalrefen.banchina52.app.MyAndroidApp;
import com.jalrefen.banchina52.fragment.FragOrderSummary;
import com.jalrefen.banchina52.fragment.FragProductDetail;
import com.jalrefen.banchina52.helpers.AppDialogHelper;
import com.jalrefen.banchina52.helpers.CommonUtils;
import com.jalrefen.banchina52.helpers.MessageStatusCode;
import com.jalrefen.banchina52.helpers.PreferenceConnector;
import com.jalrefen.banchina52.listners.TwoButtonAlertDialogListener;
import com.jalrefen.banchina52.model.CartItemModel;
import com.jalrefen.banchina52.model.ItemArrayModel;
import com.jalrefen.banchina52.model.ProductGroupIngredientList;
import com.jalrefen.banchina52.view.MyScrollListView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CartDetailAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Backing list held by reference from the caller; callDeleteApi removes from it in place after
     * a successful delete.
     */
    private ArrayList<CartItemModel> cartItemModel;
    public int selectedPosition = -1;
    /**
     * Fragment told to recompute its total, or to show its empty state, after a delete reply.
     */
    private FragOrderSummary fragOrderSummary;

    public CartDetailAdapter(Context context, ArrayList<CartItemModel> cartItemModel, FragOrderSummary fragOrderSummary) {
        this.mContext = context;
        this.cartItemModel = cartItemModel;
        this.fragOrderSummary = fragOrderSummary;
    }

    @Override
    public int getCount() {
        return cartItemModel.size();
    }

    @Override
    public Object getItem(int i) {
        return cartItemModel.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when a row is removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new ViewHolder is inflated and cached only for a fresh row; recycled rows reuse the
        // holder stored in the tag.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.cart_list, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        String productName = cartItemModel.get(i).getProductName();
        String productPrice = cartItemModel.get(i).getProductPrice();

        // When the entry has a format, the first format's name is appended in brackets and its
        // price replaces the product price, e.g. Pizza with format Large at "9.5" shows Pizza
        // (Large) and 9.50.
        if (cartItemModel.get(i).getFormatArray().size() > 0) {
            productName = cartItemModel.get(i).getProductName() + " (" + cartItemModel.get(i).getFormatArray().get(0).getName() + ")";
            productPrice = cartItemModel.get(i).getFormatArray().get(0).getPrice();
        }
        holder.txtItemName.setText(productName);
        // The price string is parsed as a float and printed with two decimals followed by the euro
        // string, so "7" shows as 7.00; a non-numeric string throws NumberFormatException.
        holder.txtItemPrice.setText(String.format("%.02f", Float.parseFloat(productPrice)) + " " + mContext.getResources().getString(R.string.euro));

        holder.txtItemQuantityPrice.setText(String.valueOf(cartItemModel.get(i).getQuantity()));

        // Extras are collected in display order: crusts, then ingredients, then one entry per
        // ingredient group.
        ArrayList<ItemArrayModel> arrayList = new ArrayList<>();
        arrayList.addAll(cartItemModel.get(i).getCrustArray());
        arrayList.addAll(cartItemModel.get(i).getIngredientArray());

        ArrayList<ProductGroupIngredientList> ingredientGroups = cartItemModel.get(i).getIngredientGroupArray();
        for (ProductGroupIngredientList ingredientGroup : ingredientGroups) {
            // Each group becomes a new ItemArrayModel carrying only the group name and group-level
            // price, so the nested adapter renders it like any other extra.
            ItemArrayModel itemArrayModel = new ItemArrayModel();
            itemArrayModel.setName(ingredientGroup.getGroupName());
            itemArrayModel.setPrice(ingredientGroup.getGroupLevelPrice());
            arrayList.add(itemArrayModel);
        }

        // A fresh nested adapter is built on every bind, so the sub-list always matches the row
        // now shown.
        CartItemDetailAdapter cartItemDetailAdapter = new CartItemDetailAdapter(mContext, arrayList);
        holder.listviewCartListItemContainer.setAdapter(cartItemDetailAdapter);

        // The row position stored in the tag is read back by onClickListener to pick the cart
        // entry.
        holder.linearEditCartItem.setTag(i);
        holder.linearEditCartItem.setOnClickListener(onClickListener);

        holder.linearDeleteCartItem.setTag(i);
        holder.linearDeleteCartItem.setOnClickListener(onClickListener);

        return view;
    }

    /**
     * One listener serves both buttons of every row, branching on the clicked view's id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.linearEditCartItem) {
                int clickPosition = (int) v.getTag();
                // Product, category and cart ids are passed as string arguments under these keys.
                Bundle bundle = new Bundle();
                bundle.putString("PRODUCT_ID", cartItemModel.get(clickPosition).getProductId());
                bundle.putString("CATEGORY_ID", cartItemModel.get(clickPosition).getCategoryId());
                bundle.putString("CART_ID", cartItemModel.get(clickPosition).getCartId());
                FragProductDetail fragProductDetail = new FragProductDetail();
                // The arguments are attached before the fragment is handed to the hosting
                // ActHome's switchContent.
                fragProductDetail.setArguments(bundle);
                ((ActHome) mContext).switchContent(fragProductDetail, "FragProductDetail", true);
            } else if (v.getId() == R.id.linearDeleteCartItem) {
                // Final so the dialog callback can still read the position after this click
                // returns.
                final int clickPosition = (int) v.getTag();
                // Deletion proceeds only from the confirm button; the cancel callback does
                // nothing.
                AppDialogHelper.showDialogWithTwoButton(mContext, mContext.getResources().getString(R.string.are_you_sure), mContext.getResources().getString(R.string.you_want_to_remove_item_from_cart), mContext.getResources().getString(R.string.cancel), mContext.getResources().getString(R.string.yes), new TwoButtonAlertDialogListener() {
                    @Override
                    public void onNoBtnClick() {
                    }

                    @Override
                    public void onYesBtnClick() {
                        // The cart id is read from the list at confirmation time, using the
                        // position captured at click time.
                        callDeleteApi(cartItemModel.get(clickPosition).getCartId(), clickPosition);
                    }
                });
            }

        }
    };
    /**
     * Sends the remove request for one cart id and, depending on the reply, updates the activity
     * cart, this list and the summary fragment; clickPosition is the row dropped locally on
     * success.
     */
    private void callDeleteApi(final String cartId, final int clickPosition) {
        // User and device ids come from preferences, defaulting to empty strings when absent.
        String deviceId = PreferenceConnector.readString(mContext, "KEY_DEVICE_ID", "");
        // Without connectivity no request is made and only a snackbar is shown.
        if (CommonUtils.isConnectingToInternet(mContext)) {
            // The loader shown here is dismissed in both onResponse and onFailure.
            CommonUtils.showLoader(mContext);

            // Arguments go to removeItemInCart positionally, with the action set to remove and the
            // row's cart id.
            Call<JsonArrayResponse<CartItemModel>> responseCall = ApiClient.getClient().removeItemInCart("11", PreferenceConnector.readString(mContext, "KEY_USER_ID", ""), deviceId, "remove", cartId,"[]");
            // The call runs asynchronously, so both callbacks fire after this method has returned.
            responseCall.enqueue(new Callback<JsonArrayResponse<CartItemModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<CartItemModel>> call, Response<JsonArrayResponse<CartItemModel>> response) {
                    CommonUtils.dismissLoader();
                    // The maintenance check runs first and only when a body exists: a system
                    // update value of "2" clears user details and shows the maintenance dialog,
                    // skipping every cart change.
                    if (response.body() != null && response.body().getSystemUpdate().equals("2")) {
                        CommonUtils.clearUserDetail(mContext);
                        ((ActHome) mContext).showMaintanenceDialog();
                    } else if (response.code() == 200) {
                        // Logs the request URL and the response body serialized with Gson.
                        Log.e("cart Adapter", "url       ===== " + call.request().url());
                        Log.e("cart Adapter", "response  ===== " + new Gson().toJson(response.body()));
                        // Decides whether the row is dropped from this adapter's list after the
                        // server reply.
                        boolean removed = false;
                        // On a RESULT of YES, compared ignoring case, the server's returned cart
                        // replaces the activity's cart and the summary total is recomputed.
                        if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                            // The returned data is copied into a new list before it is handed to
                            // ActHome.
                            ArrayList<CartItemModel> cartItemModels = new ArrayList<>();
                            cartItemModels.addAll(response.body().getData());
                            ((ActHome) mContext).setCartItem(cartItemModels);
                            fragOrderSummary.setTotalPrice();
                            removed = true;
                        } else {
                            // Otherwise the message acts as a status code; no_record_found means
                            // the cart is now empty, so an empty list is set and the row still
                            // counts as removed.
                            String resultCode = response.body().getMessage();
                            if (resultCode.equals("no_record_found")) {
                                ArrayList<CartItemModel> cartItemModels = new ArrayList<>();
                                ((ActHome) mContext).setCartItem(cartItemModels);
                                removed = true;
                            } else {
                                // Any other code shows its error message and leaves this list
                                // unchanged.
                                MessageStatusCode.showErrorMessageByStatusCode(resultCode, mContext);
                            }
                        }
                        if (removed) {
                            // The local row is removed by position and the list is redrawn.
                            cartItemModel.remove(clickPosition);
                            notifyDataSetChanged();
                        }
                        // This runs for every 200 reply, removed or not: when ActHome reports a
                        // badge count of zero or less, the fragment switches to its empty state.
                        if (((ActHome) mContext).getCartBadgesCount() <= 0) {
                            fragOrderSummary.setNorecord();
                        }
                    }

                }

                @Override
                public void onFailure(Call<JsonArrayResponse<CartItemModel>> call, Throwable t) {
                    // A failed call dismisses the loader and shows a generic error, leaving the
                    // cart untouched.
                    CommonUtils.dismissLoader();
                    CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
                }
            });

        } else {
            CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.no_network_error), mContext, 0);
        }
    }

    /**
     * Caches one row's views and sets their fonts once per inflated row.
     */
    private static class ViewHolder {
        TextView txtItemName;
        TextView txtItemPrice;
        TextView txtItemQuantity;
        TextView txtItemQuantityPrice;
        TextView txtEditCart;
        TextView txtDeleteCart;
        MyScrollListView listviewCartListItemContainer;
        LinearLayout linearEditCartItem, linearDeleteCartItem;

        public ViewHolder(View view) {
            txtItemName = (TextView) view.findViewById(R.id.txtItemName);
            txtItemPrice = (TextView) view.findViewById(R.id.txtItemPrice);
            txtItemQuantity = (TextView) view.findViewById(R.id.txtItemQuantity);
            txtItemQuantityPrice = (TextView) view.findViewById(R.id.txtItemQuantityPrice);
            txtEditCart = (TextView) view.findViewById(R.id.txtEditCart);
            txtDeleteCart = (TextView) view.findViewById(R.id.txtDeleteCart);
            listviewCartListItemContainer = (MyScrollListView) view.findViewById(R.id.listview_cartListItemContainer);
            linearEditCartItem = (LinearLayout) view.findViewById(R.id.linearEditCartItem);
            linearDeleteCartItem = (LinearLayout) view.findViewById(R.id.linearDeleteCartItem);

            // Fonts come from the app singleton: bold for the name and quantity label, Roboto
            // regular for the rest.
            txtItemName.setTypeface(MyAndroidApp.getInstance().getBoldFont());
            txtItemQuantity.setTypeface(MyAndroidApp.getInstance().getBoldFont());
            txtItemPrice.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
            txtItemQuantityPrice.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
            txtEditCart.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
            txtDeleteCart.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        }
    }
}
