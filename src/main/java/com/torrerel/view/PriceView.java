/*
 * Provides a price entry panel with two EditTexts and an on-screen keypad that types into
 * whichever field was touched last. Touching a field suppresses the system keyboard and makes that
 * field the current target. Each key click goes through ItemClicker to procInput, which enforces
 * one decimal point, at most two decimals and the maximum price before inserting at the cursor.
 * Backspace deletes before the cursor, and the hide and ok keys report to the IPriceCallback.
 * mCurrentView is the state shared by the touch listeners and the key handler.
 */
package com.torrerel.view;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.listener.IPriceCallback;
import com.torrerel.utils.TraceLog;

import java.lang.reflect.Method;

public class PriceView extends LinearLayout
{
    private static final String TAG = "** PriceView";

    @Bind(R.id.input_price)
    EditText      inputPrice ;
    @Bind(R.id.input_normal_price)
    EditText      inputNormalPrice ;
    @Bind(R.id.num1)
    TextView      num1 ;
    @Bind(R.id.num4)
    TextView      num4 ;
    @Bind(R.id.num2)
    TextView      num2 ;
    @Bind(R.id.num5)
    TextView      num5 ;
    @Bind(R.id.num3)
    TextView      num3 ;
    @Bind(R.id.num6)
    TextView      num6 ;
    @Bind(R.id.backspace)
    LinearLayout  backspace ;
    @Bind(R.id.num7)
    TextView      num7 ;
    @Bind(R.id.point)
    TextView      point ;
    @Bind(R.id.num8)
    TextView      num8 ;
    @Bind(R.id.num0)
    TextView      num0 ;
    @Bind(R.id.num9)
    TextView      num9 ;
    @Bind(R.id.hide)
    LinearLayout  hide ;
    @Bind(R.id.ok)
    TextView      ok ;

    private Context mContext ;
    /**
     * One listener shared by every key, which dispatches on the view id.
     */
    ItemClicker mListener = new ItemClicker();
    /**
     * May stay null; each call site checks it first.
     */
    IPriceCallback mCallback = null ;
    EditText mCurrentView = null ;
    /**
     * Upper bound on the typed number; the check is strictly greater, so a value equal to it is
     * still accepted.
     */
    double  maxPrice = 999999.0 ;

    public PriceView(Context context)
    {
        super(context);
        init(context);
    }

