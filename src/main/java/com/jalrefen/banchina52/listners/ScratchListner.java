/*
 * One-method callback, onClickScratchHistoryApi, with no arguments or result.
 */
package com.jalrefen.banchina52.listners;

public interface ScratchListner {
    void onClickScratchHistoryApi();
}
