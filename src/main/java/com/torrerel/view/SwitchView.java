/*
 * Draws an animated on/off switch entirely on the canvas: a stadium-shaped track, a white inner
 * track that shrinks or grows, and a round knob with a soft shadow that slides between the ends.
 * onSizeChanged derives all geometry from the view size. onDraw steps two animation fractions down
 * and redraws until both reach zero, while the touch and toggle methods only change state,
 * lastState and those fractions. A tap first moves the switch to an intermediate state in which
 * the knob stretches, and the listener then drives the final on or off state; by default it does
 * so at once.
 */
package com.torrerel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 开关按钮
 */
public class SwitchView extends View {

    /****************************** UI ********************************************/

    private final Paint paint = new Paint();          //画笔
    private final Path sPath = new Path();            //细条路径
    private final Path bPath = new Path();            //胶囊路径
    private final RectF bRectF = new RectF();         //矩形

    private int mWidth,mHeight;

    /****************************** SIZE ********************************************/

    private float shadowHeight;     //阴影高度

    private float sLeft,sTop,sRight,sBottom,sWidth,sHeight,sCenterX,sCenterY; //细条

    private float bLeft,bRight,bTop,bBottom,bWidth;       //胶囊的矩形区域

    private float bRadius;         //胶囊半径
    private float bStrokeWidth;    //胶囊画笔宽度
    private float bOffset;         //铅笔套突出长度

    private float bOnLeftX;        //铅笔套一态 X坐标
    private float bOn2LeftX;       //铅笔套二态 X坐标
    private float bOffLeftX;       //铅笔套一态 X坐标
    private float bOff2LeftX;      //铅笔套二态 X坐标
    private float sScale;          //细条的高度缩放比

    private RadialGradient shadowGradient;      //阴影渐变色

    /****************************** Switch State ********************************************/

    //开关状态
    public static final int STATE_SWITCH_OFF = 1;    //关闭一态
    public static final int STATE_SWITCH_OFF2 = 2;   //关闭二态
    public static final int STATE_SWITCH_ON = 4;     //打开一态
    public static final int STATE_SWITCH_ON2 = 3;    //打开二态

    /**
     * state and lastState hold one of the four constants, whose values follow the knob position
     * from left to right (OFF 1, OFF2 2, ON2 3, ON 4); calcBTranslate relies on this order when it
     * switches on state minus lastState.
     */
    private int state = STATE_SWITCH_OFF;   //当前状态
    private int lastState = state;          //上一个状态
    /**
     * Both fractions are set to 1 when a change starts, and onDraw lowers them by 0.1 per frame
     * down to 0, so a transition takes about ten frames; sAnim drives the inner track and bAnim
     * the knob.
     */
    private float sAnim, bAnim;             //动画参数

    /****************************** Event Listener ********************************************/

    private OnStateChangedListener listener;

    /****************************** Lifecycle ********************************************/

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default listener finishes a tap at once by moving from the intermediate state to the
        // final one; a listener set through setOnStateChangedListener replaces it.
        listener = new OnStateChangedListener() {

            @Override
            public void toggleToOn(View view) {
                toggleSwitch(STATE_SWITCH_ON);
            }

            @Override
            public void toggleToOff(View view) {
                toggleSwitch(STATE_SWITCH_OFF);
            }
        };
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width size is used, whatever the measure mode; the height is 0.65 of it, so 100
        // px wide gives 65 px.
        int with= MeasureSpec.getSize(widthMeasureSpec);

        //宽高比 0.65
        int height= (int) (with*0.65f);
        setMeasuredDimension(with,height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;

        /****** 参考背景页布局 ******/

        sTop = 0;
        sLeft = 0;
        sRight = mWidth;
        sBottom = mHeight * 0.91f;

        sWidth = sRight-sLeft;
        sHeight = sBottom-sTop;

        sCenterX = (sRight+sLeft)/2;
        sCenterY = (sBottom+sTop)/2;

        shadowHeight = mHeight - sBottom;

        bTop = 0;
        bLeft = 0;
        bRight = bBottom = sBottom;
        bWidth = bRight-bLeft;
        bRadius = (sBottom - sTop) / 2 * 0.95f;
        bOffset = bRadius * 0.2f;
        bStrokeWidth = ((sBottom - sTop) / 2 - bRadius) * 2;

        bOnLeftX = sWidth-bWidth;         //铅笔套一态 X坐标
        // In ON2 the knob moves left by bOffset while calcBPath stretches its right end by the
        // same bOffset, so its right edge stays at the track end (35.23 + 59.15 + 5.62 = 100); the
        // off positions need no shift because the stretch grows rightwards from x 0.
        bOn2LeftX = bOnLeftX-bOffset;     //铅笔套二态 X坐标
        bOffLeftX = 0;
        bOff2LeftX = 0;

        sScale = 1-bStrokeWidth / sHeight;      //细条的高度缩放比

        // Track outline: a left and a right half circle of diameter sBottom joined by close into a
        // stadium shape; the arc boxes are square only because sTop is 0.
        sPath.reset();
        RectF sRectF = new RectF(sLeft, sTop, sBottom, sBottom);
        sPath.arcTo(sRectF, 90, 180);
        sRectF.left = sRight-sBottom;
        sRectF.right = sRight;
        sPath.arcTo(sRectF, 270, 180);
        sPath.close();

        bRectF.left = bLeft;
        bRectF.right = bRight;
        bRectF.top = bTop+bStrokeWidth/2;
        bRectF.bottom = bBottom-bStrokeWidth/2;

        shadowGradient = new RadialGradient(bWidth/2, bWidth/2, bWidth/2, 0xFF000000, 0x00000000, Shader.TileMode.CLAMP);
    }

