/*
 * Shows adapter items in a horizontal strip that keeps only about one screen of views loaded,
 * recycling them as the user drags. setAdapter measures the first item, sizes the window and fills
 * the single LinearLayout child. onTouchEvent then watches scrollX and calls loadNextImg or
 * loadPreImg. Each of these moves one view from one end of the container to the other, hands it to
 * the adapter as the view to reuse, and resets the scroll so the picture does not jump.
 * mFristIndex and mCurrentIndex bound the loaded adapter range, and mViewPos maps each loaded
 * position to its view for click reporting.
 */
package com.torrerel.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.torrerel.adapter.BaseScrollViewAdapter;
import com.torrerel.utils.TraceLog;

import java.util.HashMap;
import java.util.Map;

public class HorizontalScrollViewEx extends HorizontalScrollView implements View.OnClickListener
{

	private static final String TAG = "HorizontalScrollViewEx";
	/**
	 * The one LinearLayout child that holds the item views; it is re-read from getChildAt(0) on
	 * every measure, in setAdapter and in initFirstScreenChildren, so the layout must give this
	 * view exactly that child.
	 */
	private LinearLayout mContainer;

	/**
	 * 圖片滾動时的回调接口
	 */
	public interface CurrentImageChangeListener
	{
		
		public void onCurrentImgChanged(int position, View viewIndicator);
	}

	/**
	 * 圖片點擊时的回调接口
	 */
	public interface OnItemClickListener
	{
		public void onClick(View view, int pos);
	}

	private CurrentImageChangeListener mListener;

	private OnItemClickListener mOnClickListener;
	/**
	 * Must be set before any drag, since loadNextImg and loadPreImg use it without a null check.
	 */
	private BaseScrollViewAdapter mAdapter;

	/**
	 * 記錄自動加载的每个view的位置
	 */
	private Map<Integer, View> mViewPos = new HashMap<Integer, View>();
	/**
	 * 屏幕圖片數
	 */
	private int mCountOneScreen;
	/**
	 * 螢幕寬度
	 */
	private int mScreenWitdh;
	/**
	 * 屏幕顯示的最左边的item
	 */
	private int mFristIndex;
	/**
	 * 圖片的寬度
	 */
	private int mChildWidth;
	private int mChildHeight;
	private View mFirstView;
	/**
	 * 当前最后一张已加载图片的下標
	 */
	private int mCurrentIndex;
	private Drawable mDivider;
	/**
	 * Added to mChildWidth both when sizing the window in setAdapter and as the scroll threshold
	 * in onTouchEvent, so it must be set before setAdapter to count.
	 */
	private int mDividerHeight;

	/**
	 * Screen width is read once here from the default display and later divided by the item width
	 * to size the window.
	 */
	public HorizontalScrollViewEx(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		mScreenWitdh = outMetrics.widthPixels;

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mContainer = (LinearLayout) getChildAt(0);
	}

	/**
	 * 向左滚动
	 */
	protected void loadNextImg()
	{
		// 判断是否到最后一张了
		if (mCurrentIndex == mAdapter.getCount() - 1)
			return;
		// Scroll is reset before the leftmost view is removed; the view that sat one item width in
		// moves to x=0, so the visible content stays put.
		scrollTo(0, 0);

		// The leftmost view is detached and passed to the adapter as the view to reuse for the new
		// last position.
		View recyclerView = mViewPos.remove(mFristIndex);
		mContainer.removeView(recyclerView);
		// 获得下一个应该被添加的view
		View view = mAdapter.getView(++mCurrentIndex, recyclerView, mContainer);
		view.setOnClickListener(this);
		mContainer.addView(view);
		// Keeps mViewPos in step with the container so getViewIndex can map clicks to positions.
		mViewPos.put(mCurrentIndex, view);
		// 添加完成之后，后面一个view就隐藏了，因为整个scrollView向前移动了一个view的长度
		mFristIndex++;

		if (mListener != null)
		{
			notifyCurrentImgChanged();
		}
	}

