/*
 * Holds one report reason row with a name label and a checkbox, for an adapter that recycles rows
 * through get. The constructor inflates the layout without attaching it and tags the root with the
 * holder. This lets get take the holder back from a reused view instead of inflating again.
 */
package com.torrerel.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.response.entity.EReport;
import com.torrerel.utils.TraceLog;

public class HolderReportItem {
    static final String TAG = "HolderReportItem";

    @Bind(R.id.name)
    TextView name;
    @Bind(R.id.checkbox)
    CheckBox checkbox;

    private View mConvertView;

    public HolderReportItem(Context context, ViewGroup parent, int layoutRes) {
        mConvertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        ButterKnife.bind(this, mConvertView);
        mConvertView.setTag(this);
    }

    public static HolderReportItem get(Context context, View convertView, ViewGroup parent, int layoutRes) {
        HolderReportItem holder;
        if (null == convertView) {
            holder = new HolderReportItem(context, parent, layoutRes);
        } else {
            holder = (HolderReportItem) convertView.getTag();
        }
        return holder;
    }

    public void fillHolder(EReport item) {
        // A null item only logs a warning under TAG and leaves the previous name text in place.
        if (null == item) {
            TraceLog.W(TAG, "null report item");
        } else {
            name.setText(item.getName());
        }
    }

    /**
     * Keeps the label's selected look and the checkbox state in step, because the same flag drives
     * both.
     */
    public void setSelected(boolean isSelected) {
        name.setSelected(isSelected);
        checkbox.setChecked(isSelected);
    }

    public View getConvertView() {
        return mConvertView;
    }
}
