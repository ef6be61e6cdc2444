/*
 * Serves as the base of the app's activities. onCreate sets the shared context fields, restores
 * cached app-wide state, registers the activity with PQApplication, and then calls hooks that
 * subclasses fill in. The hook order is init, setContent, bindViews, initViews, setHeader,
 * setFooter, setListener, onLoad, so init runs before any layout exists and onLoad runs last.
 * onSaveInstanceState and parseSavedInstance carry the application's user, city, province, list
 * and config caches through the saved Bundle. onDestroy dismisses the loading dialog, calls
 * doRecycle and unregisters the activity.
 */
package com.torrerel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.torrerel.core.PQApplication;
import com.torrerel.database.bean.UserBean;
import com.torrerel.response.entity.EProvinceCity;
import com.torrerel.view.Toolbar;
import com.torrerel.widget.dialog.LoadingDialog;
import com.tencent.stat.StatService;

import java.util.ArrayList;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Both context and mContext point at this activity and are set at the start of onCreate.
     */
    public Activity context;
    public Activity mContext = null;
    public PQApplication mApp = null;
    /**
     * This is the runtime subclass's simple name, for example "AttentionsActivity" for that
     * subclass.
     */
    protected String TAG = getClass().getSimpleName();
    protected Toolbar toolbar = null;
    public LayoutInflater mInflater;
    public UserBean user;
    public Bundle mBundle = null;

    private LoadingDialog mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        mContext = this;
        mApp = (PQApplication) getApplication();

        mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // The dialog is created before any hook runs, so showLoading works from init onward.
        mLoading = new LoadingDialog(mContext);

        // Runs only after a recreation. It writes the cached values back into the application
        // object before any subclass hook runs.
        if(savedInstanceState != null){
            parseSavedInstance(savedInstanceState);
        }
        // Read after saved state is restored, so after recreation this holds the restored user.
        user = mApp.getLoginUser();

        // push activities
        mApp.pushActivity(this);

        // After this, mBundle is never null; without extras it is an empty Bundle, so subclasses
        // can read it without a check.
        mBundle = getIntent().getExtras();
        if(mBundle == null){
            mBundle = new Bundle();
        }

        // init runs before setContent, so a subclass must not touch views in it.
        init();

        setContent();
        bindViews();
        initViews();
        setHeader();
        setFooter();
        setListener();
        onLoad();

    }
    /**
     * Each key is restored only if it is present. Keys that are absent leave the application's
     * current value untouched.
     */
    protected void parseSavedInstance(Bundle bundle){
        if(bundle != null){
            if(bundle.containsKey("CacheUser")){
                mApp.setUser((UserBean)bundle.getSerializable("CacheUser"));
            }
            if(bundle.containsKey("CacheCity")){
                mApp.setCurrentCity((EProvinceCity)bundle.getSerializable("CacheCity"));
            }
            if(bundle.containsKey("CacheProvince")){
                mApp.setCurrentProvince((EProvinceCity)bundle.getSerializable("CacheProvince"));
            }
            if(bundle.containsKey("CacheCityList")){
                mApp.setSortCities((ArrayList)bundle.getSerializable("CacheCityList"));
            }
            if(bundle.containsKey("CacheProvinceList")){
                mApp.setProvinces((ArrayList)bundle.getSerializable("CacheProvinceList"));
            }
            if(bundle.containsKey("CacheConfigs")){
                mApp.setConfigs((ArrayList)bundle.getSerializable("CacheConfigs"));
            }
        }
    }

    /**
     * Writes a key only when its value is non-null. These keys are the ones parseSavedInstance
     * reads, so renaming one means renaming it in both places.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if(mApp.getLoginUser() != null){
            outState.putSerializable("CacheUser", mApp.getLoginUser());
        }
        if(mApp.getCurrentCity() != null){
            outState.putSerializable("CacheCity", mApp.getCurrentCity());
        }
        if(mApp.getCurrentProvince() != null){
            outState.putSerializable("CacheProvince", mApp.getCurrentProvince());
        }
        if(mApp.getSortCities() != null){
            outState.putSerializable("CacheCityList", mApp.getSortCities());
        }
        if(mApp.getProvinces() != null){
            outState.putSerializable("CacheProvinceList", mApp.getProvinces());
        }
        if(mApp.getConfigs() != null){
            outState.putSerializable("CacheConfigs", mApp.getConfigs());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume and onPause both pass this activity to StatService.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Dismisses the loading dialog first, then doRecycle and popActivity run after
        // super.onDestroy.
        hideLoading();
        super.onDestroy();
        doRecycle();
        // pop the activity
        mApp.popActivity(this);
    }

    /**
     * These are empty defaults. A subclass must override only setContent, bindViews and initViews.
     */
    protected void init(){}
    protected abstract void setContent();
    protected abstract void bindViews();
    protected abstract void initViews();
    protected void setHeader(){};
    protected void setFooter(){};
    protected void setListener(){};
    protected void onLoad(){}
    protected void doRecycle(){};

    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void onBackPressed() {
        // Requests a garbage collection and then finishes without calling super.onBackPressed.
        System.gc();
        this.finish();
    }

    /**
     * Show loading dialog
     */
    public void showLoading() {
        if(mLoading != null) {
            mLoading.show();
        }
    }

    /**
     * Hide loading dialog
     */
    public void hideLoading() {
        if(mLoading != null) {
            mLoading.dismiss();
        }
    }

    /**
     * launch activity
     *
     * @param clazz
     */
    public void launchActivity(Class<? extends Activity> clazz) {
        // A null bundle adds no extras to the intent.
        launchActivity(clazz, null);
    }

    /**
     * Launch activity with intent
     *
     * @param intent
     */
    public void launchActivity(Intent intent) {
        startActivity(intent);
    }
    /**
     * Launch activity with parameter
     *
     * @param clazz
     */
    public void launchActivity(Class<? extends Activity> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);

        if(bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * Launch activity with parameter for result
     *
     * @param clazz
     */
    public void launchActivityForResult(Class<? extends Activity> clazz,
                                        int requestCode) {
        launchActivityForResult(clazz, null, requestCode);
    }

    /**
     * Launch activity with parameter for result
     *
     * @param clazz
     */
    public void launchActivityForResult(Class<? extends Activity> clazz,
                                        Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, clazz);

        if(bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }


    /**
     * The flags clear the current task and start MainActivity as the root of a new one. The passed
     * activity is then finished as well.
     */
    public void toMainActivity(Activity activity) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(intent);
        activity.finish();
    }

    public void showToast(String tip){
        Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
    }

}
