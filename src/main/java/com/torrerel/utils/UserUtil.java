/*
 * Keeps the signed-in user both in the static field user and in the private SharedPreferences file
 * named by FILE_NAME, storing every field as a string. setUser writes a full copy on first login
 * and otherwise hands off to the field-by-field diff in updateUser(Context, UserBean). initUser
 * rebuilds user from the file at startup, and clearUser drops both copies. Numeric fields are
 * written with string concatenation and parsed back with Long.valueOf or Integer.valueOf, so
 * writers and readers must keep the same key names. The key and map overloads of updateUser touch
 * only the file and leave user unchanged.
 */
package com.torrerel.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.torrerel.database.bean.UserBean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UserUtil 
{
    public static final String FILE_NAME = "user_data";

    /**
     * Null until setUser or a successful initUser runs, and null again after clearUser; other
     * classes such as UpLoadTask read it directly.
     */
    public static UserBean user;

    /**
     * 用户登录后(或更新用户资料)时更新user和sp
     * @param bean
     * @param context
     */
    public static void setUser(UserBean bean, Context context)
    {
        // With no user yet, the bean itself becomes user and is written whole. Otherwise only the
        // fields that differ are copied into the existing object and written.
        if (user == null)
        {
            user = bean;

            putUser(context);
        }
        else
        {
            updateUser(context, bean);
        }
    }
    /**
     * Writes one string key into the user file through SPUtil. user is not refreshed, so the
     * in-memory and stored values can differ until initUser runs again.
     */
    public static void updateUser(Context context, String key, String value){
        SPUtil.put(context,key,value,FILE_NAME);
    }
    /**
     * Puts every entry of the map into one editor and applies it once, so all keys land together;
     * an empty map applies an empty edit. As with the single-key overload, user is left as it is.
     */
    public static void updateUser(Context context, HashMap<String, String> map){
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        android.content.SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor edit = sp.edit();
        while(iterator.hasNext()){
            String key = iterator.next().getKey();
            // The value is looked up by key rather than taken from the entry; for a HashMap this
            // gives the same value.
            String val = map.get(key);
            edit.putString(key,val);
        }
        SPUtil.SharedPreferencesCompat.apply(edit);
    }

    /**
     * Writes every field of user; key names here must match the ones initUser reads and updateUser
     * compares. Passing a null string to putString removes that key, so a null field is read back
     * by initUser as empty or 0.
     */
    private static void putUser(Context context)
    {
        android.content.SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor edit = sp.edit();
        // userid, sex, collectCount and the push flags are numbers stored as text. For example, a
        // userid of 42 becomes "42", and initUser parses it back.
        edit.putString("userid", "" + user.userid);
        edit.putString("user_name",user.user_name);
        edit.putString("nickname",user.nickname);
        edit.putString("password",user.password);
        edit.putString("avatar",user.avatar);
        edit.putString("wx_openid",user.wx_openid);
        edit.putString("mobile_phone",user.mobile_phone);
        edit.putString("qq_openid",user.qq_openid);
        edit.putString("wb_openid",user.wb_openid);
        edit.putString("cityID",user.cityID);
        edit.putString("name",user.name);
        edit.putString("email",user.email);
        edit.putString("sex",""+user.sex);
        edit.putString("birthday",user.birthday);
        edit.putString("city",user.city);
        edit.putString("address", user.address);
        edit.putString("collectCount", user.collectCount + "");
        edit.putString("signature",user.signature);
        edit.putString("backgroundImage",user.backgroundImage);
        edit.putString("push_like",""+user.push_like);
        edit.putString("push_comment",""+user.push_comment);
        edit.putString("push_post",""+user.push_post);
        edit.putString("push_sound",""+user.push_sound);
        edit.putString("push_shock",""+user.push_shock);
        edit.putString("push_siXin",""+user.push_siXin);
        edit.putString("channel_id",user.channel_id);
        SPUtil.SharedPreferencesCompat.apply(edit);
    }

    /**
     * 初始化用户信息
     */
    public static boolean initUser(Context context)
    {
        // Returns false and leaves user untouched when no userid is stored, as before the first
        // login or after clearUser. Otherwise it builds a fresh UserBean and returns true.
        android.content.SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String id = sp.getString("userid", "");
        if (Util.isEmpty(id))
        {
            return false;
        }
        user = new UserBean();
        // Long.valueOf throws NumberFormatException if the stored text is not a whole number.
        user.userid = Long.valueOf(id);
        // Each string field falls back to "" when its key is missing or empty, so after initUser
        // none of these fields is null.
        String user_name = sp.getString("user_name","");
        if(Util.isNotEmpty(user_name)){
            user.user_name=user_name;
        }else{
            user.user_name="";
        }
        String nickname = sp.getString("nickname","");
        if(Util.isNotEmpty(nickname)){
            user.nickname=nickname;
        }else{
            user.nickname="";
        }
        String password = sp.getString("password","");
        if(Util.isNotEmpty(password)){
            user.password=password;
        }else{
            user.password="";
        }
        String avatar = sp.getString("avatar","");
        if(Util.isNotEmpty(avatar)){
            user.avatar=avatar;
        }else{
            user.avatar="";
        }
        String wx_openid = sp.getString("wx_openid","");
        if(Util.isNotEmpty(wx_openid)){
            user.wx_openid=wx_openid;
        }else{
            user.wx_openid="";
        } String mobile_phone = sp.getString("mobile_phone","");
        if(Util.isNotEmpty(mobile_phone)){
            user.mobile_phone=mobile_phone;
        }else{
            user.mobile_phone="";
        }
        String qq_openid = sp.getString("qq_openid","");
        if(Util.isNotEmpty(qq_openid)){
            user.qq_openid=qq_openid;
        }else{
            user.qq_openid="";
        }
        String wb_openid = sp.getString("wb_openid","");
        if(Util.isNotEmpty(wb_openid)){
            user.wb_openid=wb_openid;
        }else{
            user.wb_openid="";
        }
        String cityID = sp.getString("cityID","");
        if(Util.isNotEmpty(cityID)){
            user.cityID=cityID;
        }else{
            user.cityID="";
        }
        String name = sp.getString("name","");
        if(Util.isNotEmpty(name)){
            user.name=name;
        }else{
            user.name="";
        }
        String email = sp.getString("email","");
        if(Util.isNotEmpty(email)){
            user.email=email;
        }else{
            user.email="";
        }
        // Numeric fields default to "0" when the key is missing, and an empty value also yields 0.
        // Text that is not a number makes Integer.valueOf throw.
        String sex = sp.getString("sex","0");
        if(Util.isNotEmpty(sex)){
            user.sex=Integer.valueOf(sex);
        }else{
            user.sex=0;
        }
        String birthday = sp.getString("birthday","");
        if(Util.isNotEmpty(birthday)){
            user.birthday=birthday;
        }else{
            user.birthday="";
        }
        String city = sp.getString("city","");
        if(Util.isNotEmpty(city)){
            user.city=city;
        }else{
            user.city="";
        }
        String address = sp.getString("address", "");
        if (Util.isNotEmpty(address)) {
            user.address = address;
        } else {
            user.address = "";
        }
        // Same rule as sex: a missing key reads as "0" and becomes 0.
        String collectCount = sp.getString("collectCount", "0");
        if (Util.isNotEmpty(collectCount)) {
            user.collectCount = Integer.valueOf(collectCount);
        } else {
            user.collectCount = 0;
        }
        String signature = sp.getString("signature","");
        if(Util.isNotEmpty(signature)){
            user.signature=signature;
        }else{
            user.signature="";
        }
        String backgroundImage = sp.getString("backgroundImage","");
        if(Util.isNotEmpty(backgroundImage)){
            user.backgroundImage=backgroundImage;
        }else{
            user.backgroundImage="";
        }
        String push_like = sp.getString("push_like","0");
        if(Util.isNotEmpty(push_like)){
            user.push_like=Integer.valueOf(push_like);
        }else{
            user.push_like=0;
        }
        String push_comment = sp.getString("push_comment","0");
        if(Util.isNotEmpty(push_comment)){
            user.push_comment=Integer.valueOf(push_comment);
        }else{
            user.push_comment=0;
        }
        String push_post = sp.getString("push_post","0");
        if(Util.isNotEmpty(push_post)){
            user.push_post=Integer.valueOf(push_post);
        }else{
            user.push_post=0;
        }
        String push_sound = sp.getString("push_sound","0");
        if(Util.isNotEmpty(push_sound)){
            user.push_sound=Integer.valueOf(push_sound);
        }else{
            user.push_sound=0;
        }
        String push_shock = sp.getString("push_shock","0");
        if(Util.isNotEmpty(push_shock)){
            user.push_shock=Integer.valueOf(push_shock);
        }else{
            user.push_shock=0;
        }
        String push_siXin = sp.getString("push_siXin","0");
        if(Util.isNotEmpty(push_siXin)){
            user.push_siXin=Integer.valueOf(push_siXin);
        }else{
            user.push_siXin=0;
        }
        String channel_id = sp.getString("channel_id","");
        if(Util.isNotEmpty(channel_id)){
            user.channel_id=channel_id;
        }else{
            user.channel_id="";
        }
        return true;
    }

    /**
     * 对比更新用户
     * @param context
     * @param userBean
     */
    public static void updateUser(Context context,UserBean userBean){
        // Compares each field of user with the incoming bean, copies only those that differ into
        // user, writes only those keys, and then applies the batch once. Requires user to be
        // non-null, which setUser ensures before calling it.
        android.content.SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor edit = sp.edit();
            // A null field on user counts as changed, so it is overwritten with the bean's value
            // even when that value is also null.
            if(user.userid==null || user.userid!=userBean.userid){
                edit.putString("userid",""+userBean.userid);
                user.userid=userBean.userid;
            }
            // equals is called on user's value, so a null in the incoming bean counts as a
            // difference; writing it removes the key from the file.
            if(user.user_name==null || !user.user_name.equals(userBean.user_name)){
                edit.putString("user_name",userBean.user_name);
                user.user_name=userBean.user_name;
            }
            if(user.nickname==null ||!user.nickname.equals(userBean.nickname)){
                edit.putString("nickname",userBean.nickname);
                user.nickname=userBean.nickname;
            }
            if(user.password==null ||!user.password.equals(userBean.password)){
                edit.putString("password",userBean.password);
                user.password=userBean.password;
            }
            if(user.avatar==null || !user.avatar.equals(userBean.avatar)){
                edit.putString("avatar", userBean.avatar);
                user.avatar=userBean.avatar;
            }
            if(user.wx_openid==null || !user.wx_openid.equals(userBean.wx_openid)){
                edit.putString("wx_openid",userBean.wx_openid);
                user.wx_openid=userBean.wx_openid;
            }
            if(user.mobile_phone==null || !user.mobile_phone.equals(userBean.mobile_phone)){
                edit.putString("mobile_phone",userBean.mobile_phone);
                user.mobile_phone=userBean.mobile_phone;
            }
            if(user.qq_openid==null || !user.qq_openid.equals(userBean.qq_openid)){
                edit.putString("qq_openid",userBean.qq_openid);
                user.qq_openid=userBean.qq_openid;
            }
            if(user.wb_openid==null || !user.wb_openid.equals(userBean.wb_openid)){
                edit.putString("wb_openid",userBean.wb_openid);
                user.wb_openid=userBean.wb_openid;
            }
            if(user.cityID==null || !user.cityID.equals(userBean.cityID)){
                edit.putString("cityID",userBean.cityID);
                user.cityID=userBean.cityID;
            }
            if(user.name==null || (user.name!=null && !user.name.equals(userBean.name))){
                edit.putString("name",userBean.name);
                user.name=userBean.name;
            }
            if(user.email==null || !user.email.equals(userBean.email)){
                edit.putString("email", userBean.email);
                user.email=userBean.email;
            }
            if(user.sex==null || user.sex!=userBean.sex){
                edit.putString("sex",""+userBean.sex);
                user.sex=userBean.sex;
            }
            if(user.birthday==null || !user.birthday.equals(userBean.birthday)){
                edit.putString("birthday",userBean.birthday);
                user.birthday=userBean.birthday;
            }
            if(user.city==null || !user.city.equals(userBean.city)){
                edit.putString("city", userBean.city);
                user.city=userBean.city;
            }
            if(user.address==null || !user.address.equals(userBean.address)){
                edit.putString("address",userBean.address);
                user.address=userBean.address;
            }
            // collectCount and the push flags are compared with != and written as text. For
            // example, a change from 0 to 1 stores "1".
            if(user.collectCount!=userBean.collectCount){
                edit.putString("collectCount", "" + userBean.collectCount);
                user.collectCount = userBean.collectCount;
            }
            if(user.signature==null || !user.signature.equals(userBean.signature)){
                edit.putString("signature",userBean.signature);
                user.signature=userBean.signature;
            }
            if(user.backgroundImage==null || !user.backgroundImage.equals(userBean.backgroundImage)){
                edit.putString("backgroundImage", userBean.backgroundImage);
                user.backgroundImage=userBean.backgroundImage;
            }
            if(user.push_like!=userBean.push_like){
                edit.putString("push_like",""+userBean.push_like);
                user.push_like=userBean.push_like;
            }
            if(user.push_comment!=userBean.push_comment){
                edit.putString("push_comment",""+userBean.push_comment);
                user.push_comment=userBean.push_comment;
            }
            if(user.push_post!=userBean.push_post){
                edit.putString("push_post",""+userBean.push_post);
                user.push_post=userBean.push_post;
            }
            if(user.push_sound!=userBean.push_sound){
                edit.putString("push_sound",""+userBean.push_sound);
                user.push_sound=userBean.push_sound;
            }
            if(user.push_shock!=userBean.push_shock){
                edit.putString("push_shock",""+userBean.push_shock);
                user.push_shock=userBean.push_shock;
            }
            if(user.push_siXin!=userBean.push_siXin){
                edit.putString("push_siXin",""+userBean.push_siXin);
                user.push_siXin=userBean.push_siXin;
            }
            if(user.channel_id==null || !user.channel_id.equals(userBean.channel_id)){
                edit.putString("channel_id",userBean.channel_id);
                user.channel_id=userBean.channel_id;
            }
        // One apply covers the whole batch; if no field changed, the edit is empty.
        SPUtil.SharedPreferencesCompat.apply(edit);
    }
    /**
     * 清空用户信息
     * @param context
     */
    public static void clearUser(Context context){
        // Because the field is cleared first, code reading user sees the logout at once, before
        // SPUtil.clear empties the file.
        user=null;
        SPUtil.clear(context,FILE_NAME);
    }
}
