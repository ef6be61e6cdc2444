/*
 * Lists the application's provinces and reports a tapped province to the host. Unlike the city
 * page, it reads its list only once, in initViews, and does nothing on each showing. attach keeps
 * the host as the callback. setListener uses the adapter that initViews created. A tap indexes
 * mProvinces, the same list given to the adapter.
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
import com.torrerel.adapter.ProvinceRecyclerAdapter;
import com.torrerel.listener.OnItemClickListener;
import com.torrerel.response.entity.EProvinceCity;

import java.util.List;

/**
 * First page of ProvinceCityActivity: the provinces the application loaded at start. A tap hands
 * the province to the host, which must implement OnProvinceSelected.
 */
public class ProvinceFragment extends BaseFragment {

    public interface OnProvinceSelected {
        void onProvinceSelected(EProvinceCity province);
    }

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;

    private OnProvinceSelected mCallback;
    private ProvinceRecyclerAdapter mAdapter;
    private List<EProvinceCity> mProvinces;

    @Override
    protected void attach(Activity activity) {
        // Throws ClassCastException when the host activity does not implement OnProvinceSelected.
        mCallback = (OnProvinceSelected) activity;
    }

    @Override
    protected View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_province_city, container, false);
    }

    @Override
    protected void initViews(View root) {
        ButterKnife.bind(this, root);
        // The list is read only here, so a later replacement of the application's list is not
        // shown until the views are built again.
        mProvinces = mApp.getProvinces();
        mAdapter = new ProvinceRecyclerAdapter(mContext);
        mAdapter.setProvinces(mProvinces);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void setListener(View v) {
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
                // mProvinces is the list given to the adapter, so the tapped position maps to that
                // row's province.
                mCallback.onProvinceSelected(mProvinces.get(position));
            }
        });
    }

    @Override
    protected void doRecycle() {
        super.doRecycle();
        ButterKnife.unbind(this);
    }
}
