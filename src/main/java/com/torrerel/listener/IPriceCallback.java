/*
 * Delivers a min and max price as strings, or a max or close event.
 */
package com.torrerel.listener;

public interface IPriceCallback {

    public void onPriceReturn(String min, String max);

    public void onPriceMax();

    public void onPriceClose();
}
