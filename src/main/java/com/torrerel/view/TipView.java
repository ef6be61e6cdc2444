/*
 * Placeholder shown when a list is empty: a vertical, centred column with an icon above a
 * multi-line grey tip text, filling its parent on the fragment background colour. The attribute
 * constructors take the image and text from the tip_view XML attributes, and the setters can
 * replace them later. A click anywhere on the view is forwarded to the callback set with
 * setCallback and is ignored while none is set.
 */
package com.torrerel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrerel.R;
import com.torrerel.utils.ImageUtil;
import com.torrerel.utils.TraceLog;

/**
 * function  当列表为空时，显示的提示界面
 */
public class TipView extends LinearLayout {

    private static final String TAG = "* TipView *";

    /**************************** UI ***********************************************/

    private ImageView mImage;
    private TextView mTip;
    /**************************** Event Listener ***********************************************/

    private View.OnClickListener mCallback;

    /**************************** others ***********************************************/

    private Context mContext;
    Drawable imageSrc;//图片资源
    String content;//文字内容
    /**
     * Icon side length in pixels; init reads it before addImageView uses it.
     */
    int size;

    /**************************** Lifecycle ***********************************************/

    public TipView(Context context) {
        super(context);
        init(context);
    }

    public TipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 0 of tip_view is read as the image and index 1 as the text, before init, because
        // addImageView and addTipView apply them only once; the TypedArray is recycled afterwards.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.tip_view);
        imageSrc = a.getDrawable(0);
        content = a.getString(1);
        a.recycle();
        init(context);
    }

    public TipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.tip_view);
        imageSrc = a.getDrawable(0);
        content = a.getString(1);
        a.recycle();
        init(context);
    }

    /**
     * 初始化参数
     *
     * @param context
     */
    private void init(Context context) {
        mContext = context;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        size=mContext.getResources().getDimensionPixelSize(R.dimen.tip_view_icon_size);
        LayoutParams p=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        setLayoutParams(p);
        setBackgroundColor(mContext.getResources().getColor(R.color.fragment_background));
        // The image is added before the text, so it sits above the text in the vertical column.
        addImageView();
        addTipView();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onClick(v);
                }
            }
        });
    }

    /**
     * 添加一个图片
     */
    private void addImageView() {
        mImage = new ImageView(mContext);
        mImage.setLayoutParams(new LayoutParams(size,size));
        mImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // Without an XML image, the ImageView is added empty and keeps its size.
        if(imageSrc!=null) {
            mImage.setImageDrawable(imageSrc);
        }
        addView(mImage);
    }

    /**
     * 添加提示文字
     */
    private void addTipView() {
        int textSize=mContext.getResources().getDimensionPixelSize(R.dimen.common_text_size_m);
        mTip=new TextView(mContext);
        mTip.setSingleLine(false);
        mTip.setTextColor(mContext.getResources().getColor(R.color.holder_item_grey));
        mTip.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        // A medium margin above and below separates the text from the icon, and the line spacing
        // adds the small margin between lines.
        mTip.setPadding(0,getResources().getDimensionPixelOffset(R.dimen.margin_m),0,getResources().getDimensionPixelOffset(R.dimen.margin_m));
        mTip.setGravity(Gravity.CENTER);
        mTip.setLineSpacing(mContext.getResources().getDimension(R.dimen.margin_s),1.0f);
        if (!TextUtils.isEmpty(content)) {
            mTip.setText(content);
        }
        addView(mTip);
    }

    /**
     * 设置图片显示
     *
     * @param resId 图片资源id
     */
    public void setImageResource(int resId) {
        // An id of zero or below is only logged and leaves the current image in place.
        if (resId <= 0) {
            TraceLog.D(TAG, "image resource id is not valid value");
        } else {
            mImage.setImageResource(resId);
        }
    }

    /**
     * The image loads only when url is non-empty and resId is positive; resId is checked, but the
     * picture comes from url through ImageUtil.load.
     */
    public void setImageResource(String url, int resId) {
        if (TextUtils.isEmpty(url)) {
            TraceLog.D(TAG, "url is not valid value");
        } else if (resId <= 0) {
            TraceLog.D(TAG, "image resource id is not valid value");
        } else {
            ImageUtil.load(url, mImage);
        }
    }

    /**
     * 设置提示文字,具体的内容
     *
     * @param resId 提示文字资源id:
     */
    public void setTip(int resId) {
        if (resId <= 0) {
            TraceLog.D(TAG, "tip resource id is not valid value");
        } else {
            mTip.setText(resId);
        }
    }

    /**
     * String arguments resolve to this overload, which sets the text with no empty check, so an
     * empty string clears the tip; the CharSequence version logs instead and keeps the old text.
     */
    public void setTip(String txt) {
        mTip.setText(txt);
    }

    /**
     * 设置提示文字,具体的内容
     *
     * @param tip 提示文字
     */
    public void setTip(CharSequence tip) {
        if (TextUtils.isEmpty(tip)) {
            TraceLog.D(TAG, "empty tip");
        } else {
            mTip.setText(tip);
        }
    }

    /**
     * 设置点击回调
     *
     * @param cb 点击回调
     */
    public void setCallback(View.OnClickListener cb) {
        mCallback = cb;
    }
}
