/*
 * Contract a drag grid uses to reorder its adapter's items, hide the dragged one, and switch
 * delete mode.
 */
package com.torrerel.adapter;

public interface DragGridBaseAdapter {
	/** 拖动变更相互位置**/
  public void reorderItems(int originalPosition, int newPosition);
  /**设置某个item隐藏**/
  public void setHideItem(int hidePosition);
  /**删除status=1时显示**/
  public void onDragStatusChanged(int status);
  
}