    /****************************** Draw ********************************************/

    private void calcBPath(float state2Percent) {
        // Builds the knob as a capsule: the left half circle stays in place and the right half
        // circle moves right by bOffset times state2Percent, so 0 gives a circle and 1 a capsule
        // longer by bOffset. Both boxes are inset by half the stroke so the stroke stays inside
        // the knob square.
        bPath.reset();
        bRectF.left = bLeft+bStrokeWidth/2;
        bRectF.right = bRight-bStrokeWidth/2;
        bPath.arcTo(bRectF, 90, 180);
        bRectF.left = bLeft+bOffset*state2Percent+bStrokeWidth/2;
        bRectF.right = bRight+bOffset*state2Percent-bStrokeWidth/2;
        bPath.arcTo(bRectF, 270, 180);
        bPath.close();
    }

    /**
     * anim runs from 1 down to 0, so the result moves from the previous state's knob position to
     * the current one; it is the current state's position when the state has not changed.
     */
    private float calcBTranslate(float anim) {
        float prev =0;
        // Example: a tap on OFF passes through OFF2 to ON, so 4 minus lastState 2 selects case 2,
        // and the knob slides from bOff2LeftX at anim 1 to bOnLeftX at anim 0. Equal states fall
        // to default and return the current state's fixed position, with OFF left at 0.
        int off=state-lastState;
        switch(off) {
            case 1:
                if(state==STATE_SWITCH_OFF2) {
                    prev=bOff2LeftX-(bOff2LeftX-bOffLeftX)*anim;
                } else if(state==STATE_SWITCH_ON) {
                    prev=bOnLeftX-(bOnLeftX-bOn2LeftX)*anim;
                }
                break;
            case 2:
                if(state==STATE_SWITCH_ON) {
                    prev=bOnLeftX-(bOnLeftX-bOff2LeftX)*anim;
                } else if(state==STATE_SWITCH_ON){
                    prev=bOn2LeftX-(bOn2LeftX-bOffLeftX)*anim;
                }
                break;
            case 3:prev=bOnLeftX-(bOnLeftX-bOffLeftX)*anim;break;
            case -1:
                if(state==STATE_SWITCH_ON2) {
                    prev=bOn2LeftX+(bOnLeftX-bOn2LeftX)*anim;
                } else if(state==STATE_SWITCH_OFF) {
                    prev=bOffLeftX+(bOff2LeftX-bOffLeftX)*anim;
                }
                break;
            case -2:
                if(state==STATE_SWITCH_OFF) {
                    prev=bOffLeftX+(bOn2LeftX-bOffLeftX)*anim;
                } else if(state==STATE_SWITCH_OFF2) {
                    prev=bOff2LeftX+(bOnLeftX-bOff2LeftX)*anim;
                }
                break;
            case -3:prev=bOffLeftX+(bOnLeftX-bOffLeftX)*anim;break;
            default:
                if(state==STATE_SWITCH_ON) {
                    prev=bOnLeftX;
                } else if(state==STATE_SWITCH_ON2) {
                    prev=bOn2LeftX;
                } else if(state==STATE_SWITCH_OFF2) {
                    prev=bOff2LeftX;
                }
                break;
        }
        return prev-bOffLeftX;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This is set on every frame because paint.reset at the end of onDraw clears all settings.
        paint.setAntiAlias(true);
        boolean on=state==STATE_SWITCH_ON||state==STATE_SWITCH_ON2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(on?0xFFFEDD00:0xFFE3E3E3);
        canvas.drawPath(sPath, paint);   //画阴影以上的背景

        sAnim=sAnim-0.1f>0?sAnim-0.1f:0;
        bAnim=bAnim-0.1f>0?bAnim-0.1f:0;

        // When on, the white inner track shrinks from sScale to 0 as sAnim falls, uncovering the
        // yellow track; when off, it grows back to sScale. The scale pivot lies toward the on knob
        // centre while the switch is on, reaching bOnLeftX + bRadius at sAnim 0.
        float scale=sScale*(on?sAnim:(1f-sAnim));
        float scaleDX=(bOnLeftX+bRadius-sCenterX)*(on?(1f-sAnim):sAnim);

        canvas.save();
        canvas.scale(scale, scale, sCenterX+scaleDX, sCenterY);
        paint.setColor(Color.WHITE);
        canvas.drawPath(sPath, paint);      //白色背景
        canvas.restore();
        canvas.save();
        canvas.translate(calcBTranslate(bAnim), shadowHeight);
        boolean b2=state==STATE_SWITCH_ON2||state==STATE_SWITCH_OFF2;
        // Stretch fraction: on entering OFF2 or ON2 it grows from 0 to 1, and in any other state
        // it shrinks from 1 to 0, so the knob relaxes into a circle as it reaches ON or OFF.
        float b2Percent=b2?(1-bAnim):bAnim;
        calcBPath(b2Percent);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF333333);
        paint.setShader(shadowGradient);
        canvas.drawPath(bPath, paint);  //画圆环阴影
        paint.setShader(null);
        canvas.translate(0, -shadowHeight);
        canvas.scale(0.98f, 0.98f, bWidth/2, bWidth/2);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawPath(bPath, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(bStrokeWidth*0.5f);
        paint.setColor(on?0xFFFEDD00:0xFFBFBFBF);
        canvas.drawPath(bPath, paint);
        canvas.restore();
        paint.reset();
        if (sAnim>0||bAnim>0)
            invalidate();
    }

