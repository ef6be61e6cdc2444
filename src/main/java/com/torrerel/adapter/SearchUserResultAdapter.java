/*
 * Lists found users in a RecyclerView; each row shows an avatar, nickname, signature and a follow
 * toggle. Tapping the avatar opens OthersProfileActivity for that user. Tapping the toggle posts a
 * follow or unfollow request through HttpPlug, and the Holder receives the reply. The context must
 * be a BaseActivity for the profile launch to work, and the adapter reads the list passed to its
 * constructor directly.
 */
package com.torrerel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.torrerel.R;
import com.torrerel.activity.BaseActivity;
import com.torrerel.activity.OthersProfileActivity;
import com.torrerel.database.bean.UserBean;
import com.torrerel.utils.HttpListener2;
import com.torrerel.utils.HttpPlug;
import com.torrerel.utils.ImageUtil;
import com.torrerel.utils.ScreenUtil;
import com.torrerel.utils.Util;

import java.util.ArrayList;

import org.json.JSONObject;

public class SearchUserResultAdapter extends RecyclerView.Adapter {

	private Context context;
	private ArrayList<UserBean> list;

	public SearchUserResultAdapter(Context context, ArrayList<UserBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		// Inflated without a parent, so the row is given explicit params: full screen width and
		// wrapped height.
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_search_user_list, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.width,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params);
		return new Holder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		((Holder) holder).bind(position);
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	/**
	 * The holder is its own click and HTTP listener. A reply updates the user the request was sent
	 * for, and updates the row only while the holder is still bound to that user.
	 */
	class Holder extends RecyclerView.ViewHolder implements View.OnClickListener,
			HttpListener2 {

		private ImageView img;
		private TextView name, sign, flag;
		private UserBean user, pending;

		public Holder(View itemView) {
			super(itemView);
			img = (ImageView) itemView.findViewById(R.id.img);
			name = (TextView) itemView.findViewById(R.id.name);
			sign = (TextView) itemView.findViewById(R.id.sign);
			flag = (TextView) itemView.findViewById(R.id.flag);
			img.setOnClickListener(this);
			flag.setOnClickListener(this);
		}

		/**
		 * An empty signature is cleared explicitly so a recycled row does not keep the previous
		 * user's text. The flag field drives both the label and the selected state: a followed
		 * user gets a grey label and is unselected, and one not followed gets a dark label and is
		 * selected.
		 */
		public void bind(int pos) {
			user = list.get(pos);
			ImageUtil.loadCircleImage(user.avatar, img);
			name.setText(user.nickname);
			if (Util.isNotEmpty(user.signature)) {
				sign.setText(user.signature);
			} else {
				sign.setText("");
			}
			if (user.flag) {
				flag.setText("已关注");
				flag.setTextColor(Color.parseColor("#979797"));
				flag.setSelected(false);
			} else {
				flag.setText("+关注");
				flag.setTextColor(Color.parseColor("#3D3D3D"));
				flag.setSelected(true);
			}
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img:
				Bundle bundle=new Bundle();
				bundle.putString("UserId",""+user.userid);
				((BaseActivity)context).launchActivity(OthersProfileActivity.class,bundle);
				break;
			case R.id.flag:
				updateFollows();
				break;
			}
		}

		public void updateFollows() {
			// The toggle stays disabled until a reply arrives, so one holder never has two
			// requests in flight. pending records the user the request is for, because the holder
			// may be rebound before the reply comes back.
			flag.setClickable(false);
			pending = user;
			RequestParams params = new RequestParams();
			params.put("followId", user.userid);
			// status 0 is sent for a user already followed and 1 otherwise, so each tap asks for
			// the opposite of the current state.
			if (user.flag) {
				params.put("status", "0");
			} else {
				params.put("status", "1");
			}
			params.put("strtype", 3);
			HttpPlug
					.getInstance()
					.init(context)
					.setParam(params)
					.setJsonListener(this)
					.setUrl(
							"http://service.example:9999/mart/m/app/updateFollowInfo.do").request();
		}

		@Override
		public void onFailed(int requestId, String msg) {
			flag.setClickable(true);
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(int requestId, JSONObject json) {
				int err = json.optInt("err");
				// There are three outcomes. A success while still bound to pending flips both the
				// user's flag and the row. A success after rebinding flips only pending.flag and
				// leaves the now-unrelated row alone. An error shows errMsg. A missing err field
				// reads as 0 through optInt.
				if (err == 0 && pending == user) {
					if (user.flag) {
						user.flag=false;
						flag.setText("+关注");
						flag.setTextColor(Color.parseColor("#3D3D3D"));
						flag.setSelected(true);
					} else {
						user.flag=true;
						flag.setText("已关注");
						flag.setTextColor(Color.parseColor("#979797"));
						flag.setSelected(false);
					}
				} else if (err == 0) {
					pending.flag = !pending.flag;
				} else {
					String errMsg = json.optString("errMsg");
					Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
				}
				flag.setClickable(true);
		}
	}
}
