/*
 * Fills a header with another user's profile: nickname, city, sex icon, signature, follow button
 * and three counters. The constructor binds the annotated view fields through ButterKnife and
 * keeps the context. fillHolder later casts that context to Activity to reach the application's
 * city lookup, and changeAttentionState reads strings and colors through it. fillHolder takes an
 * EOtherProfile passed as Object and does nothing when it is null. It shows or hides each view
 * according to which values are empty.
 */
package com.torrerel.adapter.holder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.core.PQApplication;
import com.torrerel.response.entity.EOtherProfile;
import com.torrerel.response.entity.EProvinceCity;

public class HolderOtherProfileHeader extends BaseRecyclerHolder {
    @Bind(R.id.location)
    public TextView location;//位置信息
    @Bind(R.id.sex)
    public ImageView sex;//性别
    @Bind(R.id.nickname)
    public TextView nickname;//昵称
    @Bind(R.id.attention)
    public TextView attention;//关注
    @Bind(R.id.description)
    public TextView description;//个人描述
    @Bind(R.id.fav_num)
    public TextView favNum;
    @Bind(R.id.fav_root)
    public LinearLayout favRoot;
    @Bind(R.id.attention_num)
    public TextView attentionNum;
    @Bind(R.id.attention_root)
    public LinearLayout attentionRoot;
    @Bind(R.id.fans_num)
    public TextView fansNum;
    @Bind(R.id.fans_root)
    public LinearLayout fansRoot;

    /**
     * Must be an Activity whose application is a PQApplication, because fillHolder casts it that
     * way whenever the profile has a city.
     */
    Context mContext;
    public HolderOtherProfileHeader(Context context, View itemView){
        super(itemView);
        // Binding happens here, so the view fields are null until the constructor has run;
        // fillHolder relies on them being set.
        ButterKnife.bind(this, itemView);
        mContext = context;
    }

    /**
     * obj must be an EOtherProfile or null; any other type fails the cast below with a
     * ClassCastException.
     */
    public  void fillHolder(Object obj){
        super.fillHolder(obj);
        if(obj != null){
            EOtherProfile user = (EOtherProfile) obj;
            attention.setVisibility(View.VISIBLE);
            // The user counts as followed only when isFollowed equals "x" ignoring case, so "X"
            // gives true while null, "" or "1" give false.
            changeAttentionState(attention,TextUtils.isEmpty(user.getIsFollowed()) ? false : user.getIsFollowed().equalsIgnoreCase("x"));
            //昵称
            if(TextUtils.isEmpty(user.getNickname())){
                // Without a nickname the mobile number is shown instead. This branch does not
                // touch visibility, so the view keeps whatever state it already had.
                nickname.setText(user.getMobile_phone());
            }else{
                nickname.setVisibility(View.VISIBLE);
                nickname.setText(user.getNickname());
            }
            //地址
            if(TextUtils.isEmpty(user.getCity())){
                location.setVisibility(View.GONE);
            }else{
                // The city string is an id that the application resolves to an EProvinceCity.
                PQApplication app = (PQApplication) ((Activity)mContext).getApplication();

                EProvinceCity city = app.getCityById(user.getCity());
                location.setVisibility(View.VISIBLE);
                // An id the application cannot resolve still leaves the label visible, but with
                // empty text.
                location.setText(city == null ? "" : city.getName());
            }
            //性别
            sex.setVisibility(View.GONE);
            // The icon was hidden just above and is shown again only for the values 0, 1 and 2. A
            // null or any other value leaves it hidden, which also clears an icon left over from
            // an earlier fill.
            if(user.getSex() != null){
                if(user.getSex() == 0){//女
                    sex.setVisibility(View.VISIBLE);
                    sex.setImageResource(R.mipmap.icon_female);
                }else if(user.getSex() == 1){//男
                    sex.setVisibility(View.VISIBLE);
                    sex.setImageResource(R.mipmap.icon_male);
                }else if(user.getSex() == 2){//保密
                    sex.setVisibility(View.VISIBLE);
                    sex.setImageResource(R.mipmap.icon_secret);
                }
            }
            // An empty or null signature hides the description view instead of showing blank text.
            if(TextUtils.isEmpty(user.getSignature())){
                description.setVisibility(View.GONE);
            }else{
                description.setVisibility(View.VISIBLE);
                description.setText(user.getSignature());
            }
            //喜欢数
            if(user.getCollect_count() == null){
                // A null count shows "0" rather than the text "null" that string concatenation
                // would produce.
                favNum.setText("0");
            }else{
                favNum.setText(user.getCollect_count()+"");
            }
            //关注数
            if(user.getFollow_count() == null){
                // Only the non-null branch sets visibility on this counter; the null branch writes
                // "0" and keeps the current visibility.
                attentionNum.setText("0");
            }else{
                attentionNum.setVisibility(View.VISIBLE);
                attentionNum.setText(user.getFollow_count()+"");
            }
            //粉丝数
            if(user.getFans_count()==null){
                fansNum.setText("0");
            }else{
                fansNum.setText(user.getFans_count() + "");
            }
        }
    }

    //关注和取消关注按钮的状态控制
    private void changeAttentionState(View view,boolean isAttention){
        // When isAttention is false, the view shows received_likes_attention in the dark color and
        // is marked selected. When it is true, it shows received_likes_pay_attention in grey and
        // is unselected. The view passed in must be a TextView.
        if(!isAttention){
            ((TextView)view).setText(mContext.getResources().getString(R.string.received_likes_attention));
            ((TextView)view).setTextColor(mContext.getResources().getColor(R.color.holder_item_dark));
            view.setSelected(true);
        }else{
            ((TextView)view).setText(mContext.getResources().getString(R.string.received_likes_pay_attention));
            ((TextView)view).setTextColor(mContext.getResources().getColor(R.color.holder_item_grey));
            view.setSelected(false);
        }
    }
}
