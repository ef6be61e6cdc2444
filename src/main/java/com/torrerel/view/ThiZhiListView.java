/*
 * Shows sticker images in a horizontal staggered grid with two rows. updateUI installs a fresh
 * adapter over the given URL list and registers this view as its click listener, and a click at
 * position pos hands urls.get(pos) to the listener passed to the constructor.
 */
package com.torrerel.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.torrerel.R;
import com.torrerel.adapter.PicTieZhiAdapter;
import com.torrerel.listener.OnItemClickListener;
import com.torrerel.listener.OnTieZhiClick;

import java.util.List;

/**
 * function :贴纸列表控件
 */
public class ThiZhiListView extends LinearLayout implements OnItemClickListener {


    private RecyclerView recyclerView;
    private List<String> urls;

    private OnTieZhiClick listener;

    public ThiZhiListView(Context context,OnTieZhiClick listener) {
        super(context);
        this.listener=listener;
        initView(context);
    }

    public void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_tie_zhi_picture, this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        // Two spans in HORIZONTAL orientation give two rows that scroll sideways.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL));
    }

    public void updateUI(List<String> urls) {
        // The list is kept so that onItemClicked can map a position back to its URL; each call
        // builds a new adapter instead of updating the old one.
        this.urls = urls;
        PicTieZhiAdapter adapter = new PicTieZhiAdapter(getContext(), urls);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }
    /****************************** Event ********************************************/

    /**
     * 点击贴纸，回调其地址
     *
     * @param view
     */
    @Override
    public void onItemClicked(View view, int pos) {
        listener.click(urls.get(pos));
    }

}
