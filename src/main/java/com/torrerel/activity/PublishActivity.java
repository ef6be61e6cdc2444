/*
 * Lets the user compose a post from photos, a description, a city, a brand, optional brand tags
 * and, in sale mode, a price, then submits it in two stages. Pressing publish first sends the text
 * fields through PublishTask. A successful reply stores the returned post id and starts upLoadImg,
 * which sends each photo not yet uploaded through the UpLoadTask singleton, using its list index
 * as the request id. The upload callbacks update the grid's progress and count replies in check,
 * which broadcasts a list update and closes the screen once every photo is up. Photos arrive from
 * launch extras, activity results and a broadcast receiver, and all of these paths share
 * mSelectedImgs, hasUpLoad and mPostId.
 */
package com.torrerel.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.MediaColumns;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.torrerel.R;
import com.torrerel.common.Constant;
import com.torrerel.listener.IPriceCallback;
import com.torrerel.listener.IPublishCallback;
import com.torrerel.net.HttpRequest;
import com.torrerel.response.PublishPostResponse;
import com.torrerel.response.TagListResponse;
import com.torrerel.response.entity.EBrand;
import com.torrerel.response.entity.EPost;
import com.torrerel.response.entity.EProvinceCity;
import com.torrerel.response.entity.ETagItem;
import com.torrerel.utils.ImageUtil;
import com.torrerel.utils.InputUtils;
import com.torrerel.utils.NetUtil;
import com.torrerel.utils.UpLoadListener;
import com.torrerel.utils.UpLoadTask;
import com.torrerel.utils.Util;
import com.torrerel.view.PriceView;
import com.torrerel.view.SeekBarEx;
import com.torrerel.view.TagGroup;
import com.torrerel.view.TipView;
import com.torrerel.view.Toolbar;
import com.torrerel.view.UploadGridView;
import com.torrerel.widget.dialog.CommonAlertDialog;

import io.valuesfeng.picker.utils.PicturePickerUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 发帖页面
 */
