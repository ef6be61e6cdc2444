/*
 * A LinearLayout that inflates the publish-item layout into itself, binds its children, hides the
 * main text and checkbox, and insets the image by a margin on every side. Upload progress is drawn
 * by moving a mask over the image and showing a percent label. startUpload makes the mask and
 * label visible, and setProgress stores a new percent. Both end in showProgress, which reads the
 * measured image height, so the shift is only meaningful after layout.
 */
package com.torrerel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nineoldandroids.view.ViewHelper;
import com.torrerel.R;

public class UploadView extends LinearLayout {

	@Bind(R.id.image) public ImageView image;
	@Bind(R.id.checkbox) public TextView checkbox;
	@Bind(R.id.main) public TextView main;
	@Bind(R.id.progress_mask) View progressMask;
	@Bind(R.id.progress_view) TextView progressView;

	int progress = 0;
	boolean bShowProgress = false;
	private Context mContext = null;
	/**
	 * Holds one of the Style constants; setStyle replaces it and it starts as NUMBER.
	 */
	private int mStyle = Style.NUMBER;

	public interface Style{
		int NUMBER = 0;
		int CIRCLE = 1;
	}

	/**
	 * Called from every constructor; the holder must be added before initViews because binding
	 * searches this view's children for the ids.
	 */
	private void init(Context context) {
		mContext = context;
		setWillNotDraw(false);
		View holder = LayoutInflater.from(context).inflate(R.layout.holder_publish_item, null);
		addView(holder);
		initViews();
	}

	public UploadView(Context context) {
		super(context);
		init(context);
	}

	public UploadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}


	public UploadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * ButterKnife.bind runs first so the fields used below are non-null. The image's params are
	 * cast to RelativeLayout.LayoutParams, which holds only while its parent in the layout is a
	 * RelativeLayout; if it has none, match-parent params are created before the margins are set.
	 */
	private void initViews() {
		ButterKnife.bind(this);
		main.setVisibility(GONE);
		checkbox.setVisibility(GONE);

		int margin_m = mContext.getResources().getDimensionPixelOffset(R.dimen.margin_m);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
		if (null == params)params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.setMargins(margin_m,margin_m,margin_m,margin_m);
		image.setLayoutParams(params);
	}

	public void setStyle(int style) {
		mStyle = style;
	}

	private void showProgress() {
		int h = getMeasuredHeight()*progress/100;
		// Integer arithmetic truncates: with an image measured at 200 px and progress 30, p =
		// 200*30/100 = 60, so the mask moves 60 px up. Before measurement the height is 0 and the
		// mask does not move.
		int p = image.getMeasuredHeight()*progress/100;
		ViewHelper.setTranslationY(progressMask, 0 - p);

		String text = progress +"%";
		progressView.setText(text);
	}

	public void startUpload() {
		progressMask.setVisibility(VISIBLE);
		progressView.setVisibility(VISIBLE);
		showProgress();
	}

	/**
	 * Expects a percent; nothing clamps it, so values above 100 shift the mask past the full image
	 * height.
	 */
	public void setProgress(int progress) {
		this.bShowProgress = true;
		this.progress = progress;
		showProgress();
	}
}
