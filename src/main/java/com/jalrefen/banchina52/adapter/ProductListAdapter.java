/*
 * Shows products in a RecyclerView and draws each null entry of the shared list as a progress row.
 * getItemViewType decides the row kind, and onCreateViewHolder inflates the product or progress
 * layout. onBindViewHolder fills a product row with name, description, rounded image and a price
 * that may carry a measure unit. Tapping a product opens FragProductDetail through the host
 * ActHome, with the product and category ids in a Bundle, so the constructor's Context must be
 * that activity.
 */
package com.jalrefen.banchina52.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrefen.banchina52.R;
import com.jalrefen.banchina52.activity.ActHome;
import com.jalrefen.banchina52.app.MyAndroidApp;
import com.jalrefen.banchina52.fragment.FragProductDetail;
import com.jalrefen.banchina52.helpers.CommonUtils;
import com.jalrefen.banchina52.model.ProductListModel;

import java.util.ArrayList;
import java.util.Locale;

public class ProductListAdapter extends RecyclerView.Adapter {

    /**
     * Codes for the two row kinds; anything other than VIEW_ITEM gets the progress layout.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private LayoutInflater mInflater;
    private ArrayList<ProductListModel> mDataSet;
    private Context mContext;

    public ProductListAdapter(Context mContext, ArrayList<ProductListModel> mDataSet) {
        this.mContext = mContext;
        this.mDataSet = mDataSet;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == VIEW_ITEM) {
            View view = mInflater.inflate(R.layout.list_product_item, parent, false);
            holder = new ProductViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_bottom_progress_item, parent, false);
            holder = new ProgressViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProductViewHolder)
            ((ProductViewHolder) holder).bind(mDataSet.get(position));
        else
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
    }

    @Override
    public int getItemViewType(int position) {
        // Null marks a loading-footer slot, and every non-null entry becomes a full product row.
        return mDataSet.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows at all.
        return mDataSet == null ? 0 : mDataSet.size();
    }

    private class ProductViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgProduct;
        private TextView txtTitle;
        private TextView txtDescription;
        private TextView txtPrice;
        private LinearLayout root;

        ProductViewHolder(View itemView) {
            super(itemView);
            imgProduct = (ImageView) itemView.findViewById(R.id.productList_imgProduct);
            txtTitle = (TextView) itemView.findViewById(R.id.productList_txtTitle);
            txtDescription = (TextView) itemView.findViewById(R.id.productList_txtDescription);
            txtPrice = (TextView) itemView.findViewById(R.id.productList_txtPrice);
            root = (LinearLayout) itemView.findViewById(R.id.root_product_list);

            txtTitle.setTypeface(MyAndroidApp.getInstance().getBoldFont());
            txtDescription.setTypeface(MyAndroidApp.getInstance().getMediumFont());
            txtPrice.setTypeface(MyAndroidApp.getInstance().getMediumFont());

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    // Taps are ignored while the holder has no position (during removal or layout)
                    // or when the entry has since become null.
                    if (position == RecyclerView.NO_POSITION || mDataSet.get(position) == null)
                        return;
                    ProductListModel productListModel = mDataSet.get(position);

                    Bundle bundle = new Bundle();
                    bundle.putString("PRODUCT_ID", productListModel.getProductId());
                    bundle.putString("CATEGORY_ID", productListModel.getCategoryId());
                    // CART_ID is put as an empty string rather than left out, so the key is
                    // present in every Bundle built here.
                    bundle.putString("CART_ID", "");
                    FragProductDetail mFragProductDetail = new FragProductDetail();
                    mFragProductDetail.setArguments(bundle);
                    ((ActHome) mContext).switchContent(mFragProductDetail, "FragProductDetail", true);
                }
            });
        }

        void bind(ProductListModel productListModel) {
            txtTitle.setText(productListModel.getName());
            txtDescription.setText(productListModel.getDescription());
            // Image loading is delegated to CommonUtils, which gets the adapter's context rather
            // than the view's.
            CommonUtils.loadRoundCornerImageWithGlideInProduct(imgProduct, productListModel.getImage(), mContext);

            String unit = productListModel.getT_p();
            // A unit counts as missing when it is null, blank or the literal text "null", so a
            // serialized null never shows up as a unit.
            if (unit == null || unit.trim().isEmpty() || unit.equalsIgnoreCase("null")) {
                // Locale.ENGLISH fixes the decimal point, for example price "4.5" gives "4.50"
                // followed by the euro string. A non-numeric price throws here.
                txtPrice.setText(String.format(Locale.ENGLISH, "%.02f %s", Float.parseFloat(productListModel.getPrice()), mContext.getResources().getString(R.string.euro)));
            } else {
                // With a unit, the text becomes "4.50", the euro string, " / " and whatever label
                // CommonUtils.getMeasureUnitInItalian returns for that unit.
                txtPrice.setText(String.format(Locale.ENGLISH, "%.02f %s / %s", Float.parseFloat(productListModel.getPrice()), mContext.getResources().getString(R.string.euro), CommonUtils.getMeasureUnitInItalian(mContext, unit)));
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
}
