/*
 * Lists default ingredients as checkboxes in a RecyclerView and keeps the user's ticks in the
 * DefaultIngredientModel objects of the shared list rather than in the views. bind shows each name
 * with its stored checked flag. The checkbox's click listener copies the new state back into the
 * model at the holder's current position, so whoever owns the list can read the choices from it
 * afterwards.
 */
package com.jalrefen.banchina52.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.jalrefen.banchina52.R;
import com.jalrefen.banchina52.app.MyAndroidApp;
import com.jalrefen.banchina52.model.DefaultIngredientModel;

import java.util.ArrayList;

public class ProductDefaultIngredientAdapter extends RecyclerView.Adapter<ProductDefaultIngredientAdapter.DefaultIngredientViewHolder> {

    private Context mContext;
    private ArrayList<DefaultIngredientModel> mDefaultIngredientArrayList;

    public ProductDefaultIngredientAdapter(Context context, ArrayList<DefaultIngredientModel> defaultIngredientArrayList) {
        this.mContext = context;
        this.mDefaultIngredientArrayList = defaultIngredientArrayList;
    }

    @Override
    public DefaultIngredientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_default_ingredient_item, parent, false);
        return new DefaultIngredientViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DefaultIngredientViewHolder holder, int position) {
        holder.bind(mDefaultIngredientArrayList.get(position));
    }

    @Override
    public int getItemCount() {
        return mDefaultIngredientArrayList.size();
    }

    class DefaultIngredientViewHolder extends RecyclerView.ViewHolder {

        private CheckBox chkDefaultIngredient;

        DefaultIngredientViewHolder(View itemView) {
            super(itemView);
            chkDefaultIngredient = (CheckBox) itemView.findViewById(R.id.chkDefaultIngredient);
            chkDefaultIngredient.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());

            chkDefaultIngredient.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    // NO_POSITION (-1) appears while the row is being removed or laid out; using
                    // it as an index would throw.
                    if (position == RecyclerView.NO_POSITION)
                        return;
                    // Writing to the model is what survives recycling: a holder scrolled back in
                    // is rebound from isChecked, so without this write the tick would be lost.
                    mDefaultIngredientArrayList.get(position).setChecked(chkDefaultIngredient.isChecked());
                }
            });
        }

        private void bind(DefaultIngredientModel model) {
            chkDefaultIngredient.setText(model.getName());
            chkDefaultIngredient.setChecked(model.isChecked());
        }
    }
}