	/**
	 * 向右滚动
	 */
	protected void loadPreImg()
	{
		// 用于判断是否已经到了第一张了
		if (mFristIndex == 0)
			return;
		// 不是第一张就得到它的小標
		int index = mCurrentIndex - mCountOneScreen;
		// When the window is full, index equals mFristIndex - 1. For example, 5 views at positions
		// 3 to 7 give 7 - 5 = 2. With fewer items than mCountOneScreen it can be negative, and
		// then nothing changes.
		if (index >= 0)
		{
			// The last view is recycled for the position that now enters at the left.
			View removeViewInBack = mViewPos.remove(mCurrentIndex);
			mContainer.removeView(removeViewInBack);

			View view = mAdapter.getView(index, removeViewInBack, mContainer);
			
			mViewPos.put(index, view);

			mContainer.addView(view, 0);
			view.setOnClickListener(this);
			// 因为加了一个imageview因此整个scrollView也要往后移动一个图片的长度，但是我们看到的水平滚动条还是在这一张，所以要水平滚动的距离就是一个图片的长度了
			scrollTo(mChildWidth, 0);
			mCurrentIndex--;
			mFristIndex--;

			if (mListener != null)
			{
				notifyCurrentImgChanged();
			}
		}
	}

	/**
	 * 回调当前屏幕第一张图片的下標
	 */
	public void notifyCurrentImgChanged()
	{
		// Every child's background is reset to white before the listener is told; callers check
		// mListener first because it is used here without a check.
		for (int i = 0; i < mContainer.getChildCount(); i++)
		{
			mContainer.getChildAt(i).setBackgroundColor(Color.WHITE);
		}

		mListener.onCurrentImgChanged(mFristIndex, mContainer.getChildAt(0));
	}

	/**
	 * 初始化数据，設置數據適配器
	 */
	public void setAdapter(BaseScrollViewAdapter adapter)
	{
		this.mAdapter = adapter;
		// 判斷有無數據
		if (mAdapter.getCount() == 0)
		{
			// 設置寬高爲0
			ViewGroup.LayoutParams params = this.getLayoutParams();
			// With no items the widget is collapsed to zero width and height instead of filling
			// the container.
			params.width = 0;
			params.height = 0;
			this.setLayoutParams(params);
		}
		else
		{
			mContainer = (LinearLayout) getChildAt(0);
			mContainer.removeAllViews();
			// 取第一个view绘制用以获取当前view的高宽，绘制之后这个view将被丟棄
			View tempView = mAdapter.getView(0, null, mContainer);
			// The first view is added only so it has layout params to read;
			// initFirstScreenChildren clears the container afterwards, dropping it.
			mContainer.addView(tempView);
			// 获得view的宽高
			ViewGroup.LayoutParams layoutParams = tempView.getLayoutParams();
			// LayoutParams can hold MATCH_PARENT or WRAP_CONTENT as negative values. The view is
			// measured when either width or height is negative.
			if (layoutParams != null)
			{
				// Fixed pixel sizes are taken as given; the measure below replaces them only when
				// either is negative.
				mChildWidth = layoutParams.width;
				mChildHeight = layoutParams.height;
			}

			// 如果view没有设置想要的宽高，那么再次测量，获得一个准确的高宽值
			if (mChildWidth < 0 || mChildHeight < 0)
			{
				// UNSPECIFIED specs let the view report the size its content asks for.
				final int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				final int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				tempView.measure(widthSpec, heightSpec);
				mChildHeight = tempView.getMeasuredHeight();
				mChildWidth = tempView.getMeasuredWidth();

				TraceLog.W(TAG, tempView.getMeasuredWidth() + "," + tempView.getMeasuredHeight());
				// 計算每次加载多少个view
				mCountOneScreen = mScreenWitdh / (mChildWidth + mDividerHeight) + 2;

				TraceLog.W(TAG, "mCountOneScreen = " + mCountOneScreen + " ,mChildWidth = " + mChildWidth + ", dividerHeight=" + mDividerHeight);
			}
			else
			{
				// The +2 loads two views beyond those that fit across the screen. For example, a
				// 1080 px screen, 300 px items and a 0 divider give 1080 / 300 + 2 = 5. A zero sum
				// of width and divider would throw ArithmeticException.
				mCountOneScreen = mScreenWitdh / (mChildWidth + mDividerHeight) + 2;

				TraceLog.W(TAG, "mCountOneScreen = " + mCountOneScreen + " ,mChildWidth = " + mChildWidth + ", dividerHeight=" + mDividerHeight);
			}

			initFirstScreenChildren(mCountOneScreen);
		}
	}

