/*
 * One conversation row: image, name, last message, target, type and unread count.
 */
package com.torrerel.mode;

public class Chat {

	public String img;
	public String name;
	public String lastMes;
	public String targetId;
	public int type;
	public int unReadCount;
}
