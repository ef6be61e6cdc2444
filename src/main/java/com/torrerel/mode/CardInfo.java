/*
 * Plain holder of a post's fields; every value, including counts, price and times, is a String
 * read and written directly, with no parsing or checks.
 */
package com.torrerel.mode;

public class CardInfo {

	public String userId;
	public String picArray;
	public String userName;
	public String content;
	public String type;
	public String created_at;
	public String postId;
	public String title;
	public String price;
	public String love_count;
	public String comment_count;
	public String thumbnail;
	public String brandId;
	public String created_time;
	public String nickname;
	public String avatar;
	public String defTime;
	public String listpicArray;
	public String link_url;
}
