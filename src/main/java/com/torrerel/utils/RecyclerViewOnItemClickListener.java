package com.torrerel.utils;

/**
 * RecyclerView 中的Item的点击事件
 */
public interface RecyclerViewOnItemClickListener {
    //Item的点击事件
    void onItemClick(int position);
}
