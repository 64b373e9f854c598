/*
 * Shows wallet transactions in a RecyclerView. Each non-null entry of the list becomes a row with
 * a dated label and a colored amount, and each null entry becomes an indeterminate progress row.
 * getItemViewType picks the row kind from the entry, onCreateViewHolder inflates the matching
 * layout and onBindViewHolder fills it. The adapter keeps the caller's list by reference, so later
 * changes the caller makes to that list are what the adapter displays. Row taps go to the listener
 * set through setOnRecyclerViewItemClickListener.
 */
package com.jalrefen.banchina52.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrefen.banchina52.R;
import com.jalrefen.banchina52.app.MyAndroidApp;
import com.jalrefen.banchina52.helpers.CommonUtils;
import com.jalrefen.banchina52.model.WalletTransactionModel;

import java.util.ArrayList;
import java.util.Locale;

public class WalletTransactionListAdapter extends RecyclerView.Adapter {

    /**
     * View type returned for non-null entries; it selects the transaction row layout.
     */
    private final int VIEW_ITEM = 1;
    /**
     * View type returned for null entries; it selects the bottom progress layout rather than a
     * section header.
     */
    private final int VIEW_SECTION = 0;
    private LayoutInflater mInflater;
    /**
     * This empty list is replaced by the constructor argument, which is stored as the same object
     * and not copied.
     */
    private ArrayList<WalletTransactionModel> mDataSet = new ArrayList<>();
    private Context mContext;
    private OnRecyclerViewItemClickListener mListener;

    public WalletTransactionListAdapter(Context context, ArrayList<WalletTransactionModel> dataSet) {
        mContext = context;
        mDataSet = dataSet;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;

        if (viewType == VIEW_ITEM) {
            // The transaction row reuses the item_invitation layout, so that layout must contain
            // the three view ids looked up in WalletTransactionViewHolder.
            View view = mInflater.inflate(R.layout.item_invitation, parent, false);
            viewHolder = new WalletTransactionViewHolder(view);

        } else {
            // Any view type other than VIEW_ITEM falls through to the progress row.
            View holderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_bottom_progress_item, parent, false);
            viewHolder = new ProgressViewHolder(holderView);
        }

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The holder type follows getItemViewType, so only non-null entries reach bind and the
        // model passed to it is never null.
        if (holder instanceof WalletTransactionViewHolder) {
            WalletTransactionModel rowItem = mDataSet.get(position);
            ((WalletTransactionViewHolder) holder).bind(rowItem);
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }

    }

    @Override
    public int getItemViewType(int position) {

        // A null entry marks where the progress row sits, usually appended at the end of the list.
        return (mDataSet.get(position) != null ? VIEW_ITEM : VIEW_SECTION);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (mDataSet == null) ? 0 : mDataSet.size();
    }

    /**
     * The click handler calls mListener without checking it, so set the listener before rows can
     * be tapped.
     */
    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        mListener = listener;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClicked(int position);
    }

    private class WalletTransactionViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout root;
        private TextView txtAddedOn, txtAmount;

        WalletTransactionViewHolder(View view) {
            super(view);
            txtAddedOn = view.findViewById(R.id.wallet_txt_added_on);
            txtAmount = view.findViewById(R.id.wallet_txt_amount);
            root = view.findViewById(R.id.root_invitation_list);

            txtAddedOn.setTypeface(MyAndroidApp.getInstance().getMediumFont());
            txtAmount.setTypeface(MyAndroidApp.getInstance().getMediumFont());

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition reads the position at tap time, so it stays correct if
                    // rows were inserted or removed after this holder was bound.
                    mListener.onItemClicked(getAdapterPosition());
                }
            });
        }

        void bind(WalletTransactionModel model) {

            // The value goes through Float.valueOf and is printed with two decimals after the euro
            // string, so 12.5 shows as 12.50. Locale.ENGLISH keeps a dot as the decimal separator
            // whatever the device locale is.
            txtAmount.setText(String.format(Locale.ENGLISH, "%s%.2f", mContext.getResources().getString(R.string.euro), Float.valueOf(model.getValue())));

            // Reformats createdAt from the server pattern yyyy-MM-dd HH:mm:ss to the
            // day/month/year pattern for display.
            String mBookedDate = CommonUtils.getFormattedDate(model.getCreatedAt(), "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy");

            // Only a status equal to ADDED, in any letter case, counts as a credit. Every other
            // status, including unknown ones, is shown as a deduction. The status must not be
            // null, because equalsIgnoreCase is called on it.
            if (model.getStatus().equalsIgnoreCase("ADDED")) {
                // The label and the date are joined with a newline, so the date sits on a second
                // line under the label.
                txtAddedOn.setText(String.format("%s:\n%s", mContext.getResources().getString(R.string.added_on), mBookedDate));
                txtAmount.setTextColor(ContextCompat.getColor(mContext, R.color.colorDarkGreen));
            } else {
                txtAddedOn.setText(String.format("%s:\n%s", mContext.getResources().getString(R.string.deduct_on), mBookedDate));
                txtAmount.setTextColor(ContextCompat.getColor(mContext, R.color.colorRed));
            }
        }
    }

    private class ProgressViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;

        ProgressViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.listBottomProgress);
        }
    }

}
