/*
 * Builds a search result list that mixes a user section and a card section in one ListView.
 * setData flattens its input into data: a PY_HEAD marker and the whole user list as one entry,
 * then a CARD_HEAD marker that stands for the first card, followed by the remaining cards. getView
 * switches on each entry's type. Markers yield cached header views, the user list yields one
 * UserListView, and each CardInfo yields a CardView that is reused when convertView carries the
 * CARD_VIEW tag.
 */
package com.torrerel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrerel.R;
import com.torrerel.database.bean.UserBean;
import com.torrerel.mode.CardInfo;
import com.torrerel.view.CardView;
import com.torrerel.view.UserListView;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseAdapter {

	/**
	 * Tag put on card rows so getView can tell a reusable CardView from other recycled views.
	 */
	private final static int CARD_VIEW=4;
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<Object> data;
	private CardView headCard;
	private UserListView pyList;
	private View pyHead,cardHead;
	private ArrayList<CardInfo> cardList;
	
	public SearchResultAdapter(Context context) {
		this.context = context;
		inflater = inflater.from(context);
		data = new ArrayList<Object>();
	}
	
	/**
	 * Example: two users and three cards give data = [PY_HEAD, users, CARD_HEAD, card1, card2],
	 * which is five rows, and card0 is drawn inside the card header. Clearing pyList forces a new
	 * UserListView for the new users. Both lists must be non-null.
	 */
	public void setData(ArrayList<UserBean> userList, ArrayList<CardInfo> cardList) {
		data.clear();
		pyList = null;
		this.cardList = cardList;
		if (userList.size() > 0) {
			data.add("PY_HEAD");
			data.add(userList);
		}
		if (cardList.size() > 0) {
			for (int i=0;i<cardList.size();i++) {
				if (i == 0) {
					data.add("CARD_HEAD");
				} else
					data.add(cardList.get(i));
			}
		}
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Only a user header at the top of the list gets id 1; every other row reports 0.
		if (position==0) {
			Object o = data.get(position);
			if (o instanceof String)
				if (((String)o).equals("PY_HEAD"))
					return 1;
		}
		return 0;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {

		Object o = data.get(position);

		if (o instanceof String) {
			if (((String) o).equals("PY_HEAD")) {
				// The header views are built once and returned on every call. pyList is built from
				// the current user list and reused until setData is called again.
				if (pyHead == null) {
					pyHead = inflater.inflate(R.layout.item_search_py_head,
							null);
					TextView tv = (TextView) pyHead.findViewById(R.id.tv);
					tv.setText("@葩友");
				}
				convertView = pyHead;
			} else if ((((String) o).equals("CARD_HEAD"))) {
				if (cardHead == null) {
					cardHead = inflater.inflate(R.layout.item_search_card_head,
							null);
					headCard = (CardView) cardHead
							.findViewById(R.id.cardView);
				}
				// Refreshed on every call because the cached header may still show the first card
				// from an earlier setData.
				headCard.updateUI(cardList.get(0));
				convertView = cardHead;
			}
		} else if (o instanceof ArrayList) {
			if (pyList == null)
				pyList = new UserListView(context, (ArrayList<UserBean>) o);
			convertView = pyList;
		} else if (o instanceof CardInfo) {
			// A recycled view is reused only when its tag is CARD_VIEW. Otherwise a fresh CardView
			// is built and tagged, so later recycling can reuse it.
			if (convertView==null) {
				convertView = createNewCard((CardInfo)o);
				convertView.setTag(CARD_VIEW);
			}else {
				Object object = (Object) convertView.getTag();
				if (object!=null) {
					if ((Integer)object==CARD_VIEW) {
						((CardView)convertView).updateUI((CardInfo) o);
					}else {
						convertView = createNewCard((CardInfo)o);
						convertView.setTag(CARD_VIEW);
					}
				}else {
					convertView = createNewCard((CardInfo)o);
					convertView.setTag(CARD_VIEW);
				}
			}
		}
		return convertView;
	}

	private View createNewCard(CardInfo cardInfo) {
		CardView card = new CardView(context);
		AbsListView.LayoutParams params=new AbsListView.LayoutParams(
	 			AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.MATCH_PARENT);
		card.setLayoutParams(params);
		card.updateUI(cardInfo);
		return card;
	}

}
