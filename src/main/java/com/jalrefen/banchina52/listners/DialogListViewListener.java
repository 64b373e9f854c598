/*
 * Callback that passes the selected list position as an int index.
 */
package com.jalrefen.banchina52.listners;

public interface DialogListViewListener {
    void onSelectItem(int pos);
}
