/*
 * Lets the user pick a brand from the brands stored locally and hands the choice back to the
 * calling screen as an activity result. The base class drives the screen through hook methods.
 * init creates the adapter, layout manager and divider. bindViews fills the annotated view fields.
 * onLoad reads the brands and attaches everything to the list. A tap on an item sets the result
 * and closes the screen. setListener and updateUI both depend on the objects created in init, and
 * updateUI also needs the bound views.
 */
package com.torrerel.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.adapter.BrandRecyclerAdapter;
import com.torrerel.adapter.divider.DividerDecoration;
import com.torrerel.database.DbUtil;
import com.torrerel.listener.OnItemClickListener;
import com.torrerel.response.entity.EBrand;
import com.torrerel.service.BrandService;
import com.torrerel.view.Toolbar;
import com.torrerel.widget.pulltorefresh.SwipeToLoadLayout;

import java.util.List;

public class SelectBrandActivity extends BaseActivity {


    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.swipe_target)
    RecyclerView swipeTarget;
    @Bind(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;

    /**
     * Created once in init and reused by setListener and updateUI, so they are null before init
     * runs.
     */
    BrandRecyclerAdapter mAdapter = null;
    LinearLayoutManager mLayoutManager = null;
    DividerDecoration mDecoration = null;

    @Override
    protected void init() {

        mAdapter = new BrandRecyclerAdapter(mContext);
        mLayoutManager = new LinearLayoutManager(mContext);
        mDecoration = new DividerDecoration(this, R.drawable.divider_s);
    }

    @Override
    protected void setContent() {

        setContentView(R.layout.activity_select_brand);
    }

    @Override
    protected void bindViews() {

        ButterKnife.bind(this);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void setHeader() {

        toolbar.setHeaderTitle(getString(R.string.select_brand_title));
        toolbar.setLeftImage(R.mipmap.icon_back);
        toolbar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });
    }

    @Override
    protected void setListener() {

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(View v, int position) {

                // The clicked position indexes the adapter's current brand list, which is the one
                // set in updateUI.
                EBrand brand = mAdapter.getItem(position);
                setSelectedBrand(brand);
            }
        });
    }


    @Override
    protected void onLoad() {

        loadBrandFromServer();
    }

    /**
     * Reads every brand from the local database service and makes no network request, so the list
     * can be filled as soon as onLoad runs.
     */
    private void loadBrandFromServer() {

        BrandService svc = DbUtil.getBrandService();
        List<EBrand> brands = svc.getAllBrands();
        updateUI(brands);
    }

    private void updateUI(List<EBrand> datas) {
        // The data is set before the adapter is attached, so the first layout pass already has
        // every brand.
        mAdapter.setBrands(datas);
        swipeTarget.setLayoutManager(mLayoutManager);
        swipeTarget.addItemDecoration(mDecoration);
        swipeTarget.setAdapter(mAdapter);
    }

    /**
     * Returns the chosen brand under the "SelectedBrand" extra with RESULT_OK. For the putExtra
     * overload to compile, EBrand must be Serializable or Parcelable.
     */
    private void setSelectedBrand(EBrand brand) {
        Intent i = new Intent();
        i.putExtra("SelectedBrand", brand);
        setResult(RESULT_OK, i);
        // The screen closes right away, so the caller receives the result as soon as an item is
        // tapped.
        finish();
    }
}
