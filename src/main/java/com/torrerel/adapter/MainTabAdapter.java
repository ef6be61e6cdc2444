/*
 * Backs the five main tabs: getItem builds each tab's fragment once and caches it in its own
 * field, while TITLE and DRAWABLE give the label and icon for the same position. Positions 0 to 4
 * map to home, discovery, transaction, message and profile, and all three lookups must keep that
 * shared order.
 */
package com.torrerel.adapter;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import com.torrerel.R;
import com.torrerel.fragment.BaseFragment;
import com.torrerel.fragment.DiscoveryFragment;
import com.torrerel.fragment.HomeFragment;
import com.torrerel.fragment.MessageFragment;
import com.torrerel.fragment.ProfileFragment;
import com.torrerel.fragment.TransactionFragment;

public class MainTabAdapter extends FragmentPagerAdapter {
	public final int[] TITLE = 
	{
		R.string.tab_home,
		R.string.tab_discovery,
		R.string.tab_transaction,
		R.string.tab_message,
		R.string.tab_profile
	};
	/**
	 * Selector drawables, so each tab icon can follow the tab's state.
	 */
	public final int[] DRAWABLE = 
	{
		R.drawable.tab_home_selector,
		R.drawable.tab_discovery_selector,
		R.drawable.tab_transaction_selector,
		R.drawable.tab_message_selector,
		R.drawable.tab_profile_selector
	};
	private FragmentActivity mContext = null;
	private HomeFragment homeFragment = null;
	private DiscoveryFragment discoveryFragment = null;
	private TransactionFragment transactionFragment = null;
	private MessageFragment messageFragment = null;
	private ProfileFragment profileFragment = null;
	
	public MainTabAdapter(FragmentActivity context) {
		super(context.getSupportFragmentManager());
		mContext = context;
	}

	@Override
	public Fragment getItem(int position) {
		BaseFragment fragment = null;
		switch (position) {
		case 0:
			if (homeFragment == null) {
				homeFragment = new HomeFragment();
			}
			fragment = homeFragment;
			break;
		case 1:
			if (discoveryFragment == null) {
				discoveryFragment = new DiscoveryFragment();
			}
			fragment = discoveryFragment;
			break;
		case 2:
			if (transactionFragment == null) {
				transactionFragment = new TransactionFragment();
			}
			fragment = transactionFragment;
			break;
		case 3:
			if (messageFragment == null) {
				messageFragment = new MessageFragment();
			}
			fragment = messageFragment;
			break;
		case 4:
			if (profileFragment == null) {
				profileFragment = new ProfileFragment();
			}
			fragment = profileFragment;
			break;
		}
		// A position outside 0 to 4 matches no case and yields null.
		return fragment;
	}

	@Override
	public int getCount() {
		// Matches the five cases in getItem and the five entries in TITLE and DRAWABLE.
		return 5;
	}
	
	@Override
	public CharSequence getPageTitle(int position ) {
		return mContext.getString(TITLE[position]);
	}
	
	/**
	 * Returns the selector for the tab at position; an index outside 0 to 4 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public Drawable getTabDawable(int position ) {
		return mContext.getResources().getDrawable(DRAWABLE[position]);
	}
}
