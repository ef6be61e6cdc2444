/*
 * Lets the user choose a province and then a city on a two-page pager, and returns the choice to
 * the caller as the activity result. ProvinceFragment and CityFragment report picks through the
 * two callbacks; a province with cities moves the pager to page 1, and a city ends the activity
 * with both entities as extras.
 */
package com.torrerel.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.adapter.ProvinceCityAdapter;
import com.torrerel.fragment.CityFragment;
import com.torrerel.fragment.ProvinceFragment;
import com.torrerel.response.entity.EProvinceCity;
import com.torrerel.utils.TraceLog;
import com.torrerel.view.Toolbar;
import com.torrerel.widget.ViewPagerEx;

public class ProvinceCityActivity extends BaseActivity implements ProvinceFragment.OnProvinceSelected, CityFragment.OnCitySelected {
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.viewpager)
    ViewPagerEx viewpager;

    EProvinceCity mProvince = null;
    EProvinceCity mCity = null;

    ProvinceCityAdapter mAdapter = null;

    int mCurrentPage = 0;

    @Override
    protected void init() {
        // The adapter is created here with the support fragment manager but attached to the pager
        // only in onLoad.
        mAdapter = new ProvinceCityAdapter(getSupportFragmentManager());
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_province_city);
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
        super.setHeader();
        toolbar.setHeaderTitle(getString(R.string.province_title_location));
        toolbar.setLeftImage(R.mipmap.icon_back);
        toolbar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On the city page the back button returns to the province list instead of
                // leaving.
                if (mCurrentPage == 0) {
                    onBackPressed();
                } else {
                    mCurrentPage = 0;
                    viewpager.setCurrentItem(mCurrentPage);
                }

            }
        });

    }

    @Override
    protected void onLoad() {
        viewpager.setCanScroll(false);
        viewpager.setAdapter(mAdapter);
    }

    /**
     * Null until onProvinceSelected accepts a non-null province.
     */
    public EProvinceCity getCurrentProvince() {
        return mProvince;
    }

    @Override
    public void onProvinceSelected(EProvinceCity province) {
        if (province == null) {
            TraceLog.W(TAG, "empty selected province");
            return;
        }
        mProvince = province;
        // A province without cities ends the activity with RESULT_CANCELED and no data, so the
        // caller gets no selection for it.
        if (mProvince.getCities() == null || mProvince.getCities().isEmpty()) {
            TraceLog.D(TAG, "no sub cities, maybe is a municipality");
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else {
            mCurrentPage = 1;
            viewpager.setCurrentItem(mCurrentPage);
        }
    }

    @Override
    public void onCitySelected(EProvinceCity city) {
        mCity = city;

        setSelectedCity();
    }

    private void setSelectedCity() {
        Intent i = new Intent();
        // The caller reads both SelectedCity and SelectedProvince from the result intent, which
        // comes with RESULT_OK.
        i.putExtra("SelectedCity", mCity);
        i.putExtra("SelectedProvince", mProvince);
        setResult(Activity.RESULT_OK, i);
        finish();
    }
}
