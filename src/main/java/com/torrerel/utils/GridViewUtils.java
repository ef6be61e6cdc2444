/*
 * Sets a GridView's layout height so that every row shows at once. It uses the first item's
 * measured height for all rows and adds the view's top and bottom padding.
 */
package com.torrerel.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

public class GridViewUtils {
    public static void setListViewHeightBasedOnChildren(GridView listView,int columnCount) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int col = columnCount;
        int totalHeight = 0;
        int itemH = 0;
        int paddingT = listView.getPaddingTop();
        int paddingB = listView.getPaddingBottom();
        totalHeight += paddingT + paddingB;
        int count = listAdapter.getCount();
        if (count > 0) {
            View listItem = listAdapter.getView(0, null, listView);
            // Zero specs mean UNSPECIFIED, so the item reports its natural height without a parent
            // limit.
            listItem.measure(0, 0); // 计算子项View 的宽高
            itemH = listItem.getMeasuredHeight(); // 单个子项的高度
        }
        // One row height is added per started row, which is count divided by col rounded up: 7
        // items in 3 columns loop at i = 0, 3, 6 and add three rows; an empty adapter leaves only
        // the padding.
        for (int i = 0; i < count; i += col) {
            totalHeight += itemH;
        }
        // params.height最后得到整个GridView完整显示需要的高度
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);
    }
}
