/*
 * Shows adapter items in a grid that measures to its full content height, and lets a long-pressed
 * item be dragged to a new slot. onInterceptTouchEvent records the press point and the item under
 * it. The long-click listener then snapshots that item into a translucent overlay window, hides
 * the item through the adapter and enters DRAGGING. While dragging, onTouchEvent moves the overlay
 * with the finger, and onDragItem asks the adapter to reorder whenever the finger crosses into
 * another slot, then plays a slide animation. Lifting or cancelling removes the overlay, and the
 * drag status is shared with the adapter through changeDragStatus.
 */
package com.torrerel.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.torrerel.R;
import com.torrerel.adapter.DragGridBaseAdapter;
import com.torrerel.utils.DeviceUtils;
import com.torrerel.utils.TraceLog;

import java.util.LinkedList;
import java.util.List;

public class DragGrid extends GridView {
    private final static String TAG = "** DragGrid";
    /**
     * Measured size of the pressed child, taken at long-press time and used as the overlay
     * window's width and height.
     */
    private int itemWidth;
    private int itemHeight;
    /**
     * Non-null only while the overlay is attached to the window manager; removeDragImage resets
     * it, and updateImageViewLocation does nothing while it is null.
     */
    private ImageView dragImageView = null; //用于拖动时显示的图像视图
    /**
     * Drag states passed to changeDragStatus and on to the adapter; values above DRAGGING are
     * rejected there.
     */
    public interface Status {
        int READY = 0;
        int CAN_DRAG = 1;
        int DRAGGING = 2;
    }

    private DragGridBaseAdapter mDragAdapter;
    public int dragPosition; //用户正在拖动的项的位置
    /**
     * Slot of the dragged item, set on ACTION_DOWN and then moved to each new slot after a
     * reorder, so later moves compare against where the item now sits.
     */
    private int startPosition; //开始的position项目
    public int downX; // 在GridView里的X坐标
    public int downY; //在GridView里的Y坐标

    public int windowX; //屏幕上的X坐标
    public int windowY; //屏幕上的Y坐标

    /**
     * Finger offset inside the pressed item, kept so the overlay stays under the finger at the
     * spot where it was grabbed.
     */
    public int pointOffsetX; //触摸点相对于项左边的偏移量
    public int pointOffsetY; //触摸点相对于项顶部的偏移量
    private WindowManager windowManager = null; //windows窗口控制类
    private WindowManager.LayoutParams windowParams = null; //用于控制拖动项的显示的参数

    private int statusHeight; // 系统状态栏的高度

