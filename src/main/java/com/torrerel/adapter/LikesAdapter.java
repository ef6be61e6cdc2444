/*
 * Shows the users who liked something, each row with an avatar that opens that user's profile and,
 * for anyone but the logged-in user, a follow button. Pressing the button tags it with the row's
 * entity and starts a FollowTask, which posts the change and, on a successful reply, flips the
 * entity's isFollow flag and restyles the same button through changeAttentionState. The Context
 * must be a BaseActivity, since the login lookup and the profile launch both cast it.
 */
package com.torrerel.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.torrerel.R;
import com.torrerel.activity.BaseActivity;
import com.torrerel.activity.OthersProfileActivity;
import com.torrerel.adapter.holder.BaseRecyclerHolder;
import com.torrerel.adapter.holder.HolderLikesItem;
import com.torrerel.core.PQApplication;
import com.torrerel.net.HttpRequest;
import com.torrerel.response.BaseResponse;
import com.torrerel.response.entity.ELikesUser;

import java.util.List;

public class LikesAdapter extends RecyclerView.Adapter<BaseRecyclerHolder> {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * While null the adapter reports no rows.
	 */
	List<ELikesUser> mLikes = null;
	public LikesAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}
	public void setLikes(List<ELikesUser> list) {
		mLikes = list;
	}
	public List<ELikesUser> getLikes() { return mLikes; }
	
	@Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    	return new HolderLikesItem(mInflater.inflate(R.layout.holder_received_likes_item, null));
    }
	
	@Override
    public void onBindViewHolder(BaseRecyclerHolder holder, int position) {
		HolderLikesItem h = (HolderLikesItem)holder;
		if (position < mLikes.size()) {
			final ELikesUser entity = mLikes.get(position);
			h.fillHolder(entity);
			
			boolean isSelf = false;
			PQApplication app = (PQApplication) ((BaseActivity)mContext).getApplication();
			if(app.getLoginUser() != null){
				// A row is the user's own when its pushing user's id equals the logged-in user's
				// id as text, ignoring case; with nobody logged in, every row gets the follow
				// button.
				isSelf = entity.getPushUser().equalsIgnoreCase(app.getLoginUser().getUserid()+"");
			}
			h.header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showOtherProfileActivity(entity.getPushUser());
                }
            });
			if(isSelf){//如果是自己则不显示加关注按钮
				h.attention.setVisibility(View.GONE);
				// Holders are recycled, so a listener left from another user's row has to be
				// cleared here.
				h.attention.setOnClickListener(null);
			}else{
			    h.header.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showOtherProfileActivity(entity.getPushUser());
                    }
                });
				h.attention.setVisibility(View.VISIBLE);
				 h.attention.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {
                         // The entity rides on the button so handleResponse, which only holds the
                         // view, can find and update it.
                         view.setTag(entity);
                         if (!TextUtils.isEmpty(entity.getPushUser())) {
             				String attTag = entity.getIsFollow();
             				boolean isFollow = false;
             				// Only the value "1", in any case, counts as already followed; null,
             				// empty or any other value means not followed.
             				if (!TextUtils.isEmpty(attTag) && attTag.equalsIgnoreCase("1")) {
             					isFollow = true;
             				}

             				new FollowTask(view, entity.getPushUser(), isFollow).doRequest(null);
             			}
                     }
                 });
			}
		}
	}
	
	@Override
    public int getItemCount() {
		return (mLikes == null)? 0 : mLikes.size();
	}
	
	/**
	 * False shows the received_likes_attention text in the dark color and marks the button
	 * selected; true shows received_likes_pay_attention in grey and clears the selection.
	 */
	private void changeAttentionState(View v, boolean status) {
		TextView attention = (TextView)v;
		// Cancel focus
		if (!status) {
			attention.setText(mContext.getResources().getString(R.string.received_likes_attention));
			attention.setTextColor(mContext.getResources().getColor(R.color.holder_item_dark));
			attention.setSelected(true);
		}
		// Have focus
		else {
			attention.setText(mContext.getResources().getString(R.string.received_likes_pay_attention));
			attention.setTextColor(mContext.getResources().getColor(R.color.holder_item_grey));
			attention.setSelected(false);
		}
	}
	
	private void showOtherProfileActivity(String id) {
		Bundle b = new Bundle();
		b.putString("UserId", id);
		((BaseActivity)mContext).launchActivity(OthersProfileActivity.class, b);
	}
	
	/**
	 * Sends one follow or unfollow request for a single user and reports the outcome as a toast.
	 * mFollow is the state before the press, so both the request and the reply handling invert it.
	 */
	private class FollowTask implements HttpRequest.OnResponseReceived {
		private HttpRequest mRequest = null;
		private Gson mParser = new Gson();
		private String mUserId = "";
		private boolean mFollow = false;
		private View mView = null;
		
		public FollowTask(View v, String id, boolean follow) {
			mRequest = new HttpRequest.Builder()
			.with(mContext)
			.callback(this)
			.build();
			mUserId = id;
			mFollow = follow;
			mView = v;
		}
		
		@Override
		public void prePost() { }

		@Override
		public void doRequest(RequestParams params) {
			if (null == params) {params = new RequestParams(); }
			params.put("followId", mUserId);
			// Asks for the opposite of the current state: 0 when already following, 1 when not.
			params.put("status", mFollow ? 0 : 1);
			params.put("strtype", 3);
			mRequest.doPost("http://api.example:9999/mart/m/app/updateFollowInfo.do", params);
		}

		@Override
		public void handleResponse(int statusCode, String content) {
			if (200 != statusCode) {
				Toast.makeText(mContext, mContext.getString(R.string.internal_error), Toast.LENGTH_SHORT).show();
			}
			else if (TextUtils.isEmpty(content)) {
				Toast.makeText(mContext, mContext.getString(R.string.getdata_err), Toast.LENGTH_SHORT).show();
			}
			// Parse response
			else {
				// An err of 0 counts as success; any other code shows the server's errMsg.
				BaseResponse response = mParser.fromJson(content, BaseResponse.class);
				int code = response.getErr();
				String msg = response.getErrMsg();
				if (0 != code) {
					Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
				}
				else {
					// Update attention status
					ELikesUser entity = (ELikesUser)mView.getTag();
					// Flips the stored flag so the next press sends the opposite request: a press
					// with isFollow "1" sends status 0 and, on success, leaves isFollow "0".
					if(mFollow){
						entity.setIsFollow("0");
					}else{
						entity.setIsFollow("1");
					}
					if (mFollow) {
						Toast.makeText(mContext, mContext.getString(R.string.post_detail_cancel_attention_successful), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mContext, mContext.getString(R.string.post_detail_pay_attention_successful), Toast.LENGTH_SHORT).show();
					}
					 // Passing !mFollow styles the button for the state just reached.
					 changeAttentionState(mView, !mFollow);
				}
			}
		}
	}
}
