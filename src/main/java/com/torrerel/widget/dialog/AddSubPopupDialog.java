/*
 * A dialog around an AddSubView. A number given through setNumber is kept in mNumber and pushed
 * into the view whenever it exists, and the OK button passes the view's new and old numbers to the
 * callback.
 */
package com.torrerel.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torrerel.R;
import com.torrerel.view.AddSubView;

public class AddSubPopupDialog extends BaseDialog
{
	private AddSubView mView;
	private TextView mOk;
	private Context mContext;
	private int mNumber;

	private OnClickListener mCallback;

	public void setCallback(OnClickListener callack)
	{
		this.mCallback = callack;
	}

	public AddSubPopupDialog(Context context)
	{
		super(context, R.style.dialog);
		this.mContext = context;
	}

	@Override
	protected void init()
	{
		setContentView(R.layout.view_fav_product_popup);
		mView = (AddSubView) findViewById(R.id.add_sub);
		mOk = (TextView) findViewById(R.id.btn_ok);
		mView.setNumber(mNumber);
	}

	@Override
	protected void fillView()
	{
		if (mView != null)
		{
			mView.setNumber(mNumber);
		}

	}

	@Override
	protected void setListener()
	{
		mOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				if (mCallback != null)
				{
					// Only reports the numbers; nothing here closes the dialog.
					mCallback.doConfirm(mView.getNewNumber(), mView.getOldNumber());
				}
				
			}
		});
	}

	/**
	 * Works before or after init: the value is stored and applied once the view has been found.
	 */
	public void setNumber(int number)
	{
		this.mNumber = number;
		if (mView != null)
		{
			mView.setNumber(mNumber);
		}
	}

	public interface OnClickListener
	{
		public void doConfirm(int newNum, int oldNum);
	}

}
