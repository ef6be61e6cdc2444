/*
 * Runs the change-mobile flow as pages of a ViewPagerEx filled by ChangeMobileAdapter, which
 * receives this activity when it is built in init. Pages move forward only through the
 * onNextPageSelected callback. Both the hardware back key and the toolbar back arrow step back one
 * page, and finish the activity from the first page.
 */
package com.torrerel.activity;

import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.adapter.ChangeMobileAdapter;
import com.torrerel.listener.IPageSelectedCallback;
import com.torrerel.view.Toolbar;
import com.torrerel.widget.ViewPagerEx;

public class ChangeMobileActivity extends BaseActivity implements IPageSelectedCallback {

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.viewpager)
    ViewPagerEx viewpager;

    ChangeMobileAdapter mAdapter;

    /**
     * Public for outside access; this class never assigns it.
     */
    public String mNewMobile;

    @Override
    protected void init() {
        mAdapter = new ChangeMobileAdapter(this);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_change_mobile);
    }

    @Override
    protected void bindViews() {
        ButterKnife.bind(this);
    }

    @Override
    protected void initViews() {
        // Scrolling is turned off with setCanScroll(false), so page changes come from
        // onNextPageSelected and onBackPressed.
        viewpager.setCanScroll(false);
        viewpager.setAdapter(mAdapter);
    }

    @Override
    protected void setHeader() {
        toolbar.setHeaderTitle(R.string.change_mobile_title);
        toolbar.setLeftImage(R.mipmap.icon_back);
        toolbar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // For example, from page 2 back moves to page 1; from page 0 the activity finishes.
        if (viewpager.getCurrentItem() > 0) {
            viewpager.setCurrentItem(viewpager.getCurrentItem() - 1);
        } else {
            finish();
        }
    }

    @Override
    public void onPrevPageSelected() {

    }

    @Override
    public void onNextPageSelected() {
        // Advances exactly one page with a smooth scroll.
        viewpager.setCurrentItem(viewpager.getCurrentItem() + 1, true);
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    protected void doRecycle() {
        // The base class recycles first, then the adapter releases its own state.
        super.doRecycle();
        mAdapter.doRecycle();
    }
}
