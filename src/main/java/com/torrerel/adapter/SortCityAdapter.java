/*
 * Feeds a sectioned city list to a ListView, drawing each row with HolderSortCityItem and marking
 * the first row of each initial-letter group as a section start. Sections are the char codes of
 * each item's uppercased first identifier character. The list must therefore be sorted by that
 * character, as SortCityComparator does, for each group to be contiguous. setData swaps the list
 * and refreshes the view at once.
 */
package com.torrerel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.torrerel.R;
import com.torrerel.adapter.holder.HolderSortCityItem;
import com.torrerel.response.entity.EProvinceCity;
import com.torrerel.utils.TraceLog;

import java.util.List;

public class SortCityAdapter extends BaseAdapter implements SectionIndexer {
    final static String TAG = "** SortCityAdapter";

    Context mContext = null;
    List<EProvinceCity> mItems = null;

    public SortCityAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<EProvinceCity> list) {
        mItems = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (mItems == null) ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int i) {
        return (mItems == null) ? 0 : mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {
        if (pos >= mItems.size()) {
            TraceLog.W(TAG, "invalid pos, pos=" + pos + ", maxSize=" + mItems.size());
        }

        // check the position of the section in this adapter
        int alpha = getSectionForPosition(pos);
        boolean showSection = false;
        // Example: for identifiers Anqing, Anshan and Beijing, pos 1 has section 65, whose first
        // position is 0, so it gets no header. pos 2 has section 66, first found at 2, so it shows
        // one.
        if (pos == getPositionForSection(alpha)) {
            showSection = true;
        }

        HolderSortCityItem holder = HolderSortCityItem.get(mContext, view, viewGroup, R.layout.holder_sort_city_item);
        holder.fillHolder(mItems.get(pos), showSection);
        return holder.getConvertView();
    }


    @Override
    public int getSectionForPosition(int position) {
        // The section is the char code of the uppercased first character. Example: "Beijing" gives
        // 66.
        return (int)mItems.get(position).getExternal_identifier().toUpperCase().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // A linear scan that returns the first index with the given initial, or -1 when none
        // matches. An empty identifier makes charAt(0) throw.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = mItems.get(i).getExternal_identifier();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    private String getAlpha(String str) {
        String  sortStr = str.trim().substring(0, 1).toUpperCase();

        if (sortStr.matches("[A-Z]") == false) {
            sortStr = "#";
        }
        return sortStr;
    }
}
