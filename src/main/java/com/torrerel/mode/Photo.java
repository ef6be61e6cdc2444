/*
 * Holds an image URI and whether it is currently selected.
 */
package com.torrerel.mode;

public class Photo {
	public String uri;
	public boolean isSelect;
}
