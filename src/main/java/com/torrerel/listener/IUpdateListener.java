package com.torrerel.listener;

/**
 * Reports whether the user chose to update or cancelled it.
 */
public interface IUpdateListener {
    public void clickUPdate();
    public void clickCancelUpdate();
}
