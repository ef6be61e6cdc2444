/*
 * A cell that inflates view_cell into itself, binds its icon, bubble and title, and forwards
 * setters to those children instead of to itself. onMeasure sizes the inflated root to the public
 * width and height fields. It then makes the icon's container square, using the smaller side and
 * taking off one text line when the title is visible. The owner must set width and height before
 * layout, and the params are rebuilt only when the size differs from the one cached in oldSize.
 */
package com.torrerel.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;

public class CellView extends LinearLayout{

	@Bind(R.id.icon) public ImageView icon;
	@Bind(R.id.bubble) public TextView bubble;
	@Bind(R.id.title) public TextView title;

	/**
	 * width and height are set by the owner; onMeasure uses them as this cell's exact measured
	 * size.
	 */
	public int index = 0;
	public int width = -1;
	public int height = -1;
	private static final String TAG = "** CellView **";
	/**
	 * Last size recorded by onMeasure; while it matches, the child layout params are left as they
	 * are.
	 */
	private int oldSize = 0;
	private OnClickListener mClicker = null;

	public CellView(Context context) {
		super(context);
		init(context);
	}

	public CellView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_cell, this);
		setGravity(Gravity.CENTER);
		ButterKnife.bind(this);
	}

	/**
	 * A null listener is ignored, so the previous one is kept.
	 */
	public void setOnClickerListener(OnClickListener l) {
		if (null != l) mClicker = l;
	}

	/**
	 * The drawable goes to the icon, not to this cell, and null is ignored.
	 */
	@Override
	public void setBackground(Drawable d) {
		if (null != d)icon.setBackgroundDrawable(d);
	}

	/**
	 * Selection is applied only to the icon and the bubble; super is not called, so this cell's
	 * own selected state stays unchanged.
	 */
	@Override
	public void setSelected(boolean selected) {
		icon.setSelected(selected);
		bubble.setSelected(selected);
	}

	public void setText(CharSequence text) {
		title.setText(text);
	}

	/**
	 * res is a dimension resource id, and its pixel size is applied in px so it is not scaled
	 * again.
	 */
	public void setTextSize(int res){
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(res));
	}

	public void setBubbleText(CharSequence text) {
		bubble.setText(text);
	}

	/**
	 * Unlike setTextSize, the value is passed straight to TextView.setTextSize, which reads it as
	 * scaled pixels.
	 */
	public void setBubbleTextSize(int res){
		bubble.setTextSize(res);
	}

	public void setBubbleBackground(Drawable d) {
		if (null != d)bubble.setBackgroundDrawable(d);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The smaller side sets the square: width 120 and height 100 give 100.
		int border_size = Math.min(width, height);
		if (oldSize != border_size) {
			int divider_height_l = getResources().getDimensionPixelOffset(R.dimen.divider_height_l);
			View root = getChildAt(0);
			root.setLayoutParams(new LayoutParams(width, height));

			View container = root.findViewById(R.id.container);
			View pic = root.findViewById(R.id.icon);
			View msg = root.findViewById(R.id.bubble);
			TextView textView = (TextView) root.findViewById(R.id.title);
			// Unqualified LayoutParams is LinearLayout's, so the container's parent must be a
			// LinearLayout, while the icon's and bubble's parents must be RelativeLayouts.
			LayoutParams fp = (LayoutParams) container.getLayoutParams();
			RelativeLayout.LayoutParams lpp = (RelativeLayout.LayoutParams) pic.getLayoutParams();
			RelativeLayout.LayoutParams lpm = (RelativeLayout.LayoutParams) msg.getLayoutParams();
			// With the title hidden, the icon takes the whole square minus one margin: with a
			// border of 100 and margin_m 10, the container is 100 and the icon 90.
			if (null != textView && (textView.getVisibility() == View.GONE || textView.getVisibility() == View.INVISIBLE)) {
				lpp.width = border_size - getResources().getDimensionPixelOffset(R.dimen.margin_m);
				lpp.height = border_size - getResources().getDimensionPixelOffset(R.dimen.margin_m);
				// -1 is RelativeLayout.TRUE, so the icon is aligned to its parent's bottom.
				lpp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
				fp.width = border_size;
				fp.height = border_size;
				lpm.setMargins(0, divider_height_l, 0, 0);
			} else {
				// With the title shown, one line of text height is reserved: with a border of 100,
				// text 20 and margin 10, r = 80, the container is 80 and the icon 80-20 = 60.
				TextPaint textPaint = textView.getPaint();
				int textHeight = (int)(textPaint.descent() - textPaint.ascent());
				int r = border_size - textHeight ;
				lpp.width = r - getResources().getDimensionPixelOffset(R.dimen.margin_m)*2;
				lpp.height = r - getResources().getDimensionPixelOffset(R.dimen.margin_m)*2;
				lpp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
				fp.width = r;
				fp.height = r;
				lpm.setMargins(0, divider_height_l, 0, 0);
			}
			// The edited params are set back so each child takes its new size.
			container.setLayoutParams(fp);
			pic.setLayoutParams(lpp);
			msg.setLayoutParams(lpm);

			// The size from the measure specs is replaced by the width and height fields.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			setMeasuredDimension(width, height);
			oldSize = width;
		}else{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
