/*
 * Binds a user's profile data onto the header row of a recycler list. The constructor binds the
 * annotated views through ButterKnife and keeps the hosting activity's application object.
 * fillHolder uses that object for the signature hint text, and it casts the context again at the
 * city step to turn a city id into a name. fillHolder expects a UserBean and fills the nickname,
 * location, sex icon, signature and three counters in turn, keeping the attention button hidden.
 * changeAttentionState switches a TextView between two label, color and selected styles.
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
import com.torrerel.activity.BaseActivity;
import com.torrerel.core.PQApplication;
import com.torrerel.database.bean.UserBean;
import com.torrerel.response.entity.EProvinceCity;

public class HolderProfileHeader extends BaseRecyclerHolder{

    @Bind(value = R.id.location)
    public TextView location;
    @Bind(value = R.id.sex)
    public ImageView sex;
    @Bind(value = R.id.nickname)
    public TextView nickname;
    @Bind(value = R.id.attention)
    public TextView attention;
    @Bind(value = R.id.description)
    public TextView description;

    @Bind(value = R.id.fav_num)
    public TextView favNum;
    @Bind(value = R.id.fav_root)
    public LinearLayout favRoot;

    @Bind(value = R.id.attention_num)
    public TextView attentionNum;
    @Bind(value = R.id.attention_root)
    public LinearLayout attentionRoot;

    @Bind(value = R.id.fans_num)
    public TextView fansNum;
    @Bind(value = R.id.fans_root)
    public LinearLayout fansRoot;

    Context mContext;
    PQApplication mApp;

    /**
     * The context must be a BaseActivity, because the constructor casts it to reach the
     * application; any other context throws ClassCastException here.
     */
    public HolderProfileHeader(Context context, View convertView) {
        super(convertView);
        ButterKnife.bind(this, convertView);
        mContext = context;
        mApp = (PQApplication)(((BaseActivity)mContext).getApplication());
    }

    @Override
    public void fillHolder(Object entity) {
        super.fillHolder(entity);
        // A null entity leaves every bound view as it was last filled.
        if (null != entity) {
            UserBean baseInfo = (UserBean)entity;

            //attention
            attention.setVisibility(View.GONE);

            //nickname
            if (TextUtils.isEmpty(baseInfo.getNickname())) {
                nickname.setText(baseInfo.getMobile_phone());
            } else {
                nickname.setVisibility(View.VISIBLE);
                nickname.setText(baseInfo.getNickname());
            }

            //city
            if (TextUtils.isEmpty(baseInfo.getCity())) {
                location.setVisibility(View.GONE);
            } else {
                PQApplication application = (PQApplication) ((Activity) mContext).getApplication();
                // A city id with no match still leaves the location visible, only with empty text.
                EProvinceCity city = application.getCityById(baseInfo.getCity());
                location.setVisibility(View.VISIBLE);
                location.setText(null == city ? "" : city.getName());
            }

            //sex
            sex.setVisibility(View.GONE);
            // Sex codes map 0 to the female icon, 1 to male and 2 to secret. A null code also
            // shows the secret icon, while any other number leaves the icon hidden by the line
            // above.
            if (baseInfo.getSex() != null){
                if (baseInfo.getSex() == 0) {
                    sex.setVisibility(View.VISIBLE);
                    sex.setImageResource(R.mipmap.icon_female);
                } else if (baseInfo.getSex() == 1) {
                    sex.setVisibility(View.VISIBLE);
                    sex.setImageResource(R.mipmap.icon_male);
                } else if (baseInfo.getSex() == 2){
                    sex.setVisibility(View.VISIBLE);
                    sex.setImageResource(R.mipmap.icon_secret);
                }
            }
            else{
                sex.setVisibility(View.VISIBLE);
                sex.setImageResource(R.mipmap.icon_secret);
            }

            //signature
            if (TextUtils.isEmpty(baseInfo.getSignature())) {
                description.setVisibility(View.VISIBLE);
                description.setText(mApp.getConfig("signatureTips"));
            } else {
                description.setVisibility(View.VISIBLE);
                description.setText(baseInfo.getSignature());
            }

            // Each counter shows "0" when null; otherwise the value becomes text by concatenation
            // with an empty string, so 12 shows as "12".
            if (baseInfo.getCollect_count() == null){
                favNum.setText("0");
            }
            else{
                favNum.setText(baseInfo.getCollect_count()+"");
            }

            if (baseInfo.getFollow_count() == null){
                attentionNum.setText("0");
            }
            else{
                attentionNum.setVisibility(View.VISIBLE);
                attentionNum.setText(baseInfo.getFollow_count()+"");
            }

            if (baseInfo.getFans_count() == null){
                fansNum.setText("0");
            }
            else{
                fansNum.setText(baseInfo.getFans_count()+"");
            }
        }
    }

    /**
     * When isAttentionGone is false, the view gets the received_likes_attention text, the dark
     * color and the selected state; when it is true, it gets the pay-attention text and the grey
     * color and is deselected. The view must be a TextView.
     */
    private void changeAttentionState(View v, boolean isAttentionGone) {
        TextView t = (TextView) v;
        if (!isAttentionGone) {
            t.setText(mContext.getResources().getString(R.string.received_likes_attention));
            t.setTextColor(mContext.getResources().getColor(R.color.holder_item_dark));
            t.setSelected(true);
        } else {
            t.setText(mContext.getResources().getString(R.string.received_likes_pay_attention));
            t.setTextColor(mContext.getResources().getColor(R.color.holder_item_grey));
            t.setSelected(false);
        }
    }
}
