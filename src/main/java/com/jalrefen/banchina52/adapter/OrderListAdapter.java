/*
 * Shows orders in a RecyclerView whose shared list may hold null entries; each null entry is drawn
 * as an indeterminate progress row instead of an order. getItemViewType picks the row kind from
 * whether the entry is null. onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * either fills an order row through bind or starts the spinner. Tapping an order row opens
 * FragOrderDetail for that order through the host activity, so the Context given to the
 * constructor must be an ActHome. The list is kept by reference, so the caller's later edits show
 * once the caller notifies the adapter.
 */
package com.jalrefen.banchina52.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrefen.banchina52.R;
import com.jalrefen.banchina52.activity.ActHome;
import com.jalrefen.banchina52.app.MyAndroidApp;
import com.jalrefen.banchina52.fragment.FragOrderDetail;
import com.jalrefen.banchina52.model.PostOrderModel;

import java.util.ArrayList;

public class OrderListAdapter extends RecyclerView.Adapter {

    /**
     * View-type codes returned by getItemViewType and tested in onCreateViewHolder; any type other
     * than VIEW_ITEM gets the progress layout.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private LayoutInflater mInflater;
    private ArrayList<PostOrderModel> mDataSet;
    private Context mContext;

    public OrderListAdapter(Context mContext, ArrayList<PostOrderModel> mDataSet) {
        this.mContext = mContext;
        this.mDataSet = mDataSet;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == VIEW_ITEM) {
            View view = mInflater.inflate(R.layout.list_order_item, parent, false);
            holder = new OrderViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_bottom_progress_item, parent, false);
            holder = new ProgressViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OrderViewHolder)
            ((OrderViewHolder) holder).bind(mDataSet.get(position));
        else
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry means a progress row, so a caller can append null to show a loading footer
        // and remove it before adding real orders.
        return mDataSet.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the other callbacks are never reached for it.
        return mDataSet == null ? 0 : mDataSet.size();
    }

    private class OrderViewHolder extends RecyclerView.ViewHolder {

        private TextView txtDate;
        private TextView txtTotal;
        private TextView txtStatus;
        private LinearLayout root;

        OrderViewHolder(View itemView) {
            super(itemView);
            txtDate = (TextView) itemView.findViewById(R.id.orderList_txtDate);
            txtTotal = (TextView) itemView.findViewById(R.id.orderList_txtTotal);
            txtStatus = (TextView) itemView.findViewById(R.id.orderList_txtStatus);
            root = (LinearLayout) itemView.findViewById(R.id.root_order_list);

            txtDate.setTypeface(MyAndroidApp.getInstance().getBoldFont());
            txtTotal.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
            txtStatus.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    // getAdapterPosition is NO_POSITION (-1) while the row is being removed or
                    // laid out, and an entry replaced by null since binding has no order to open,
                    // so both cases are ignored.
                    if (position == RecyclerView.NO_POSITION || mDataSet.get(position) == null)
                        return;
                    FragOrderDetail mFragOrderDetail = new FragOrderDetail();
                    // The order reaches the fragment through one of its fields rather than a
                    // Bundle, so it is set on the new instance before switchContent shows it.
                    mFragOrderDetail.mOrderItemlist = mDataSet.get(position);
                    ((ActHome) mContext).switchContent(mFragOrderDetail, "FragOrderDetail", true);
                }
            });
        }

        void bind(PostOrderModel model) {
            txtDate.setText(mContext.getResources().getString(R.string.order_delivery_item) + " " +
                    model.getBookDate() + " / " + model.getDeliveryTime());
            // The total is parsed as a float and printed with two decimals in the default locale.
            // For example "12.5" gives "Totale: 12.50" followed by the euro string. A null or
            // non-numeric total throws while binding.
            txtTotal.setText("Totale: " + String.format("%.2f", Float.parseFloat(model.getTotalPrice())) + " " + mContext.getResources().getString(R.string.euro));

            // Status text and styling are delegated to the static helper in FragOrderDetail, which
            // receives the context, the status view and the whole model.
            FragOrderDetail.setOrderStatus(mContext, txtStatus, model);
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
