package com.torrerel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * SeekBar of the publish type (show, exchange, sale). The listener hears the progress once the
 * finger lets go, so it can snap the bar to a stop; progress set from code is not reported.
 */
public class SeekBarEx extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    private OnProgressChanged mListener;

    public interface OnProgressChanged {
        void onProgressChanged(int progress);
    }

    public SeekBarEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(this);
    }

    public void setOnProgressListener(OnProgressChanged listener) {
        mListener = listener;
    }

    /**
     * Sets the thumb from a drawable resource.
     */
    public void setThumb(int resId) {
        setThumb(getResources().getDrawable(resId));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mListener != null) {
            mListener.onProgressChanged(getProgress());
        }
    }
}
