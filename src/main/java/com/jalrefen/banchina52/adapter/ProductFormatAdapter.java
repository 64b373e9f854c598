/*
 * Single-choice list of product formats for an AdapterView such as a ListView; each row shows a
 * radio button, a name and a price. The chosen format is the one whose isAssign is "1". Tapping
 * any row rewrites every entry's flag so that only that row holds "1", then notifyDataSetChanged
 * redraws all rows from the flags. Row views are recycled through a ViewHolder kept in the view's
 * tag.
 */
package com.jalrefen.banchina52.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalrefen.banchina52.R;
import com.jalrefen.banchina52.app.MyAndroidApp;
import com.jalrefen.banchina52.model.ProductFormatList;

import java.util.ArrayList;

public class ProductFormatAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ProductFormatList> formatList;

    public ProductFormatAdapter(Context context, ArrayList<ProductFormatList> formatList) {
        this.mContext = context;
        this.formatList = formatList;
    }

    @Override
    public int getCount() {
        return formatList.size();
    }

    @Override
    public Object getItem(int i) {
        return formatList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means there is no row to reuse, so the layout is inflated once and its
        // holder stored in the tag; a recycled view hands back its holder through getTag.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.list_product_option_item, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ProductFormatList model = formatList.get(i);
        holder.txtProductOptionName.setText(model.getName());
        // The price is parsed as a float and shown with two decimals in the default locale, for
        // example "3" gives "3.00" plus the euro string.
        holder.txtProductOptionPrice.setText(String.format("%.02f", Float.parseFloat(model.getPrice())) + " " + mContext.getResources().getString(R.string.euro));
        // The radio state comes from the model, not from the recycled view; isAssign must be
        // non-null here.
        holder.radioProductOption.setChecked(model.getIsAssign().equals("1"));

        // The listener is replaced on every getView so that it captures the current position i of
        // this reused row.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, with three formats and a tap on index 1 the flags become "0", "1",
                // "0", so the previous choice is cleared.
                for (int j = 0; j < formatList.size(); j++) {
                    formatList.get(j).setIsAssign(j == i ? "1" : "0");
                }
                notifyDataSetChanged();
            }
        });
        return view;
    }

    private static class ViewHolder {
        LinearLayout root;
        RadioButton radioProductOption;
        TextView txtProductOptionName;
        TextView txtProductOptionPrice;

        public ViewHolder(View view) {
            root = (LinearLayout) view.findViewById(R.id.root_product_option);
            radioProductOption = (RadioButton) view.findViewById(R.id.radioProductOption);
            txtProductOptionName = (TextView) view.findViewById(R.id.txtProductOptionName);
            txtProductOptionPrice = (TextView) view.findViewById(R.id.txtProductOptionPrice);

            txtProductOptionName.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
            txtProductOptionPrice.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        }
    }
}