	/**
	 * 加载第一个屏幕的view
	 */
	public void initFirstScreenChildren(int mCountOneScreen)
	{
		int count = mAdapter.getCount();
		mContainer = (LinearLayout) getChildAt(0);
		// The view is rebuilt from scratch: the container and position map are cleared, then
		// positions from 0 up to the smaller of the window size and item count are added, leaving
		// mCurrentIndex at the last one.
		mContainer.removeAllViews();
		this.mViewPos.clear();
		/**
		 * 加载一个屏幕的子view加入到layout中，每次从适配器中拿到view布局
		 */
		for (int i = 0; i < mCountOneScreen; i++)
		{
			// With fewer items than one screen the loop stops early.
			if (i >= count)
				break;
			View view = mAdapter.getView(i, null, mContainer);
			view.setOnClickListener(this);
			mContainer.addView(view);
			mViewPos.put(i, view);
			mCurrentIndex = i;
		}

		mFristIndex = 0;

		if (mListener != null)
		{
			notifyCurrentImgChanged();
		}
	}

	public void setDivider(Drawable drawable)
	{
		this.mDivider = drawable;
	}

	public void setDividerHeight(int dividerHeight)
	{
		this.mDividerHeight = dividerHeight;
	}

	private void addDivider(int pos)
	{
		if (mDivider != null)
		{
			View view = new View(mContainer.getContext());
			// The divider is a plain View mDividerHeight wide and as tall as the container,
			// inserted at pos.
			view.setLayoutParams(new ViewGroup.LayoutParams(mDividerHeight, ViewGroup.LayoutParams.MATCH_PARENT));
			view.setBackgroundDrawable(mDivider);
			mContainer.addView(view, pos);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			TraceLog.W(TAG, "scrollX=" + getScrollX());
			// 判断是否移动了一张图切换的距离，如果移动了，则切换
			int scrollX = getScrollX();
			// 如果当前scrollX为view的宽度，说明已经向左移动了一个view的宽度，
			if (scrollX >= mChildWidth + mDividerHeight)
			{
				// Scrolling past one item plus divider means the leftmost view has left the
				// screen, so it is moved to the right end.
				loadNextImg();
			}
			// 如果移动到了最左边
			if (scrollX == 0)
			{
				// Reaching the left edge pulls in the previous item, provided mFristIndex is above
				// 0.
				loadPreImg();
			}
			break;
		}
		// The event is still passed on so the normal drag scrolling keeps working.
		return super.onTouchEvent(ev);
	}

	private int getViewIndex(View view)
	{
		// Looks up by identity over the loaded views; a view not in the map gives -1, which
		// onClick passes on unchanged.
		for (Map.Entry<Integer, View> item : mViewPos.entrySet())
		{
			if (view == item.getValue())
			{
				return item.getKey();
			}
		}

		return -1;
	}

	@Override
	public void onClick(View view)
	{
		if (mOnClickListener != null)
		{
			mOnClickListener.onClick(view, getViewIndex(view));
		}
	}

	public void setOnItemClickListener(OnItemClickListener onClickListener)
	{
		this.mOnClickListener = onClickListener;
	}

	public void setCurrentImageChangeListener(CurrentImageChangeListener mListener)
	{
		this.mListener = mListener;
	}

}
