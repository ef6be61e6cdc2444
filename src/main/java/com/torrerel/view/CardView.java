/*
 * Renders one post card from a CardInfo: avatar, nickname, time, price badge, text, city, counts
 * and a horizontal strip of thumbnail images. updateUI fills the views and stores the post and
 * user ids plus the full-size image list that the click handlers read later. Tapping the card
 * opens the post detail, tapping the avatar opens the author's profile, and tapping a thumbnail
 * opens the image preview on the full-size list. The hosting context must be a BaseActivity, and
 * its application a PQApplication, because both are cast.
 */
package com.torrerel.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrerel.R;
import com.torrerel.activity.BaseActivity;
import com.torrerel.activity.ImagePreviewActivity;
import com.torrerel.activity.OthersProfileActivity;
import com.torrerel.activity.PostDetailActivity;
import com.torrerel.adapter.CardPhotoListAdapter;
import com.torrerel.common.Constant;
import com.torrerel.core.PQApplication;
import com.torrerel.listener.OnItemClickListener;
import com.torrerel.mode.CardInfo;
import com.torrerel.response.entity.EProvinceCity;
import com.torrerel.utils.ImageUtil;
import com.torrerel.utils.L;
import com.torrerel.utils.RecyclerDivider;
import com.torrerel.utils.ScreenUtil;
import com.torrerel.utils.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CardView extends LinearLayout implements OnItemClickListener ,View.OnClickListener{
	
	private TextView name;
	private TextView content;
	private TextView comment;
	private TextView like;
	private TextView city;
	private TextView price;
	private TextView time;
	private ImageView img;
	private ImageView exChange;
	private ImageView local;
	private RecyclerView recycler;
	private CardPhotoListAdapter adapter;
	private List<String> urls;
	/**
	 * Full-size image URLs passed to the preview; reused and cleared on each updateUI.
	 */
	private ArrayList<String> hUrls;
	/**
	 * True when the post has no full-size images, so thumbnail taps show a toast instead.
	 */
	private boolean hasNoImg;
	private String postId;
	private String userId;

	public CardView(Context context) {
		super(context);
		
		initView(context);
	}
	
	public CardView(Context c,AttributeSet attrs){
		super(c,attrs);
		
		initView(c);
	}
	
	public CardView(Context c,AttributeSet attrs,int defStyleAttr){
		super(c,attrs,defStyleAttr);
		
		initView(c);
	}
	
	public void initView(Context c){
		
		// The card takes the full screen width from ScreenUtil rather than from its parent.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
		        ScreenUtil.width, LinearLayout.LayoutParams.WRAP_CONTENT);
		setLayoutParams(params);
		
		View view=LayoutInflater.from(c).inflate(R.layout.view_card, this);
		this.name=(TextView)view.findViewById(R.id.name);
		this.time=(TextView)view.findViewById(R.id.time);
		this.price=(TextView)view.findViewById(R.id.price);
		this.content=(TextView)view.findViewById(R.id.content);
		this.city=(TextView)view.findViewById(R.id.city);
		this.comment=(TextView)view.findViewById(R.id.comment);
		this.like=(TextView)view.findViewById(R.id.like);
		this.img=(ImageView)view.findViewById(R.id.img);
		this.exChange=(ImageView)view.findViewById(R.id.exChange);
		this.local=(ImageView)view.findViewById(R.id.location);
		this.recycler=(RecyclerView)view.findViewById(R.id.recycler);
		View v=view.findViewById(R.id.root);
		v.setOnClickListener(this);
		img.setOnClickListener(this);
		
		urls=new ArrayList<String>();
		hUrls=new ArrayList<String>();
		adapter=new CardPhotoListAdapter(c, urls);
		adapter.setListener(this);
		LinearLayoutManager manager = new LinearLayoutManager(c);
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recycler.setLayoutManager(manager);
		RecyclerDivider divider = new RecyclerDivider(-1,5);
		divider.setOrientation(LinearLayoutManager.HORIZONTAL);
		recycler.addItemDecoration(divider);
		recycler.setAdapter(adapter);
		
	}
	
	public void updateUI(CardInfo info){
		
		ImageUtil.loadCircleImage(info.avatar, img);
		name.setText(info.nickname);
		time.setText(info.defTime);
		// Type "0" shows the exchange icon and a "换" badge, "1" hides both, and "2" shows the
		// price with a yen sign; any other value leaves the previous visibility as it was.
		if("0".equals(info.type)){
			
			exChange.setVisibility(View.VISIBLE);
			price.setVisibility(View.VISIBLE);
			price.setText("换");
			
		}else if("1".equals(info.type)){
			
			exChange.setVisibility(View.GONE);
			price.setVisibility(View.GONE);
			
		}else if("2".equals(info.type)){
			
			exChange.setVisibility(View.GONE);
			price.setText("¥ "+info.price);
			price.setVisibility(View.VISIBLE);
		}
		
		content.setText(info.content);
		
		// The city is looked up by info.created_at; with no match the city views keep what they
		// showed before.
		EProvinceCity eCity=((PQApplication)((Activity)getContext()).getApplication()).getCityById(info.created_at);
		if(eCity!=null){
			if(eCity.getName()!=null){
				local.setVisibility(View.VISIBLE);
				city.setText(eCity.getName());
			}else{
				city.setText("");
				local.setVisibility(View.GONE);
			}
		}
		
		comment.setText(info.comment_count);
		like.setText(info.love_count);
		// url
		String[] s=info.listpicArray.split(";");
		urls=Arrays.asList(s);
		adapter.setData(urls);
		adapter.notifyDataSetChanged();
		// 大图
		hUrls.clear();
		if(Util.isEmpty(info.picArray)){
			hasNoImg=true;
		}else{
			String[] h=info.picArray.split(";");
			for(int i=0;i<h.length;i++){
				hUrls.add(h[i]);
			}
			hasNoImg=false;
		}
		
		// Kept for the click handlers, which open screens for the most recently bound post.
		this.postId=info.postId;
		this.userId=info.userId;
	}

	@Override
	public void onItemClicked(View v, int position) {
		
		if(!hasNoImg){
			
			Bundle b=new Bundle();
			b.putStringArrayList("PreviewImages", hUrls);
			L.e(hUrls.size());
			b.putInt("PreviewType", 1);
			// The tapped thumbnail's position is passed as a string tag, together with type 1 and
			// the full-size list, to the preview started for a result.
			b.putString("tag", position+"");
			((BaseActivity)getContext()).launchActivityForResult(ImagePreviewActivity.class, b,Constant.ViewDef.PUBLISH_PHOTO_PREVIEW);
			
		}else {
			
			Toast.makeText(getContext(), "图片不存在", Toast.LENGTH_SHORT).show();
			
		}
		
	}

	@Override
	public void onClick(View v) {
		
		// Only the card root and the avatar are registered with this listener.
		switch(v.getId()){
		case R.id.root:
			
			Bundle b=new Bundle();
			b.putString("PostId", postId);
			((BaseActivity)getContext()).launchActivity(PostDetailActivity.class, b);
			
			break;
		case R.id.img:
			
			Bundle bundle=new Bundle();
			bundle.putString("UserId", userId);
			((BaseActivity)getContext()).launchActivity(OthersProfileActivity.class, bundle);
			
			break;
		}
		
	}

}
