/*
 * Lists one header row followed by the chats. The header shows the system messages and opens the
 * unread-comments or received-likes screen when its comment or likes area is tapped; each later
 * row shows one chat and forwards clicks to the item listener. Position 0 is the header, so chat
 * rows are offset by one in both getItemCount and onBindViewHolder.
 */
package com.torrerel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrerel.R;
import com.torrerel.activity.BaseActivity;
import com.torrerel.activity.ReceivedLikesActivity;
import com.torrerel.activity.UnreadCommentActivity;
import com.torrerel.adapter.holder.BaseRecyclerHolder;
import com.torrerel.adapter.holder.HolderLeaveMessageItem;
import com.torrerel.adapter.holder.HolderMessageHeader;
import com.torrerel.listener.OnItemClickListener;
import com.torrerel.mode.Chat;
import com.torrerel.response.entity.ESystemMessage;
import com.torrerel.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class MessageRecyclerAdapter extends RecyclerView.Adapter<BaseRecyclerHolder> {
	private static final String TAG = "MessageRecyclerAdapter";
	private Context mContext;
	private ArrayList<Chat> chats ;
	private List<ESystemMessage> mSysItems = null;
	private static final int VIEW_HEADER = 0;
	private static final int VIEW_ITEM = 1;
	private OnItemClickListener itemClickListener = null;
	public MessageRecyclerAdapter(Context context) {
		mContext = context;
	}
	public void setSysMessages(List<ESystemMessage> mItems) {
		mSysItems = mItems;
	}
	public void setData(ArrayList<Chat> chats) {
		this.chats = chats;
	}
	/**
	 * Handed to each chat holder when it is created, so it has to be set before rows are first
	 * built; holders already made keep the old value.
	 */
	String userId ;
	public void setUserId(String id){
		userId = id;
	}
	public void setOnItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
	}
    
	@Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    	if (viewType == VIEW_HEADER) {
    		View v = LayoutInflater.from(mContext).inflate(R.layout.holder_messages_header, parent, false);
    		HolderMessageHeader holder = new HolderMessageHeader(v);
    		return holder;
    	}else {
    		View v = LayoutInflater.from(mContext).inflate(R.layout.holder_message_item, parent, false);
    		v.setPadding(Util.dip2px(mContext, 8), 0, Util.dip2px(mContext, 8), 0);
    		HolderLeaveMessageItem holder = new HolderLeaveMessageItem(v);
    		holder.setUserId(userId);
    		return holder;
    	}
    }
	
	@Override
    public void onBindViewHolder(BaseRecyclerHolder holder, int position) {
		int type = getItemViewType(position);
		if (type == VIEW_HEADER) {
		    HolderMessageHeader h = (HolderMessageHeader)holder;
		    // mSysItems goes to the header as it is, even while still null.
		    h.fillHolder(mSysItems);
			h.commentRoot.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                showCommentsActivity();
	            }
	        });
			h.likesRoot.setOnClickListener(new View.OnClickListener() {
	             @Override
	             public void onClick(View v) {
	                 showLikesActivity();
	             }
	        });
		}
		else if (VIEW_ITEM == type) {
		    // Position 2, for example, binds chats.get(1), the second chat.
		    holder.fillHolder(chats.get(position -1));
		    holder.setOnItemClickListener(itemClickListener);
		}
	}
	
	@Override
    public int getItemCount() {
		// The header counts even with no chats, so a null list still gives one row and three chats
		// give four.
		return (chats == null)? 1 : chats.size()+1;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Only position 0 is the header; every other position is a chat row.
		return (position == 0)? VIEW_HEADER : VIEW_ITEM;
	}
	
	/**
	 * 展示评论的Activity
	 */
	private void showCommentsActivity() {
		 ((BaseActivity)mContext).launchActivity(UnreadCommentActivity.class);
	}
	
	private void showLikesActivity() {
		((BaseActivity)mContext).launchActivity(ReceivedLikesActivity.class);
	}
}
