/*
 * One-method callback, onClickAddItem, with no arguments or return value.
 */
package com.jalrefen.banchina52.listners;

public interface MinimumOrderListner {
    void onClickAddItem();
}
