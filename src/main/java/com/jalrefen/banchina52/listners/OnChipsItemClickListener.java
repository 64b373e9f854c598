/*
 * Callback that passes the clicked position plus a String type to tell sources apart.
 */
package com.jalrefen.banchina52.listners;

public interface OnChipsItemClickListener {
    void onItemClicked(int pos, String type);
}
