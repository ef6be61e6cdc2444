/*
 * Callback with three methods: two take a string, one an int index.
 */
package com.torrerel.widget.chat;

public interface OnOperationListener
{
	public void send(String content);

	public void selectedFace(String content);

	public void selectedFuncation(int index);
}
