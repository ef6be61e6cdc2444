/*
 * Runs the start-up screen. It sizes the splash image, starts push registration, creates storage
 * folders and restores the saved user and city. It then fires requests for the version check, the
 * province/city list and the app config. Every path of those requests, failures and no network
 * included, sets one of checkUpdate, loadCity or loadConfig and calls toNext, which leaves only
 * once all three are set. The city response becomes a sorted flat city list and a province list
 * with nested cities on the application object, with a default city and province chosen when none
 * is saved.
 */
package com.torrerel.activity;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.android.pushservice.PushManager;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.torrerel.R;
import com.torrerel.adapter.SortCityComparator;
import com.torrerel.common.Constant;
import com.torrerel.core.PreferenceManager;
import com.torrerel.core.UpdateManager;
import com.torrerel.listener.IUpdateListener;
import com.torrerel.listener.LoginListener;
import com.torrerel.net.HttpRequest;
import com.torrerel.response.ConfigResponse;
import com.torrerel.response.ProvinceCityResponse;
import com.torrerel.response.VersionResponse;
import com.torrerel.response.entity.EProvinceCity;
import com.torrerel.response.entity.EVersion;
import com.torrerel.utils.HttpListener2;
import com.torrerel.utils.LoginUtil;
import com.torrerel.utils.NetUtil;
import com.torrerel.utils.SDCardUtils;
import com.torrerel.utils.UserUtil;
import com.torrerel.utils.Util;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity implements
        IUpdateListener,
        LoginListener,
        HttpListener2 {

    private static final int CHECK_UPDATE = 1;
    private static final int GET_CITY = 2;

    private LoginUtil loginUtil;
    private int mWidth;
    private int mHeight;
    @Bind(R.id.image)
    ImageView image;

    /**
     * Completion flags for the three start-up requests. Each request path sets its flag whether
     * the request succeeded or not.
     */
    private boolean checkUpdate;
    private boolean loadCity;
    private boolean loadConfig;

    /**
     * Two Back presses closer than this many milliseconds exit. mExitTouchTime holds the previous
     * press and starts at 0, so the first press only shows the hint.
     */
    private  final long mExitWaitTime = 2000;
    private long mExitTouchTime = 0;

    @Override
    protected void init() {
        super.init();
        loginUtil = new LoginUtil(this,this);
        mWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // The height is fixed at 1.75 times the screen width; for example, a 1080-pixel-wide
        // screen gives a 1080 x 1890 image.
        mHeight = (int)(mWidth * 1.75);

        // Push registration is passed the value that Util.getMetaValue returns for "api_key".
        PushManager.startWork(getApplicationContext(), 0, Util.getMetaValue(this, "api_key"));
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void bindViews() {
        ButterKnife.bind(this);

    }

    @Override
    protected void initViews() {

        // If the image has no layout params yet, new ones are created with the computed size;
        // otherwise the existing ones are resized.
        ViewGroup.LayoutParams lp = image.getLayoutParams();
        if(lp==null){
            lp = new ViewGroup.LayoutParams(mWidth,mHeight);
        }
        else {
            lp.width = mWidth;
            lp.height = mHeight;
        }

        image.setLayoutParams(lp);
        image.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        image.getViewTreeObserver().removeGlobalOnLayoutListener(this);


                    }
                });
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        image.setImageResource(R.mipmap.splash_bg);
        doTask();
    }



    /**
     * startToLoadUser runs before startToLoadCity, which reads mApp.getLoginUser() to pick the
     * per-user preferences. The folder thread and the three requests then finish independently,
     * and whichever one sets the last flag triggers navigation.
     */
    private void doTask(){

        initPath();
        startToCheckUpgrade();
        startToLoadUser();
        startToLoadCity();
        startToLoadConfig();

    }

    @Override
    public void onBackPressed() {
        exitForDoubleClick();
    }



    @Override
    protected void doRecycle() {
        super.doRecycle();
    }

    /**
     * 监听双击按键退出APP
     */
    protected void exitForDoubleClick() {
        // Example: a press at 10,000 ms shows the hint and stores 10,000. A press at 11,500 ms
        // differs by 1,500, which is under 2,000, so the activity recycles and finishes. A later
        // press at 12,500 ms would instead show the hint again.
        long currentTime = System.currentTimeMillis();
        if (currentTime - mExitTouchTime < mExitWaitTime) {
            doRecycle();
            finish();
        }
        else {
            Toast.makeText(this, getString(R.string.exit_2_click), Toast.LENGTH_LONG).show();
            mExitTouchTime = currentTime;
        }

    }

    private void initPath(){

        // The folders are created on a separate thread that nothing waits for, so navigation can
        // happen before they exist.
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        if(SDCardUtils.isCanUseSDCard()){

                            // mkdir creates only the last path level, so the base folder is
                            // created first. The existence checks let repeat launches skip folders
                            // that are already there.
                            File file = new File(Constant.FilePath.BASE_PATH);
                            if(!file.exists()){
                                file.mkdir();
                            }

                            file = new File(Constant.FilePath.TMP_PATH);
                            if(!file.exists()){
                                file.mkdir();
                            }

                            file = new File(Constant.FilePath.CAMERA_PATH);
                            if(!file.exists()){
                                file.mkdir();
                            }
                        }
                    }
                }
        ).start();

    }

    // leaves the splash only after the update check, cities and config are all done
    private void toNext(){
        if(!checkUpdate||!loadCity||!loadConfig)
            return;

        // A user restored by UserUtil.initUser goes to the main screen, and anyone else goes to
        // the guide screen. The login started in startToLoadUser is not waited for.
        if(null != UserUtil.user){
            launchActivity(MainActivity.class);
            finish();
        }
        else{
            launchActivity(GuideActivity.class);
            finish();
        }

    }

    private void startToLoadUser(){
        // initUser reports whether a saved user exists. If one does, it is put on the application
        // object and a login with the stored name and password is started; its callbacks here do
        // nothing, so it does not affect navigation.
        if(UserUtil.initUser(this)){
            mApp.setUser(UserUtil.user);
            loginUtil.loginWithName(UserUtil.user.user_name, UserUtil.user.password);
        }
    }

    private void startToLoadCity(){

        // Restores the saved current city and province from preferences keyed by the user id as
        // text. With no login user nothing is restored, and the application's values stay as they
        // are.
        if(mApp.getLoginUser() != null) {
            PreferenceManager prefs = PreferenceManager.getInstance(mContext, ""+mApp.getLoginUser().getUserid());
            EProvinceCity city = (EProvinceCity)prefs.getSerializable("CurrentCity",null);
            mApp.setCurrentCity(city);
            prefs = PreferenceManager.getInstance(mContext, ""+mApp.getLoginUser().getUserid());
            city = (EProvinceCity)prefs.getSerializable("CurrentProvince", null);
            mApp.setCurrentProvince(city);
        }

        // Without a network the city list is not fetched. The flag is set at once, so the splash
        // can move on with whatever city data is already stored.
        if(!NetUtil.isNetworkAvailable(this)){
            Toast.makeText(this, getString(R.string.network_invaild), Toast.LENGTH_SHORT).show();
            loadCity = true;
            toNext();
            return;
        }

        new CityTask().doRequest(null);
    }

    private void startToLoadConfig(){

        if(!NetUtil.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, getString(R.string.network_invaild), Toast.LENGTH_SHORT).show();
            loadConfig = true;
            toNext();
            return;
        }
        new ConfigTask().doRequest(null);
    }

    private void startToCheckUpgrade(){
        if(!NetUtil.isNetworkAvailable(this)){
            Toast.makeText(this,getString(R.string.network_invaild),Toast.LENGTH_SHORT).show();
            checkUpdate = true;
            toNext();
            return;
        }
        new UpgradeTask().doRequest(null);
    }

    /**
     * While the update notice dialog is up, checkUpdate stays unset, and only the IUpdateListener
     * methods below, registered through setCallback, set it. Without SD card storage or without
     * version info, the check counts as done at once.
     */
    private void showUpgrade(EVersion info){
        if(info != null){

            String url = info.getUrl();
            // The URL is percent-decoded before it is handed to UpdateManager; for example, %2F
            // becomes /.
            url = URLDecoder.decode(url);

            if(SDCardUtils.isCanUseSDCard()) {
                UpdateManager updateManager = new UpdateManager(this, url, getString(R.string.new_version), info.getDescription(),
                        (info.getLength() == null ? 0 : Double.valueOf(info.getLength())));
                updateManager.setCallback(this);
                updateManager.showNoticeDialog();
            }
            else{
                checkUpdate = true;
                toNext();
            }
        }
        else{
            checkUpdate = true;
            toNext();
        }
    }

    /**
     * Either choice in the update dialog counts as a finished update check, so the splash may
     * continue.
     */
    @Override
    public void clickUPdate() {
        checkUpdate = true;
        toNext();
    }

    @Override
    public void clickCancelUpdate() {
        checkUpdate = true;
        toNext();

    }

    @Override
    public void loginSuccess(int loginType) {

    }

    @Override
    public void loginFailed(int loginType, String msg) {

    }

    @Override
    public void onFailed(int requestId, String msg) {
        switch (requestId){
            case CHECK_UPDATE:

                checkUpdate = true;
                toNext();
                break;
        }
    }

    @Override
    public void onSuccess(int requestId, JSONObject json) {
        switch (requestId){
            case CHECK_UPDATE:
                // The JSON is turned back into text and parsed by Gson into a VersionResponse,
                // then handed to showUpgrade just as UpgradeTask does.
                VersionResponse response = new Gson().fromJson(json.toString(), VersionResponse.class);
                showUpgrade(response.getResult());
                break;
        }
    }

    /**
     * Loads the app config list with 3-second connect and read timeouts. Every response, good or
     * bad, ends with loadConfig set, so a config error only shows a toast and does not hold the
     * splash.
     */
    private class ConfigTask implements HttpRequest.OnResponseReceived{

        private Gson mParser;
        private HttpRequest mRequest;

        public ConfigTask(){
            mParser = new Gson();
            mRequest = new HttpRequest.Builder()
                    .with(mContext)
                    .connectTimeout(3000)
                    .readTimeout(3000)
                    .callback(this)
                    .build();
        }

        @Override
        public void prePost() {

        }

        @Override
        public void doRequest(RequestParams params) {
            mRequest.doPost("http://appservice.example:9999/api/getConfig.do");
        }

        @Override
        public void handleResponse(int respCode, String response) {
            // A non-200 status or an empty body only shows a toast, and a parsed response with a
            // nonzero err shows the server's errMsg.
            if(200 != respCode){
                Toast.makeText(mContext, getString(R.string.internal_error), Toast.LENGTH_SHORT).show();

            }
            else if(TextUtils.isEmpty(response)) {
                Toast.makeText(mContext, getString(R.string.getdata_err), Toast.LENGTH_SHORT).show();
            }
            else{
                ConfigResponse configResponse = mParser.fromJson(response, ConfigResponse.class);
                int rc = configResponse.getErr();
                String des = configResponse.getErrMsg();
                if (0 != rc) {
                    Toast.makeText(mContext, des, Toast.LENGTH_SHORT).show();
                }
                else {
                    // The stored configs are replaced only by a non-empty result, so an empty list
                    // leaves the earlier values on the application object.
                    if(configResponse.getResult()!=null&&!configResponse.getResult().isEmpty()){
                        mApp.setConfigs((ArrayList)configResponse.getResult());
                    }
                }
            }
            loadConfig = true;
            toNext();
        }
    }

    /**
     * Asks the server whether a newer version exists, with longer timeouts than the other
     * requests: 10 s to connect and 30 s to read.
     */
    private class UpgradeTask implements HttpRequest.OnResponseReceived{
        private HttpRequest mRequest;
        private Gson mParser;

        public UpgradeTask(){
            mParser = new Gson();
            mRequest = new HttpRequest.Builder()
                    .with(mContext)
                    .connectTimeout(10000)
                    .readTimeout(30000)
                    .callback(this)
                    .build();
        }

        @Override
        public void doRequest(RequestParams params) {
            // A null params is replaced with a new one, so startToCheckUpgrade can pass null.
            if(params==null){
                params = new RequestParams();
            }
            // Sends device type "0" and this app's version as reported by Util.getVersion.
            params.put("deviceType","0");
            params.put("version_no", Util.getVersion(SplashActivity.this));
            mRequest.doPost("http://appservice.example:9999/api/getversion.do",params);
        }

        @Override
        public void prePost() {

        }

        @Override
        public void handleResponse(int respCode, String response) {
            // Every failure branch sets checkUpdate itself; on success the flag is left to
            // showUpgrade.
            if(200 != respCode){
                Toast.makeText(mContext, getString(R.string.internal_error), Toast.LENGTH_SHORT).show();
                checkUpdate = true;
                toNext();
                return;
            }

            if (TextUtils.isEmpty(response)) {
                checkUpdate = true;
                toNext();
                return;
            }

            VersionResponse baseResponse = mParser.fromJson(response, VersionResponse.class);
            int err = baseResponse.getErr();
            if (0 != err) {
                checkUpdate = true;
                toNext();
                return;
            }
            showUpgrade(baseResponse.getResult());
        }
    }

    /**
     * Fetches the combined province and city list with no loading indicator and 3-second timeouts.
     * The result is reshaped twice from the same objects: first into sorted cities, then into
     * provinces.
     */
    private class CityTask implements HttpRequest.OnResponseReceived{
        private HttpRequest mRequest;
        private Gson mParser;

        public CityTask(){
            mParser = new Gson();
            mRequest = new HttpRequest.Builder()
                    .with(mContext)
                    .connectTimeout(3000)
                    .readTimeout(3000)
                    .callback(this)
                    .showLoading(false)
                    .build();
        }
        @Override
        public void prePost() {

        }

        @Override
        public void doRequest(RequestParams params) {

            if(params==null){
                params = new RequestParams();
            }

            params.put("type",1);

            mRequest.doPost("http://appservice.example:9999/api/getOptions.do",params);
        }

        @Override
        public void handleResponse(int respCode, String response) {
            if(200 != respCode){
                Toast.makeText(mContext, getString(R.string.internal_error), Toast.LENGTH_SHORT).show();
            }

            else if (TextUtils.isEmpty(response)) {
                Toast.makeText(mContext, getString(R.string.getdata_err), Toast.LENGTH_SHORT).show();
            }
            else {
                ProvinceCityResponse baseResponse = mParser.fromJson(response, ProvinceCityResponse.class);
                int rc = baseResponse.getErr();
                String des = baseResponse.getErrMsg();
                if (0 != rc) {
                    Toast.makeText(mContext, des, Toast.LENGTH_SHORT).show();
                } else {
                    // rebuildHotCities runs first, so any current city it picks is already set
                    // when rebuildProvinceCities checks for one. Both lists share the same city
                    // objects, including the "#" identifier set on hot cities.
                    mApp.setSortCities((ArrayList<EProvinceCity>) rebuildHotCities(baseResponse.getResult()));
                    mApp.setProvinces((ArrayList<EProvinceCity>) rebuildProvinceCities(baseResponse.getResult()));
                }
            }
            loadCity = true;
            toNext();
        }
    }

    /**
     * Builds the flat, sorted list of entries with a nonzero parent and picks a current city if
     * none is known. With a login user, the saved city is reloaded; if there is none, a saved
     * "CurrentCityID" is matched against each city's id, and only with no saved id is the
     * hard-coded default name matched. Example: a saved id "12" picks the city whose id is 12, the
     * default name is ignored, and if no city has id 12 none is picked. A picked city is also
     * stored in preferences when a login user exists.
     */
    private List<EProvinceCity> rebuildHotCities(List<EProvinceCity> cities){
        boolean bCitySet = false;
        String id = null;
        if(mApp.getLoginUser() != null) {
            mApp.setCurrentCity((EProvinceCity) PreferenceManager.getInstance(mContext, "" + mApp.getLoginUser().getUserid()).getSerializable("CurrentCity", null));
            if(mApp.getCurrentCity() == null) {
                bCitySet = false;
                id = PreferenceManager.getInstance(mContext, "" + mApp.getLoginUser().getUserid()).get("CurrentCityID", "");
            }
            else {
                bCitySet = true;
            }
        }
        else if(mApp.getCurrentCity() != null){
            bCitySet = true;
        }

        List<EProvinceCity> retCities = new ArrayList<EProvinceCity>();
        for(int i=0;i<cities.size();i++){
            EProvinceCity city = cities.get(i);

            // remove if it is the province
            if(city == null || 0 == city.getParent())
                continue;

            if(!bCitySet) {

                // set by id first
                if(!TextUtils.isEmpty(id) && Integer.valueOf(id).equals(city.getId()) ){
                    bCitySet = true;
                    mApp.setCurrentCity(city);
                    if(mApp.getLoginUser() != null) {
                        PreferenceManager.getInstance(mContext, "" + mApp.getLoginUser().getUserid()).put("CurrentCity", city);
                    }
                }
                else if(TextUtils.isEmpty(id) && city.getName().equalsIgnoreCase("北京市")){
                    bCitySet = true;
                    mApp.setCurrentCity(city);
                    if(mApp.getLoginUser() != null) {
                        PreferenceManager.getInstance(mContext, "" + mApp.getLoginUser().getUserid()).put("CurrentCity", city);
                    }
                }
            }

            // Hot cities get "#" as their external identifier before sorting; the resulting order
            // is whatever SortCityComparator defines.
            if(true == city.getHot_flag()){
                city.setExternal_identifier("#");
            }

            retCities.add(city);
        }

        // sort cities
        SortCityComparator comparator = new SortCityComparator();
        Collections.sort(retCities, comparator);

        return retCities;
    }

    /**
     * Builds the province list. Entries with parent 0 are appended as provinces, and every other
     * entry is attached to each province already in the result whose id equals its parent, so a
     * city listed before its province is not attached. When no current city or province is set,
     * the one with the hard-coded default name is chosen and saved for a login user.
     */
    private List<EProvinceCity> rebuildProvinceCities(List<EProvinceCity> cities){

        boolean provinceSet = false;
        if(mApp.getCurrentProvince() != null){
            provinceSet = true;
        }


        boolean citySet = false;
        if(mApp.getCurrentCity() != null){
            citySet = true;
        }

        List<EProvinceCity> result = new ArrayList<EProvinceCity>();
        for(int i=0;i<cities.size();i++){
            EProvinceCity city = cities.get(i);

            if(city.getParent() != 0) {
                insertToProvince(result, city);
                if(!citySet && city.getName().equalsIgnoreCase("北京市")){
                    mApp.setCurrentCity(city);
                    citySet = true;
                    if(mApp.getLoginUser() != null) {
                        PreferenceManager.getInstance(mContext, "" + mApp.getLoginUser().getUserid()).put("CurrentCity", city);
                    }
                }

            }else {
                result.add(city);
                if(!provinceSet && city.getName().equalsIgnoreCase("北京市")){
                    mApp.setCurrentProvince(city);
                    provinceSet = true;
                    if(mApp.getLoginUser() != null) {
                        PreferenceManager.getInstance(mContext, "" + mApp.getLoginUser().getUserid()).put("CurrentProvince", city);
                    }
                }
            }
        }

        return result;
    }

    /**
     * A province's cities list is created only when it is null, so any cities the response already
     * put on a province are kept and new ones are appended after them.
     */
    private void insertToProvince(List<EProvinceCity> provinces, EProvinceCity city){
        for(int i=0;i<provinces.size();i++){
            EProvinceCity p = provinces.get(i);
            if(p.getId() == city.getParent()){
                if(p.getCities() == null){
                    p.setCities(new ArrayList<EProvinceCity>());
                }
                p.getCities().add(city);
            }
        }
    }

}
