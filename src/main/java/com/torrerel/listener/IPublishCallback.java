/*
 * Picture events: add one, or delete or open one by index.
 */
package com.torrerel.listener;

public interface IPublishCallback {

	public void OnPictureAdd();
	
	public void OnPictureDelete(int index);
	
	public void OnPictureDetail(int index);
}
