/*
 * Lets a user pick followed brands from two DragGrid sections, a selected grid and an all-brands
 * grid, and sends the choice to the server. init reads the UserId and ViewSource extras, and
 * onLoad requests the brand list through BrandTask. The response fills mAllData, and updateUI
 * moves brands marked "x" into mSelData before filling both adapters. A tap in the all grid moves
 * a brand into the selected adapter, and the delete callback moves it back; both change the
 * adapters' lists directly. The Done button passes the selected adapter's list to SaveTask, and a
 * successful save ends the screen with RESULT_OK.
 */
package com.torrerel.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.loopj.android.http.RequestParams;
import com.torrerel.R;
import com.torrerel.adapter.DragAdapter;
import com.torrerel.common.Constant;
import com.torrerel.core.PreferenceManager;
import com.torrerel.database.DbUtil;
import com.torrerel.database.bean.UserBean;
import com.torrerel.net.HttpRequest;
import com.torrerel.response.BaseResponse;
import com.torrerel.response.BrandResponse;
import com.torrerel.response.entity.EBrand;
import com.torrerel.utils.NetUtil;
import com.torrerel.utils.TraceLog;
import com.torrerel.view.Toolbar;
import com.torrerel.widget.DragGrid;

import java.util.ArrayList;
import java.util.List;

