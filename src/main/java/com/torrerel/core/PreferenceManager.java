/*
 * Stores and reads typed values in an Android SharedPreferences file, turning objects and lists
 * into strings through Java serialization and then Base64. One shared instance serves every
 * caller: getInstance keeps the Context from its first call and swaps the file name on each call,
 * so each read or write goes to the file named by the most recent getInstance. Each put opens the
 * file, edits one key and commits synchronously, and each get returns the stored value or the
 * supplied default. Object and list reads fall back to null, not to the default, when decoding
 * fails.
 */
package com.torrerel.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.torrerel.utils.Base64;
import com.torrerel.utils.TraceLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

/**
 * 保存数据
 */
public class PreferenceManager<T> {
    private static final String TAG = "** PreferenceManager";
    private String mPreferenceName = null;
    private Context mContext;
    /**
     * Raw-typed singleton, so the type parameter T is not tracked per caller and list reads are
     * cast unchecked.
     */
    private static PreferenceManager mInstance = null;

    private PreferenceManager(Context ctx) {
        this.mContext = ctx;
    }

    private void setPreferenceName(String name) {
        mPreferenceName = name;
    }

    /**
     * Not synchronized, and only the first Context passed is kept. For example getInstance(ctx,
     * "a") followed by getInstance(ctx, "b") gives both callers the same instance, now writing to
     * "b".
     */
    public static PreferenceManager getInstance(Context ctx, String prefName) {
        if (mInstance == null) {
            mInstance = new PreferenceManager(ctx);
        }
        mInstance.setPreferenceName(prefName);
        return mInstance;
    }

    /**
     * 保存键值为String类型的数据
     *
     * @param key   键
     * @param value 值
     */
    public void put(String key, String value) {
        // MODE_PRIVATE limits the file to this app; commit writes to disk before returning, and
        // its success flag is dropped.
        SharedPreferences sp = mContext.getSharedPreferences(mPreferenceName, Context.MODE_PRIVATE);
        final SharedPreferences.Editor sharedata = sp.edit();
        sharedata.putString(key, value);
        sharedata.commit();
    }

    /**
     * 保存键值为float类型的数据
     *
     * @param key   键
     * @param value 值
     */
    public void put(String key, float value) {
        SharedPreferences sp = mContext.getSharedPreferences(mPreferenceName, Context.MODE_PRIVATE);
        final SharedPreferences.Editor sharedata = sp.edit();
        sharedata.putFloat(key, value);
        sharedata.commit();
    }

    /**
     * 保存键值为int类型的数据
     *
     * @param key   键
     * @param value 值
     */
    public void put(String key, int value) {
        SharedPreferences sp = mContext.getSharedPreferences(mPreferenceName, Context.MODE_PRIVATE);
        final SharedPreferences.Editor sharedata = sp.edit();
        sharedata.putInt(key, value);
        sharedata.commit();
    }

    /**
     * 保存键值为long类型的数据
     *
     * @param key   键
     * @param value 值
     */
    public void put(String key, long value) {
        SharedPreferences sp = mContext.getSharedPreferences(mPreferenceName, Context.MODE_PRIVATE);
        final SharedPreferences.Editor sharedata = sp.edit();
        // Same open, edit and commit sequence as the other primitive puts. The getter used later
        // must match the type written, since SharedPreferences throws ClassCastException on a
        // mismatch.
        sharedata.putLong(key, value);
        sharedata.commit();
    }

    /**
     * 保存键值为boolean类型的数据
     *
     * @param key   键
     * @param value 值
     */
    public void put(String key, boolean value) {
        SharedPreferences sp = mContext.getSharedPreferences(mPreferenceName, Context.MODE_PRIVATE);
        final SharedPreferences.Editor sharedata = sp.edit();
        sharedata.putBoolean(key, value);
        sharedata.commit();
    }

