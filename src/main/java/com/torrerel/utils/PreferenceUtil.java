/*
 * Persists values in a named SharedPreferences file: strings and primitives go through typed
 * put/get pairs, while objects and lists are Java-serialized, Base64-encoded and stored as
 * strings, then decoded back by getSerializable and the list get. getInstance keeps the first
 * Context it ever receives in a static holder and returns a fresh instance bound to that context
 * and the requested file name. Every write commits synchronously, and every call reopens the file
 * by name, so instances sharing a name see the same data.
 */
package com.torrerel.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

/**
 * 保存、获取SharedPreferences里面的数据
 */
public class PreferenceUtil<T> {

	private static final String TAG = "** PreferenceUtil **";
	/**
	 * Filled from the static holder in getInstance, so every instance uses the first Context ever
	 * passed in.
	 */
	private Context mContext = null;
	/**
	 * Set by getInstance right after construction; every read and write opens the file by this
	 * name.
	 */
	private String mPreferenceName = null;
	/**
	 * Created on the first getInstance call and used only to keep its Context; it is never
	 * returned itself.
	 */
	private static PreferenceUtil mInstance = null;
	
	

	private PreferenceUtil(Context ctx){
		mContext = ctx;
	}
	
	private void setPreferenceName(String name){
		mPreferenceName = name;
	}
	
	/**
	 * The ctx argument only matters on the first call; later calls ignore it and reuse the stored
	 * context. Each call returns a new object, so two calls with the same name give two instances
	 * reading the same file.
	 */
	public static PreferenceUtil getInstance(Context ctx, String name){
		if ( mInstance == null ){
			mInstance = new PreferenceUtil<Object>(ctx);
		}
		PreferenceUtil instance = new PreferenceUtil<Object>(mInstance.mContext);
		instance.setPreferenceName(name);
		return instance;
	}

