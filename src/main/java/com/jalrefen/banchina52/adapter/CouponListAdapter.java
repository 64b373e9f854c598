/*
 * Shows coupons in a RecyclerView in which a null list entry stands for a bottom loading row with
 * a spinner, and any other entry becomes a card with a title, an HTML description and a rounded
 * image. getItemViewType picks the row kind from the entry, onCreateViewHolder inflates the
 * matching layout and onBindViewHolder fills it. Tapping a card passes the whole list and the
 * tapped position to a new FragCouponDetail, which the hosting ActHome swaps in, so the context
 * given to the constructor has to be an ActHome.
 */
package com.jalrefen.banchina52.adapter;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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
import com.jalrefen.banchina52.fragment.FragCouponDetail;
import com.jalrefen.banchina52.helpers.CommonUtils;
import com.jalrefen.banchina52.model.CouponModel;

import java.util.ArrayList;

public class CouponListAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    /**
     * Held by reference, not copied, so changes the owner makes to this list appear here once the
     * adapter is notified; null entries mark progress rows.
     */
    private ArrayList<CouponModel> mCouponListModelArrayList;

    public CouponListAdapter(Context context, ArrayList<CouponModel> couponModelArrayList) {
        this.mContext = context;
        this.mCouponListModelArrayList = couponModelArrayList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.coupon_item_row, parent, false);
            holder = new CouponViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_bottom_progress_item, parent, false);
            holder = new ProgressViewHolder(view);
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The row kind comes only from nullness: a list [couponA, couponB, null] yields types 1,
        // 1, 0, so the third row gets the spinner layout.
        return mCouponListModelArrayList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Progress rows carry no data; binding only keeps their spinner indeterminate.
        if (holder instanceof CouponViewHolder)
            ((CouponViewHolder) holder).bind(mCouponListModelArrayList.get(position));
        else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return mCouponListModelArrayList.size();
    }

    private class CouponViewHolder extends RecyclerView.ViewHolder {

        private TextView txtTitle;
        private TextView txtDescribtion;
        private ImageView imgCoupon;
        private LinearLayout root;

        CouponViewHolder(View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            txtDescribtion = (TextView) itemView.findViewById(R.id.txtDescribtion);
            imgCoupon = (ImageView) itemView.findViewById(R.id.imgCoupon);
            root = (LinearLayout) itemView.findViewById(R.id.linearCouponItem);

            txtTitle.setTypeface(MyAndroidApp.getInstance().getBoldFont());
            txtDescribtion.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // getAdapterPosition is read at click time, so it matches the row's current
                    // place even if items moved after binding.
                    CouponModel couponModel = mCouponListModelArrayList.get(getAdapterPosition());

                    // The full list goes into the bundle together with the position, so the detail
                    // screen gets every coupon and knows which one to open first.
                    bundle.putSerializable("COUPON_ITEM_ARRAY", mCouponListModelArrayList);
                    bundle.putInt("COUPON_POSITION", getAdapterPosition());

                    FragCouponDetail fragCouponDetail = new FragCouponDetail();
                    fragCouponDetail.setArguments(bundle);
                    ((ActHome) mContext).switchContent(fragCouponDetail, "FragCouponDetail", true);
                }
            });
        }

        private void bind(CouponModel couponModel) {
            txtTitle.setText(couponModel.getTitle());

            // The two-argument fromHtml with FROM_HTML_MODE_COMPACT exists only from API 24 (N),
            // so older devices use the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                txtDescribtion.setText(Html.fromHtml(couponModel.getDescription(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                txtDescribtion.setText(Html.fromHtml(couponModel.getDescription()));
            }
            CommonUtils.loadRoundCornerImageWithGlide(imgCoupon, couponModel.getImage(), mContext);
        }
    }

    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        /**
         * Found once per inflated row so binding does not look it up again.
         */
        ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.listBottomProgress);
        }
    }
}