    /**
     * 保存键值为对象类型的数据
     *
     * @param key   键
     * @param value 值
     */
    public void put(String key, Object value) {
        // A null value writes nothing, so any earlier value under the key stays. String arguments
        // resolve to the String put, while boxed numbers such as Integer land here, because Object
        // matches them without unboxing.
        if (value != null) {
            SharedPreferences sp = mContext.getSharedPreferences(mPreferenceName, Context.MODE_PRIVATE);
            final SharedPreferences.Editor sharedata = sp.edit();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                // The value and everything it references must be Serializable; otherwise
                // writeObject throws NotSerializableException, an IOException, which is logged and
                // nothing is stored.
                ObjectOutputStream oos = new ObjectOutputStream(baos);
                oos.writeObject(value);
                String oAuth_Base64 = new String(Base64.encode(baos.toByteArray()));
                oos.close();
                // An empty encoding is never stored, which leaves any old value in place.
                if (!TextUtils.isEmpty(oAuth_Base64)) {
                    sharedata.putString(key, oAuth_Base64);
                    sharedata.commit();
                }
            } catch (IOException e) {
                TraceLog.W(TAG, "SharedPreferences put object failed:" + e.toString());
            }
        }
    }

    /**
     * 保存键值为List对象类型的数据
     *
     * @param key   键
     * @param value 值
     */
    public void put(String key, List<T> value) {
        // Unlike the Object put, a null list is not skipped: it serializes as a null reference and
        // is stored, so a later read returns null rather than the default. Any exception is logged
        // and nothing is written.
        SharedPreferences sp = mContext.getSharedPreferences(mPreferenceName, Context.MODE_PRIVATE);
        final SharedPreferences.Editor sharedata = sp.edit();
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(value);
            String msg = new String(Base64.encode(baos.toByteArray()));
            oos.close();
            if (!TextUtils.isEmpty(msg)) {
                sharedata.putString(key, msg);
                sharedata.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
            TraceLog.W(TAG, "SharedPreferences convert to string failed:" + e.toString());
        }
    }

    /**
     * 读取键值为String类型的数据
     *
     * @param key          键
     * @param defualtValue 值
     */
    public String get(String key, String defualtValue) {
        SharedPreferences sp = mContext.getSharedPreferences(mPreferenceName, Context.MODE_PRIVATE);
        String str = sp.getString(key, defualtValue);
        return str;
    }

    /**
     * 读取键值为boolean类型的数据
     *
     * @param key          键
     * @param defualtValue 值
     */
    public boolean get(String key, boolean defualtValue) {
        SharedPreferences sp = mContext.getSharedPreferences(mPreferenceName, Context.MODE_PRIVATE);
        boolean str = sp.getBoolean(key, defualtValue);
        return str;
    }

    /**
     * 读取键值为int类型的数据
     *
     * @param key          键
     * @param defualtValue 值
     */
    public int get(String key, int defualtValue) {
        SharedPreferences sp = mContext.getSharedPreferences(mPreferenceName, Context.MODE_PRIVATE);
        int str = sp.getInt(key, defualtValue);
        return str;
    }

    /**
     * 读取键值为long类型的数据
     *
     * @param key          键
     * @param defualtValue 值
     */
    public long get(String key, long defualtValue) {
        SharedPreferences sp = mContext.getSharedPreferences(mPreferenceName, Context.MODE_PRIVATE);
        long str = sp.getLong(key, defualtValue);
        return str;
    }

    /**
     * 读取键值为float类型的数据
     *
     * @param key          键
     * @param defualtValue 值
     */
    public float get(String key, float defualtValue) {
        SharedPreferences sp = mContext.getSharedPreferences(mPreferenceName, Context.MODE_PRIVATE);
        float str = sp.getFloat(key, defualtValue);
        return str;
    }

    /**
     * 读取键值为Object类型的数据
     *
     * @param key          键
     * @param defualtValue 值
     */
    public Serializable getSerializable(String key, Serializable defualtValue) {
        // A missing key or empty string returns the default. Bad Base64, a stored class that can't
        // be deserialized or any other read error returns null instead.
        Serializable obj = defualtValue;
        SharedPreferences sp = mContext.getSharedPreferences(mPreferenceName, Context.MODE_PRIVATE);
        try {
            String oAuth_Base64 = sp.getString(key, "");
            if (!TextUtils.isEmpty(oAuth_Base64)) {
                byte[] base64 = Base64.decode(oAuth_Base64);
                ByteArrayInputStream bais = new ByteArrayInputStream(base64);
                ObjectInputStream bis = new ObjectInputStream(bais);
                obj = (Serializable) bis.readObject();
                bis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            TraceLog.W(TAG, "SharedPreferences get object failed: " + e.toString());
            obj = null;
        }
        return obj;
    }

    /**
     * 读取键值为List类型的数据
     *
     * @param key          键
     * @param defualtValue 值
     */

    public List<T> get(String key, List<T> defualtValue) {
        SharedPreferences sp = mContext.getSharedPreferences(mPreferenceName, Context.MODE_PRIVATE);
        List<T> obj = defualtValue;
        try {
            String msg = sp.getString(key, "");
            if (!TextUtils.isEmpty(msg)) {
                byte[] mobileBytes = Base64.decode(msg);
                ByteArrayInputStream bais = new ByteArrayInputStream(mobileBytes);
                ObjectInputStream ois = new ObjectInputStream(bais);
                // Unchecked cast: element types are not verified here, so a wrong T only surfaces
                // later as ClassCastException when elements are used.
                obj = (List<T>) ois.readObject();
                ois.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            TraceLog.W(TAG, "SharedPreferences load content to set failed: " + e.toString());
            // Failure yields null rather than the default, so callers need a null check even when
            // they pass a non-null default.
            obj = null;
        }
        return obj;
    }

    /**
     * 清除键值为所有类型的数据
     *
     * @param key
     */
    public void remove(String key) {
        SharedPreferences sp = mContext.getSharedPreferences(mPreferenceName, Context.MODE_PRIVATE);
        final SharedPreferences.Editor sharedata = sp.edit();
        // Values of every type share one key space, so this clears a key whatever type was stored;
        // an empty key removes nothing, but the commit still runs.
        if (!TextUtils.isEmpty(key)) {
            sharedata.remove(key);
        }
        sharedata.commit();
    }
}
