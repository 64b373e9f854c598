/*
 * Fills a list with ordered items and reuses row views through a ViewHolder kept in each view's
 * tag. For each row it sets the title, formatted price, quantity and an optional note. It then
 * flattens the item's removed default ingredients, crust, added ingredients and ingredient groups
 * into a list of ItemArrayModel lines. That list goes to a fresh CartItemDetailAdapter on the
 * row's nested MyScrollListView, so each getView call rebuilds the detail lines from the model.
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
import com.jalrefen.banchina52.fragment.FragOrderSummary;
import com.jalrefen.banchina52.helpers.CommonUtils;
import com.jalrefen.banchina52.model.CrustModel;
import com.jalrefen.banchina52.model.DefaultIngredientModel;
import com.jalrefen.banchina52.model.FormatModel;
import com.jalrefen.banchina52.model.IngrdientModel;
import com.jalrefen.banchina52.model.ItemArrayModel;
import com.jalrefen.banchina52.model.OrderItemModel;
import com.jalrefen.banchina52.model.ProductGroupIngredientList;
import com.jalrefen.banchina52.view.MyScrollListView;

import java.util.ArrayList;

/**
 * A simple {@link BaseAdapter} subclass.
 */
public class OrderDetailAdapter extends BaseAdapter {
    public int selectedPosition = -1;
    private FragOrderSummary fragOrderSummary;
    private Context mContext;
    private ArrayList<OrderItemModel> orderItemModel;


    public OrderDetailAdapter(Context mContext, ArrayList<OrderItemModel> orderItemModel) {
        this.mContext = mContext;
        this.orderItemModel = orderItemModel;
    }

    @Override
    public int getCount() {
        return orderItemModel.size();
    }

