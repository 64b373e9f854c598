/*
 * Callback that passes only the clicked item's int position, with no type.
 */
package com.jalrefen.banchina52.listners;

public interface OnChipsFormatItemClickListener {
    void onItemClicked(int pos);
}
