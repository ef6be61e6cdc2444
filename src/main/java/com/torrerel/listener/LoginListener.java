/*
 * Reports a login failure with code and message, or success with a type.
 */
package com.torrerel.listener;

public interface LoginListener {

	public void loginFailed(int code, String err);

    public void loginSuccess(int type);
}
