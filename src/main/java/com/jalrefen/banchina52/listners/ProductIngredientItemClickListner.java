/*
 * Callback that passes the clicked item's position as its only argument.
 */
package com.jalrefen.banchina52.listners;

public interface ProductIngredientItemClickListner {
    void onItemClicked(int position);
}