    public PriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PriceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context)
    {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_price_setter, this);
        ButterKnife.bind(this);
        setListener() ;
        // Default target, so keys work before any field is touched.
        mCurrentView = inputPrice ;
    }

    public void setCallback(IPriceCallback cb) {
        mCallback = cb ;
    }

    /**
     * Clears both fields; mCurrentView keeps pointing at its last target.
     */
    public void reset()
    {
        inputNormalPrice.setText("");
        inputPrice.setText("");
    }

    private void setListener()
    {
        /** 需要制止输入*/
        inputNormalPrice.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInput(inputNormalPrice);
                mCurrentView = inputNormalPrice ;
                // Returning false lets the EditText still handle the touch, so it takes focus and
                // places the cursor where it was tapped.
                return false;
            }
        });

        inputPrice.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInput(inputPrice);
                mCurrentView = inputPrice ;
                return false;
            }
        });

        num1.setOnClickListener(mListener);
        num2.setOnClickListener(mListener);
        num3.setOnClickListener(mListener);
        num4.setOnClickListener(mListener);
        num5.setOnClickListener(mListener);
        num6.setOnClickListener(mListener);
        num7.setOnClickListener(mListener);
        num8.setOnClickListener(mListener);
        num9.setOnClickListener(mListener);
        num0.setOnClickListener(mListener);
        point.setOnClickListener(mListener);
        backspace.setOnClickListener(mListener);
        ok.setOnClickListener(mListener);
        hide.setOnClickListener(mListener);
    }

    /**
     * On SDK 10 and lower, TYPE_NULL stops the keyboard. Newer platforms try two method names by
     * reflection, each in its own try block, so a missing one does not stop the other, and a
     * failure leaves the keyboard behaviour unchanged.
     */
    private void hideSoftInput(EditText view)
    {
        if (Build.VERSION.SDK_INT <= 10) {
            view.setInputType(InputType.TYPE_NULL);
        } else {
            Class<EditText> cls = EditText.class;
            Method setShowSoftInputOnFocus;
            try {
                setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(view, false);
            } catch (Exception e) {
            }

            try {
                setShowSoftInputOnFocus = cls.getMethod("setSoftInputShownOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(view, false);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Inserts one key character c into the current field at the cursor, or refuses it after
     * logging.
     */
    private void procInput(String c)
    {
        if (null == mCurrentView) {
            TraceLog.D(TAG, "please select a edittext first");
            return ;
        }

        int pos = mCurrentView.getSelectionStart() ;
        Editable editable = mCurrentView.getText() ;
        String input = editable.toString() ;
        int index = input.indexOf(".") ;

        // A second point is refused.
        if (-1 != index && c.equals(".")) {
            TraceLog.D(TAG, "there is only one point") ;
            return ;
        } else if (-1 == index) {
            // With no point yet, a point is refused if more than two digits would follow it: in
            // "12345" a cursor at 2 leaves 3 digits and is blocked, while a cursor at 3 leaves 2
            // and is allowed.
            if (".".equals(c) && input.length() - pos > 2) {
                TraceLog.D(TAG, "too many number after point,can not input point") ;
                return ;
            }
        } else if (".".equals(c)) {
            TraceLog.D(TAG, "there is only one point") ;
            return ;
        } else if (pos > index && (input.length() - index ) > 2) {
            TraceLog.D(TAG, "too many number after point,can not input " + c) ;
            return ;
        }

        /** judge input exceeds price max limitation*/
        if (!TextUtils.isEmpty(input)) {
            // Builds the text as it would be after the insert and checks its value; an empty field
            // skips this check, so its first character is never limited.
            StringBuffer tmp = new StringBuffer(input) ;
            tmp.insert(pos, c) ;
            double v = Double.valueOf(tmp.toString()) ;
            // Example: "99999" plus "9" gives 999999, equal to the limit, so it is accepted; one
            // more digit gives 9999999, which fires onPriceMax and inserts nothing.
            if (v > maxPrice) {
                TraceLog.W(TAG, "reached max price limit") ;
                if (null != mCallback) {
                    mCallback.onPriceMax();
                }
                return ;
            }
        }

        // Inserting at pos lets typing work mid-text: "15" with the cursor at 1 and key "2" gives
        // "125".
        editable.insert(pos, c);
    }

    /**
     * Maps digit and point keys to characters for procInput; backspace, hide and ok act directly.
     */
    private class ItemClicker implements OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId()) {
                case R.id.num0:
                    procInput("0");
                    break ;
                case R.id.num1:
                    procInput("1");
                    break ;
                case R.id.num2:
                    procInput("2");
                    break ;
                case R.id.num3:
                    procInput("3");
                    break ;
                case R.id.num4:
                    procInput("4");
                    break ;
                case R.id.num5:
                    procInput("5");
                    break ;
                case R.id.num6:
                    procInput("6");
                    break ;
                case R.id.num7:
                    procInput("7");
                    break ;
                case R.id.num8:
                    procInput("8");
                    break ;
                case R.id.num9:
                    procInput("9");
                    break ;
                case R.id.point:
                    procInput(".");
                    break ;
                case R.id.backspace:
                    // Deletes the one character before the cursor and does nothing at position 0;
                    // it bypasses the point and max-price checks.
                    int index = mCurrentView.getSelectionStart() ;
                    if (index > 0) {
                        Editable editable = mCurrentView.getText() ;
                        editable.delete(index - 1, index) ;
                    }
                    break ;
                case R.id.hide:
                    /** Notice dismiss pricer view*/
                    if (null != mCallback) {
                        mCallback.onPriceClose();
                    }
                    break ;
                case R.id.ok:
                    if (null != mCallback) {
                        // Returns both texts as typed, unparsed and possibly empty, with the price
                        // first and the normal price second.
                        mCallback.onPriceReturn(inputPrice.getEditableText().toString(),
                                inputNormalPrice.getEditableText().toString()) ;
                    }
                    break ;
            }
        }
    }
}
