package com.torrerel.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * Base of the app's dialogs. The views are built when the dialog is first shown: onCreate calls
 * init (content view), then fillView (look up views and apply values set before), then
 * setListener.
 */
public abstract class BaseDialog extends Dialog
{

	public BaseDialog(Context context, int theme)
	{
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		init();
		fillView();
		setListener();
	}

	/**
	 * Sets the content view.
	 */
	protected abstract void init();

	protected void fillView()
	{
	}

	protected void setListener()
	{
	}
}