public class FavBrandActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.sel_grid)
    DragGrid selGrid;

    @Bind(R.id.sel_root)
    LinearLayout selRoot;

    @Bind(R.id.all_grid)
    DragGrid allGrid;

    @Bind(R.id.all_root)
    LinearLayout allRoot;

    @Bind(R.id.scroll_view)
    ScrollView scrollView;

    @Bind(R.id.mask)
    View mask;

    @Bind(R.id.footer)
    TextView footer;

    /**
     * Backs selGrid; its list is what SaveTask sends when Done is tapped.
     */
    DragAdapter mSelAdapter = null;

    /**
     * Backs allGrid; items leave it on a tap and return to it through mSelAdapter's delete
     * callback.
     */
    DragAdapter mAllAdapter = null;

    /**
     * Full-window overlay attached to the decor view in init, used as the parent of mAnimImage.
     */
    LinearLayout mAnimRoot = null;

    ImageView mAnimImage = null;

    /**
     * True while the translation animation from doTranslationAnim runs; taps in the all grid are
     * ignored while it is set.
     */
    boolean isMove = false;

    /**
     * Where the screen was opened from; it stays -1 when the Intent has no extras. A value equal
     * to Constant.ViewDef.REGISTER shows the footer and drops the back arrow.
     */
    int mSource = -1;

    /**
     * Brands the server marked as followed, refilled by selBrandFilter on each updateUI.
     */
    List<EBrand> mSelData = null;

    /**
     * Server brand list; selBrandFilter removes the followed brands from it in place, so
     * afterwards it holds only unfollowed ones.
     */
    List<EBrand> mAllData = null;

    /**
     * Whose brands are loaded; when it equals the logged-in user's id, the result is also saved to
     * the local database.
     */
    String mUserId;

    @Override
    protected void init() {
        super.init();

        mSelAdapter = new DragAdapter(mContext);

        mAllAdapter = new DragAdapter(mContext);

        // Adding the overlay to the decor view rather than the content layout lets it span the
        // whole window, toolbar included.
        ViewGroup moveViewGroup = (ViewGroup) getWindow().getDecorView();

        mAnimRoot = new LinearLayout(this);

        // -1 is MATCH_PARENT for both width and height.
        mAnimRoot.setLayoutParams(new LinearLayout.LayoutParams(-1,-1));

        moveViewGroup.addView(mAnimRoot);


        Bundle b = getIntent().getExtras();
        if ( b != null ) {
            // If extras exist but lack ViewSource, getInt returns 0, not -1.
            mUserId = b.getString("UserId");
            mSource = b.getInt("ViewSource");
        }

    }

    @Override
    protected void setContent() {

        setContentView(R.layout.activity_fav_brand);

    }


    @Override
    protected void bindViews() {

        ButterKnife.bind(this);

    }

    @Override
    protected void initViews() {

        if(Constant.ViewDef.REGISTER == mSource) {
            //Source=5 时显示 Footer
            footer.setVisibility(View.VISIBLE);
        } else {
            footer.setVisibility(View.GONE);
        }

        // The guide mask is shown until it is tapped once; the "4" flag in the UserGuideFlag
        // preferences records that tap, so later visits skip the mask.
        PreferenceManager pm = PreferenceManager.getInstance(mContext, "UserGuideFlag");
        boolean flag = pm.get("4", false);
        if(flag) {
            mask.setVisibility(View.GONE);
        } else {
            mask.setVisibility(View.VISIBLE);
            mask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mask.setVisibility(View.GONE);

                    PreferenceManager pm = PreferenceManager.getInstance(mContext,"UserGuideFlag");
                    pm.put("4", true);

                }
            });
        }

    }

    @Override
    protected void setHeader() {

        toolbar.setHeaderTitle(getString(R.string.fav_brand_title));

        // Done saves the current selection through startToCollectBrand.
        toolbar.setRightText(R.string.btn_done);
        toolbar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startToCollectBrand();
            }
        });

        // When opened from registration the toolbar gets no back arrow, so the user leaves through
        // the footer or the system back key, which still reaches onBackPressed.
        if(mSource != Constant.ViewDef.REGISTER) {
            toolbar.setLeftImage(R.mipmap.icon_back);
            toolbar.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }

    }

    @Override
    protected void setListener() {
        super.setListener();

        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMainActivity();
            }
        });

        // This relies on init having already created both adapters.
        allGrid.setAdapter(mAllAdapter);
        selGrid.setAdapter(mSelAdapter);

        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the scroll to the top happens only after
                // the first layout pass.
                scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                //滚动到顶端
                scrollView.smoothScrollTo(0, 0);

            }
        });

        // The deleted brand is read before removeItem, because pos indexes the selected list. It
        // goes back into the all list at the position held in its index field. When the selected
        // list empties, its section is hidden and the grid's drag status is reset to 0.
        mSelAdapter.setDeleteCallback(new DragAdapter.OnDelete() {
            @Override
            public void onDelete(int pos) {
                //删除已经选择的品牌 add 到 所有品牌中
                //get del item
                EBrand b = (EBrand) mSelAdapter.getBrandList().get(pos);
                //add to all
                mAllAdapter.insertItemByIndex(b, b.index);
                mAllAdapter.notifyDataSetChanged();
                // The all section is shown again because it may have been hidden when its list ran
                // empty.
                allRoot.setVisibility(View.VISIBLE);

                mSelAdapter.removeItem(pos);
                mSelAdapter.notifyDataSetChanged();

                if ( mSelAdapter.getBrandList() == null || mSelAdapter.getBrandList().isEmpty() ) {
                    selRoot.setVisibility(View.GONE);
                    selGrid.changeDragStatus(0);
                }
            }
        });

        allGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Guards against positions past the end of the all list; such taps are only
                // logged.
                if(mAllAdapter.getBrandList() != null && position < mAllAdapter.getBrandList().size() ) {
                    if (isMove) {
                        TraceLog.W(TAG, "image is moving");
                    } else {

                        // The selected section is shown before adding, because updateUI or the
                        // delete callback may have hidden it while it was empty.
                        selRoot.setVisibility(View.VISIBLE);

                        int[] src = new int[2];
                        allGrid.findViewWithTag(position).getLocationOnScreen(src);

                        // The brand is read before removeItem, so the same object moves from the
                        // all adapter into the selected adapter.
                        EBrand b = (EBrand) mAllAdapter.getBrandList().get(position);
                        mSelAdapter.addItem(b);
                        mSelAdapter.notifyDataSetChanged();


                        mAllAdapter.removeItem(position);
                        mAllAdapter.notifyDataSetChanged();

                        // Hides the all section once its last brand has moved.
                        if (mAllAdapter.getBrandList() == null || mAllAdapter.getBrandList().isEmpty()) {
                            allRoot.setVisibility(View.GONE);
                        }
                    }

                } else {
                    TraceLog.W(TAG,"invalid position, pos=" + position + ", all brand size=" + mAllAdapter.getBrandList().size());
                }
            }
        });

    }

    @Override
    protected void onLoad() {
        super.onLoad();

        startToLoadBrandFromServer();

    }

    @Override
    public void onBackPressed() {

        // A back press while selGrid's drag status is not 0 only resets the status to 0; the
        // screen closes on the next press.
        if ( selGrid.getStatus() != 0) {
            selGrid.changeDragStatus(0);
        } else {
            super.onBackPressed();
        }

    }


    /**
     * 保存关注品牌
     */
    private void startToCollectBrand() {

        // Without a network connection only a toast is shown and nothing is sent.
        if (!NetUtil.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, getString(R.string.network_invaild),
                    Toast.LENGTH_LONG).show();
            return;
        }

        UserBean user = mApp.getLoginUser();
        // With no logged-in user the save is skipped and only logged.
        if ( user == null) {

            TraceLog.D(TAG, "did not login");
        } else {
            //sync to server

            RequestParams params = new RequestParams();

            // SaveTask captures the selected ids when it is constructed, so later edits to the
            // grid do not change this request.
            new SaveTask(mSelAdapter.getBrandList()).doRequest(params);

        }


    }

    private void startToLoadBrandFromServer() {

        if (!NetUtil.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, getString(R.string.network_invaild),
                    Toast.LENGTH_LONG).show();
            return;
        }

        UserBean user = mApp.getLoginUser();
        // A logged-in user with an id is required even though BrandTask replaces targetUserid with
        // mUserId when that is set. For example, mUserId "42" with logged-in user "7" loads the
        // brands of user 42.
        if ( user == null || user.getUserid() == null ) {

            TraceLog.W(TAG, "not login");
            return;
        }

        RequestParams params = new RequestParams();
        params.put("targetUserid", user.getUserid());

        new BrandTask().doRequest(params);

    }


    /**
     * Moves every brand whose scbs is "x", ignoring case, from mAllData to mSelData in their
     * original order. After a removal i is decremented, so the element that shifted into slot i is
     * checked next. For [A(x), B(x), C], A is removed at i=0 and i returns to 0, then B is removed
     * there and C stays. mSelData is cleared first, and nothing changes when mAllData is null.
     */
    private void selBrandFilter() {

        if ( mAllData != null ) {

            if ( mSelData == null ) {
                mSelData = new ArrayList<>();
            }

            mSelData.clear();

            for ( int i=0; i < mAllData.size(); i++ ) {
                EBrand brand = mAllData.get(i);

                if ( brand.getScbs().equalsIgnoreCase("x")) {
                    mSelData.add(mAllData.remove(i));
                    i--;
                }
            }
        }

    }

    private void updateUI() {

        //关注品牌筛选
        selBrandFilter();

        // The filtered lists go to the adapters first, and each section's visibility is then
        // decided from the adapter's list.
        mSelAdapter.setData(mSelData);
        mSelAdapter.notifyDataSetChanged();

        mAllAdapter.setData(mAllData);
        mAllAdapter.notifyDataSetChanged();

        //初始化 已关注品牌区 和 待选品牌区
        if (mSelAdapter.getBrandList() == null || mSelAdapter.getBrandList().isEmpty()) {
            // An empty section is hidden rather than shown as an empty grid.
            selRoot.setVisibility(View.GONE);
        } else {
            selRoot.setVisibility(View.VISIBLE);
        }

        if (mAllAdapter.getBrandList() == null || mAllAdapter.getBrandList().isEmpty()) {
            allRoot.setVisibility(View.GONE);
        } else {
            allRoot.setVisibility(View.VISIBLE);
        }

    }

    private void doTranslationAnim(int[] src, int[] dst) {

        AnimatorSet as = createAnimitor(dst[0] - src[0], dst[1] - src[1]);
        as.setDuration(500);
        as.setInterpolator(new OvershootInterpolator());
        as.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {

                isMove = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                mSelAdapter.setHideItem(-1);
                mAllAdapter.setHideItem(-1);
                isMove = false;
                removeFloatImage();
            }

        });
        as.start();


    }

    private AnimatorSet createAnimitor(int offsetX, int offsetY) {

        ObjectAnimator animX = ObjectAnimator.ofFloat(mAnimImage, "translationX", 0, offsetX);
        ObjectAnimator animY = ObjectAnimator.ofFloat(mAnimImage, "translationY", 0, offsetY);
        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.playTogether(animX, animY);

        return animSetXY;
    }

    private void createFloatImage(View v, int left, int top, int width, int height ) {

        TraceLog.W(TAG, "createDragImage, x="+ left + ",y=" +top + ", width=" + width + ", height=" + height);

        v.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());


        LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(width, height);
        imgParam.leftMargin = left;
        imgParam.topMargin = top - toolbar.getMeasuredHeight();

        if ( mAnimImage == null ) {
            mAnimImage = new ImageView(this);
        }
        mAnimImage.setImageBitmap(bitmap);
        mAnimImage.setLayoutParams(imgParam);
        mAnimRoot.setPadding(0, toolbar.getMeasuredHeight(),0,0);
        mAnimRoot.removeAllViews();
        mAnimRoot.addView(mAnimImage);
        v.destroyDrawingCache();
        v.setDrawingCacheEnabled(false);

    }

    private void removeFloatImage() {

        if (mAnimImage != null ) {
            mAnimRoot.removeView(mAnimImage);
        }
    }

    private int getInsertPos(DragAdapter adapter, int index) {

        if (adapter.getBrandList() != null) {

            for (int i = 0; i < adapter.getBrandList().size(); i++) {

                EBrand  b = (EBrand) adapter.getBrandList().get(i);
                if ( b.index == index ) {
                    TraceLog.W(TAG, "get insert pos:" + i);
                    return i;
                }

            }
            //如果没有找到合适位置，返回最后一个位置
            return adapter.getBrandList().size();

        }

        return 0;
    }

    private void showFavDetailActivity() {

        if ( mSelAdapter.getBrandList() == null || mSelAdapter.getBrandList().isEmpty() ){

            Toast.makeText(mContext, getString(R.string.fav_brand_empty_select), Toast.LENGTH_SHORT).show();
            return;
        }


        UserBean user = mApp.getLoginUser();
        String s = (TextUtils.isEmpty("" + user.getUserid())) ? "" + user.getUserid() : "" + user.getUserid();

        Bundle b = new Bundle();
        b.putString("UserId", s);
        b.putInt("ViewSource", 1);
        launchActivity(FavProductActivity.class, b);
    }

    private void showMainActivity() {

        // Records RegisterFlag as 1 before going to the main screen.
        PreferenceManager pm = PreferenceManager.getInstance(mContext,"RegisterFlag");
        pm.put("RegisterFlag", 1);

        toMainActivity(FavBrandActivity.this);

    }


    /**
     * Loads the brand list with a 10 s connect timeout and a 30 s read timeout. handleResponse
     * calls updateUI on every path, so the grids always reflect the current mAllData.
     */
    private class BrandTask implements HttpRequest.OnResponseReceived{

        private Gson mParser = new Gson();

        private HttpRequest mRequest = new HttpRequest.Builder()
                .with(mContext)
                .connectTimeout(10000)
                .readTimeout(30000)
                .callback(this).build();

        public BrandTask(){
        }

        @Override
        public void prePost() {
        }

        @Override
        public void doRequest(RequestParams params) {

            // Accepts null params by creating an empty set.
            if ( params == null ) {
                params = new RequestParams();
            }

            // A non-empty mUserId overrides any targetUserid the caller put in.
            if (!TextUtils.isEmpty(mUserId)) {
                params.put("targetUserid", mUserId);
            }

            mRequest.doPost( "http://service.example:9999/shopapp/m/app/getBrandList.do", params);

        }

        @Override
        public void handleResponse(int statusCode, String content) {

            // hideLoading runs on every response, whatever its status.
            hideLoading();

            if ( 200 != statusCode ) {
                Toast.makeText(mContext, getString(R.string.internal_error), Toast.LENGTH_SHORT).show();
            } else {

                if(!TextUtils.isEmpty(content)) {
                    BrandResponse response;
                    try {
                        response = mParser.fromJson(content, BrandResponse.class);
                    } catch (JsonParseException e) {
                        response = null;
                    }
                    if (null == response) {
                        Toast.makeText(mContext, getString(R.string.getdata_err), Toast.LENGTH_SHORT).show();
                        updateUI();
                        return;
                    }
                    int code = response.getErr();
                    String msg = response.getErrMsg();
                    // A non-zero err shows the server's message and refreshes the grids with the
                    // previous mAllData.
                    if (0 != code) {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        updateUI();
                        return;
                    }
                    mAllData = response.getResult();
                    //保存品牌
                    UserBean user = mApp.getLoginUser();
                    // The ids are compared as strings ignoring case, so the local copy is written
                    // only when the loaded brands belong to the logged-in user.
                    if ( !TextUtils.isEmpty(mUserId) && user != null && !TextUtils.isEmpty(""+user.getUserid())
                            && mUserId.equalsIgnoreCase("" + user.getUserid()) ) {

                        DbUtil.getBrandService().saveBrands(mAllData);
                    } else {
                        TraceLog.D(TAG,"targetUserid is not myself");
                    }


                } else {
                    Toast.makeText(mContext, getString(R.string.getdata_err), Toast.LENGTH_SHORT).show();
                }
            }

            updateUI();
        }

    } // end inner class


    /**
     * Sends the selected brand ids to the server and closes the screen with RESULT_OK on success.
     */
    private class SaveTask implements HttpRequest.OnResponseReceived{

        private Gson mParser = new Gson();

        private HttpRequest mRequest = new HttpRequest.Builder()
                .with(mContext)
                .connectTimeout(10000)
                .readTimeout(30000)
                .callback(this).build();
        private String mCollectedId;

        public SaveTask(List<EBrand> list) {

            // Joins the ppid values with ";" and drops the trailing separator. Ppids 3, 8 and 15
            // give "3;8;15", and an empty list gives an empty string.
            StringBuffer buf = new StringBuffer();
            for (int i=0; i<list.size(); i++) {
                buf.append(list.get(i).getPpid());
                buf.append(";");
            }

            if ( buf.length() > 0 ) {
                buf.deleteCharAt(buf.length()-1);
            }

            mCollectedId = buf.toString();

        }


        @Override
        public void prePost() {
            showLoading();
        }

        @Override
        public void doRequest(RequestParams params) {

            // Unlike BrandTask, this method needs non-null params; number and type are sent as
            // fixed values.
            params.put("collectedId", mCollectedId);
            params.put("number", 1);
            params.put("type", 3);
            mRequest.doPost( "http://service.example:9999/shopapp/m/app/changeCollect.do", params);

        }

        @Override
        public void handleResponse(int statusCode, String content) {

            hideLoading();

            if ( 200 != statusCode ) {
                Toast.makeText(mContext, getString(R.string.internal_error), Toast.LENGTH_SHORT).show();
            } else {

                if(!TextUtils.isEmpty(content)) {
                    BaseResponse response = mParser.fromJson(content, BaseResponse.class);
                    int code = response.getErr();
                    String msg = response.getErrMsg();
                    // On a server error the toast shows the server's message and the screen stays
                    // open for another try.
                    if (0 != code) {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }

                } else {
                    Toast.makeText(mContext, getString(R.string.getdata_err), Toast.LENGTH_SHORT).show();
                }
            }

        }

    } // end inner class


}
