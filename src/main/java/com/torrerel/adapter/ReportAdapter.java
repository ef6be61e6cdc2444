/*
 * Shows a single-choice list of report reasons, highlighting one selected row. Tapping a row
 * clears the highlight on the previously selected holder, selects the tapped one, and records its
 * position. getSelectedData returns the chosen EReport.
 */
package com.torrerel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torrerel.R;
import com.torrerel.adapter.holder.HolderReportItem;
import com.torrerel.response.entity.EReport;
import com.torrerel.utils.TraceLog;

import java.util.List;

public class ReportAdapter extends BaseAdapter {
    static final String TAG = "ReportAdapter";
    List<EReport> mItems = null;
    Context mContext;
    /**
     * Selected position, where -1 means nothing is chosen yet.
     */
    int mCurrentPos = -1;
    /**
     * Holder currently highlighted, so a new tap can clear it directly without rebinding the whole
     * list.
     */
    HolderReportItem mPreHolder = null;

    public ReportAdapter(Context ctx) {
        mContext = ctx;
    }

    public void setData(List<EReport> items) {
        mItems = items;
    }

    /**
     * could be used to retrieve data selected of report item
     * when nothing is selected, returns null
     *
     * @return Selected Report Bean
     */
    public EReport getSelectedData() {
        // Returns null until a row is tapped or while there is no data.
        return (-1 == mCurrentPos || null == mItems) ? null : mItems.get(mCurrentPos);
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems == null ? null : mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = null;
        // Positions past the end of the list only log a warning and build no row.
        if (position >= mItems.size()) {
            TraceLog.W(TAG, "invalid position, pos=" + position + ", max=" + mItems.size());
        } else {
            final HolderReportItem holder = HolderReportItem.get(mContext, convertView, parent, R.layout.holder_report_item);
            holder.fillHolder(mItems.get(position));
            boolean selected = position == mCurrentPos;
            holder.setSelected(selected);
            if (selected) {
                // Rebinding the selected position, for example after scrolling, brings mPreHolder
                // back up to date with the view now showing it.
                mPreHolder = holder;
            }
            v = holder.getConvertView();
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the highlight on the previous row before the new position is recorded
                    // and highlighted.
                    if (null != mPreHolder) {
                        mPreHolder.setSelected(false);
                    }
                    mCurrentPos = position;
                    holder.setSelected(true);
                    mPreHolder = holder;
                }
            });
        }
        return v;
    }
}
