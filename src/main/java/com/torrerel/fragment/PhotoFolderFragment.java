/*
 * Lists the image folders held by the host PhotoSelectActivity and reports a tapped folder back to
 * it. attach keeps the host as the callback, and initViews binds the list and creates the adapter.
 * setListener uses that adapter, so it depends on initViews running first. fragmentShow reloads
 * mFolders from the host on each showing. A tap indexes that same list, which keeps taps and rows
 * in step.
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
import com.torrerel.activity.PhotoSelectActivity;
import com.torrerel.adapter.PhotoFolderRecyclerAdapter;
import com.torrerel.listener.OnItemClickListener;
import com.torrerel.response.entity.EImageFolder;

import java.util.List;

/**
 * Album page of PhotoSelectActivity: the image folders its MediaStore scan found, read from the
 * host each time the page is shown. A tap hands the folder to the host, which must implement
 * OnFolderChecked.
 */
public class PhotoFolderFragment extends BaseFragment {

    public interface OnFolderChecked {
        void onFolderChecked(EImageFolder folder);
    }

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;

    private OnFolderChecked mCallback;
    private PhotoFolderRecyclerAdapter mAdapter;
    private List<EImageFolder> mFolders;

    @Override
    protected void attach(Activity activity) {
        // Throws ClassCastException when the host does not implement OnFolderChecked.
        mCallback = (OnFolderChecked) activity;
    }

    @Override
    protected View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_folder, container, false);
    }

    @Override
    protected void initViews(View root) {
        ButterKnife.bind(this, root);
        mAdapter = new PhotoFolderRecyclerAdapter(mContext);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void setListener(View v) {
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
                // The position indexes mFolders, the list last given to the adapter in
                // fragmentShow.
                mCallback.onFolderChecked(mFolders.get(position));
            }
        });
    }

    @Override
    protected void fragmentShow() {
        // The host's list is fetched again on every showing, so a list the host replaced since the
        // last showing is picked up. mContext must be a PhotoSelectActivity, or the cast throws.
        mFolders = ((PhotoSelectActivity) mContext).getAllFolders();
        mAdapter.setData(mFolders);
        // A full refresh is needed because the folder list may be a different list on each
        // showing.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void doRecycle() {
        super.doRecycle();
        ButterKnife.unbind(this);
    }
}
