/*
 * Shows subcategories as chips with one selected at a time. rowIndex holds the selected adapter
 * position, set by the constructor, where -1 selects none; bind styles the chip at that position
 * as selected and every other chip as deselected. A tap stores the new position, reports it with
 * that subcategory's category id to the listener from setOnChipsItemClickListener, and redraws all
 * chips so the old selection loses its style.
 */
package com.jalrefen.banchina52.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrefen.banchina52.R;
import com.jalrefen.banchina52.listners.OnChipsItemClickListener;
import com.jalrefen.banchina52.model.SubCategoryModel;

import java.util.ArrayList;

public class ChipsAdapter extends RecyclerView.Adapter<ChipsAdapter.ViewHolderChips> {

    private Context mContext;
    private ArrayList<SubCategoryModel> chips;
    /**
     * Selected position; a chip is highlighted only when this equals its holder's adapter
     * position.
     */
    private int rowIndex = -1;
    private OnChipsItemClickListener mListener;

    public ChipsAdapter(Context mContext, ArrayList<SubCategoryModel> chips, int rowIndex) {
        this.mContext = mContext;
        this.chips = chips;
        this.rowIndex = rowIndex;
    }

    @Override
    public ViewHolderChips onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_chip_row, parent, false);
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

        TextView txtChips;

        ViewHolderChips(View view) {
            super(view);
            txtChips = (TextView) view.findViewById(R.id.txtChips);
        }

        private void bind(SubCategoryModel chip) {

            txtChips.setText(chip.getSubCategoryName());

            // The holder's current adapter position is compared, so the check follows the chip's
            // place in the list.
            if (rowIndex == getAdapterPosition()) {
                txtChips.setBackground(ContextCompat.getDrawable(mContext, R.drawable.chip_selected));
                txtChips.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite));
            } else {
                txtChips.setBackground(ContextCompat.getDrawable(mContext, R.drawable.chip_sub_cat_deselected));
                txtChips.setTextColor(ContextCompat.getColor(mContext, R.color.colorSecondaryText));
            }

            txtChips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The listener is called without a null check, so it must be set before any
                    // chip can be tapped.
                    rowIndex = getAdapterPosition();
                    mListener.onItemClicked(getAdapterPosition(), chips.get(getAdapterPosition()).getCategoryId());
                    // A full refresh rebinds every chip, restyling both the previous and the new
                    // selection.
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Registers the single receiver of chip taps, replacing any earlier one.
     */
    public void setOnChipsItemClickListener(OnChipsItemClickListener mListener){
        this.mListener = mListener;
    }
}
