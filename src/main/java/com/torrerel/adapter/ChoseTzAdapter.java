/*
 * Backs a RecyclerView of sticker category titles. Each cell is a TextView created in code with
 * fixed padding and 14sp text. Binding sets the category's name and picks the dark or grey color
 * from its select flag. Each holder keeps its bound position and hands it to the listener on
 * click; the adapter itself only reads select and never changes it.
 */
package com.torrerel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrerel.R;
import com.torrerel.listener.OnItemClickListener;
import com.torrerel.mode.TieZhi;
import com.torrerel.utils.Util;

import java.util.ArrayList;

/**
 * Horizontal strip of sticker categories, one title per cell (built in code). The selected
 * category is shown dark, the others grey. A click reports the category's position to the
 * listener, which marks the selection and calls notifyDataSetChanged.
 */
public class ChoseTzAdapter extends RecyclerView.Adapter<ChoseTzAdapter.CategoryHolder> {

    private Context mContext;
    /**
     * Held by reference, so changes the caller makes to the list or its select flags show after
     * the next notify.
     */
    private ArrayList<TieZhi> mOptions;
    private OnItemClickListener mListener;

    public ChoseTzAdapter(Context context, ArrayList<TieZhi> options) {
        mContext = context;
        mOptions = options;
    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(mContext);
        // Height follows the strip, width follows the title text.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // 15dp left and right, 10dp top and bottom, converted to pixels for this screen.
        int horizontal = Util.dip2px(mContext, 15);
        int vertical = Util.dip2px(mContext, 10);
        view.setPadding(horizontal, vertical, horizontal, vertical);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return new CategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mOptions.size();
    }

    public class CategoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title;
        int pos;

        public CategoryHolder(TextView itemView) {
            super(itemView);
            title = itemView;
            itemView.setOnClickListener(this);
        }

        void bind(int position) {
            pos = position;
            TieZhi option = mOptions.get(position);
            title.setText(option.name);
            // Color is set on every bind because a recycled cell may still carry the previous
            // category's color.
            title.setTextColor(mContext.getResources().getColor(
                    option.select ? R.color.holder_item_dark : R.color.holder_item_grey));
        }

        @Override
        public void onClick(View v) {
            mListener.onItemClicked(v, pos);
        }
    }
}
