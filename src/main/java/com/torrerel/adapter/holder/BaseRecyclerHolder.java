/*
 * Wraps a RecyclerView row so that tapping it reports the row's current adapter position to an
 * optional listener, and gives subclasses a fillHolder hook that populates the row from one data
 * object.
 */
package com.torrerel.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torrerel.listener.OnItemClickListener;

/**
 * 适配器表格，封装一些基本的函数 表格的使用方法，从外界传递listener，一般给该表格使用的表格上都需要实现BaseRecyclerHolder，并且需要实现fillHolder函数
 *
 */
public class BaseRecyclerHolder extends RecyclerView.ViewHolder{

    protected View mConvertView;
    protected OnItemClickListener onItemClickListener = null;


    public BaseRecyclerHolder(View itemView) {
        super(itemView);
        this.mConvertView = itemView;
        // The handler reads the listener field at click time, so a listener set after construction
        // still takes effect; while it is null, clicks are ignored.
        mConvertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null){
                    onItemClickListener.onItemClicked(mConvertView, getAdapterPosition());
                }
            }
        });
    }

    /**
     * Empty here; subclasses override it to bind their item type.
     */
    public void fillHolder(Object obj){

    }

    /**
     * 设置表格被点击响应函数
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 获取表格内的convertView
     */
    public View getConvertView() { return mConvertView; }

}
