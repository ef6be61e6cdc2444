/*
 * Base class for support-library fragments. On attach it stores the host activity, the application
 * and a loading dialog for subclasses. On create it copies the arguments into mBundle.
 * onCreateView runs the subclass steps in a fixed order (init, initViews, setListener, onLoad),
 * then calls fragmentShow or fragmentHide itself if setUserVisibleHint has not already done so
 * while the fragment was added. Two flags carry the visibility state between setUserVisibleHint
 * and onCreateView.
 */
package com.torrerel.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrerel.activity.BaseActivity;
import com.torrerel.core.PQApplication;
import com.torrerel.utils.TraceLog;
import com.torrerel.widget.dialog.LoadingDialog;

public abstract class BaseFragment extends Fragment
{
    private static final String TAG = "** BaseFragment **";
    
    protected LayoutInflater mInflater;
    protected Activity mContext;
    protected PQApplication mApp;
    protected Bundle mBundle;
    protected LoadingDialog mLoading = null;
    
    /**
     * bIsVisiable keeps the latest visibility hint. bShowHaveCall becomes true once
     * setUserVisibleHint has delivered a show or hide callback while the fragment was added.
     */
    private boolean bShowHaveCall = false, bIsVisiable = false;
    /**
     * Must return the root view. onCreateView passes it to initViews and setListener and then
     * returns it.
     */
    protected abstract View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initViews(View root);
    
    public BaseActivity baseActivity;

    private View mRoot;

    protected void attach(Activity activity){}

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        TraceLog.D(TAG, "onAttach");
        // The host must be a BaseActivity, and its application a PQApplication, or these casts
        // throw ClassCastException.
        baseActivity = (BaseActivity) activity;
        mContext = activity;
        mApp = ((PQApplication) mContext.getApplication());
        mLoading = new LoadingDialog(mContext);
        // Called last, so subclass code in attach can already use mContext, mApp and mLoading.
        attach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        TraceLog.D(TAG, "onCreate");
        // The Bundle instance is reused if onCreate runs again, and it is cleared first so values
        // from an earlier creation do not survive.
        if (null == mBundle)
        {
            mBundle = new Bundle();
        }
        mBundle.clear();
        if (null != getArguments())
        {
            mBundle.putAll(getArguments());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        TraceLog.D(TAG, "onCreateView");
        mRoot = init(inflater, container, savedInstanceState);
        initViews(mRoot);
        setListener(mRoot);
        // The views exist only after init, so initViews, setListener and onLoad must run after it.
        onLoad();
        
        // A hint that arrives before the fragment is added is only recorded, not delivered. For
        // example, setUserVisibleHint(true) before adding leaves bIsVisiable true and
        // bShowHaveCall false, so fragmentShow runs here. With no hint at all, fragmentHide runs.
        if(!bShowHaveCall)
        {
            if(bIsVisiable)
            {
                fragmentShow();
            }
            else
            {
                fragmentHide();
            }
        }
        
        return mRoot;
    }
    

    protected void setListener(View v){}

    protected void onLoad(){}

    protected void initHeader(){}
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        TraceLog.D(TAG, "onActivityCreated");
        
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        bIsVisiable = isVisibleToUser;
        if (isVisibleToUser) {
            // Callbacks are delivered only while the fragment is added. Otherwise onCreateView
            // delivers the stored state later.
            if (isAdded()) {
                bShowHaveCall = true;
                fragmentShow();
            }
        } else {
            if (isAdded()) {
                bShowHaveCall = true;
                fragmentHide();
            }
        }
    }

    protected void fragmentShow(){}
    
    protected void fragmentHide(){}

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        TraceLog.D(TAG, "fragment onDestroyView");
        // Subclasses release view-related resources in doRecycle, which runs after the view
        // hierarchy is destroyed.
        doRecycle();
    }

    protected void doRecycle()
    {
        TraceLog.D(TAG, "fragment doRecyle");
    }
    
    protected void showLoading() {
		// mLoading is null until onAttach, and the isAdded check keeps the dialog from being shown
		// for a fragment not attached to an activity.
		if (mLoading != null) {
			if (isAdded()) {
				mLoading.show();
			}
		}
	}
	
	/**
	 * Uses the same guards as showLoading, so it does nothing before attach or once the fragment
	 * is no longer added.
	 */
	protected void hideLoading() {
		if (mLoading != null) {
			if (isAdded()) {
				mLoading.dismiss();
			}
		}
	}
    
}
