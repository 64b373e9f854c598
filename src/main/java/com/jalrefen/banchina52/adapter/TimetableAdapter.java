/*
 * Binds a list of WorkingDetailModel entries to timetable rows, each showing a day label from
 * getDayItaly and a time string from getTime. It uses the same ViewHolder pattern as the dialog
 * adapter: a row is inflated and its two TextViews get their fonts once, then the holder is reused
 * from the view's tag whenever the row is recycled. The list is read directly on every call, so
 * changes to it show up once the adapter is asked to redraw.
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
import com.jalrefen.banchina52.model.WorkingDetailModel;

import java.util.ArrayList;

public class TimetableAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<WorkingDetailModel> workingDetail;

    public TimetableAdapter(Context context, ArrayList<WorkingDetailModel> workingDetail) {
        this.mContext = context;
        this.workingDetail = workingDetail;
    }

    @Override
    public int getCount() {
        return workingDetail.size();
    }

    @Override
    public Object getItem(int i) {
        return workingDetail.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id; nothing here gives items a stable id of their own.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Only a null view costs an inflation; a recycled row already holds its ViewHolder in the
        // tag set just below.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.list_timetable_item, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Both texts are overwritten on every bind, so a recycled row never keeps the day or time
        // of its previous position.
        holder.txtTimetableDay.setText(workingDetail.get(i).getDayItaly());
        holder.txtTimetableTime.setText(workingDetail.get(i).getTime());
        return view;
    }

    private static class ViewHolder {
        TextView txtTimetableDay;
        TextView txtTimetableTime;

        public ViewHolder(View view) {
            txtTimetableDay = (TextView) view.findViewById(R.id.txtTimetableDay);
            txtTimetableTime = (TextView) view.findViewById(R.id.txtTimetableTime);

            // The day is drawn in the medium weight and the time in the regular one, both taken
            // from the typefaces cached by MyAndroidApp.
            txtTimetableDay.setTypeface(MyAndroidApp.getInstance().getMediumFont());
            txtTimetableTime.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        }
    }
}
