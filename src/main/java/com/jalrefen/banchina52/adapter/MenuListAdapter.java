/*
 * Shows menu categories in a RecyclerView, one row per CategoryModel with its name in bold over a
 * background image loaded through CommonUtils. Unlike the other adapters it is typed to
 * CategoryViewHolder and has a single row kind, so there are no progress rows. A row tap goes to
 * the listener registered with setOnRecyclerViewItemClickListener, carrying the position along
 * with that category's manager and category ids.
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
import com.jalrefen.banchina52.model.CategoryModel;

import java.util.ArrayList;

public class MenuListAdapter extends RecyclerView.Adapter<MenuListAdapter.CategoryViewHolder> {

    private Context mContext;
    private ArrayList<CategoryModel> mCategoryModelArrayList;
    private OnRecyclerViewItemClickListener mListener;

    public MenuListAdapter(Context context, ArrayList<CategoryModel> categoryModelArrayList) {
        this.mContext = context;
        this.mCategoryModelArrayList = categoryModelArrayList;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflation uses the adapter context rather than the parent's, and attachment is left to
        // the RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_menu_item_row, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        holder.bind(mCategoryModelArrayList.get(position));
    }

    @Override
    public int getItemCount() {
        return mCategoryModelArrayList.size();
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {

        private TextView txtCategoryName;
        private RelativeLayout relativeRoot;
        private ImageView imgMenuBackground;

        CategoryViewHolder(View itemView) {
            super(itemView);

            txtCategoryName = (TextView) itemView.findViewById(R.id.menuList_txtName);
            relativeRoot = (RelativeLayout) itemView.findViewById(R.id.root_menu);
            imgMenuBackground = (ImageView) itemView.findViewById(R.id.imgMenuBackground);

            txtCategoryName.setTypeface(MyAndroidApp.getInstance().getBoldFont());

            relativeRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The model is read at the click-time position so the ids sent belong to the
                    // row as it currently is.
                    CategoryModel categoryModel = mCategoryModelArrayList.get(getAdapterPosition());
                    mListener.onItemClicked(getAdapterPosition(), categoryModel.getManagerId(), categoryModel.getCategoryId());
                }
            });
        }

        private void bind(CategoryModel categoryModel) {
            txtCategoryName.setText(categoryModel.getName());
            // The category image is loaded into the background ImageView, behind the name text.
            CommonUtils.loadImageWithGlideCategoryImage(imgMenuBackground, categoryModel.getCategoryImage(), mContext);
        }
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mListener = listener;
    }

    public interface OnRecyclerViewItemClickListener {
        /**
         * Passes the ids directly, so listeners need no access to this adapter's list.
         */
        void onItemClicked(int position, String managerId, String categoryId);
    }
}
