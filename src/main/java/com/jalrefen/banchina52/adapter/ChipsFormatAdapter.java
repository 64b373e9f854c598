/*
 * Shows a product's formats as selectable chips, each with its name and price, and tracks one
 * selected position. The constructor sets the initial selection in rowIndex, with -1 leaving every
 * chip deselected; bind paints the matching chip's container and both texts as selected and styles
 * the others as deselected. Tapping a chip's container stores its position, reports only that
 * position to the listener from setOnChipsItemClickListener, and redraws every chip.
 */
package com.jalrefen.banchina52.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrefen.banchina52.R;
import com.jalrefen.banchina52.listners.OnChipsFormatItemClickListener;
import com.jalrefen.banchina52.model.ProductFormatList;

import java.util.ArrayList;

public class ChipsFormatAdapter extends RecyclerView.Adapter<ChipsFormatAdapter.ViewHolderChips>  {

    private Context mContext;
    private ArrayList<ProductFormatList> chips;
    /**
     * Adapter position of the selected format, changed after construction only by taps.
     */
    private int rowIndex = -1;
    private OnChipsFormatItemClickListener mListener;

    public ChipsFormatAdapter(Context mContext, ArrayList<ProductFormatList> chips, int rowIndex) {
        this.mContext = mContext;
        this.chips = chips;
        this.rowIndex = rowIndex;
    }

    @Override
    public ViewHolderChips onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_chip_format_row, parent, false);
        return new ViewHolderChips(view);
    }

    @Override
    public void onBindViewHolder(ViewHolderChips holder, int position) {
        holder.bind(chips.get(position));
    }

    @Override
    public int getItemCount() {
        return chips.size();
    }

    class ViewHolderChips extends RecyclerView.ViewHolder {

        TextView txtChipsPrice, txtChips;
        LinearLayout linearChipsFormat;

        ViewHolderChips(View view) {
            super(view);
            txtChipsPrice = (TextView) view.findViewById(R.id.txtChipsPrice);
            txtChips = (TextView) view.findViewById(R.id.txtChips);
            linearChipsFormat = (LinearLayout) view.findViewById(R.id.linearChipsFormat);
        }

        private void bind(ProductFormatList chip) {

            txtChips.setText(chip.getName());
            // The price string is parsed as a float and shown with two decimals plus the euro
            // string, e.g. "12" shows 12.00; a non-numeric string throws NumberFormatException.
            txtChipsPrice.setText(String.format("%.02f", Float.parseFloat(chip.getPrice())) + " " + mContext.getResources().getString(R.string.euro));

            // Selection changes the container background and both text colours together.
            if (rowIndex == getAdapterPosition()) {
                linearChipsFormat.setBackground(ContextCompat.getDrawable(mContext, R.drawable.chip_format_selected));
                txtChips.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite));
                txtChipsPrice.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite));
            } else {
                linearChipsFormat.setBackground(ContextCompat.getDrawable(mContext, R.drawable.chip_deselected));
                txtChips.setTextColor(ContextCompat.getColor(mContext, R.color.colorSecondaryText));
                txtChipsPrice.setTextColor(ContextCompat.getColor(mContext, R.color.colorSecondaryText));
            }

            // The whole container takes the tap, not just the name text.
            linearChipsFormat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rowIndex = getAdapterPosition();
                    // Only the position is passed, and with no null check the listener must be set
                    // before any tap.
                    mListener.onItemClicked(getAdapterPosition());
                    // Redraws all chips so the previously selected one is restyled as deselected.
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Registers the single receiver of format taps, replacing any earlier one.
     */
    public void setOnChipsItemClickListener(OnChipsFormatItemClickListener mListener){
        this.mListener = mListener;
    }
}
