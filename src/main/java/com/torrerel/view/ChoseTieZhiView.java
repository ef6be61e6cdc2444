/*
 * Shows a list of strings as a paged grid of 12 items per page in a ViewPager, with one dot per
 * page and an arrow that slides the whole view down and back up. updateUI cuts the list into
 * ThiZhiListView pages and builds the dots. Taps on items come back through click() to the
 * listener set by setOnTieZhiClick. onPageSelected keeps the white dot on the current page. Call
 * reSet before each later updateUI: it clears the old dots, and initPoint only adds new ones.
 */
package com.torrerel.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrerel.R;
import com.torrerel.adapter.TieZhiAdapter;
import com.torrerel.listener.OnTieZhiClick;
import com.torrerel.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class ChoseTieZhiView extends LinearLayout implements OnTieZhiClick,
        ViewPager.OnPageChangeListener, android.view.View.OnClickListener
{
    private ViewPager viewPager = null;
    private ImageView control = null;
    private LinearLayout points = null;
    private RelativeLayout content = null;
    private RelativeLayout part = null;
    private TextView tip=null;
    private View view =null;

    private int totalCount = 0;

    /**
     * Receives every item tap that click() passes on. It has no null check, so set it before any
     * page can be tapped.
     */
    private OnTieZhiClick listener = null;

    /**
     * True while the view rests at its starting position. onClick flips it on each tap, and reSet
     * sets it back to true.
     */
    private boolean open = true;

    /**
     * The value of getTop() captured on the first arrow tap. It is the start and end point of both
     * slide animations.
     */
    private int top = 0;
    /**
     * Height of the part layout, read on the same first tap. It is how far the view slides down.
     */
    private int high = 0;

    public ChoseTieZhiView(Context context)
    {
        super(context);
        initView(context);
    }

    public ChoseTieZhiView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public ChoseTieZhiView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void setOnTieZhiClick(OnTieZhiClick listener)
    {
        this.listener = listener;
    }

    public void initView(Context context)
    {
        view = LayoutInflater.from(context).inflate(R.layout.view_tiezhi, this);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        control = (ImageView) view.findViewById(R.id.control);
        points = (LinearLayout) view.findViewById(R.id.points);
        content = (RelativeLayout) view.findViewById(R.id.content);
        part = (RelativeLayout) view.findViewById(R.id.part);
        tip = (TextView) view.findViewById(R.id.tip);
        control.setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);
    }

    public void updateUI(ArrayList<String> datas)
    {
        tip.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);

        // Page count is size divided by 12, rounded up. For example, 25 items give 2 remainder 1,
        // so 3 pages, and 24 items give exactly 2. An empty list gives 0 pages and no dots.
        if (datas.size() % 12 == 0)
        {
            totalCount = datas.size() / 12;
        }
        else
        {
            totalCount = datas.size() / 12 + 1;
        }

        ArrayList<ThiZhiListView> views = new ArrayList<ThiZhiListView>();

        for (int i = 0; i < totalCount; i++)
        {
            List<String> sub;
            // The last page takes whatever is left. With 25 items, page index 2 covers indices 24
            // to 25, which is one item.
            if (i == totalCount - 1)
            {
                sub = datas.subList(i * 12, datas.size());
            }
            else
            {
                sub = datas.subList(i * 12, (i + 1) * 12);
            }
            // Each page gets this view as its click callback, so every item tap goes through
            // click().
            ThiZhiListView view = new ThiZhiListView(getContext(), this);
            view.updateUI(sub);
            views.add(view);
        }
        viewPager.setAdapter(new TieZhiAdapter(views));
        initPoint();
    }

    public void initPoint()
    {
        // Dots are added to whatever points already holds. Only reSet removes the old ones.
        if (totalCount >= 1)
        {
            for (int i = 0; i < totalCount; i++)
            {
                View view = new View(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        Util.dip2px(getContext(), 5), Util.dip2px(getContext(), 5));
                // The first dot starts white to mark page 0. Every later dot is gray with a 5dp
                // left margin, so dots are 5dp wide with 5dp gaps.
                if (i > 0)
                {
                    params.setMargins(Util.dip2px(getContext(), 5), 0, 0, 0);
                    view.setBackgroundResource(R.drawable.point_gray);
                }
                else
                {
                    view.setBackgroundResource(R.drawable.point_white);
                }
                view.setLayoutParams(params);
                points.addView(view);
            }
        }
    }

    @Override
    public void click(String url)
    {
        listener.click(url);
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public void onPageSelected(int position)
    {
        if (points.getChildCount() > 0)
        {
            // The child index of each dot matches its page index, so only the dot at position
            // turns white.
            for (int i = 0; i < points.getChildCount(); i++)
            {
                if (i == position)
                {
                    points.getChildAt(i).setBackgroundResource(R.drawable.point_white);
                }
                else
                {
                    points.getChildAt(i).setBackgroundResource(R.drawable.point_gray);
                }
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        // top and high are read only while top is still 0. Later taps reuse the same two values,
        // so the view toggles between the same two positions.
        if(top==0)
        {
            top=getTop();
            high=part.getHeight();
        }
        if (open)
        {
            control.setImageResource(R.mipmap.turn_up_white_arrow);

            // Animates the view's top edge from top to top + high, pushing it down by the height
            // of part. The arrow icon changes to point up.
            ObjectAnimator animator = ObjectAnimator.ofInt(this, "top", top, top
                    + high);
            animator.start();
            open = false;
        }
        else
        {
            control.setImageResource(R.mipmap.turn_down_white_arrow);
            // Runs the same slide in reverse, back to the captured top.
            ObjectAnimator animator = ObjectAnimator.ofInt(this, "top", top
                    + high, top);
            animator.start();
            open = true;
        }
    }
    
    /**
     * Returns to the loading state. Dots are removed so the next updateUI starts counting from
     * zero, content is hidden behind the tip, and the arrow and open flag go back to their
     * starting values.
     */
    public void reSet()
    {
        points.removeAllViews();
        content.setVisibility(View.GONE);
        tip.setVisibility(View.VISIBLE);
        tip.setText("加载中...");
        open = true;
        control.setImageResource(R.mipmap.turn_down_white_arrow);
    }

    public void setError()
    {
        // Changes only the tip text. The tip is visible only if reSet showed it earlier.
        tip.setText("加载失败~");
    }
}
