/*
 * Renders a pull-to-refresh header that reacts to the SwipeTrigger callbacks. onPrepare shows the
 * icon-and-text block and hides the progress view. onMove rotates the icon up or back as the pull
 * distance crosses the trigger offset. onRelease swaps the block for the progress view. onComplete
 * and onReset clear the armed flag and the icon animation, and onComplete also shows the current
 * time. bReadyToRefresh is the state these calls share, and it keeps a rotation from restarting on
 * every move event.
 */
package com.torrerel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrerel.R;
import com.torrerel.utils.DateUtils;
import com.torrerel.widget.pulltorefresh.SwipeTrigger;
import com.rey.material.widget.ProgressView;

public class RefreshHeaderView extends LinearLayout implements SwipeTrigger
{
    private Context mContext ;
    private LinearLayout root ;
    private ImageView icon ;
    private ProgressView progress ;
    private TextView content ;
    private TextView time ;
    private Animation mRotateUpAnim ;
    private Animation mRotateDownAnim ;
    /**
     * True once the pull has passed mTriggerOffset, so each crossing starts exactly one rotation.
     */
    private boolean bReadyToRefresh = false ;
    /**
     * Pull distance in pixels that arms the refresh, equal to the header height dimension.
     */
    private int mTriggerOffset ;

    public RefreshHeaderView(Context context) {
        super(context);
        init(context);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context)
    {
        int ROTATE_ANIM_DURATION = 300 ;
        mContext = context ;
        setGravity(Gravity.CENTER);
        // Attaching to this must happen before the findViewById calls below can find the children.
        LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, true);
        mTriggerOffset = context.getResources().getDimensionPixelOffset(R.dimen.pull_to_refresh_header_height);

        root = (LinearLayout) findViewById(R.id.pull_to_refresh_root) ;
        icon = (ImageView) findViewById(R.id.pull_to_refresh_header_arrow) ;
        content = (TextView) findViewById(R.id.pull_to_refresh_header_hint_textview) ;
        time = (TextView) findViewById(R.id.pull_to_refresh_header_time) ;
        progress = (ProgressView) findViewById(R.id.progress_bar) ;

        // init rotate animation
        float pivotValue = 0.5f;
        // The up rotation turns 0 to -180 degrees and the down rotation -180 to 0, about the
        // icon's centre, over 300 ms; fillAfter keeps the final angle once the animation ends.
        float toDegree = -180f;
        mRotateUpAnim = new RotateAnimation(0.0f, toDegree,
                Animation.RELATIVE_TO_SELF, pivotValue,
                Animation.RELATIVE_TO_SELF, pivotValue);
        mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
        mRotateUpAnim.setFillAfter(true);
        mRotateDownAnim = new RotateAnimation(toDegree, 0.0f,
                Animation.RELATIVE_TO_SELF, pivotValue,
                Animation.RELATIVE_TO_SELF, pivotValue);
        mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
        mRotateDownAnim.setFillAfter(true);
    }

    @Override
    public void onPrepare()
    {
        /** Header View begin show*/
        root.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic)
    {
        // Example: with a trigger of 80, moves at 60, 90 and 100 start the up rotation once, at
        // 90, and dropping to 70 starts the down rotation.
        if (y >= mTriggerOffset && !bReadyToRefresh) {
            bReadyToRefresh = true ;
            // Stops any running rotation so the new one starts from its own start angle.
            icon.clearAnimation();
            icon.startAnimation(mRotateUpAnim) ;
        } else if (y < mTriggerOffset && bReadyToRefresh) {
            bReadyToRefresh = false ;
            icon.clearAnimation();
            icon.startAnimation(mRotateDownAnim);
        }
    }

    /**
     * Pull to refresh begin update data. Hide pull arrow icon and pull text, show progress icon.
     */
    @Override
    public void onRelease()
    {
        root.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
    }

    /**
     * Update now time
     */
    @Override
    public void onComplete()
    {
        bReadyToRefresh = false ;
        // Removing the animation also drops the angle kept by fillAfter, returning the icon to its
        // unrotated pose.
        icon.clearAnimation();
        String updateTime = DateUtils.getNowDateTime();
        time.setText(updateTime) ;
    }

    @Override
    public void onReset()
    {
        // Same reset as onComplete but leaves the shown time unchanged.
        bReadyToRefresh = false ;
        icon.clearAnimation();
    }
}
