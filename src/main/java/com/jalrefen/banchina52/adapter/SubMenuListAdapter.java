/*
 * Shows sub-categories as image rows in a RecyclerView and reports taps to an optional listener
 * instead of navigating itself. bind sets the name and loads the background image through
 * CommonUtils. A tap passes the row position, a manager id and the category id to
 * OnRecyclerViewItemClickListener. The listener is set after construction through
 * setOnRecyclerViewItemClickListener, and taps before that are ignored.
 */
package com.jalrefen.banchina52.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrefen.banchina52.R;
import com.jalrefen.banchina52.app.MyAndroidApp;
import com.jalrefen.banchina52.helpers.CommonUtils;
import com.jalrefen.banchina52.model.SubCategoryModel;

import java.util.ArrayList;

public class SubMenuListAdapter extends RecyclerView.Adapter<SubMenuListAdapter.SubCategoryViewHolder> {

    private Context mContext;
    private ArrayList<SubCategoryModel> mSubCategoryModelArrayList;
    /**
     * Null until set, and checked again on every tap.
     */
    private OnRecyclerViewItemClickListener mListener;

    public SubMenuListAdapter(Context context, ArrayList<SubCategoryModel> subCategoryModelArrayList) {
        this.mContext = context;
        this.mSubCategoryModelArrayList = subCategoryModelArrayList;
    }

    @Override
    public SubCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_menu_item_row, parent, false);
        return new SubCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SubCategoryViewHolder holder, int position) {
        holder.bind(mSubCategoryModelArrayList.get(position));
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, since every callback here reads it directly.
        return mSubCategoryModelArrayList.size();
    }

    class SubCategoryViewHolder extends RecyclerView.ViewHolder {

        private TextView txtCategoryName;
        private RelativeLayout relativeRoot;
        private ImageView imgMenuBackground;

        SubCategoryViewHolder(View itemView) {
            super(itemView);

            txtCategoryName = (TextView) itemView.findViewById(R.id.menuList_txtName);
            relativeRoot = (RelativeLayout) itemView.findViewById(R.id.root_menu);
            imgMenuBackground = (ImageView) itemView.findViewById(R.id.imgMenuBackground);

            txtCategoryName.setTypeface(MyAndroidApp.getInstance().getBoldFont());

            relativeRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    // A tap is dropped when no listener is registered or when the holder has no
                    // position (NO_POSITION while the row is removed or laid out).
                    if (mListener == null || position == RecyclerView.NO_POSITION)
                        return;
                    SubCategoryModel subCategoryModel = mSubCategoryModelArrayList.get(position);
                    // A null manager id is replaced by the fixed value "11" before it is reported,
                    // so the listener never receives null for it.
                    String managerId = subCategoryModel.getManagerId() != null ? subCategoryModel.getManagerId() : "11";
                    mListener.onItemClicked(position, managerId, subCategoryModel.getCategoryId());
                }
            });
        }

        private void bind(SubCategoryModel subCategoryModel) {
            txtCategoryName.setText(subCategoryModel.getSubCategoryName());
            CommonUtils.loadImageWithGlideCategoryImage(imgMenuBackground, subCategoryModel.getSubCategoryImage(), mContext);
        }
    }

    /**
     * The click handler reads mListener on each tap, so a new listener takes effect on the next
     * tap and passing null turns taps off.
     */
    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mListener = listener;
    }

    public interface OnRecyclerViewItemClickListener {
        /**
         * Called with the tapped position, the resolved manager id and the sub-category's category
         * id, which may be null.
         */
        void onItemClicked(int position, String manager_id, String category_id);
    }
}
