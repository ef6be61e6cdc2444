/*
 * Shows the signed-in user's favourited posts in a two-column grid and lets the user select some
 * and remove them. onLoad and pull-to-refresh both go through startToLoadFavProducts, which runs
 * DataTask; its reply replaces mItems, and updateUI hands that list to the adapter. The toolbar's
 * right text toggles bEditMode, which the adapter uses for selection, and the second right text,
 * visible only in edit mode, sends the selected posts through DelTask. On success those entries
 * leave mItems before the grid is rebuilt. Tapping a post opens PostDetailActivity with its id.
 */
package com.torrerel.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.torrerel.R;
import com.torrerel.adapter.FavProductRecyclerAdapter;
import com.torrerel.database.bean.UserBean;
import com.torrerel.listener.OnItemClickListener;
import com.torrerel.net.HttpRequest;
import com.torrerel.response.BaseResponse;
import com.torrerel.response.PostFavListResponse;
import com.torrerel.response.entity.EPostFav;
import com.torrerel.utils.NetUtil;
import com.torrerel.utils.TraceLog;
import com.torrerel.view.Toolbar;
import com.torrerel.widget.pulltorefresh.OnRefreshListener;
import com.torrerel.widget.pulltorefresh.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.List;

public class FavPostActivity extends BaseActivity implements OnRefreshListener {

