/*
 * Binds a list of TimeModel entries to the rows of a single-choice list, each row showing the
 * entry's delivery time next to a radio button. The button is checked only on the row whose
 * position equals selectedPosition. Rows are recycled through a ViewHolder kept in the view's tag,
 * so inflation and font setup happen once per row view. Changing selectedPosition does not redraw
 * anything by itself; a row picks up the new choice only when getView runs for it again.
 */
package com.jalrefen.banchina52.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalrefen.banchina52.R;
import com.jalrefen.banchina52.app.MyAndroidApp;
import com.jalrefen.banchina52.model.TimeModel;

import java.util.ArrayList;

public class TimeDialogAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<TimeModel> itemList;
    /**
     * -1 matches no position, so no radio button is checked until a caller stores a position here.
     */
    public int selectedPosition = -1;

    public TimeDialogAdapter(Context context, ArrayList<TimeModel> itemList) {
        this.mContext = context;
        this.itemList = itemList;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int i) {
        return itemList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids only stay meaningful while the list is not
        // reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means there is no recycled row: a new one is inflated and its holder is
        // stored in the tag. Otherwise the holder already in the tag is reused, skipping the
        // findViewById lookups.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.list_dialog_item, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.txtDialogItem.setText(itemList.get(i).getDeliveryTime());
        // The check state is set both ways on every bind because a recycled row still carries the
        // state of whatever position it showed before.
        holder.radioDialogItem.setChecked(i == selectedPosition);
        return view;
    }

    private static class ViewHolder {
        TextView txtDialogItem;
        RadioButton radioDialogItem;

        public ViewHolder(View view) {
            txtDialogItem = (TextView) view.findViewById(R.id.txtDialogItem);
            radioDialogItem = (RadioButton) view.findViewById(R.id.radioDialogItem);

            txtDialogItem.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        }
    }
}