public class PublishActivity extends BaseActivity implements IPublishCallback, UpLoadListener {
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.scroll_view)
    ScrollView scrollView;
    @Bind(R.id.location_root)
    LinearLayout locationRoot;
    @Bind(R.id.location)
    TextView location;
    @Bind(R.id.price)
    TextView price;
    @Bind(R.id.brand)
    TextView brand;
    @Bind(R.id.brand_root)
    LinearLayout brandRoot;
    @Bind(R.id.desc_root)
    RelativeLayout descRoot;
    @Bind(R.id.desc)
    EditText desc;
    @Bind(R.id.grid_view)
    UploadGridView gridView;
    @Bind(R.id.seek_bar)
    SeekBarEx seekBar;
    @Bind(R.id.exchange_type)
    TextView exchangeType;
    @Bind(R.id.sale_type)
    TextView saleType;
    @Bind(R.id.show_type)
    TextView showType;
    @Bind(R.id.tag_group)
    TagGroup tagGroup;
    @Bind(R.id.price_root)
    LinearLayout priceRoot;
    @Bind(R.id.price_normal)
    TextView priceNormal;
    @Bind(R.id.price_normal_root)
    LinearLayout priceNormalRoot;
    @Bind(R.id.price_arrow)
    ImageView priceArrow;
    @Bind(R.id.price_container)
    RelativeLayout priceContainer;
    @Bind(R.id.price_view)
    PriceView priceView;
    @Bind(R.id.ime_root)
    RelativeLayout imeRoot;
    @Bind(R.id.input_limit)
    TextView inputLimit;
    @Bind(R.id.tip_view)
    TipView tipView;
    /**
     * Paths of the photos shown in the grid; the grid position, the upload request id and the
     * index in this list are the same number.
     */
    private List<String> mSelectedImgs = new ArrayList<>();
    /**
     * Tags returned for the current brand, kept in the order they were handed to the tag group;
     * the tag click handler indexes this list with a view's int tag.
     */
    private List<ETagItem> mBrandTags = new ArrayList<>();
    /**
     * Tags the user picked, at most five; cleared whenever a new brand is chosen.
     */
    private List<ETagItem> mSelectedTag = new ArrayList<>();
    /**
     * Paths whose upload succeeded; upLoadImg skips these, so a retry resends only the failed
     * ones.
     */
    private List<String> hasUpLoad = new ArrayList<>();
    private EBrand mBrand;
    private EProvinceCity mProvince, mCity;
    /**
     * Holds one of the PublishType values; only changeType assigns it.
     */
    private int mType;
    private CommonAlertDialog tipDialog;
    private LocalBroadcastManager mLocalBroadcastManager = null;
    private PublishTask mPublishTask = null;
    private LinkedHashMap<HttpRequest.OnResponseReceivedWithProgress, Boolean> mFileMap = new LinkedHashMap<>();
    /**
     * True while an upload round is running; it blocks the publish button until check has counted
     * every reply.
     */
    private boolean bPublishing = false;
    private int mIndex = 0;
    private NewPhotoReceive receive;

    /**
     * Sends the text fields of a new post and, when the reply is accepted, hands over to the photo
     * upload stage. Type and city id become strings at construction. The price fields are null
     * when no price was entered. Each instance builds its own HttpRequest, wired back to itself as
     * callback.
     */
    private class PublishTask implements HttpRequest.OnResponseReceived {
        private Gson mParser = new Gson();
        private HttpRequest mRequest = new HttpRequest.Builder().with(mContext).callback(this)
                .build();
        private String type;
        private String content;
        private String cityId;
        private String brandId;
        private String tags;
        private String price;
        private String oldPrice;

        /**
         * For example, type 2 and city id 15 are stored as "2" and "15".
         */
        public PublishTask(String content, int type, int cityId, String brandId, String tags, String newPrice, String oldPrice) {
            this.content = content;
            this.type = "" + type;
            this.cityId = "" + cityId;
            this.brandId = brandId;
            this.tags = tags;
            this.price = newPrice;
            this.oldPrice = oldPrice;
        }

        public void cancel() {
            mRequest.cancelRequest();
        }

        @Override
        public void prePost() {
            // handleResponse hides the loading state first on every path.
            showLoading();
        }

        @Override
        public void doRequest(RequestParams params) {
            // The callers in this class pass null, so a fresh parameter set is built here.
            if (params == null) {
                params = new RequestParams();
            }

            params.put("content", content);
            params.put("createdAt", cityId);
            params.put("brandId", brandId);
            params.put("tags", tags);
            params.put("type", type);
            params.put("price", price);
            params.put("oldPrice", oldPrice);

            mRequest.doPost("http://api.example:9999/pmartapp/m/paqu/addPostInfo.do", params);
        }

        @Override
        public void handleResponse(int statusCode, String content) {
            // Every failure step (a non-200 status, an empty body, a nonzero err or a missing post
            // id) ends in the same failure toast. mPostId stays unset in each case, so the next
            // publish press sends the whole post again.
            hideLoading();
            if (200 != statusCode) {
                showToast("发布失败");
            } else {
                if (TextUtils.isEmpty(content)) {
                    showToast("发布失败");
                } else {
                    PublishPostResponse response = mParser.fromJson(content, PublishPostResponse.class);
                    int code = response.getErr();
                    response.getErrMsg();
                    if (code != 0) {
                        showToast("发布失败");
                    } else {
                        EPost result = response.getResult();
                        // A reply without a post id counts as failure, because every photo upload
                        // is keyed by that id.
                        if (result == null || TextUtils.isEmpty(result.getPostId())) {
                            showToast("发布失败");
                        } else {
                            showToast("发布成功，开始上传照片~");
                            // Once mPostId is set, the publish button and the back dialog treat
                            // the post as created, and only photo uploads remain.
                            mPostId = result.getPostId();
                            gridView.startToUpload();
                            upLoadImg();
                        }
                    }
                }
            }
        }
    }

    private String mOldPrice;
    private String mNewPrice;
    private int clickPos;
    private String mPostId;

    /**
     * Fetches the tag list for one brand and fills the tag group with the tag names.
     */
    private class TagTask implements HttpRequest.OnResponseReceived {
        private Gson mParser = new Gson();
        private HttpRequest mRequest = new HttpRequest.Builder().with(mContext).callback(this)
                .build();
        private String brandId;

        public TagTask(String id) {
            this.brandId = id;
        }

        @Override
        public void prePost() {
            showLoading();
        }

        @Override
        public void doRequest(RequestParams params) {
            if (params == null) {
                params = new RequestParams();
            }

            params.put("brandId", brandId);

            mRequest.doPost("http://api.example:9999/pmartapp/m/paqu/getBrandTags.do", params);
        }

        @Override
        public void handleResponse(int statusCode, String content) {
            hideLoading();
            // Hides the group before the reply is checked, so a failed or empty fetch leaves no
            // tags from a previous brand on screen.
            tagGroup.setVisibility(View.GONE);
            if (200 != statusCode) {
                Toast.makeText(mContext, getString(R.string.internal_error), Toast.LENGTH_SHORT).show();
            } else {
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(mContext, getString(R.string.getdata_err), Toast.LENGTH_SHORT).show();
                } else {
                    TagListResponse response = mParser.fromJson(content, TagListResponse.class);
                    int code = response.getErr();
                    String msg = response.getErrMsg();
                    if (code != 0) {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    } else {
                        // mBrandTags is replaced even when the result is null or empty; in that
                        // case the group stays hidden.
                        mBrandTags = response.getResult();
                        if (mBrandTags == null || mBrandTags.isEmpty()) {
                            return;
                        }

                        List<String> tags = new ArrayList<>();
                        tagGroup.setVisibility(View.VISIBLE);
                        // Names keep the order of mBrandTags; the click handler looks tags up in
                        // mBrandTags by each view's int tag.
                        for (int i = 0; i < mBrandTags.size(); i++) {
                            tags.add(mBrandTags.get(i).getTagName());
                        }

                        tagGroup.setTags(tags);
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers the new-photo receiver for the whole life of the activity; onDestroy
        // unregisters the same instance.
        super.onCreate(savedInstanceState);
        receive = new NewPhotoReceive();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("paqu.has.new.photo");
        // Registered on the Context itself, not on the LocalBroadcastManager that check uses.
        registerReceiver(receive, intentFilter);
    }

    @Override
    public void OnPictureAdd() {
        // The three grid callbacks map adding, deleting and tapping a photo to the picker, a
        // delete confirmation and the preview screen.
        showPhotoSelectActivity();
    }

    @Override
    public void OnPictureDelete(int pos) {
        showDeleteDialog(pos);
    }

    @Override
    public void OnPictureDetail(int pos) {
        showImagePreviewActivity(pos);
    }

    @Override
    protected void init() {
        // Seeds the city from the app-wide current city and reads any photos passed at launch. A
        // single "SelectPhoto" path is appended unless it is already present. A "SelectPhotos"
        // list is rotated and then replaces the whole list.
        super.init();
        this.mProvince = mApp.getCurrentProvince();
        this.mCity = mApp.getCurrentCity();
        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (mSelectedImgs == null) {
                mSelectedImgs = new ArrayList<>();
            }

            if (b.containsKey("SelectPhoto")) {
                String path = b.getString("SelectPhoto");
                if (!mSelectedImgs.contains(path)) {
                    mSelectedImgs.add(path);
                }
            } else if (b.containsKey("SelectPhotos")) {
                ArrayList<String> list = b.getStringArrayList("SelectPhotos");
                list = checkAndRotate(list);
                mSelectedImgs.clear();
                mSelectedImgs.addAll(list);
            }
        }

        // Only check uses this manager, to tell the post list to refresh after a full upload.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_publish);
    }

    @Override
    protected void bindViews() {
        // Fields annotated with @Bind stay null until this call.
        ButterKnife.bind(this);
    }

    @Override
    protected void initViews() {
        // The screen opens in show mode, with the price area hidden and the show thumb on the seek
        // bar.
        changeType(PublishType.SHOW);
        price.setText(String.format(getString(R.string.home_item_price), 0));
        location.setText(R.string.publish_empty_city);
        tipView.setVisibility(View.GONE);

        tipDialog = new CommonAlertDialog(mContext);
        // The dialog can only be closed through its buttons. It is shared by the delete and cancel
        // prompts, and each resets the buttons and the message before showing it.
        tipDialog.setCancelable(false);
        tipDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void setHeader() {
        toolbar.setHeaderTitle(getString(R.string.publish_title));
        toolbar.setLeftImage(R.mipmap.icon_close);
        toolbar.setRightText(getString(R.string.publish_btn_publish));
        toolbar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no photos the press is refused, and the same happens while a round is
                // uploading. With no post id yet it validates and sends the post; with a post id
                // it only retries photos missing from hasUpLoad.
                if (mSelectedImgs == null || mSelectedImgs.isEmpty()) {
                    Toast.makeText(mContext, getString(R.string.publish_empty_pics), Toast.LENGTH_SHORT).show();
                } else {
                    if (bPublishing) {
                        Toast.makeText(mContext, "正在上传照片，请稍后~", Toast.LENGTH_SHORT).show();
                    } else {
                        if (TextUtils.isEmpty(mPostId)) {
                            startToPublish();
                        } else {
                            showToast("开始上传照片~");
                            upLoadImg();
                        }
                    }
                }

            }
        });
        toolbar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; it always asks first, with wording chosen by
        // whether the post already exists.
        if (Util.isEmpty(mPostId)) {
            showCancelPublishDialog("是否放弃发布？");
        } else {
            showCancelPublishDialog("放弃上传照片？");
        }

    }

    @Override
    protected void setListener() {
        seekBar.setOnProgressListener(seekbarChangeListener);
        brandRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBrandActivity();
            }
        });
        descRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                desc.requestFocus();
                InputUtils.showInputMethod(desc);
            }
        });
        // Keeps the scroll view from taking over a drag on the seek bar. Interception is blocked
        // on down and allowed again on up, and the event then goes to the seek bar itself.
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        scrollView.requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        scrollView.requestDisallowInterceptTouchEvent(false);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                }
                return v.onTouchEvent(event);
            }
        });

        gridView.setCallback(this);
        // imeRoot is the price input layer: priceContainer shows it, and a tap here, a close or a
        // returned price hides it.
        imeRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imeRoot.setVisibility(View.GONE);
            }
        });
        desc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Caps the description at 140 characters. Longer text is cut to its first 140, the
                // cursor moves to the end and the counter shows 0. Otherwise the counter shows
                // what is left; for example, 30 characters leave 110. The setText call fires this
                // listener again with exactly 140 characters, which takes the else branch.
                if (desc.getText().length() > 140) {
                    Toast.makeText(mContext, getString(R.string.publish_desc_limit), Toast.LENGTH_SHORT).show();
                    desc.setText(s.subSequence(0, 140));
                    desc.setSelection(desc.getText().length());
                    inputLimit.setText("0");
                } else {
                    int len = 140 - desc.getText().length();
                    inputLimit.setText(len + "");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        priceContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imeRoot.setVisibility(View.VISIBLE);

            }
        });

        priceView.setCallback(new IPriceCallback() {
            @Override
            public void onPriceReturn(String current, String old) {
                // An empty old price hides the old-price row and clears mOldPrice; a non-empty one
                // shows the row and is kept.
                if (TextUtils.isEmpty(old)) {
                    priceNormalRoot.setVisibility(View.GONE);
                    mOldPrice = null;
                } else {
                    priceNormalRoot.setVisibility(View.VISIBLE);
                    mOldPrice = old;
                }
                priceNormal.setText(String.format(getString(R.string.home_item_price), old));

                // An empty current price shows 0 and stores null, so startToPublish rejects a sale
                // with no price.
                if (TextUtils.isEmpty(current)) {
                    price.setText(String.format(getString(R.string.home_item_price), 0 + ""));
                    mNewPrice = null;
                } else {
                    price.setText(String.format(getString(R.string.home_item_price), current));
                    mNewPrice = current;
                }

                imeRoot.setVisibility(View.GONE);
            }

            @Override
            public void onPriceMax() {
                Toast.makeText(mContext, getString(R.string.publish_input_limit), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPriceClose() {
                imeRoot.setVisibility(View.GONE);
            }
        });

        tagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(View element, String tag) {
                TagGroup.TagView v = (TagGroup.TagView) element;

                // Clicking a selected tag deselects it and removes its entry. An unselected tag is
                // added only while fewer than five are chosen, so a sixth is refused and stays
                // unselected.
                if (isTagSelected(tag)) {
                    v.setSelected(false);
                    mSelectedTag.remove(mBrandTags.get((int) v.getTag()));
                } else {
                    if (mSelectedTag.size() >= 5) {
                        Toast.makeText(mContext, getString(R.string.publish_tag_select_limit), Toast.LENGTH_SHORT).show();
                        v.setSelected(false);
                    } else {
                        v.setSelected(true);
                        mSelectedTag.add(mBrandTags.get((int) v.getTag()));
                    }
                }
            }
        });

        locationRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProvinceActivity();
            }
        });
    }

    @Override
    protected void onLoad() {
        updateUI();
    }

    /**
     * Confirming cancels the shared uploader only once a post id exists, and then closes the
     * screen; cancelling just dismisses the dialog.
     */
    public void showCancelPublishDialog(String msg) {
        tipDialog.setPositiveButton(mContext.getString(R.string.btn_confirm),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        tipDialog.cancel();
                        if (mPostId != null) {
                            UpLoadTask.getInstance().cancel();
                        }

                        finish();
                    }
                });
        tipDialog.setNegativeButton(mContext.getString(R.string.btn_cancel),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        tipDialog.cancel();
                    }
                });
        tipDialog.setMessage(msg, Gravity.CENTER);
        tipDialog.show();
    }

    private void updateUI() {
        updateCity();
        updatePictureGrid();
    }

    private void updateCity() {
        if (mCity != null) {
            // A city with id 0 counts as none: it is dropped, so publish reports a missing city.
            if (mCity.getId() == 0) {
                mCity = null;
                location.setText(R.string.publish_empty_city);
            } else {
                location.setText(mCity.getName());
            }
        } else {
            location.setText(R.string.publish_empty_city);
        }
    }

    /**
     * Matches by tag name, ignoring case, rather than by id.
     */
    private boolean isTagSelected(String tag) {
        if (mSelectedTag == null || mSelectedTag.isEmpty()) {
            return false;
        }

        if (TextUtils.isEmpty(tag)) {
            return false;
        }

        for (int i = 0; i < mSelectedTag.size(); i++) {
            if (mSelectedTag.get(i).getTagName().equalsIgnoreCase(tag)) {
                return true;
            }
        }

        return false;
    }

    private void updatePictureGrid() {
        // Called after every change to mSelectedImgs so the grid shows the current list.
        gridView.setUrls(mSelectedImgs, 0);
        gridView.notifyDataSetChanged();
    }

    private void showDeleteDialog(final int pos) {
        tipDialog.setMessage(getString(R.string.publish_photo_delete_tip), Gravity.CENTER);
        tipDialog.setPositiveButton(mContext.getString(R.string.btn_confirm),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        tipDialog.cancel();
                        // pos is the grid position captured when the dialog opened, removed here
                        // by index.
                        mSelectedImgs.remove(pos);
                        updatePictureGrid();
                    }
                });
        tipDialog.setNegativeButton(mContext.getString(R.string.btn_cancel),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        tipDialog.cancel();
                    }
                });

        tipDialog.show();
    }

    public void startToLoadBrandTags(String brandId) {

        // Offline, no request is made and nothing is cleared from the tag group.
        if (!NetUtil.isNetworkAvailable(this)) {
            Toast.makeText(mContext, getString(R.string.network_invaild), Toast.LENGTH_SHORT).show();
            return;
        }

        new TagTask(brandId).doRequest(null);
    }

    /**
     * Checks the network, the description, the city, the brand and, in sale mode, the price, and
     * stops at the first failure with its toast. It then joins the tag ids and sends the post.
     */
    public void startToPublish() {

        if (!NetUtil.isNetworkAvailable(this)) {
            Toast.makeText(mContext, getString(R.string.network_invaild), Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(desc.getText().toString())) {
            Toast.makeText(mContext, getString(R.string.publish_empty_desc), Toast.LENGTH_SHORT).show();
            return;
        }

        if (mCity == null) {
            Toast.makeText(mContext, getString(R.string.publish_empty_city), Toast.LENGTH_SHORT).show();
            return;
        }

        if (mBrand == null) {
            Toast.makeText(mContext, getString(R.string.publish_empty_brand), Toast.LENGTH_SHORT).show();
            return;
        }

        if (PublishType.SALE == mType && TextUtils.isEmpty(mNewPrice)) {
            Toast.makeText(mContext, getString(R.string.publish_empty_price), Toast.LENGTH_SHORT).show();
            return;
        }

        // Selected tag ids are joined with semicolons and the trailing one is dropped; for
        // example, ids 4 and 9 give "4;9", and no tags give "".
        StringBuffer tags = new StringBuffer();
        for (int i = 0; i < mSelectedTag.size(); i++) {
            ETagItem tag = mSelectedTag.get(i);
            tags.append(tag.getTagId());
            tags.append(";");
        }

        if (tags.length() > 0) {
            tags.deleteCharAt(tags.length() - 1);
        }

        mPublishTask = new PublishTask(desc.getText().toString(), mType, mCity.getId(), mBrand.getPpid(), tags.toString(), mNewPrice, mOldPrice);
        mPublishTask.doRequest(null);

    }

    /**
     * upCount counts the uploads started in the current round; backCount counts the success or
     * failure callbacks received for that round.
     */
    private int upCount;
    private int backCount;

    /**
     * Starts one upload for each photo not yet in hasUpLoad, using the photo's index as the
     * request id so the callbacks can find its grid cell and path.
     */
    public void upLoadImg() {
        if (!NetUtil.isNetworkAvailable(this)) {
            Toast.makeText(this,
                    getString(R.string.network_invaild),
                    Toast.LENGTH_SHORT).show();
            return;
        } else {
            bPublishing = true;
            backCount = 0;
            upCount = 0;
            for (int i = 0; i < mSelectedImgs.size(); i++) {
                String path = mSelectedImgs.get(i);
                if (!hasUpLoad.contains(path)) {
                    gridView.setProgress(i, 0);
                    File file = new File(path);

                    RequestParams params = new RequestParams();

                    params.put("postId", mPostId);
                    try {
                        // A missing file is skipped with a toast and not counted, so check still
                        // waits only for the uploads actually started.
                        params.put("imageFile", file, "application/octet-stream");
                    } catch (FileNotFoundException e) {
                        showToast("照片不存在~");
                        e.printStackTrace();
                        continue;
                    }

                    // Each photo goes through the UpLoadTask singleton, set up again with its own
                    // params, request id and listener before the request is made.
                    UpLoadTask.getInstance()
                            .init(this)
                            .setParams(params)
                            .setRequestId(i)
                            .setUrl("http://api.example:9999/pmartapp/m/paqu/addPostImage.do")
                            .setListener(this)
                            .request();

                    upCount++;
                }
            }
            // When nothing was started no callback will arrive, so the flag is cleared here
            // instead of in check.
            if (upCount == 0) {
                bPublishing = false;
            }
        }
    }

    @Override
    public void uploadFailed(int requestId, String msg) {
        check();
    }

    @Override
    public void uploadSuccess(int requestId, JSONObject data) {
        gridView.setProgress(requestId, 100);
        // requestId is the index into mSelectedImgs at the time the upload started.
        hasUpLoad.add(mSelectedImgs.get(requestId));
        check();
    }

    @Override
    public void upLoadProgress(int requestId, int progress) {
        // Shows one less than the reported progress above 1, so only uploadSuccess sets a cell to
        // 100. For example, 100 shows 99 and 50 shows 49, while 0 and 1 pass unchanged.
        int i = progress > 1 ? progress - 1 : progress;
        gridView.setProgress(requestId, i);
    }

    public void check() {
        // Runs once per callback, and the round ends when the count reaches upCount. The screen
        // closes with a success toast only if every photo path is in hasUpLoad; otherwise the user
        // can press publish to retry the rest.
        backCount++;
        if (backCount == upCount) {
            bPublishing = false;

            if (hasUpLoad.size() == mSelectedImgs.size()) {
                Toast.makeText(mContext, "上传成功", Toast.LENGTH_SHORT).show();

                // The post list is told to reload through the local broadcast manager before the
                // screen closes.
                mLocalBroadcastManager.sendBroadcast(new Intent("action_post_list_update"));
                finish();
            } else {
                Toast.makeText(mContext, "上传失败，请重试~", Toast.LENGTH_SHORT).show();
            }

        }
    }


    private void showPhotoSelectActivity() {
        Bundle b = new Bundle();
        b.putInt("ViewSource", Constant.ViewDef.PUBLISH_ACTIVITY);
        // Passes the current list so the picker can show what is already chosen; the result comes
        // back under PUBLISH_PHOTO_SELECT.
        b.putStringArrayList("SelectPhotos", (ArrayList<String>) mSelectedImgs);
        launchActivityForResult(PhotoSelectActivity.class, b, Constant.ViewDef.PUBLISH_PHOTO_SELECT);
    }

    private void showBrandActivity() {
        launchActivityForResult(SelectBrandActivity.class, Constant.ViewDef.PUBLISH_BRAND);
    }

    private void showImagePreviewActivity(int position) {
        // Remembers the tapped position, so a single edited photo returned under "SelectPhoto"
        // replaces that slot.
        clickPos = position;
        Bundle b = new Bundle();
        b.putString("photoPath", mSelectedImgs.get(position));
        b.putInt("from", 111);
        launchActivityForResult(TieZhiActivity.class, b, 34);
    }

    private void changeType(int type) {
        // Resets all three labels to grey and hides the price area, then highlights the chosen
        // type, stores it in mType and sets the matching thumb; only SALE shows the price area. An
        // unknown type leaves every label grey and mType unchanged.
        showType.setTextColor(getResources().getColor(R.color.holder_item_grey));
        exchangeType.setTextColor(getResources().getColor(R.color.holder_item_grey));
        saleType.setTextColor(getResources().getColor(R.color.holder_item_grey));
        priceContainer.setVisibility(View.GONE);

        getResources().getDimensionPixelOffset(R.dimen.publish_seekbar_thumb_size);
        switch (type) {
            case PublishType.EXCHANGE:
                exchangeType.setTextColor(getResources().getColor(R.color.holder_item_dark));
                mType = PublishType.EXCHANGE;
                seekBar.setThumb(R.mipmap.icon_publish_exchange);
                break;
            case PublishType.SHOW:
                showType.setTextColor(getResources().getColor(R.color.holder_item_dark));
                mType = PublishType.SHOW;
                seekBar.setThumb(R.mipmap.icon_publish_show);
                break;
            case PublishType.SALE:
                saleType.setTextColor(getResources().getColor(R.color.holder_item_dark));
                priceContainer.setVisibility(View.VISIBLE);
                mType = PublishType.SALE;
                seekBar.setThumb(R.mipmap.icon_publish_price);
                break;
        }
    }

    // Snaps the seek bar to one of three positions and switches the publish type
    private SeekBarEx.OnProgressChanged seekbarChangeListener = new SeekBarEx.OnProgressChanged() {

        int newProgress = 0;

        @Override
        public void onProgressChanged(int progress) {
            newProgress = progress;
            // Above 75 snaps to 100 and sale, above 25 snaps to 50 and exchange, and anything else
            // snaps to 0 and show; for example, 60 and 75 both snap to 50, and 25 snaps to 0.
            if (newProgress > 75) {
                seekBar.setProgress(100);
                changeType(PublishType.SALE);
            } else if (newProgress > 25) {
                seekBar.setProgress(50);
                changeType(PublishType.EXCHANGE);
            } else {
                seekBar.setProgress(0);
                changeType(PublishType.SHOW);
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate.
        unregisterReceiver(receive);
    }

    private void showProvinceActivity() {
        launchActivityForResult(ProvinceCityActivity.class, Constant.ViewDef.PUBLISH_CHANGE_CITY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored entirely. Otherwise, depending on the request code, the
        // city, the brand and its tags, or the photo list is updated, and the affected view is
        // refreshed.
        if (data != null) {
            switch (requestCode) {
                case Constant.ViewDef.PUBLISH_CHANGE_CITY:
                    EProvinceCity city = (EProvinceCity) data.getSerializableExtra("SelectedCity");

                    if (city != null) {
                        mCity = city;
                        updateCity();
                    }
                    break;
                case Constant.ViewDef.PUBLISH_BRAND:
                    EBrand tmp = (EBrand) data.getSerializableExtra("SelectedBrand");
                    if (tmp != null) {
                        mBrand = tmp;
                        brand.setText(mBrand.getPpmc());
                        // Picking a brand drops the tags chosen for the previous brand before the
                        // new tags load.
                        mSelectedTag.clear();
                        startToLoadBrandTags(mBrand.getPpid());
                    }
                    break;
                case Constant.ViewDef.PUBLISH_PHOTO_SELECT:
                    if (data.hasExtra("SelectPhotos")) {
                        ArrayList<String> list = data.getStringArrayListExtra("SelectPhotos");
                        if (mSelectedImgs == null) {
                            mSelectedImgs = new ArrayList<>();
                        }

                        // Picked photos are rotated first, then appended in order unless already
                        // present, stopping once nine are held. For example, with 7 held and 4 new
                        // distinct paths, only the first 2 are added.
                        list = checkAndRotate(list);
                        for (int i = 0; i < list.size(); i++) {
                            if (mSelectedImgs.size() >= 9) {
                                break;
                            }

                            String path = list.get(i);
                            if (!mSelectedImgs.contains(path)) {
                                mSelectedImgs.add(path);
                            }
                        }
                    } else if (data.hasExtra("SelectPhoto")) {
                        String path = data.getStringExtra("SelectPhoto");
                        if (mSelectedImgs == null) {
                            mSelectedImgs = new ArrayList<>();
                        }
                        path = checkAndRotate(path);
                        // A single returned photo replaces the one at clickPos, the slot that was
                        // opened for preview.
                        mSelectedImgs.set(clickPos, path);
                    }
                    updatePictureGrid();
                    break;
                case Constant.ViewDef.PUBLISH_PHOTO_PREVIEW:
                    // The list returned by the preview screen replaces the current one as a whole.
                    mSelectedImgs = data.getStringArrayListExtra("SelectPhotos");
                    updatePictureGrid();
                    break;
                case 111:
                    // Each picker URI is resolved to a file path through the media store's data
                    // column, and paths not already held are appended.
                    List<Uri> mSelected = PicturePickerUtils.obtainResult(data);

                    for (Uri u : mSelected) {
                        String[] proj = {MediaColumns.DATA};
                        @SuppressWarnings("deprecation")
                        Cursor actualimagecursor = managedQuery(u, proj, null,
                                null, null);
                        int actual_image_column_index = actualimagecursor
                                .getColumnIndexOrThrow(MediaColumns.DATA);
                        actualimagecursor.moveToFirst();
                        String path = actualimagecursor
                                .getString(actual_image_column_index);
                        if (!mSelectedImgs.contains(path)) {
                            mSelectedImgs.add(path);
                        }
                        Log.e("picture", path);
                    }
                    updatePictureGrid();
                    break;
            }
        }
    }

    private String checkAndRotate(String path) {
        // An empty path yields "" without touching any file. Otherwise the method returns whatever
        // ImageUtil gives back for a destination in CAMERA_PATH named after the path.
        if (TextUtils.isEmpty(path)) {
            return "";
        }

        File dst = new File(Constant.FilePath.CAMERA_PATH, path + "_rotate.jpg");
        return ImageUtil.doRotateImageAndSave(path, dst.getAbsolutePath());
    }

    private ArrayList<String> checkAndRotate(ArrayList<String> list) {
        // Returns a new list with the same length and order as the input, each entry being
        // ImageUtil's result for that path; null or empty input gives an empty list.
        ArrayList<String> result = new ArrayList<>();

        if (list == null || list.isEmpty()) {
            return result;
        }

        for (int i = 0; i < list.size(); i++) {
            String path = list.get(i);

            // The destination name comes from the path's hashCode, so a given source path always
            // maps to the same file name.
            File dst = new File(Constant.FilePath.CAMERA_PATH, path.hashCode() + "_rotate.jpg");
            String temp = ImageUtil.doRotateImageAndSave(path, dst.getAbsolutePath());

            result.add(temp);
        }

        return result;
    }


    public class NewPhotoReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Adds a photo path broadcast under "SelectPhoto" after rotating it, and refreshes the
            // grid only when the path is new.
            if (intent != null) {
                String path = intent.getStringExtra("SelectPhoto");
                if (mSelectedImgs == null) {
                    mSelectedImgs = new ArrayList<>();
                }
                path = checkAndRotate(path);
                if (!mSelectedImgs.contains(path)) {
                    mSelectedImgs.add(path);
                    updatePictureGrid();
                }


            }
        }

    }

    /**
     * The values match the seek bar stops: show at 0, exchange at 50 and sale at 100. mType holds
     * one of them, and it is sent as the post type.
     */
    public interface PublishType {
        int EXCHANGE = 0;
        int SHOW = 1;
        int SALE = 2;
    }

}
