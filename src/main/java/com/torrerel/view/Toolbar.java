/*
 * Custom toolbar that inflates its own layout with three parts: a left slot (image and text), a
 * central header container with a title, and a right slot (two images and two texts). Setters
 * show, hide and fill each piece. All three constructors run init first, so the bound child views
 * exist before XML attributes from the toolBar styleable are applied to them. Clicks on the left
 * and right root layouts are forwarded to the listeners held in mLeftClicker and mRightClicker,
 * which callers may set at any time. The title reference is looked up again whenever the header
 * view is replaced, so title setters act on the current header.
 */
package com.torrerel.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;

public class Toolbar extends android.support.v7.widget.Toolbar {
    private static final String TAG = "** Toolbar **";

    /**
     * Filled by the companion ViewBinder during ButterKnife.bind in init. The fields are
     * non-private so that binder class can assign and clear them directly.
     */
    @Bind(R.id.container)
    LinearLayout container;

    @Bind(R.id.left_img)
    ImageView leftImg;

    @Bind(R.id.left_txt)
    TextView leftTxt;

    @Bind(R.id.left_root)
    LinearLayout leftRoot;

    @Bind(R.id.right_img_1)
    ImageView rightImg1;

    @Bind(R.id.right_img_2)
    ImageView rightImg2;

    @Bind(R.id.right_txt)
    TextView rightTxt;

    @Bind(R.id.right_txt_1)
    TextView rightTxt1;

    @Bind(R.id.right_root)
    LinearLayout rightRoot;


    /**
     * Not bound by annotation because setHeaderView replaces it. It starts as the toolbar's
     * R.id.title view and is looked up again inside each new header, becoming null if that header
     * has no such id.
     */
    public TextView title;

    /**
     * Callers' handlers for the left and right roots; null means a click is ignored. They are read
     * at click time, so setting them after construction takes effect on the next click.
     */
    private View.OnClickListener mLeftClicker = null;
    private View.OnClickListener mRightClicker = null;

