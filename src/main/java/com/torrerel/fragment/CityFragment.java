/*
 * Lists the cities of the province the host activity currently holds and reports a tapped city
 * back to the host. attach keeps the host as the callback, and initViews binds the list and
 * installs the adapter. setListener wires taps and reads mAdapter, so it depends on initViews
 * having run first. fragmentShow reloads mCities from ProvinceCityActivity each time the page
 * appears. The click handler indexes the same list that was given to the adapter.
 */
package com.torrerel.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.activity.ProvinceCityActivity;
import com.torrerel.adapter.CityRecyclerAdapter;
import com.torrerel.listener.OnItemClickListener;
import com.torrerel.response.entity.EProvinceCity;

import java.util.List;

/**
 * Second page of ProvinceCityActivity: the cities of the province chosen on the first page, read
 * from the host each time the page is shown. A tap hands the city to the host, which must
 * implement OnCitySelected.
 */
public class CityFragment extends BaseFragment {

    public interface OnCitySelected {
        void onCitySelected(EProvinceCity city);
    }

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;

    private OnCitySelected mCallback;
    private CityRecyclerAdapter mAdapter;
    private List<EProvinceCity> mCities;

    @Override
    protected void attach(Activity activity) {
        // Throws ClassCastException when the host activity does not implement OnCitySelected.
        mCallback = (OnCitySelected) activity;
    }

    @Override
    protected View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_province_city, container, false);
    }

    @Override
    protected void initViews(View root) {
        ButterKnife.bind(this, root);
        mAdapter = new CityRecyclerAdapter(mContext);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void setListener(View v) {
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
                // mCities is the list last passed to setCities, so a position from the adapter
                // maps to the city shown in that row.
                mCallback.onCitySelected(mCities.get(position));
            }
        });
    }

    @Override
    protected void fragmentShow() {
        // mContext must be a ProvinceCityActivity here, or the cast throws.
        EProvinceCity province = ((ProvinceCityActivity) mContext).getCurrentProvince();
        // Before a province is chosen, the list becomes null and the adapter is handed null.
        mCities = (province == null) ? null : province.getCities();
        mAdapter.setCities(mCities);
        // A full refresh is needed because the whole list may change between showings.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void doRecycle() {
        super.doRecycle();
        // Releases the bound recyclerView after the base cleanup.
        ButterKnife.unbind(this);
    }
}
