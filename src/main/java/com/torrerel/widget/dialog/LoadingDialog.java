/*
 * A dialog that cannot be cancelled and shows the loading layout. start and stop act only when the
 * showing state differs, so repeated calls do not re-show or re-dismiss it.
 */
package com.torrerel.widget.dialog;

import android.content.Context;

import com.torrerel.R;

public class LoadingDialog extends BaseDialog
{

	public LoadingDialog(Context context)
	{
		super(context, R.style.dialog);
	}

	@Override
	protected void init()
	{
		this.setContentView(R.layout.view_loading_popup);
		this.setCancelable(false);
	}
	
	public void start()
	{
		if(!this.isShowing())
		{
			this.show();
		}
	}
	
	public void stop()
	{
		if(this.isShowing())
		{
			this.dismiss();
		}
	}

}
