/*
 * Callback with one no-argument method, onItemClicked, for click notifications.
 */
package com.jalrefen.banchina52.listners;

public interface AlertDialogIngredientClickListener {
    void onItemClicked();
}
