/*
 * Multi-choice list of extra ingredients for an AdapterView; each row has a checkbox, a name and a
 * price. A row counts as chosen when its model's isAssign is "1". Tapping the row flips that one
 * flag, and notifyDataSetChanged redraws the list from the models. Views are recycled through a
 * ViewHolder kept in the view's tag, so each getView call rebinds every field.
 */
package com.jalrefen.banchina52.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrefen.banchina52.R;
import com.jalrefen.banchina52.app.MyAndroidApp;
import com.jalrefen.banchina52.model.ProductIngredientList;

import java.util.ArrayList;

public class ProductIngredientAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ProductIngredientList> ingredientList;

    public ProductIngredientAdapter(Context context, ArrayList<ProductIngredientList> ingredientList) {
        this.mContext = context;
        this.ingredientList = ingredientList;
    }

    @Override
    public int getCount() {
        return ingredientList.size();
    }

    @Override
    public Object getItem(int i) {
        return ingredientList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflate only when no recycled row is offered; otherwise reuse the holder saved in its
        // tag.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.list_product_ingredient_item, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // This is final so the click listener below can capture this exact model. The listener is
        // reset on every call because the row view may be reused for another position.
        final ProductIngredientList model = ingredientList.get(i);
        holder.txtProductIngredientName.setText(model.getName());
        holder.txtProductIngredientPrice.setText(String.format("%.02f", Float.parseFloat(model.getPrice())) + " " + mContext.getResources().getString(R.string.euro));
        // The checkbox mirrors isAssign, which must be non-null.
        holder.chkProductIngredient.setChecked(model.getIsAssign().equals("1"));

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "1" becomes "0", and any other value, including "0", becomes "1". Other rows
                // keep their flags, unlike the single-choice format list.
                model.setIsAssign(model.getIsAssign().equals("1") ? "0" : "1");
                notifyDataSetChanged();
            }
        });
        return view;
    }

    private static class ViewHolder {
        LinearLayout root;
        CheckBox chkProductIngredient;
        TextView txtProductIngredientName;
        TextView txtProductIngredientPrice;

        public ViewHolder(View view) {
            root = (LinearLayout) view.findViewById(R.id.root_product_ingredient);
            chkProductIngredient = (CheckBox) view.findViewById(R.id.chkProductIngredient);
            txtProductIngredientName = (TextView) view.findViewById(R.id.txtProductIngredientName);
            txtProductIngredientPrice = (TextView) view.findViewById(R.id.txtProductIngredientPrice);

            txtProductIngredientName.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
            txtProductIngredientPrice.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        }
    }
}
