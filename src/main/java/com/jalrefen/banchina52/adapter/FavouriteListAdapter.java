/*
 * Lists the user's favourite products, where a null entry is drawn as a bottom progress row and
 * every other entry shows name, description, image and a price in euros, optionally per measure
 * unit. Tapping a row reports its adapter position to the listener set through
 * setOnRecyclerViewItemClickListener, so that listener has to be set before rows can be tapped.
 * Tapping the favourite icon calls postFavouriteProduct, which sends a "remove" request through
 * ApiClient and, when the server answers RESULT "YES", asks the FragFavouriteList instance to
 * refresh that position. The context has to be an ActHome, because the maintenance path casts it.
 */
package com.jalrefen.banchina52.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalrefen.banchina52.CommonBean.JsonArrayResponse;
import com.jalrefen.banchina52.R;
import com.jalrefen.banchina52.activity.ActHome;
import com.jalrefen.banchina52.api.ApiClient;
import com.jalrefen.banchina52.app.MyAndroidApp;
import com.jalrefen.banchina52.fragment.FragFavouriteList;
import com.jalrefen.banchina52.helpers.CommonUtils;
import com.jalrefen.banchina52.helpers.MessageStatusCode;
import com.jalrefen.banchina52.helpers.PreferenceConnector;
import com.jalrefen.banchina52.model.FavouriteModel;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavouriteListAdapter extends RecyclerView.Adapter {

    private final int VIEW_ITEM = 1;
    private final int VIEW_SECTION = 0;
    private LayoutInflater mInflater;
    /**
     * The empty list is replaced by the constructor argument, which is kept by reference.
     */
    private ArrayList<FavouriteModel> mDataSet = new ArrayList<>();
    private Context mContext;
    private OnRecyclerViewItemClickListener mListener;

    public FavouriteListAdapter(Context mContext, ArrayList<FavouriteModel> mDataSet) {
        this.mContext = mContext;
        this.mDataSet = mDataSet;
        // The inflater is built once from the adapter context; progress rows inflate from the
        // parent's context instead.
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == VIEW_ITEM) {
            View view = mInflater.inflate(R.layout.list_favourite_item, parent, false);
            holder = new FavouriteViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_bottom_progress_item, parent, false);
            holder = new ProgressViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FavouriteViewHolder)
            ((FavouriteViewHolder) holder).bind(mDataSet.get(position));
        else
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries become VIEW_SECTION rows, which use the progress layout.
        return mDataSet.get(position) != null ? VIEW_ITEM : VIEW_SECTION;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of failing.
        return mDataSet == null ? 0 : mDataSet.size();
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Callers get only the position and look the model up in their own copy of the data.
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClicked(int position);
    }

    private class FavouriteViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgProduct;
        private ImageView imgFavouriteItem;
        private TextView txtTitle;
        private TextView txtDescription;
        private TextView txtPrice;
        private LinearLayout root;

        FavouriteViewHolder(View itemView) {
            super(itemView);
            imgProduct = (ImageView) itemView.findViewById(R.id.favouriteList_imgProduct);
            imgFavouriteItem = (ImageView) itemView.findViewById(R.id.imgFavouriteItem);
            txtTitle = (TextView) itemView.findViewById(R.id.favouriteList_txtTitle);
            txtDescription = (TextView) itemView.findViewById(R.id.favouriteList_txtDescription);
            txtPrice = (TextView) itemView.findViewById(R.id.favouriteList_txtPrice);
            root = (LinearLayout) itemView.findViewById(R.id.root_favourite_list);

            txtTitle.setTypeface(MyAndroidApp.getInstance().getBoldFont());
            txtDescription.setTypeface(MyAndroidApp.getInstance().getMediumFont());
            txtPrice.setTypeface(MyAndroidApp.getInstance().getMediumFont());

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onItemClicked(getAdapterPosition());
                }
            });

            imgFavouriteItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The position is taken at click time, so the ids sent match the row as it is
                    // now, and the same position is later handed to refreshItemList.
                    int positon = getAdapterPosition();
                    postFavouriteProduct(mDataSet.get(positon).getFavouriteId(), mDataSet.get(positon).getProductId(), mDataSet.get(positon).getCategoryId(), positon);
                }
            });
        }

        void bind(FavouriteModel favouriteModel) {
            txtTitle.setText(favouriteModel.getName());
            txtDescription.setText(favouriteModel.getDescription());
            CommonUtils.loadRoundCornerImageWithGlideInProduct(imgProduct, favouriteModel.getImage(), mContext);

            // A getT_p value equal to the text "null" in any case means no unit: a price "3.5"
            // prints as "3.50" followed by the euro string, while any other value appends " / "
            // and the unit name from getMeasureUnitInItalian. Locale.ENGLISH keeps a dot as the
            // decimal separator on every device locale.
            if (favouriteModel.getT_p().equalsIgnoreCase("null")) {
                txtPrice.setText(String.format(Locale.ENGLISH, "%.02f %s", Float.parseFloat(favouriteModel.getPrice()), mContext.getResources().getString(R.string.euro)));
            } else {
                txtPrice.setText(String.format(Locale.ENGLISH, "%.02f %s / %s", Float.parseFloat(favouriteModel.getPrice()), mContext.getResources().getString(R.string.euro), CommonUtils.getMeasureUnitInItalian(mContext, favouriteModel.getT_p())));
            }

        }
    }

    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.listBottomProgress);
        }
    }

    /**
     * Checks connectivity first, then shows the loader and enqueues the request asynchronously;
     * both callbacks dismiss the loader before anything else.
     */
    private void postFavouriteProduct(String favouriteId, String productId, String categoryId, int fragment_item_position) {
        if (CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showLoader(mContext);
            System.out.println("========= category id" + categoryId);
            System.out.println("========= product id" + productId);
            System.out.println("========= favourite id" + favouriteId);
            System.out.println("========= manager id11");
            System.out.println("========= user id" + PreferenceConnector.readString(mContext, "KEY_USER_ID", ""));
            // The user id comes from preferences, with an empty string when none is stored; the
            // ids passed in identify the favourite entry to remove.
            Call<JsonArrayResponse> call = ApiClient.getClient().postFavoriteProduct("remove", "11", PreferenceConnector.readString(mContext, "KEY_USER_ID", ""), categoryId, productId, favouriteId);
            call.enqueue(new Callback<JsonArrayResponse>() {
                @Override
                public void onResponse(Call<JsonArrayResponse> call, Response<JsonArrayResponse> response) {
                    CommonUtils.dismissLoader();
                    // A system-update value of "2" in the body takes priority: stored user details
                    // are cleared and the maintenance dialog replaces any further handling.
                    if (response.body() != null && response.body().getSystemUpdate().equals("2")) {
                        CommonUtils.clearUserDetail(mContext);
                        ((ActHome) mContext).showMaintanenceDialog();
                    } else {
                        // Only HTTP 200 responses go on to read RESULT; for other codes nothing
                        // further is shown once the loader is dismissed.
                        if (response.code() == 200) {
                            Log.e("FragProductDetail", "url       ===== " + call.request().url());
                            Log.e("FragProductDetail", "response  ===== " + new Gson().toJson(response.body()));
                            // On success the fragment's list is refreshed at the removed row's
                            // position; otherwise the server message is mapped to an error text.
                            if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                                FragFavouriteList.getInstance().refreshItemList(fragment_item_position);
                            } else {
                                MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse> call, Throwable t) {
                    // Transport failures, such as a timeout or no route, show the generic error
                    // snackbar.
                    CommonUtils.dismissLoader();
                    CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
                }
            });
        } else {
            // Without a connection no request is made and only a network error snackbar appears.
            CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.no_network_error), mContext, 0);
        }

    }
}
