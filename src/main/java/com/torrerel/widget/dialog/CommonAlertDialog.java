/*
 * An alert dialog with an optional title, a message and two buttons. Each setter stores its value
 * in a field and, once the views exist, also applies it directly. fillView finds the views and
 * applies whatever was stored, so values can be set before or after the dialog is built. The
 * divider between the buttons is decided only inside the button setters, once both buttons are
 * bound.
 */
package com.torrerel.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrerel.R;
import com.torrerel.utils.TraceLog;
import com.torrerel.utils.ValidateUtil;

/**
 * AlertDialog
 */
public class CommonAlertDialog extends BaseDialog
{
	private static final String TAG = "** CommonAlertDialog **";

	protected Context mContext = null;
	/**
	 * 标题布局
	 */
	protected LinearLayout mTitleContainer = null;
	/**
	 * 底部布局
	 */
	protected LinearLayout mFooterContainer = null;
	/**
	 * A button setter makes this visible only when the other button is already shown, and sets it
	 * to GONE otherwise.
	 */
	protected View mFooterDivider = null;
	/**
	 * 标题
	 */
	private TextView mTvTitle = null;
	/**
	 * 内容
	 */
	private TextView mTvMessage = null;
	/**
	 * 否定按钮
	 */
	protected Button mNegative = null;
	/**
	 * 肯定按钮
	 */
	protected Button mPositive = null;

	/**
	 * Kept so that values set before fillView are still applied when the views are found.
	 */
	private String mTitle = null;
	private String mMessage = null;
	private String mPositiveText = null;
	private String mNegativeText = null;
	/**
	 * Gravity for the message, applied only in fillView and in the two-argument setMessage.
	 */
	private int mGravityMsg = Gravity.CENTER;

	/**
	 * 肯定按钮的事件监听器
	 */
	protected View.OnClickListener mPositiveListener = null;
	/**
	 * 否定按钮的事件监听器
	 */
	protected View.OnClickListener mNegativeListener = null;

	public CommonAlertDialog(Context context)
	{
		super(context, R.style.dialog);
		mContext = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void init()
	{
		this.setContentView(R.layout.view_common_alert_dlg);
	}

	@Override
	protected void fillView()
	{
		mTitleContainer = (LinearLayout) findViewById(R.id.lyt_dialog_title);
		mFooterContainer = (LinearLayout) findViewById(R.id.lyt_dialog_footer);
		mTvTitle = (TextView) findViewById(R.id.tv_dialog_title);
		mTvMessage = (TextView) findViewById(R.id.tv_dialog_message);
		mNegative = (Button) findViewById(R.id.btn_dialog_negative);
		mPositive = (Button) findViewById(R.id.btn_dialog_positive);
		mFooterDivider = findViewById(R.id.btn_dialog_divider_h);

		if (mTitleContainer != null)
		{
			// 如果标题为空或者空字符串的话，不显示标题
			if (ValidateUtil.isNull(mTitle) || mTvTitle == null)
			{
				TraceLog.D(TAG, "title string empty or title view null");

				mTitleContainer.setVisibility(View.GONE);
			}
			else
			{
				mTitleContainer.setVisibility(View.VISIBLE);
				mTvTitle.setText(mTitle);
			}
		}

		// 设置内容
		if (!ValidateUtil.isNull(mMessage))
		{
			// 如果内容信息非空字符串添加到控件对象并显示信息内容
			if (mTvMessage != null)
			{
				// An empty message leaves the layout's own text and gravity in place.
				mTvMessage.setText(mMessage);
				mTvMessage.setGravity(mGravityMsg);

			}
		}

		// 设置 否定按钮
		if (mNegative != null && mNegativeText != null)
		{
			mNegative.setText(mNegativeText);
		}
		// Text and listener are applied separately, so either can be set without the other.
		if (mNegative != null && mNegativeListener != null)
		{
			mNegative.setOnClickListener(mNegativeListener);
		}

		// 设置 肯定按钮
		if (mPositive != null && mPositiveText != null)
		{
			mPositive.setText(mPositiveText);
		}
		if (mPositive != null && mPositiveListener != null)
		{
			mPositive.setOnClickListener(mPositiveListener);
		}
	}

	@Override
	protected void setListener()
	{

		super.setListener();
	}

	/**
	 * 设置标题
	 * 
	 * @param title
	 */
	public void setDlgTitle(String title)
	{
		this.mTitle = title;
		if (mTvTitle != null)
		{
			mTvTitle.setText(title);
		}
	}

	/**
	 * 设置内容
	 * 
	 * @param msg
	 */
	public void setMessage(String msg)
	{
		this.mMessage = msg;
		if (mTvMessage != null)
		{
			// Gravity is left as it was: CENTER unless set earlier by the two-argument form.
			mTvMessage.setText(msg);
		}
	}

	/**
	 * 设置内容与对齐方式
	 * 
	 * @param msg
	 * @param gravity
	 */
	public void setMessage(String msg, int gravity)
	{
		this.mMessage = msg;
		this.mGravityMsg = gravity;
		if (mTvMessage != null)
		{
			mTvMessage.setText(msg);
			mTvMessage.setGravity(mGravityMsg);
		}
	}

	/**
	 * 设置肯定按钮的内容和事件
	 * 
	 * @param text
	 *            按钮内容
	 * @param listener
	 *            点击事件监听器
	 */
	public void setPositiveButton(String text, View.OnClickListener listener)
	{
		// A null listener keeps the stored one for fillView, while the bound button below still
		// receives the null listener.
		if (listener != null)
			this.mPositiveListener = listener;
		this.mPositiveText = text;

		// Before fillView the button is null, so visibility is not applied; the text is applied in fillView.
		if (mPositive == null)
		{
			TraceLog.W(TAG, "positive button is null");
		}
		else
		{
			// Making the button visible here lets a later call to the other setter see it as
			// shown. isShown also needs the dialog's window attached, so setters called before
			// show leave the divider hidden.
			mPositive.setVisibility(View.VISIBLE);
			mPositive.setText(text);
			mPositive.setOnClickListener(listener);

			// 判断否定按钮和肯定按钮都不为空时
			// 显示肯定按钮与否定按钮中间的水平分割线
			if (mNegative != null && mNegative.isShown())
				mFooterDivider.setVisibility(View.VISIBLE);
			else
				// 不显示肯定按钮与否定按钮中间的水平分割线
				mFooterDivider.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置否定按钮的内容和事件
	 * 
	 * @param text
	 *            按钮内容
	 * @param listener
	 *            点击事件监听器
	 */
	public void setNegativeButton(String text, View.OnClickListener listener)
	{
		if (listener != null)
			this.mNegativeListener = listener;
		this.mNegativeText = text;

		if (mNegative == null)
		{
			TraceLog.W(TAG, "positive button is null");
		}
		else
		{
			// Mirrors setPositiveButton: the divider shows only if the positive button is already
			// shown.
			mNegative.setVisibility(View.VISIBLE);
			mNegative.setText(text);
			mNegative.setOnClickListener(listener);

			// 判断否定按钮和肯定按钮都不为空时
			// 显示肯定按钮与否定按钮中间的水平分割线
			if (mPositive != null && mPositive.isShown())
				mFooterDivider.setVisibility(View.VISIBLE);
			else
				// 不显示肯定按钮与否定按钮中间的水平分割线
				mFooterDivider.setVisibility(View.GONE);
		}
	}
}