    /****************************** Event ********************************************/

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are handled only in ON or OFF, and only when at least one fraction is 0; in OFF2
        // or ON2, taps are ignored until toggleSwitch, switchOn, switchOff or setState moves the
        // switch to ON or OFF.
        if((state==STATE_SWITCH_ON||state==STATE_SWITCH_OFF)
                &&sAnim*bAnim==0) {
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:return true;
                // A cancelled gesture (the parent took it over) leaves the switch as it is.
                case MotionEvent.ACTION_CANCEL:break;
                case MotionEvent.ACTION_UP:
                    // On release the knob first moves to the intermediate state and the listener
                    // then drives the final state.
                    lastState=state;
                    if(state==STATE_SWITCH_OFF) {
                        refreshState(STATE_SWITCH_OFF2);
                    } else if(state==STATE_SWITCH_ON) {
                        refreshState(STATE_SWITCH_ON2);
                    }
                    bAnim=1f;
                    invalidate();
                    if (listener != null) {
                        if (state == STATE_SWITCH_OFF2) {
                            listener.toggleToOn(this);
                        } else if (state == STATE_SWITCH_ON2) {
                            listener.toggleToOff(this);
                        }
                    }
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    private void refreshState(int state) {
        lastState=this.state;
        this.state=state;
        postInvalidate();
    }

    public int getState() {
        return state;
    }

    public boolean isTurnOn(){
        return this.state==STATE_SWITCH_ON||this.state==STATE_SWITCH_ON2;
    }

    public void setState(boolean on) {
        refreshState(on?STATE_SWITCH_ON:STATE_SWITCH_OFF);
    }

    public void toggleSwitch(final boolean on) {
        final int target=on?STATE_SWITCH_ON:STATE_SWITCH_OFF;
        // The change runs 300 ms later on the view's message queue, so when this is called from a
        // listener the stretched intermediate state stays visible first.
        postDelayed(new Runnable() {
            public void run() {
                toggleSwitch(target);
            }
        }, 300);
    }

    public void switchOff(){
        if (this.state == STATE_SWITCH_ON || this.state == STATE_SWITCH_ON2)
            toggleSwitch(STATE_SWITCH_OFF);
    }

    /**
     * 开关
     */
    public void switchOn() {
        if(this.state==STATE_SWITCH_OFF||this.state==STATE_SWITCH_OFF2)
            toggleSwitch(STATE_SWITCH_ON);
    }

    private synchronized void toggleSwitch(int target) {
        // Targets other than ON or OFF are ignored. The knob always animates, but the inner track
        // animates only when lastState lies on the other side, on versus off.
        if(target==STATE_SWITCH_ON||target==STATE_SWITCH_OFF) {
            if((target==STATE_SWITCH_ON&&(lastState==STATE_SWITCH_OFF||lastState==STATE_SWITCH_OFF2))||(target==STATE_SWITCH_OFF&&(lastState==STATE_SWITCH_ON||lastState==STATE_SWITCH_ON2))) {
                sAnim=1f;
            }
            bAnim=1f;
            refreshState(target);
        }
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("empty listener");
        } else {
            this.listener = listener;
        }
    }

    /**
     * It is called after a tap, once OFF2 or ON2 is already set; until the implementation calls
     * toggleSwitch, switchOn or switchOff, the knob stays stretched and taps are ignored.
     */
    public interface OnStateChangedListener {
        void toggleToOn(View view);

        void toggleToOff(View view);
    }
}
