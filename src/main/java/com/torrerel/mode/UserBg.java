/*
 * Holds a url, title and avatar, all three set together by the constructor.
 */
package com.torrerel.mode;

public class UserBg {

	public String url;
	public String title;
    public String avatar;

    public UserBg(String url, String title, String avatar) {
        this.url = url;
        this.title = title;
        this.avatar = avatar;
    }
}
