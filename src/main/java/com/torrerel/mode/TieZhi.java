/*
 * A named image item with an id and a selection flag.
 */
package com.torrerel.mode;

public class TieZhi {

	public String name;
	public String img;
	public boolean select;
	public String id;
}
