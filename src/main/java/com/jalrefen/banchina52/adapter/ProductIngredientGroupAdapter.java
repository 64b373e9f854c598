/*
 * Lists ingredients in a RecyclerView where each row is both a checkbox and a quantity stepper,
 * with state stored in the IngredientsList models of the shared list. Selection and quantity move
 * together: setSelected sets isAssign and qty as a pair. The plus button selects an unselected row
 * before counting up, and the minus button deselects the row when the count would fall below one.
 * Every change updates the model first and then calls notifyItemChanged, so bind redraws the row
 * from the model.
 */
package com.jalrefen.banchina52.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrefen.banchina52.R;
import com.jalrefen.banchina52.app.MyAndroidApp;
import com.jalrefen.banchina52.model.IngredientsList;

import java.util.ArrayList;

public class ProductIngredientGroupAdapter extends RecyclerView.Adapter<ProductIngredientGroupAdapter.IngredientViewHolder> {

    private Context mContext;
    private ArrayList<IngredientsList> mIngredientsArrayList;

    public ProductIngredientGroupAdapter(Context context, ArrayList<IngredientsList> ingredientsArrayList) {
        this.mContext = context;
        this.mIngredientsArrayList = ingredientsArrayList;
    }

    @Override
    public IngredientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_ingredient_group_item, parent, false);
        return new IngredientViewHolder(view);
    }

    @Override
    public void onBindViewHolder(IngredientViewHolder holder, int position) {
        holder.bind(mIngredientsArrayList.get(position));
    }

    @Override
    public int getItemCount() {
        return mIngredientsArrayList.size();
    }

    // select: quantity 1; deselect: quantity 0
    private void setSelected(int position, boolean selected) {
        // The position must be a valid index; every caller passes getAdapterPosition after ruling
        // out NO_POSITION.
        IngredientsList model = mIngredientsArrayList.get(position);
        model.setIsAssign(selected ? "1" : "0");
        model.setQty(selected ? 1 : 0);
        // Only this row is rebound, so its checkbox and quantity text catch up with the model.
        notifyItemChanged(position);
    }

    class IngredientViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout root;
        private CheckBox chkIngredientGroup;
        private TextView txtName;
        private TextView txtPrice;
        private TextView txtMinus;
        private TextView txtQty;
        private TextView txtPlus;

        IngredientViewHolder(View itemView) {
            super(itemView);
            root = (LinearLayout) itemView.findViewById(R.id.root_ingredient_group);
            chkIngredientGroup = (CheckBox) itemView.findViewById(R.id.chkIngredientGroup);
            txtName = (TextView) itemView.findViewById(R.id.txtIngredientGroupName);
            txtPrice = (TextView) itemView.findViewById(R.id.txtIngredientGroupPrice);
            txtMinus = (TextView) itemView.findViewById(R.id.txtIngredientGroupMinus);
            txtQty = (TextView) itemView.findViewById(R.id.txtIngredientGroupQty);
            txtPlus = (TextView) itemView.findViewById(R.id.txtIngredientGroupPlus);

            txtName.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
            txtPrice.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
            txtQty.setTypeface(MyAndroidApp.getInstance().getMediumFont());
            txtMinus.setTypeface(MyAndroidApp.getInstance().getBoldFont());
            txtPlus.setTypeface(MyAndroidApp.getInstance().getBoldFont());

            // The row and the checkbox share one toggle, so tapping anywhere on the row gives the
            // same result.
            View.OnClickListener toggleListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION)
                        return;
                    // The new state is the opposite of the model's flag, not of the checkbox. When
                    // the checkbox itself is tapped it flips its own view first, and the rebind
                    // from notifyItemChanged then sets it to match the model.
                    setSelected(position, !mIngredientsArrayList.get(position).getIsAssign().equals("1"));
                }
            };
            root.setOnClickListener(toggleListener);
            chkIngredientGroup.setOnClickListener(toggleListener);

            txtPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION)
                        return;
                    IngredientsList model = mIngredientsArrayList.get(position);
                    // Plus on an unselected row selects it with quantity 1; on a selected row it
                    // adds one, for example 2 becomes 3.
                    if (!model.getIsAssign().equals("1")) {
                        setSelected(position, true);
                    } else {
                        model.setQty(model.getQty() + 1);
                        notifyItemChanged(position);
                    }
                }
            });

            txtMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION)
                        return;
                    IngredientsList model = mIngredientsArrayList.get(position);
                    // Minus lowers a count above 1, for example 3 becomes 2. At 1 on a selected
                    // row it deselects the row and sets quantity 0. An unselected row at 0 is left
                    // alone.
                    if (model.getQty() > 1) {
                        model.setQty(model.getQty() - 1);
                        notifyItemChanged(position);
                    } else if (model.getIsAssign().equals("1")) {
                        setSelected(position, false);
                    }
                }
            });
        }

        private void bind(IngredientsList model) {
            txtName.setText(model.getName());
            // Shown with two decimals in the default locale, for example "0.5" shows "0.50" plus
            // the euro string; a non-numeric price throws.
            txtPrice.setText(String.format("%.02f", Float.parseFloat(model.getPrice())) + " " + mContext.getResources().getString(R.string.euro));
            chkIngredientGroup.setChecked(model.getIsAssign().equals("1"));
            txtQty.setText(String.valueOf(model.getQty()));
        }
    }
}
