/*
 * Wraps a given view in a full-width popup shown at the bottom of the activity's content. The
 * activity window is dimmed to alpha while the popup shows, and full opacity is restored on
 * dismiss.
 */
package com.torrerel.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.torrerel.R;

public class BottomDialog extends PopupWindow {
	
	private Window window;
	
	private View rootView;
	
	private float alpha=0.5f;

	public BottomDialog(View view,Activity activity) {
		
		window=activity.getWindow();
		ViewGroup root=(ViewGroup)activity.findViewById(android.R.id.content);
		// The first child of the content frame serves as the anchor for showAtLocation.
		rootView=root.getChildAt(0);
		setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setAnimationStyle(R.style.MenuAnimationFade);
        // A transparent background together with outside touch lets a tap outside the popup
        // dismiss it.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        setOutsideTouchable(true);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity however the popup is dismissed.
                backgroundAlpha(1.0f);
            }
        });
		
	}
	
	public void show(){
		if(!isShowing()){
			backgroundAlpha(alpha);
			showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}
	
	public void hide(){
		if(isShowing()){
			dismiss();
		}
	}
	
	public void backgroundAlpha(float bgAlpha){
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = bgAlpha;//不透明度
        window.setAttributes(lp);
    }
	
	/**
	 * Takes effect on the next show(); an already visible popup keeps its dimming.
	 */
	public void setBgAlpha(float f){
		this.alpha=f;
	}

}