    @Override
    public Object getItem(int position) {
        return orderItemModel.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position also serves as the id, so an id stays tied to a position, not to an item,
        // when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View mView;
        final ViewHolder holder;


        // A row is inflated and given a ViewHolder only when no recycled view is passed in;
        // otherwise the holder stored in the tag is reused, which avoids repeating the
        // findViewById lookups.
        if (convertView == null) {
            mView = LayoutInflater.from(mContext).inflate(R.layout.order_list, parent, false);
            holder = new ViewHolder(mView);
            mView.setTag(holder);

        } else {
            mView = convertView;
            holder = (ViewHolder) mView.getTag();
        }

        String title = orderItemModel.get(position).getItemName();
        String price = orderItemModel.get(position).getPrice();
        // When format details exist, only the first one counts: its name is appended to the title
        // and its price replaces the item price, so item "Margherita" with format "Large" at "8.5"
        // shows "Margherita (Large)" and a price of 8.50.
        if(orderItemModel.get(position).getFormatDetail().size()>0){
            title = orderItemModel.get(position).getItemName()+ " ("+orderItemModel.get(position).getFormatDetail().get(0).getName()+")";
            price = orderItemModel.get(position).getFormatDetail().get(0).getPrice();
        }
        // Notes are hidden first because the row may be recycled from an item that had notes; they
        // become visible again only for a non-empty text ingredient, which must not be null.
        holder.txtNotesItemData.setVisibility(View.GONE);
        holder.txtOrderItemName.setText(title);
        // price must parse as a float or this throws NumberFormatException; "%.02f" rounds to two
        // decimals in the default locale, so 8.5 becomes "8.50", followed by a space and the euro
        // string resource.
        holder.txtOrderItemPrice.setText(String.format("%.02f", Float.parseFloat(price)) + " " + mContext.getResources().getString(R.string.euro));
        holder.txtOrderItemQuantityData.setText(orderItemModel.get(position).getQuantity());
        if(!orderItemModel.get(position).getTextIngredient().equals("")){
            holder.txtNotesItemData.setVisibility(View.VISIBLE);
            holder.txtNotesItemData.setText(orderItemModel.get(position).getTextIngredient());
        }

        // Detail lines go in a fixed order: removed defaults, crust, added ingredients, then
        // ingredient groups.
        ArrayList<ItemArrayModel> mData = new ArrayList<>();

        // Set default ingredients to remove
        StringBuilder defaultStr = new StringBuilder();
        // Each name gets a comma after it, giving "Onion,Garlic," for two names, and
        // removeCommaAtTheEndOfString is applied to that string before it becomes one line.
        for (DefaultIngredientModel s : orderItemModel.get(position).getDefaultIngredientsToRemove()) {
            defaultStr.append(s.getName()).append(",");
        }

        // No line is added when nothing was removed; otherwise the one line has an empty price and
        // is flagged as a default ingredient, not an addition.
        if (defaultStr.toString().length() > 0) {
            ItemArrayModel itemArray = new ItemArrayModel();
            itemArray.setName(CommonUtils.removeCommaAtTheEndOfString(defaultStr.toString()));
            itemArray.setPrice("");
            itemArray.setPlus(false);
            itemArray.setDefaultIngredient(true);
            mData.add(itemArray);
        }

        // Set crust model
        if (orderItemModel.get(position).getCrustDetail().size() > 0) {
            // Only the first crust entry is shown, with its id, name and price.
            ItemArrayModel itemArray = new ItemArrayModel();
            itemArray.setId(orderItemModel.get(position).getCrustDetail().get(0).getProductCrustId());
            itemArray.setName(orderItemModel.get(position).getCrustDetail().get(0).getName());
            itemArray.setPrice(orderItemModel.get(position).getCrustDetail().get(0).getPrice());
            mData.add(itemArray);
        }

        // Set aggiungi
        for (int i = 0; i < orderItemModel.get(position).getIngredientDetail().size(); i++) {
            // Each added ingredient becomes its own line with id, name and price.
            ItemArrayModel itemArray = new ItemArrayModel();
            itemArray.setId(orderItemModel.get(position).getIngredientDetail().get(i).getProductIngredientsId());
            itemArray.setName(orderItemModel.get(position).getIngredientDetail().get(i).getName());
            itemArray.setPrice(orderItemModel.get(position).getIngredientDetail().get(i).getPrice());
            mData.add(itemArray);
        }

        // Set ingredient group
        for (ProductGroupIngredientList productGroupIngredientList : orderItemModel.get(position).getIngredientGroups_id()) {
            // Each group becomes one multi-line entry, priced at the group level rather than per
            // ingredient.
            ArrayList<ItemArrayModel> itemArrayModels = productGroupIngredientList.getIngredients();

            StringBuilder groupIngredientStr = new StringBuilder();
            groupIngredientStr.append(productGroupIngredientList.getGroupName());

            for (ItemArrayModel itemArrayModel : itemArrayModels) {
                // Each ingredient follows a blank line, indented by two tabs, with its selected
                // quantity in brackets; a group "Sauces" with Ketchup at quantity 2 gives
                // "Sauces\n\n\t\tKetchup (2)".
                groupIngredientStr.append("\n\n");
                groupIngredientStr.append("\t\t");
                groupIngredientStr.append(itemArrayModel.getName());
                groupIngredientStr.append(" (");
                groupIngredientStr.append(itemArrayModel.getSelectedQuantity());
                groupIngredientStr.append(")");
            }
            ItemArrayModel itemArray = new ItemArrayModel();
            itemArray.setName(groupIngredientStr.toString());

            itemArray.setPrice(productGroupIngredientList.getGroupLevelPrice());
            mData.add(itemArray);
        }

        // A new detail adapter is built on every getView call, so the nested list always matches
        // the current model but is rebuilt each time the row is drawn.
        CartItemDetailAdapter adapter = new CartItemDetailAdapter(mContext, mData);
        holder.listviewOrderListItem.setAdapter(adapter);


        return mView;
    }

    private static class ViewHolder {
        TextView txtOrderItemName, txtOrderItemPrice, txtOrderItemQuantity, txtOrderItemQuantityData,txtNotesItemData;
        MyScrollListView listviewOrderListItem;


        /**
         * Views are looked up and fonts applied once per inflated row; txtOrderItemQuantity is
         * only styled here, and getView never sets its text.
         */
        public ViewHolder(View v) {
            txtOrderItemName = (TextView) v.findViewById(R.id.txtOrderItemName);
            txtOrderItemPrice = (TextView) v.findViewById(R.id.txtOrderItemPrice);
            txtOrderItemQuantity = (TextView) v.findViewById(R.id.txtOrderItemQuantity);
            txtOrderItemQuantityData = (TextView) v.findViewById(R.id.txtOrderItemQuantityData);
            txtNotesItemData = (TextView) v.findViewById(R.id.txtNotesItemData);
            listviewOrderListItem = (MyScrollListView) v.findViewById(R.id.listviewOrderListItem);

            txtOrderItemName.setTypeface(MyAndroidApp.getInstance().getBoldFont());
            txtOrderItemPrice.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
            txtOrderItemQuantity.setTypeface(MyAndroidApp.getInstance().getMediumFont());
            txtOrderItemQuantityData.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
            txtNotesItemData.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        }
    }

}
