/*
 * Click callback that carries an image string.
 */
package com.torrerel.listener;

public interface OnTieZhiClick {
	
	public void click(String img);
}
