/*
 * Feeds an AdapterView with one image per string in the given list, loading each through Glide via
 * CommonUtils. A row is inflated only when no recycled view is passed in; its ViewHolder is stored
 * as the view's tag, so later calls reuse the holder and rebind only the image.
 */
package com.jalrefen.banchina52.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalrefen.banchina52.R;
import com.jalrefen.banchina52.helpers.CommonUtils;

import java.util.ArrayList;

public class LoyaltyCardAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<String> loyaltyImage;
    public int selectedPosition = -1;

    public LoyaltyCardAdapter(Context context, ArrayList<String> loyaltyImages) {
        this.mContext = context;
        this.loyaltyImage = loyaltyImages;
    }

    @Override
    public int getCount() {
        return loyaltyImage.size();
    }

    @Override
    public Object getItem(int i) {
        return loyaltyImage.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable if the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (null == view) {
            view = LayoutInflater.from(mContext).inflate(R.layout.loyalty_item, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            // A recycled view already carries its holder in the tag, which skips findViewById on
            // every scroll.
            holder = (ViewHolder) view.getTag();
        }

        CommonUtils.loadImageWithGlide(holder.icon, loyaltyImage.get(i).toString(), mContext);
        return view;
    }

    private static class ViewHolder {

        ImageView icon;

        public ViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.image_loyalty);
        }
    }
}
