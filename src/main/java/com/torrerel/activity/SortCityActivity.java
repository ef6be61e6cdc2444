/*
 * Shows the sorted city list with a header row and a letter side bar, and records the city the
 * user taps. init creates the adapter, initViews attaches the header and adapter, setListener
 * wires the side-bar jump and item clicks, and onLoad fills the adapter from the sorted city list
 * kept on the application object. A tap saves the city to the application and to per-user
 * preferences, sends a local "action_city_changed" broadcast and closes the screen.
 */
package com.torrerel.activity;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.adapter.SortCityAdapter;
import com.torrerel.adapter.holder.HolderSortCityHeader;
import com.torrerel.core.PreferenceManager;
import com.torrerel.response.entity.EProvinceCity;
import com.torrerel.view.Toolbar;
import com.torrerel.widget.SideBar;

public class SortCityActivity extends BaseActivity{

	@Bind(R.id.toolbar)
	Toolbar toolbar;

	@Bind(R.id.list_view)
	ListView listView;

	@Bind(R.id.dialog)
	TextView dialog;
	@Bind(R.id.sidebar)
	SideBar sidebar;

	private SortCityAdapter mAdapter;
	HolderSortCityHeader mHeader;
	private LocalBroadcastManager mLocalBroadcastManager = null;

	@Override
	protected void init() {
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		mAdapter = new SortCityAdapter(mContext);
    }

	@Override
	protected void setContent() {
		setContentView(R.layout.activity_select_city);
	}

	@Override
	protected void bindViews() {
		ButterKnife.bind(this);

	}

	@Override
	protected void initViews() {
		mHeader = HolderSortCityHeader.get(mContext, null, null, R.layout.holder_sort_city_header);
		mHeader.changeHotTipStatus(hasHotCity());
		sidebar.setTextView(dialog);
        // The header is added before setAdapter, which older ListView versions require, and it
        // shifts every list position by one.
        listView.addHeaderView(mHeader.getConvertView());
		listView.setAdapter(mAdapter);
	}

	@Override
	protected void setListener() {
		sidebar.setOnTouchingLetterChangedListener(
				new SideBar.OnTouchingLetterChangedListener() {

					@Override
					public void onTouchingLetterChanged(String s) {
						// Example: if the first city under the touched letter sits at adapter
						// index 5, position is 5 and, with one header, the list scrolls to 6. A
						// result of -1 means no city has that letter, and the list does not move.
						int position = mAdapter.getPositionForSection(s.charAt(0));
						if(position != -1){
							listView.setSelection(position + listView.getHeaderViewsCount());
						}

					}
				});

		listView.setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						EProvinceCity city;
						// position 0 is the header view
						if(position == 0){
							city = new EProvinceCity();
							city.setId(0);
							city.setName(getString(R.string.sort_city_header_tip));
						}
						else {
							// With a header present, ListView hands out a wrapping adapter whose
							// getItem already allows for the header, so the raw click position is
							// used here.
							city = (EProvinceCity)parent.getAdapter().getItem(position);
						}
						mApp.setCurrentCity(city);
						// Stored under the same "CurrentCity" key that SplashActivity reads back
						// at start-up.
						PreferenceManager.getInstance(mContext, "" + mApp.getLoginUser().getUserid()).put("CurrentCity", city);
						Intent intent = new Intent("action_city_changed");
                        mLocalBroadcastManager.sendBroadcast(intent);
						finish();
					}
				});
	}

	@Override
	protected void setHeader() {
		toolbar.setHeaderTitle(getString(R.string.province_change_city));
		toolbar.setLeftImage(R.mipmap.icon_back);
		toolbar.setLeftClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				}
				);
	}

	@Override
	protected void onLoad() {
		mAdapter.setData(mApp.getSortCities());
	}

	private boolean hasHotCity(){
		return false;
	}
}