	/**
	 * 保存数据
	 * @param key
	 * @param value
     */
	public void put(String key, String value) {
		// commit() writes synchronously on the calling thread, so the value is saved when put
		// returns; every put below follows the same pattern.
		SharedPreferences sharedata = mContext.getSharedPreferences(mPreferenceName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedata.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * 保存数据
	 * @param key
	 * @param value
	 */
	public void put(String key, float value) {
		SharedPreferences sharedata = mContext.getSharedPreferences(mPreferenceName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedata.edit();
		editor.putFloat(key, value);
		editor.commit();
	}

	/**
	 * 保存数据
	 * @param key
	 * @param value
	 */
	public void put(String key, int value) {
		SharedPreferences sharedata = mContext.getSharedPreferences(mPreferenceName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedata.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * 保存数据
	 * @param key
	 * @param value
	 */
	public void put(String key, long value) {
		SharedPreferences sharedata = mContext.getSharedPreferences(mPreferenceName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedata.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	/**
	 * 保存数据
	 * @param key
	 * @param value
     */
	public void put(String key, boolean value) {
		SharedPreferences sharedata = mContext.getSharedPreferences(mPreferenceName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedata.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * 保存数据
	 * @param key
	 * @param value
     */
	public void put(String key, Object value){
		// A null value returns before anything is opened, leaving any earlier value under the key
		// untouched. Overloads that need no boxing are chosen first, so a boxed Integer or Long
		// also lands here and is serialized rather than stored with putInt or putLong.
		if ( value == null ){
			return;
		}
		SharedPreferences sharedata = mContext.getSharedPreferences(mPreferenceName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedata.edit();

		//创建字节输出流
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// A value that is not Serializable makes writeObject throw NotSerializableException, which
		// is an IOException, so the failure is only logged and nothing is stored.
		try {
			//创建对象输出流，并封装字节流
			ObjectOutputStream oos = new ObjectOutputStream(baos);

			//将对象写入字节流
			oos.writeObject(value);

			//将字节流编码成base64的字符串
			String tempObject = new String(Base64.encode(baos.toByteArray()));
			oos.close();
			// The key is only written when ValidateUtil.isNull rejects the encoded text; otherwise
			// the old value stays.
			if ( !ValidateUtil.isNull(tempObject) ){
				editor.putString(key, tempObject);
				editor.commit();
			}
		}catch (IOException e) {
			TraceLog.W(TAG, "SharedPreferences put object failed:" + e.toString());
		}
	}

	/**
	 * 保存数据
	 * @param key
	 * @param value
     */
	public void put(String key, List<T> value){
		// Unlike put(String, Object) there is no null check: a null list is still serialized, and
		// if stored, the list get later returns null rather than its default.
		SharedPreferences sharedata = mContext.getSharedPreferences(mPreferenceName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedata.edit();
		// Any element that is not Serializable fails the whole write; the exception is caught
		// below and nothing is stored.
		try{
			//创建字节输出流
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			//创建对象输出流，并封装字节流
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			//将对象写入字节流
			oos.writeObject(value);
			//将字节流编码成base64的字符串
			String tempObject = new String(Base64.encode(baos.toByteArray()));
			oos.close();
			if ( !ValidateUtil.isNull(tempObject) ){
				editor.putString(key, tempObject);
				editor.commit();
			}
		}
		catch(Exception e){
			e.printStackTrace();
			TraceLog.W(TAG, "SharedPreferences convert to string failed:" + e.toString());
		}
	}

	/**
	 * 加载字符串
	 * @param key
	 * @param defualtReturnValue
	 * @return
     */
	public String get(String key, String defualtReturnValue) {
		SharedPreferences sharedata = mContext.getSharedPreferences(mPreferenceName, Context.MODE_PRIVATE);
		// The typed getters return the default only when the key is absent; a key stored with
		// another type throws ClassCastException, for example get(key, 0L) after put(key, 5).
		return sharedata.getString(key, defualtReturnValue);
	}

	/**
	 * 加载布尔值
	 * @param key
	 * @param defualtReturnValue
	 * @return
     */
	public boolean get(String key, boolean defualtReturnValue) {
		SharedPreferences sharedata = mContext.getSharedPreferences(mPreferenceName, Context.MODE_PRIVATE);
		return sharedata.getBoolean(key, defualtReturnValue);
	}

	/**
	 * 加载整型
	 * @param key
	 * @param defualtReturnValue
	 * @return
     */
	public int get(String key, int defualtReturnValue) {
		SharedPreferences sharedata = mContext.getSharedPreferences(mPreferenceName, Context.MODE_PRIVATE);
		return sharedata.getInt(key, defualtReturnValue);
	}

	/**
	 * 加载长整型
	 * @param key
	 * @param defualtReturnValue
	 * @return
     */
	public long get(String key, long defualtReturnValue) {
		SharedPreferences sharedata = mContext.getSharedPreferences(mPreferenceName, Context.MODE_PRIVATE);
		return sharedata.getLong(key, defualtReturnValue);
	}

	/**
	 * 加载浮点型
	 * @param key
	 * @param defualtReturnValue
	 * @return
     */
	public float get(String key, float defualtReturnValue) {
		SharedPreferences sharedata = mContext.getSharedPreferences(mPreferenceName, Context.MODE_PRIVATE);
		return sharedata.getFloat(key, defualtReturnValue);
	}

	/**
	 * 加载对象
	 * @param key
	 * @param serializable
	 * @return
     */
	public Serializable getSerializable(String key, Serializable serializable){
		// The caller's default is returned when the key is missing or empty, and restored on any
		// decode, deserialization or cast failure.
		Serializable retObject = serializable;
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(mPreferenceName, Context.MODE_PRIVATE);

		try {
			String tempObject = sharedPreferences.getString(key, "");
			if ( !ValidateUtil.isNull(tempObject) ){
				//将base64的字符串解码成字节数组
				byte[] base64Bytes = Base64.decode(tempObject);

				//创建字节输入流
				ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);

				//创建对象输入流，并封装字节流
				ObjectInputStream ois = new ObjectInputStream(bais);

				//将对象读出
				retObject = (Serializable)ois.readObject();
				ois.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			TraceLog.W(TAG, "SharedPreferences get object failed: " + e.toString());
			retObject = serializable;
		}
		return retObject;
	}

	/**
	 * 加载列表
	 * @param key
	 * @param defualtReturnValue
	 * @return
     */
	public List<T> get(String key, List<T> defualtReturnValue) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(mPreferenceName, Context.MODE_PRIVATE);

		// The stored list replaces the default only after readObject and the cast succeed, so any
		// failure returns the default. The cast to List<T> is unchecked: a stored non-list fails
		// here, but element types are not checked until the caller uses them.
		try {
			String tempObject = sharedPreferences.getString(key, "");
			if ( !ValidateUtil.isNull(tempObject) ){
				//将base64的字符串解码成字节数组
				byte[] base64Bytes = Base64.decode(tempObject);

				//创建字节输入流
				ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);

				//创建对象输入流，并封装字节流
				ObjectInputStream ois = new ObjectInputStream(bais);

				//将对象读出
				defualtReturnValue = (List<T>)ois.readObject();
				ois.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			TraceLog.W(TAG, "SharedPreferences load content to set failed: " + e.toString());
		}
		return defualtReturnValue;
	}

	/**
	 * 移除数据
	 * @param key
     */
	public void remove(String key){
		SharedPreferences sharedata = mContext.getSharedPreferences(mPreferenceName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedata.edit();
		// A null or empty key skips the remove, but commit still runs with no change.
		if ( !ValidateUtil.isNull(key) ){
			editor.remove(key);
		}
		editor.commit();
	}
}
