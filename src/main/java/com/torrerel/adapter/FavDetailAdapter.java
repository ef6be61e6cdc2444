/*
 * Pages through brands, creating a FavDetailFragment for each page with the target user id and
 * that page's brand id as arguments. Because getItemPosition returns POSITION_NONE, a
 * notifyDataSetChanged after setDatas makes the pager recreate every page rather than keep
 * existing ones.
 */
package com.torrerel.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.torrerel.fragment.FavDetailFragment;
import com.torrerel.response.entity.EBrand;

import java.util.List;

public class FavDetailAdapter extends FragmentStatePagerAdapter {
	
	private FragmentActivity mContext = null;
	
	private String 				mTargetUserId;
	private List<EBrand> mBrands;

	public FavDetailAdapter(FragmentActivity context, List<EBrand> brands,String targetUserId) {
		super(context.getSupportFragmentManager());
		mContext = context;
		mBrands = brands;
		mTargetUserId = targetUserId;
	}

	public void setDatas(List<EBrand> brands) {
		mBrands = brands;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
	
	@Override
	public Fragment getItem(int pos) {
		Bundle b    	  = new Bundle();
		FavDetailFragment fragment = null;
		
		b.putString("UserId", mTargetUserId);
		// pos must be below the brand count. The list is read at call time, so after setDatas,
		// newly created pages use the new brands.
		b.putString("BrandId", mBrands.get(pos).getPpid());

		fragment = new FavDetailFragment();
		fragment.setArguments(b);
		
		return fragment;
	}

	@Override
	public int getCount() {
		return (mBrands == null ? 0 : mBrands.size());
	}
}
