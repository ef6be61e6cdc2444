/*
 * Single callback that is invoked to request a refresh.
 */
package com.torrerel.listener;

public interface IRefreshCallback {
	public void OnRefresh();
}
