/*
 * Callback with one no-argument method, onClickCancelOrderApi, that returns nothing.
 */
package com.jalrefen.banchina52.listners;

public interface CancelOrderListner {
    void onClickCancelOrderApi();
}
