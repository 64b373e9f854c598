/*
 * Lists one cart entry's extras, one row per ItemArrayModel, each showing a sign-prefixed name and
 * an optional euro price. CartDetailAdapter builds the list and creates one of these adapters per
 * cart row.
 */
package com.jalrefen.banchina52.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrefen.banchina52.R;
import com.jalrefen.banchina52.app.MyAndroidApp;
import com.jalrefen.banchina52.model.ItemArrayModel;

import java.util.ArrayList;

public class CartItemDetailAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ItemArrayModel> itemModel;
    public int selectedPosition = -1;

    public CartItemDetailAdapter(Context context, ArrayList<ItemArrayModel> itemModel) {
        this.mContext = context;
        this.itemModel = itemModel;
    }

    @Override
    public int getCount() {
        return itemModel.size();
    }

    @Override
    public Object getItem(int i) {
        return itemModel.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CartItemDetailAdapter.ViewHolder holder;
        // A row is inflated only when no recycled view is passed; otherwise the cached holder is
        // reused.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.cart_item_list, viewGroup, false);
            holder = new CartItemDetailAdapter.ViewHolder(view);
            view.setTag(holder);

        } else {
            holder = (CartItemDetailAdapter.ViewHolder) view.getTag();
        }

        // isPlus picks the prefix: true shows +Cheese, false shows -Cheese.
        if(itemModel.get(i).isPlus()) {
            holder.txtItemListName.setText("+" + itemModel.get(i).getName());
        }else{
            holder.txtItemListName.setText("-" + itemModel.get(i).getName());
        }

        // A blank or whitespace-only price leaves the price cell empty; otherwise "1.5" becomes
        // 1.50 followed by the euro string.
        if(itemModel.get(i).getPrice().trim().isEmpty()){
            holder.txtItemListPrice.setText("");
        }else {
            holder.txtItemListPrice.setText(String.format("%.02f", Float.parseFloat(itemModel.get(i).getPrice())) + " " + mContext.getResources().getString(R.string.euro));
        }
        return view;
    }

    /**
     * Holds the two text views and applies the Roboto regular font once per inflated row.
     */
    private static class ViewHolder {
        TextView txtItemListName;
        TextView txtItemListPrice;

        public ViewHolder(View view) {
            txtItemListName = (TextView) view.findViewById(R.id.txtItemListName);
            txtItemListPrice = (TextView) view.findViewById(R.id.txtItemListPrice);

            txtItemListName.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
            txtItemListPrice.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        }
    }
}