    /**
     * Click positions from the adapter index into this list, which stays in step because updateUI
     * passes it to the adapter after each load or delete.
     */
    List<EPostFav> mItems = new ArrayList<EPostFav>();
    FavProductRecyclerAdapter mAdapter;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.swipe_target)
    RecyclerView swipeTarget;
    @Bind(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;

    /**
     * True while the grid shows selection controls; flipped by the manage text and reset to false
     * by updateUI and by a successful delete.
     */
    boolean bEditMode = false;

    @Override
    protected void init() {
        mAdapter = new FavProductRecyclerAdapter(mContext);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_my_fav_product);
    }

    @Override
    protected void bindViews() {
        ButterKnife.bind(FavPostActivity.this);
    }

    @Override
    protected void initViews() {
        // Turns on pull-to-refresh, whose gesture reaches onRefresh once setListener has
        // registered this activity.
        swipeToLoadLayout.setRefreshEnabled(true);
    }

    /**
     * Also called from updateUI, so every rebuild re-registers these click listeners and hides the
     * delete text, leaving the header in view mode.
     */
    @Override
    protected void setHeader() {
        toolbar.setHeaderTitle(R.string.profile_fav_from_me);
        toolbar.setLeftImage(R.mipmap.icon_back);
        toolbar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FavPostActivity.this.onBackPressed();
            }
        });

        toolbar.setRightText(R.string.fav_product_manager);
        toolbar.setRightText1(R.string.post_menu_del);

        toolbar.getRightTxt().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving edit mode drops the selection before the adapter hears of it, so cells
                // come back unticked; both branches install a fresh two-column layout manager and
                // redraw so every cell picks up the new mode.
                if (bEditMode) {
                    bEditMode = false;
                    toolbar.setRightText(R.string.fav_product_manager);
                    toolbar.getRightTxt1().setVisibility(View.GONE);
                    mAdapter.clearSelected();
                    mAdapter.setEditMode(bEditMode);
                    swipeTarget.setLayoutManager(new GridLayoutManager(mContext, 2));
                    mAdapter.notifyDataSetChanged();
                } else {
                    bEditMode = true;
                    toolbar.setRightText(R.string.btn_cancel);
                    toolbar.getRightTxt1().setVisibility(View.VISIBLE);
                    mAdapter.setEditMode(bEditMode);
                    swipeTarget.setLayoutManager(new GridLayoutManager(mContext, 2));
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        // The delete text starts hidden and is shown only while bEditMode is true.
        toolbar.getRightTxt1().setVisibility(View.GONE);
        toolbar.getRightTxt1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<EPostFav> ids = mAdapter.getSelectedData();
                // An empty selection only shows a toast, so DelTask is built only when there is
                // something to delete.
                if (ids == null || ids.isEmpty()) {
                    Toast.makeText(mContext, getString(R.string.fav_product_empty_selected_post), Toast.LENGTH_SHORT).show();
                    return;
                }

                startToDelFavProducts();
            }
        });
    }

    @Override
    protected void setListener() {
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(View v, int position) {
                // The position refers to the list last given to the adapter, which is mItems after
                // updateUI.
                EPostFav post = mItems.get(position);
                showPostDetailActivity(post.getId());
            }
        });

        swipeToLoadLayout.setOnRefreshListener(this);
    }

    @Override
    protected void onLoad() {
        // start to load
        startToLoadFavProducts();
    }

    /**
     * Returns the screen to view mode with the current mItems: it clears the selection, restores
     * the header, and installs a new two-column GridLayoutManager along with the adapter.
     */
    private void updateUI() {
        bEditMode = false;
        mAdapter.clearSelected();
        mAdapter.setEditMode(bEditMode);
        setHeader();
        mAdapter.setData(mItems);
        swipeTarget.setLayoutManager(new GridLayoutManager(mContext, 2));
        swipeTarget.setAdapter(mAdapter);
    }

    private void showPostDetailActivity(String id) {
        Bundle b = new Bundle();
        // Passes the post id to the launched screen under the key "PostId".
        b.putString("PostId", id);

        launchActivity(PostDetailActivity.class, b);
    }

    private void startToLoadFavProducts() {
        // Without a network connection, only a toast is shown and no request is made.
        if (!NetUtil.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, getString(R.string.network_invaild), Toast.LENGTH_SHORT).show();
            return;
        }

        new DataTask().doRequest(null);
    }

    private void startToDelFavProducts() {
        if (!NetUtil.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, getString(R.string.network_invaild), Toast.LENGTH_SHORT).show();
            return;
        }

        // The task captures the adapter's selection at this moment, and its reply handler later
        // removes those ids from mItems.
        new DelTask(mAdapter.getSelectedData()).doRequest(null);
    }

    @Override
    public void onRefresh() {
        // Stops the pull indicator at once, before the reload starts, so it does not wait on the
        // network reply.
        swipeToLoadLayout.setRefreshing(false);

        startToLoadFavProducts();
    }

    /**
     * Fetches the favourites of the user taken from mApp when the task is created, and passes the
     * parsed result to updateUI.
     */
    private class DataTask implements HttpRequest.OnResponseReceived {
        private Gson mParser = new Gson();
        private HttpRequest mRequest = new HttpRequest.Builder().with(mContext).callback(this).build();
        private UserBean mUser = mApp.getLoginUser();

        public DataTask() {
        }

        @Override
        public void prePost() {
            showLoading();
        }

        @Override
        public void doRequest(RequestParams params) {
            // With no logged-in user, the task only logs a warning and sends nothing.
            if (mUser == null) {
                TraceLog.W(TAG, "user not login");
                return;
            }

            // Callers pass null, so a fresh parameter set is created before targetUserid is added.
            if (params == null)
                params = new RequestParams();

            params.put("targetUserid", mUser.getUserid());
            mRequest.doPost("http://service.example:9999/shopapp/m/app/getCollectPost.do", params);
        }

        @Override
        public void handleResponse(int statusCode, String responseString) {
            hideLoading();

            if (200 != statusCode) {
                Toast.makeText(mContext, getString(R.string.internal_error), Toast.LENGTH_SHORT).show();
            } else {
                if (TextUtils.isEmpty(responseString)) {
                    Toast.makeText(mContext, getString(R.string.getdata_err), Toast.LENGTH_SHORT).show();
                } else {
                    // The old items are cleared before parsing, so an error reply leaves the grid
                    // empty once updateUI runs.
                    if (mItems != null)
                        mItems.clear();

                    PostFavListResponse response = mParser.fromJson(responseString, PostFavListResponse.class);
                    int err = response.getErr();
                    String msg = response.getErrMsg();
                    // A nonzero err carries a server message shown as-is; the grid is still
                    // rebuilt, now from the cleared list.
                    if (0 != err) {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        updateUI();
                    } else {
                        mItems = response.getResult();
                        updateUI();
                    }
                }
            }
        }
    }

    /**
     * Asks the server to remove the selected posts from the user's favourites and, on success,
     * drops them locally without reloading.
     */
    private class DelTask implements HttpRequest.OnResponseReceived {
        private Gson mParser = new Gson();
        private HttpRequest mRequest = new HttpRequest.Builder().with(mContext).callback(this).build();

        private List<EPostFav> mSelected;

        public DelTask(List<EPostFav> datas) {
            mSelected = datas;
        }

        @Override
        public void prePost() {
            showLoading();
        }

        @Override
        public void doRequest(RequestParams params) {
            // A null or empty selection ends with a warning log and no request.
            if (mSelected == null || mSelected.isEmpty()) {
                TraceLog.W(TAG, "sel list empty");
                return;
            }

            if (params == null)
                params = new RequestParams();

            List<EPostFav> sels = mAdapter.getSelectedData();
            // Joins the selected ids with semicolons, then cuts the trailing one: ids "a" and "b"
            // give "a;b;", then "a;b".
            StringBuffer ids = new StringBuffer();
            for (int i = 0; i < sels.size(); i++) {
                ids.append(sels.get(i).getId());
                ids.append(";");
            }

            // The length check keeps deleteCharAt away from an empty buffer, where index -1 would
            // throw.
            if (ids.length() > 0)
                ids.deleteCharAt(ids.length() - 1);

            params.put("type", 2);
            params.put("collectedId", ids.toString());
            params.put("targetUserid", mApp.getLoginUser().getUserid());
            mRequest.doPost("http://service.example:9999/shopapp/m/app/changeCollect.do", params);
        }

        @Override
        public void handleResponse(int statusCode, String responseString) {
            hideLoading();

            if (200 != statusCode) {
                Toast.makeText(mContext, getString(R.string.internal_error), Toast.LENGTH_SHORT).show();
            } else {
                if (TextUtils.isEmpty(responseString)) {
                    Toast.makeText(mContext, getString(R.string.getdata_err), Toast.LENGTH_SHORT).show();
                } else {
                    BaseResponse response = mParser.fromJson(responseString, BaseResponse.class);
                    int err = response.getErr();
                    String msg = response.getErrMsg();
                    if (0 != err) {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    } else {
                        // Leaves edit mode here as well as in updateUI, so the adapter switches
                        // back before the list changes.
                        bEditMode = false;
                        mAdapter.setEditMode(bEditMode);

                        // Removes each selected id from mItems one match at a time through
                        // deletePostFromFavList.
                        for (int i = 0; i < mSelected.size(); i++) {
                            deletePostFromFavList(mSelected.get(i).getId());
                        }

                        mItems.remove(mSelected);
                        mSelected.clear();
                        updateUI();
                    }
                }
            }
        }

    }

    /**
     * Scans mItems from the end and removes only the first match it meets, comparing ids ignoring
     * case; for ids [a, b, c, b] and "B", index 3 is removed and index 1 stays.
     */
    private void deletePostFromFavList(String id) {
        for (int i = mItems.size() - 1; i >= 0; i--) {
            EPostFav d = mItems.get(i);
            if (d.getId().equalsIgnoreCase(id)) {
                mItems.remove(i);
                break;
            }
        }
    }

    /**
     * Reports whether a post's id appears, ignoring case, among the adapter's selected posts; an
     * empty selection or an empty id gives false.
     */
    private boolean isSelected(EPostFav product) {

        List<EPostFav> sel = mAdapter.getSelectedData();
        if (sel == null || sel.isEmpty())
            return false;

        String id1;
        if (TextUtils.isEmpty(product.getId()))
            id1 = product.getId();
        else
            id1 = product.getId();

        if (TextUtils.isEmpty(id1))
            return false;

        for (int i = 0; i < sel.size(); i++) {
            EPostFav one = sel.get(i);
            String id2 = one.getId();

            if (id1.equalsIgnoreCase(id2))
                return true;
        }

        return false;
    }
}