    /**
     * Read from attribute index 0 of the drag_grid styleable, default false; the one-argument
     * constructor leaves it false, so such grids never start a drag.
     */
    private boolean bCanDrag = false; // 是否可以开始拖动操作
    /**
     * True while a reorder animation runs; onDragItem skips further reorders until it ends.
     */
    private boolean isMoving = false;
    private int mCurrentStatus = Status.READY;
    private Vibrator mVibrator;

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a =  context.obtainStyledAttributes(attrs, R.styleable.drag_grid);
        bCanDrag = a.getBoolean(0, false) ;
        a.recycle();
        init(context);
    }

    public DragGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.drag_grid);
        bCanDrag = a.getBoolean(0, false);
        a.recycle();
        init(context);
    }
    public DragGrid(Context context) {
        super(context);
        init(context);
    }
    /**
     * Long press is the only way into a drag: when bCanDrag is false the listener returns false,
     * so the grid's normal long-press handling continues.
     */
    public void init(Context context) {
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        statusHeight = DeviceUtils.getStatusHeight(context); // 获取状态栏的高度
        TraceLog.W(TAG, "status height="+ statusHeight);
        // gridView item上面的触摸监听器，长按项响应事件
        this.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                TraceLog.W(TAG, "onItemLongClick");
                if (bCanDrag == false) {
                    return false;
                } else {
                    changeDragStatus(Status.CAN_DRAG);
                    mVibrator.vibrate(50);
                    //让父类不拦截该事件
                    requestDisallowInterceptTouchEvent(true);
                    // startPosition comes from the ACTION_DOWN that preceded the long press;
                    // subtracting the first visible position turns the adapter position into a
                    // child index.
                    ViewGroup dragView = (ViewGroup) getChildAt(startPosition - getFirstVisiblePosition());
                    itemWidth = dragView.getMeasuredWidth();
                    itemHeight = dragView.getMeasuredHeight();
                    TraceLog.W(TAG, "dragView width=" + itemWidth + ", height=" + itemHeight);

                    // The snapshot is taken before the cache is destroyed below and before
                    // setHideItem, so it shows the item as it looked when pressed.
                    dragView.setDrawingCacheEnabled(true);
                    //获取可拖动的View的快照
                    Bitmap bm = Bitmap.createBitmap(dragView.getDrawingCache());
                    //生成拖动图像
                    createDragImage(bm, (windowX - pointOffsetX), (windowY - pointOffsetY - statusHeight));
                    dragView.destroyDrawingCache();
                    dragView.setDrawingCacheEnabled(false);
                    //隐藏项dragView的数据
                    mDragAdapter.setHideItem(startPosition);
                    // DRAGGING is what makes onTouchEvent route moves to the overlay and the
                    // reorder logic.
                    changeDragStatus(Status.DRAGGING);
                }
                return true;
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Any adapter that is not a DragGridBaseAdapter throws, because hiding, reordering and
        // status callbacks all go through it.
        if (!(adapter instanceof DragGridBaseAdapter))
            throw new IllegalStateException("the adapter must be implements DragGridAdapter");
        else
            mDragAdapter = (DragGridBaseAdapter) adapter;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is handled here, and it returns false, so the touch still reaches the
        // children and the long-click detection; other actions defer to GridView.
        boolean intercept = false;
        switch(ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int)ev.getX();  //记录拖动起始的X坐标
                windowX = (int)ev.getRawX(); // 屏幕坐标
                downY = (int)ev.getY();
                windowY = (int)ev.getRawY(); // 屏幕坐标
                //该点所在项目位置
                startPosition = pointToPosition(downX, downY);
                TraceLog.W(TAG, "onInterceptTouchEvent ACTION_DOWN, start position is " + startPosition);
                // A press between items gives INVALID_POSITION; the offsets then keep their
                // previous values, and onDragItem refuses to reorder from an invalid start.
                if (startPosition != INVALID_POSITION) {
                    pointOffsetX = downX - getChildAt(startPosition).getLeft();
                    pointOffsetY = downY - getChildAt(startPosition).getTop();
                    TraceLog.W(TAG, "onInterceptTouchEvent ACTION_DOWN, offsetX="+pointOffsetX +", offsetY="+pointOffsetY);
                }
                break;
            default:
                intercept = super.onInterceptTouchEvent(ev);
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean consume = false;
        // Outside DRAGGING every event goes straight to GridView, so taps, scrolling and
        // long-press detection behave normally.
        if(Status.DRAGGING == mCurrentStatus) {
            switch(ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;

                case MotionEvent.ACTION_MOVE:
                    //拖动过程中
                    //移动控件跟进
                    updateImageViewLocation((int)ev.getRawX() - pointOffsetX, (int)ev.getRawY() - pointOffsetY - statusHeight);
                    // onDragItem uses grid-relative coordinates, while the overlay above uses raw
                    // screen ones.
                    onDragItem(ev);
                    break;

                // Cancel and up both tear down the overlay, let the parent intercept again and
                // fall back to CAN_DRAG rather than READY.
                case MotionEvent.ACTION_CANCEL:
                    onStopDrag();
                    requestDisallowInterceptTouchEvent(false);
                    changeDragStatus(Status.CAN_DRAG);
                    break;

                case MotionEvent.ACTION_UP:
                    //拖完放手
                    onStopDrag();
                    requestDisallowInterceptTouchEvent(false);
                    changeDragStatus(Status.CAN_DRAG);

                    // A release within 10 px of the press on both axes returns false without
                    // passing the event to GridView; otherwise the up event goes on to super
                    // below.
                    if(Math.abs(ev.getX() - (float)downX) < 10 && Math.abs(ev.getY() - (float)downY) < 10) {
                        TraceLog.W(TAG, "onTouchEvent ACTION_UP, onClick");
                        return consume;
                    } else {
                        TraceLog.W(TAG, "onTouchEvent ACTION_UP( downX="+ev.getX()+", downY="+getY() + ", windowX="+ev.getRawX()+", windowY="+ev.getRawY()+" )");
                    }
                    break;
            }
        }
        consume = super.onTouchEvent(ev);
        return consume;
    }

    /**
     * Moves the existing overlay window by rewriting the shared windowParams; a move after the
     * overlay is removed is ignored.
     */
    private void updateImageViewLocation(int x, int y) {
        if(dragImageView != null) {
            windowParams.x = x;
            windowParams.y = y;
            windowManager.updateViewLayout(dragImageView, windowParams); //更新imageView的参数
        }
    }

    /**
     * Adds the snapshot as its own window at screen position (x, y), which the caller derives as
     * touch point minus grab offset, with the status-bar height also taken off y; e.g. raw (300,
     * 500), offset (40, 20) and status 60 give (260, 420).
     */
    private void createDragImage(Bitmap bitmap, int x, int y) {
        TraceLog.W(TAG, "createDragImage, x="+x+",y="+y+", offsetX="+pointOffsetX+", offsetY="+pointOffsetY);
        windowParams = new WindowManager.LayoutParams();
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.gravity = Gravity.TOP | Gravity.LEFT;

        windowParams.x = x;
        windowParams.y = y;
        windowParams.alpha = 0.6f;

        windowParams.width = itemWidth;
        windowParams.height = itemHeight;

        // Not focusable and not touchable, so the overlay never takes the finger's events away
        // from the grid.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

        dragImageView = new ImageView(getContext());
        dragImageView.setImageBitmap(bitmap);
        windowManager.addView(dragImageView, windowParams);
    }

    /**
     * Runs on each move while dragging: finds the slot under the finger and, when it differs from
     * the item's current slot, reorders once and schedules the slide animation.
     */
    private void onDragItem(MotionEvent ev) {
        int x = (int)ev.getX();
        int y = (int)ev.getY();
        dragPosition = pointToPosition(x, y);
        TraceLog.W(TAG, "x="+x+", y="+y+", dragPosition="+dragPosition);
        if (dragPosition != startPosition
                && dragPosition != INVALID_POSITION
                && startPosition != INVALID_POSITION
                && isMoving == false) {
            //当拖动处不等于初始，且都不是无效项，且当前非动画滑动状态
            TraceLog.W(TAG, "dragPosition=" + dragPosition + ", startPosition="+startPosition);
            mDragAdapter.reorderItems(startPosition, dragPosition);
            mDragAdapter.setHideItem(dragPosition);
            // Copied before startPosition is advanced so the animation gets both the old and the
            // new slot.
            final int fromPosition = startPosition;
            final int toPosition = dragPosition;
            startPosition = dragPosition;

            final ViewTreeObserver observer = getViewTreeObserver();
            //设置一个预绘制监听器
            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    observer.removeOnPreDrawListener(this);
                    animateReorder(fromPosition, toPosition);
                    // Returning true lets the pending draw go ahead.
                    return true;
                }
            });
        }
    }

    private void onStopDrag() {
        removeDragImage();
        mDragAdapter.setHideItem(INVALID_POSITION);
    }

    private void removeDragImage() {
        if(dragImageView != null) {
            windowManager.removeView(dragImageView); // 移除拖动图像
            dragImageView = null;
        }
    }

    /**
     * Each view between the two slots slides from its neighbour's place to its own. Forward moves
     * start one width to the right, except last-column views, which start at the first column one
     * row lower; backward moves mirror this. With 3 columns, moving 1 to 4 animates pos 1 from +w,
     * pos 2 from (-2w, +h) and pos 3 from +w.
     */
    private void animateReorder(int oldPosition, int newPosition) {
        boolean isForward = newPosition > oldPosition;
        List<Animator> resultList = new LinkedList<Animator>();
        int mNumColumns = getNumColumns();//列数
        if(isForward) {
            for(int pos = oldPosition; pos < newPosition; pos++) {
                View view = getChildAt(pos - getFirstVisiblePosition());
                if((pos + 1) % mNumColumns == 0 ) {
                    resultList.add(createTranslationAnimations(view, -view.getWidth() * (mNumColumns - 1), 0, view.getHeight(), 0));
                } else {
                    resultList.add(createTranslationAnimations(view, view.getWidth(), 0, 0.0f, 0));
                }
            }
        } else {
            for(int pos = oldPosition; pos > newPosition; pos--) {
                View view = getChildAt(pos - getFirstVisiblePosition());
                // Adding mNumColumns leaves the remainder unchanged, so this picks first-column
                // views; e.g. with 3 columns, moving 4 to 1 animates pos 3 from (+2w, -h) and pos
                // 4 and 2 from -w.
                if((pos + mNumColumns) % mNumColumns == 0) {
                    resultList.add(createTranslationAnimations(view, view.getWidth() * (mNumColumns - 1), 0, -view.getHeight(), 0));
                } else {
                    resultList.add(createTranslationAnimations(view, -view.getWidth(), 0, 0.0f, 0));
                }
            }
        }

        AnimatorSet resultSet = new AnimatorSet();
        resultSet.playTogether(resultList);
        resultSet.setDuration(300);
        resultSet.setInterpolator(new OvershootInterpolator());

        // isMoving brackets the whole set, blocking reorders for the 300 ms run.
        resultSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                isMoving = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isMoving = false;
            }
        });
        resultSet.start();
    }

    /**
     * Pairs X and Y translation animators so both axes play together; the end values of 0 put the
     * view back at its laid-out place.
     */
    private AnimatorSet createTranslationAnimations(View view, float startX, float endX, float startY, float endY) {
        ObjectAnimator animX = ObjectAnimator.ofFloat(view, "translationX", startX, endX);
        ObjectAnimator animY = ObjectAnimator.ofFloat(view, "translationY", startY, endY);
        AnimatorSet animSetXY = new AnimatorSet();

        animSetXY.playTogether(animX, animY);

        return animSetXY;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry, since its top two
        // bits hold the mode; with AT_MOST the grid measures as tall as all its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // 让gridview的高度重新测量expandSpec自适应，这样所有gridview的item就全显示出来了
        // 而不是通常gridview的显示有滚动条，需要拖动滚动条查看内容
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * Records the status and forwards it to the adapter when one is set; any value above DRAGGING
     * is logged and dropped without changing anything.
     */
    public void changeDragStatus(int status) {
        if(status > Status.DRAGGING) {
            TraceLog.W(TAG, "invalid status:"+status);
            return;
        }
        mCurrentStatus = status;
        if(mDragAdapter != null) {
            mDragAdapter.onDragStatusChanged(mCurrentStatus);
        }
    }

    public int getStatus() {
        return mCurrentStatus;
    }
}