    /**
     * Builds the layout only. With no AttributeSet, no styled attributes are applied, so every
     * optional child keeps the visibility given in the layout file.
     */
    public Toolbar(Context context) {
        super(context);
        init(context);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

        // getIndexCount and getIndex visit only the attributes actually set in XML. getIndex
        // returns each one's position in the R.styleable.toolBar array, and the numeric cases
        // below compare against that position.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.toolBar);
        int N = typedArray.getIndexCount();
        for (int i = 0; i < N; i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case 0: // back arrow that finishes the activity
                    boolean isBack = typedArray.getBoolean(attr, false);
                    // Setting back replaces the forwarding listener installed in init, so a
                    // handler passed to setLeftClickListener is never called. The click casts the
                    // view's context to Activity, so the toolbar must be created with an Activity
                    // context.
                    if (isBack) {
                        leftImg.setVisibility(VISIBLE);
                        leftRoot.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((Activity) v.getContext()).finish();
                            }
                        });
                    }
                    break;
                case 1: // title text
                    title.setText(typedArray.getString(attr));
                    title.setVisibility(VISIBLE);
                    break;
                case 2: // title color
                    title.setTextColor(typedArray.getColor(attr, Color.BLACK));
                    break;
                case 3: // left text
                    leftTxt.setVisibility(VISIBLE);
                    leftTxt.setText(typedArray.getString(attr));
                    break;
                case 4: // right text
                    rightTxt.setVisibility(VISIBLE);
                    rightTxt.setText(typedArray.getString(attr));
                    break;
                case 5: // left text color
                    leftTxt.setTextColor(typedArray.getColor(attr, Color.WHITE));
                    break;
                case 6: // right text color
                    rightTxt.setTextColor(typedArray.getColor(attr, Color.WHITE));
                    break;
                case 7: // left image
                    leftImg.setImageResource(typedArray.getResourceId(attr, 0));
                    leftImg.setVisibility(VISIBLE);
                    break;
                case 8: // right image
                    rightImg1.setImageResource(typedArray.getResourceId(attr, 0));
                    rightImg1.setVisibility(VISIBLE);
                    break;
            }
        }
        // Recycling returns the TypedArray to the shared pool; it must not be read after this
        // point.
        typedArray.recycle();
    }

    /**
     * Same attribute handling as the two-argument constructor, but resolved through the theme with
     * defStyleAttr, so theme defaults for toolBar attributes also count. The two switch blocks
     * must be kept in step when attributes are added.
     */
    public Toolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.toolBar, defStyleAttr, 0);
        int N = typedArray.getIndexCount();
        for (int i = 0; i < N; i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case 0: // back arrow that finishes the activity
                    boolean isBack = typedArray.getBoolean(attr, false);
                    if (isBack) {
                        leftImg.setVisibility(VISIBLE);
                        leftRoot.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((Activity) v.getContext()).finish();
                            }
                        });
                    }
                    break;
                case 1: // title text
                    title.setText(typedArray.getString(attr));
                    title.setVisibility(VISIBLE);
                    break;
                case 2: // title color
                    title.setTextColor(typedArray.getColor(attr, Color.BLACK));
                    break;
                case 3: // left text
                    leftTxt.setVisibility(VISIBLE);
                    leftTxt.setText(typedArray.getString(attr));
                    break;
                case 4: // right text
                    rightTxt.setVisibility(VISIBLE);
                    rightTxt.setText(typedArray.getString(attr));
                    break;
                case 5: // left text color
                    leftTxt.setTextColor(typedArray.getColor(attr, Color.WHITE));
                    break;
                case 6: // right text color
                    rightTxt.setTextColor(typedArray.getColor(attr, Color.WHITE));
                    break;
                case 7: // left image
                    leftImg.setImageResource(typedArray.getResourceId(attr, 0));
                    leftImg.setVisibility(VISIBLE);
                    break;
                case 8: // right image
                    rightImg1.setImageResource(typedArray.getResourceId(attr, 0));
                    rightImg1.setVisibility(VISIBLE);
                    break;
            }
        }
        typedArray.recycle();
    }

    private void init(Context context) {
        // Passing this as root attaches the layout's children to the toolbar. That must happen
        // before ButterKnife.bind, because the binder's findRequiredView calls search these
        // children and throw on a missing id.
        LayoutInflater.from(context).inflate(R.layout.toolbar, this);
        ButterKnife.bind(this);

        title = (TextView) findViewById(R.id.title);

        // The wrappers pass the root layout, not the clicked child, to the caller's listener, and
        // do nothing while no listener is set.
        leftRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mLeftClicker) {
                    mLeftClicker.onClick(leftRoot);
                }
            }
        });

        rightRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mRightClicker) {
                    mRightClicker.onClick(rightRoot);
                }
            }
        });
    }

    /**
     * Stored and consulted on each click; passing null turns left clicks off.
     */
    public void setLeftClickListener(OnClickListener listener) {
        mLeftClicker = listener;
    }

    public void setRightClickListener(OnClickListener listener) {
        mRightClicker = listener;
    }


    /**
     * Hides every optional image and text in both slots. It leaves the title, header container,
     * root layouts and stored listeners untouched, so the roots stay clickable.
     */
    public void reset() {
        leftImg.setVisibility(GONE);
        leftTxt.setVisibility(GONE);
        rightImg1.setVisibility(GONE);
        rightImg2.setVisibility(GONE);
        rightTxt.setVisibility(GONE);
        rightTxt1.setVisibility(GONE);
    }

    /**
     * Removes whatever the header container holds, including the layout's default title. title
     * then points at the new header's R.id.title, or becomes null if there is none, in which case
     * the title setters silently do nothing.
     */
    public void setHeaderView(View view) {
        container.removeAllViews();
        container.addView(view);

        title = (TextView) container.findViewById(R.id.title);
    }

    /**
     * Inflates resId directly into the container as its parent, so the resource's root layout
     * params apply.
     */
    public void setHeaderView(int resId) {
        container.removeAllViews();
        LayoutInflater.from(getContext()).inflate(resId, container);

        title = (TextView) container.findViewById(R.id.title);
    }

    /**
     * Only positive ids are used. 0 or a negative value leaves the title as it is, whereas
     * setLeftText(int) hides its view on such input.
     */
    public void setHeaderTitle(int resid) {
        if (resid > 0 && title != null) {
            title.setText(getResources().getString(resid));
            title.setVisibility(VISIBLE);
        }
    }

    /**
     * A null or empty value hides the title rather than clearing its text. setSelected(true) is
     * the state a marquee-ellipsized TextView needs in order to scroll.
     */
    public void setHeaderTitle(CharSequence content) {
        if (TextUtils.isEmpty(content)) {
            if (title != null) {
                title.setVisibility(View.GONE);
            }
        } else if (title != null) {
            title.setText(content);
            title.setSelected(true);
            title.setVisibility(VISIBLE);
        }
    }

    /**
     * Uses the argument directly as a color int on the whole toolbar. The Drawable overload paints
     * only the header container.
     */
    public void setHeaderBackground(int resid) {
        setBackgroundColor(resid);
    }

    public void setHeaderBackground(Drawable drawable) {
        if(container != null)
            container.setBackgroundDrawable(drawable);
    }

    /**
     * The argument is resolved as a color resource through getResources. Non-positive ids are
     * ignored, so the current color stays.
     */
    public void setHeaderTextColor(int resid) {
        if (title != null && resid > 0) {
            title.setTextColor(getResources().getColor(resid));
        }
    }

    /**
     * The resource-id setters share one pattern: a non-positive id hides the view, and a positive
     * one shows it and loads the string or image.
     */
    public void setLeftText(int resId) {
        if (resId <= 0) {
            leftTxt.setVisibility(View.GONE);
        } else {
            leftTxt.setVisibility(VISIBLE);
            leftTxt.setText(getResources().getString(resId));
        }
    }

    /**
     * Null and empty both hide the left text; otherwise it is made visible and set.
     */
    public void setLeftText(CharSequence content) {
        if (TextUtils.isEmpty(content)) {
            leftTxt.setVisibility(View.GONE);
        } else {
            leftTxt.setVisibility(VISIBLE);
            leftTxt.setText(content);
        }
    }

    /**
     * Like setHeaderTextColor, it ignores non-positive ids and keeps the existing color.
     */
    public void setLeftTextColor(int resid) {
        if (resid > 0) {
            leftTxt.setTextColor(getResources().getColor(resid));
        }
    }

    public void setLeftImage(int resId) {
        if (resId <= 0) {
            leftImg.setVisibility(View.GONE);
        } else {
            leftImg.setVisibility(VISIBLE);
            leftImg.setImageResource(resId);
        }
    }

    /**
     * A null drawable hides the image; any other drawable is made visible and shown as given.
     */
    public void setLeftImage(Drawable drawable) {
        if(drawable == null) {
            leftImg.setVisibility(View.GONE);
        } else {
            leftImg.setVisibility(VISIBLE);
            leftImg.setImageDrawable(drawable);
        }
    }

    public void setRightText(int resId) {
        if (resId <= 0) {
            rightTxt.setVisibility(View.GONE);
        } else {
            rightTxt.setVisibility(VISIBLE);
            rightTxt.setText(getResources().getString(resId));
        }
    }

    public void setRightText(CharSequence content) {
        if (TextUtils.isEmpty(content)) {
            rightTxt.setVisibility(View.GONE);
        } else {
            rightTxt.setText(content);
            rightTxt.setVisibility(VISIBLE);
        }
    }

    public void setRightTextColor(int resid) {
        if (resid > 0) {
            rightTxt.setTextColor(getResources().getColor(resid));
        }
    }

    /**
     * The attribute handling above never touches the second right text, so these setters are the
     * only way to show it.
     */
    public void setRightText1(int resId) {
        if (resId <= 0) {
            rightTxt1.setVisibility(View.GONE);
        } else {
            rightTxt1.setVisibility(VISIBLE);
            rightTxt1.setText(getResources().getString(resId));
        }
    }

    public void setRightText1(CharSequence content) {
        if (TextUtils.isEmpty(content)) {
            rightTxt1.setVisibility(View.GONE);
        } else {
            rightTxt1.setText(content);
            rightTxt1.setVisibility(VISIBLE);
        }
    }

    public void setRightText1Color(int resid) {
        if (resid > 0) {
            rightTxt1.setTextColor(getResources().getColor(resid));
        }
    }

    public void setRightImage1(int resId) {
        if (resId <= 0) {
            rightImg1.setVisibility(View.GONE);
        } else {
            rightImg1.setVisibility(VISIBLE);
            rightImg1.setImageResource(resId);
        }
    }

    public void setRightImage1(Drawable drawable) {
        if(drawable == null) {
            rightImg1.setVisibility(View.GONE);
        } else {
            rightImg1.setVisibility(VISIBLE);
            rightImg1.setImageDrawable(drawable);
        }
    }

    /**
     * As with rightTxt1, no XML attribute reaches rightImg2; only these two overloads make it
     * visible.
     */
    public void setRightImage2(int resId) {
        if (resId <= 0) {
            rightImg2.setVisibility(View.GONE);
        } else {
            rightImg2.setVisibility(VISIBLE);
            rightImg2.setImageResource(resId);
        }
    }

    public void setRightImage2(Drawable drawable) {
        if(drawable == null) {
            rightImg2.setVisibility(View.GONE);
        } else {
            rightImg2.setVisibility(VISIBLE);
            rightImg2.setImageDrawable(drawable);
        }
    }

    /**
     * The getters return the raw child views typed as View, so callers can adjust properties that
     * have no setter here.
     */
    public View getLeftImg() { return leftImg; }

    public View getLeftTxt() { return leftTxt; }

    public View getRightImg1() { return rightImg1; }

    public View getRightImg2() { return rightImg2; }

    public View getRightTxt() { return rightTxt; }

    public View getRightTxt1() { return rightTxt1; }
}
