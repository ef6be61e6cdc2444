/*
 * Converts server JSON arrays into app model objects and collections, one static method per
 * response shape. The parsing methods visit elements in array order and read fields with opt
 * getters, so absent keys become empty strings instead of errors.
 */
package com.torrerel.utils;

import com.torrerel.database.bean.UserBean;
import com.torrerel.mode.CardInfo;
import com.torrerel.mode.TieZhi;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseJson {
	
	
	public static ArrayList<CardInfo> cardInfo(JSONArray array) {
		ArrayList<CardInfo> ca = new ArrayList<CardInfo>();
		for(int i=0;i<array.length();i++){
			JSONObject json=array.optJSONObject(i);
			CardInfo cf=new CardInfo();
			// Every field, counts and price included, is kept as a string as sent.
			cf.comment_count=json.optString("comment_count");
			cf.love_count=json.optString("love_count");
			cf.nickname=json.optString("nickname");
			cf.link_url=json.optString("link_url");
			cf.type=json.optString("type");
			cf.avatar=json.optString("avatar");
			cf.brandId=json.optString("brandId");
			cf.listpicArray=json.optString("listpicArray");
			cf.postId=json.optString("postId");
			cf.content=json.optString("content");
			cf.defTime=json.optString("defTime");
			cf.picArray=json.optString("picArray");
			cf.title=json.optString("title");
			cf.price=json.optString("price");
			cf.thumbnail=json.optString("thumbnail");
			cf.userId=json.optString("userId");
			cf.created_at=json.optString("created_at");
			cf.userName=json.optString("userName");
			cf.created_time=json.optString("created_time");
			ca.add(cf);
		}
		return ca;
	}
	
	public static TreeMap<String, ArrayList<String>> shopAddress(JSONArray jsonArray){
		// The TreeMap keeps cities sorted by name, and a repeated city name replaces the earlier
		// district list.
		TreeMap<String, ArrayList<String>> city=new TreeMap<String, ArrayList<String>>();
		for(int i=0;i<jsonArray.length();i++){
			JSONObject jsonObject=jsonArray.optJSONObject(i);
			String cityName=jsonObject.optString("NAME");
			// Each city object carries its districts under detail; only their NAME values are
			// kept, in array order.
			JSONArray array=jsonObject.optJSONArray("detail");
			ArrayList<String> district=new ArrayList<String>();
			for(int j=0;j<array.length();j++){
				JSONObject jsonObjectDistr=array.optJSONObject(j);
				String districtName=jsonObjectDistr.optString("NAME");
				district.add(districtName);
			}
			city.put(cityName, district);
		}
		return city;
	}
	
	public static ArrayList<UserBean> searchUser(JSONArray array){
		return new ArrayList<UserBean>();
	}
	
	public static ArrayList<TieZhi> tzOption(JSONArray array){
		ArrayList<TieZhi> tzList=new ArrayList<TieZhi>();
		for(int i=0;i<array.length();i++){
			JSONObject json=array.optJSONObject(i);
			TieZhi tieZhi=new TieZhi();
			tieZhi.id=json.optString("category_id");
			// Logs each category id at error level under the fixed dash tag.
			L.e(tieZhi.id);
			// The key backgroudImage is read with that spelling.
			tieZhi.img=json.optString("backgroudImage");
			tieZhi.name=json.optString("title");
			tzList.add(tieZhi);
		}
		return tzList;
	}

}
