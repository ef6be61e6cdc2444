/*
 * Builds a grid of background choices for a RecyclerView, where each cell is a square image,
 * loaded from the item's url, with the item's title. Cells are sized at creation time to half the
 * parent's width less a 5dp gap. Each holder remembers the position it was last bound to and hands
 * that position to the caller's listener when its row is tapped.
 */
package com.torrerel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrerel.R;
import com.torrerel.mode.UserBg;
import com.torrerel.utils.ImageUtil;
import com.torrerel.utils.RecyclerViewOnItemClickListener;
import com.torrerel.utils.Util;

import java.util.ArrayList;

public class ChoseBgAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private ArrayList<UserBg> list;
    private RecyclerViewOnItemClickListener listener;


    public ChoseBgAdapter(Context context,ArrayList<UserBg> list,RecyclerViewOnItemClickListener listener) {
        super();
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // The cell side is the parent width minus the 5dp gap, split in two with integer division;
        // for example, a 1080px parent with a 15px gap gives (1080 - 15) / 2 = 532.
        int wid = (viewGroup.getWidth() - Util.dip2px(viewGroup.getContext(), 5))/2;
        // Inflating with a null parent ignores the root's layout params from the XML, so the size
        // is forced on the inner back view instead.
        View view = inflater.inflate(R.layout.item_img_bg, null);
        ImageBgHolder holder = new ImageBgHolder(view);
        // This reuses the params that back already has from its parent in the layout, so only
        // width and height change.
        ViewGroup.LayoutParams params = holder.back.getLayoutParams();
        params.width = wid;
        params.height = wid;
        holder.back.setLayoutParams(params);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ((ImageBgHolder)holder).bind(i);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ImageBgHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RelativeLayout back;
        public TextView tv;
        public ImageView iv;
        /**
         * Holds the adapter position from the latest bind call; a click reports this value.
         */
        public int pos;


        public ImageBgHolder(View itemView) {
            super(itemView);
            // The holder listens for taps on the whole row, not just the image.
            itemView.setOnClickListener(this);

            back = (RelativeLayout)itemView.findViewById(R.id.back);
            tv = (TextView)itemView.findViewById(R.id.tv);
            iv = (ImageView)itemView.findViewById(R.id.iv);
        }

        public void bind(int i){
            pos = i;
            UserBg mode = list.get(pos);
            ImageUtil.load(mode.url,iv);
            tv.setText(mode.title);
        }

        @Override
        public void onClick(View v) {
            // Reports the position saved by bind, so the listener indexes the caller's list with
            // it.
            listener.onItemClick(pos);
        }
    }
}
