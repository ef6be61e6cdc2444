/*
 * Shows an existing post in an editable form and sends the changes back to the server. After the
 * layout is bound, onLoad calls startToLoadPostDetail, whose DataTask fetches the post, looks up
 * its brand in the local database, starts a TagTask for that brand, and then copies the post into
 * the views and shared fields through updateUI. The user's edits to pictures, text, price, type,
 * city, brand and tags update those same fields. The toolbar's right button runs startToEdit,
 * which validates the fields and posts them through EditTask, then broadcasts update actions and
 * closes on success.
 */
package com.torrerel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.torrerel.R;
import com.torrerel.common.Constant;
import com.torrerel.database.DbUtil;
import com.torrerel.database.bean.UserBean;
import com.torrerel.listener.IPriceCallback;
import com.torrerel.listener.IPublishCallback;
import com.torrerel.net.HttpRequest;
import com.torrerel.response.PostDetailResponse;
import com.torrerel.response.PublishPostResponse;
import com.torrerel.response.TagListResponse;
import com.torrerel.response.entity.EBrand;
import com.torrerel.response.entity.EPostDetail;
import com.torrerel.response.entity.EProvinceCity;
import com.torrerel.response.entity.ETagItem;
import com.torrerel.utils.InputUtils;
import com.torrerel.utils.NetUtil;
import com.torrerel.utils.TraceLog;
import com.torrerel.view.PriceView;
import com.torrerel.view.SeekBarEx;
import com.torrerel.view.TagGroup;
import com.torrerel.view.TipView;
import com.torrerel.view.Toolbar;
import com.torrerel.view.UploadGridView;
import com.torrerel.widget.dialog.CommonAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Implements IPublishCallback so the upload grid can report picture taps back here;
 * gridView.setCallback(this) in setListener wires that up.
 */
public class PostEditActivity extends BaseActivity implements IPublishCallback {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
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
    @Bind(R.id.tag_group)
    TagGroup tagGroup;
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

    @Bind(R.id.price_normal)
    TextView priceNormal;
    @Bind(R.id.price_normal_root)
    LinearLayout priceNormalRoot;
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
     * Null until DataTask parses a non-empty result. updateUI returns early while it is null, and
     * EditTask reads its id, so editing relies on it being set.
     */
    private EPostDetail mPost = null;
    /**
     * Read from the "PostId" extra in init. An empty id makes the toolbar's edit button do
     * nothing.
     */
    private String mPostId = "";
    /**
     * Picture paths in display order. The grid, the delete dialog, the preview screen and
     * startToEdit all share this list, and startToEdit joins it with ';'.
     */
    private List<String> mImages = new ArrayList<>();

    /**
     * Tags of the current brand as last returned by TagTask. Each tag view carries its index into
     * this list.
     */
    private List<ETagItem> mBrandTags = new ArrayList<>();
    /**
     * Tags the user has picked. The tag click handler caps them at five, and they are cleared when
     * a new brand is chosen.
     */
    private List<ETagItem> mSelectedTag = new ArrayList<>();
    private CommonAlertDialog tipDialog;
    private LocalBroadcastManager mLocalBroadcastManager = null;

    private EBrand mBrand;
    private EProvinceCity mCity;
    /**
     * Holds a PublishType value (0 exchange, 1 show, 2 sale) and is set only by changeType.
     */
    private int mType;
    /**
     * Current price text, or null when none was entered. It is required only when mType is SALE.
     */
    private String mNewPrice;
    private String mOldPrice;

    private LinkedHashMap<HttpRequest.OnResponseReceived, Boolean> mFileMap = new LinkedHashMap<>();

    /**
     * Every tip view with a retry action shares this listener, so tapping retry reruns the full
     * detail load, including the network and login checks.
     */
    private View.OnClickListener mRetryCallback = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startToLoadPostDetail();
        }
    };
    @Override
    public void OnPictureAdd() {
    }

    /**
     * Position 0 cannot be deleted and only shows a toast; any other position asks for
     * confirmation first.
     */
    @Override
    public void OnPictureDelete(final int pos) {
        if (pos == 0) {
            Toast.makeText(mContext, getString(R.string.publish_picture_must_not_empty), Toast.LENGTH_SHORT).show();
        } else {
            showDeleteDialog(pos);
        }
    }

    @Override
    public void OnPictureDetail(int pos) {
        showImagePreviewActivity(pos);
    }

    /**
     * tipDialog is created once in initViews and reused, so each call replaces both button
     * listeners with ones bound to this position.
     */
    private void showDeleteDialog(final int pos) {
        //setup delete dialog
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setMessage(getString(R.string.publish_photo_delete_tip), Gravity.CENTER);
        tipDialog.setPositiveButton(mContext.getString(R.string.btn_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against the list having shrunk while the dialog was open. An out-of-range
                // position just closes the dialog and redraws.
                if (pos < mImages.size()) {
                    mImages.remove(pos);
                }
                tipDialog.cancel();
                updatePictureGrid();
            }
        });
        tipDialog.setNegativeButton(mContext.getString(R.string.btn_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.cancel();
            }
        });
        tipDialog.show();
    }

    /**
     * Runs before the views are bound. With no extras, mPostId stays empty.
     */
    @Override
    protected void init() {
        super.init();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mPostId = bundle.getString("PostId");
        }

        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_publish);
    }

    @Override
    protected void bindViews() {
        ButterKnife.bind(this);
    }

    @Override
    protected void initViews() {
        // Placeholder price until updateUI or the price keypad sets a real one.
        price.setText(String.format(getString(R.string.home_item_price), 0));
        location.setText(R.string.publish_empty_city);

        // Not cancelable with back, so the delete dialog closes only through its buttons.
        tipDialog = new CommonAlertDialog(mContext);
        tipDialog.setCancelable(false);
    }

    @Override
    protected void setHeader() {
        toolbar.setHeaderTitle(getString(R.string.publish_title));
        toolbar.setLeftImage(R.mipmap.icon_close);
        toolbar.setRightText(getString(R.string.publish_btn_edit));
        toolbar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a post id there is nothing to update, so the tap is ignored.
                if (!TextUtils.isEmpty(mPostId)) {
                    startToEdit();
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

        gridView.setCallback(this);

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
                // Caps the description at 140 characters. Example: pasting text that brings it to
                // 150 keeps the first 140 characters of the new text and shows 0 remaining, while
                // at 100 characters the counter reads 40. The setText call re-enters this method
                // with length 140, which takes the else branch and also writes 0.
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

        // Tapping the price area opens the custom price keypad overlay. onPriceReturn,
        // onPriceClose and a tap on imeRoot itself hide it again.
        priceContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imeRoot.setVisibility(View.VISIBLE);
            }
        });
        priceView.setCallback(new IPriceCallback() {
            @Override
            public void onPriceReturn(String current, String normal) {
                // An empty original price hides its row and clears mOldPrice, so it is sent as
                // null. The row text is still set, using the empty value.
                if (TextUtils.isEmpty(normal)) {
                    priceNormalRoot.setVisibility(View.GONE);
                    mOldPrice = null;
                } else {
                    priceNormalRoot.setVisibility(View.VISIBLE);
                    mOldPrice = normal;
                }
                priceNormal.setText(String.format(getString(R.string.home_item_price), normal));
                // An empty current price displays 0 but stores null, which startToEdit rejects for
                // a sale.
                if (TextUtils.isEmpty(current)) {
                    price.setText(String.format(getString(R.string.home_item_price), "0"));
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
            public void onTagClick(View view, String tag) {
                TagGroup.TagView v = (TagGroup.TagView)view;
                // Selection is decided by name through isTagSelected, but removal and addition use
                // the view's tag as an index into mBrandTags. That list must therefore be the one
                // the tag group was built from.
                if (isTagSelected(tag)) {
                    v.setSelected(false);
                    mSelectedTag.remove(mBrandTags.get((Integer)(v.getTag())));
                } else {
                    // A sixth tag is refused: the view stays unselected and a toast explains the
                    // limit.
                    if (mSelectedTag.size() >= 5) {
                        Toast.makeText(mContext, getString(R.string.publish_tag_select_limit), Toast.LENGTH_SHORT).show();
                        v.setSelected(false);
                    } else {
                        v.setSelected(true);
                        mSelectedTag.add(mBrandTags.get((Integer)(v.getTag())));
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

    /**
     * Compares names ignoring case and returns false for an empty tag or an empty selection. Two
     * brand tags whose names differ only by case therefore count as the same.
     */
    private boolean isTagSelected(String tag) {
        if (mSelectedTag == null || mSelectedTag.isEmpty() || TextUtils.isEmpty(tag)) return false;

        for (int i = 0; i < mSelectedTag.size(); i++) {
            if (mSelectedTag.get(i).getTagName().equalsIgnoreCase(tag)) return true;
        }

        return false;
    }

    /**
     * Maps the bar position to one of three types: above 75 is sale, 26 to 75 is exchange, and 0
     * to 25 is show. Example: a progress of 60 selects exchange, and changeType then moves the bar
     * to 50.
     */
    private SeekBarEx.OnProgressChanged seekbarChangeListener = new SeekBarEx.OnProgressChanged() {
        int newProgress = 0;
        @Override
        public void onProgressChanged(int progress) {
            TraceLog.W(TAG, "seek progress: " + progress);
            newProgress = progress;

            if (newProgress > 75) {
                changeType(PublishType.SALE);
            } else if (newProgress > 25) {
                changeType(PublishType.EXCHANGE);
            } else {
                changeType(PublishType.SHOW);
            }
        }
    };

    @Override
    protected void onLoad() {
        startToLoadPostDetail();
    }

    /**
     * With no network, the tip view offers retry. Otherwise a refreshing tip stays up until
     * DataTask's response hides or replaces it.
     */
    private void startToLoadPostDetail() {
        if (!NetUtil.isNetworkAvailable(mContext)) {
            showTipView(R.mipmap.icon_net_error, getString(R.string.network_invaild), mRetryCallback);
        } else {
            showTipView(R.mipmap.icon_empty_tip, getString(R.string.tip_refreshing), null);
            new PostEditActivity.DataTask().doRequest(null);
        }
    }

    /**
     * Redraws the grid from mImages and is called after every change to that list.
     */
    private void updatePictureGrid() {
        gridView.setUrls(mImages, 1);
        gridView.notifyDataSetChanged();
    }

    /**
     * The null check covers calls made while the view fields are unbound.
     */
    private void showTipView(int resId, final String tip, View.OnClickListener cb) {
        if (tipView != null) {
            tipView.setImageResource(resId);
            tipView.setTip(tip);
            tipView.setVisibility(View.VISIBLE);
            tipView.setCallback(cb);
        }
    }

    private void hideTipView() {
        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs after the DataTask response and rewrites the fields below from mPost, so a later
     * brand's tags leave the user's changes in place.
     */
    private void updateUI() {
        // nothing to show until the post has been loaded
        if (mPost == null) {
            return;
        }

        // The stored picture list is one ';'-separated string; for "a.jpg;b.jpg", mImages becomes
        // [a.jpg, b.jpg]. If the post has no pictures, mImages keeps its current contents.
        if (mPost != null && !TextUtils.isEmpty(mPost.getPicArray())) {
            String[] arr = mPost.getPicArray().split(";");
            mImages.clear();
            mImages.addAll(Arrays.asList(arr));
        }

        // updateCity falls back to the post's value only when no city has been chosen, so a city
        // picked earlier survives a reload.
        updateCity();
        updatePictureGrid();
        if (!TextUtils.isEmpty(mPost.getContent())) {
            desc.setText(mPost.getContent());
            desc.setSelection(desc.getText().length());
        }
        // The price fields follow the same rule as onPriceReturn: an empty value shows 0 and
        // stores null.
        if (!TextUtils.isEmpty(mPost.getPrice())) {
            price.setText(String.format(getString(R.string.home_item_price), mPost.getPrice()));
            mNewPrice = mPost.getPrice();
        } else {
            price.setText(String.format(getString(R.string.home_item_price), "0"));
            mNewPrice = null;
        }
        if (!TextUtils.isEmpty(mPost.getOld_price())) {
            priceNormalRoot.setVisibility(View.VISIBLE);
            priceNormal.setText(String.format(getString(R.string.home_item_price), mPost.getOld_price()));
            mOldPrice = mPost.getOld_price();
        } else {
            priceNormalRoot.setVisibility(View.GONE);
            priceNormal.setText(String.format(getString(R.string.home_item_price), "0"));
            mOldPrice = null;
        }
        // Parses the post's type text into a PublishType value, and changeType highlights the
        // matching label and moves the seek bar. A number outside 0 to 2 leaves every label grey,
        // the price area hidden and mType unchanged.
        int type = Integer.valueOf(mPost.getType());
        TraceLog.W(TAG, "post type: " + type);
        changeType(type);

        // mBrand is set either from the local database in DataTask just before this runs, or from
        // a brand picked earlier.
        if (mBrand != null) {
            brand.setText(mBrand.getPpmc());
        }
    }

    /**
     * Called after a brand result and after a detail load. The response replaces mBrandTags and
     * rebuilds the tag group.
     */
    public void startToLoadBrandTags(String brandId) {
        if (!NetUtil.isNetworkAvailable(this)) {
            Toast.makeText(mContext, getString(R.string.network_invaild), Toast.LENGTH_SHORT).show();
        } else {
            new PostEditActivity.TagTask(brandId).doRequest(null);
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: network, at least
     * one picture, a non-empty description, a city, a brand, and a price when the type is sale.
     * Only after all pass are the pictures and selected tags joined and sent through EditTask.
     */
    public void startToEdit() {
        if (!NetUtil.isNetworkAvailable(this)) {
            Toast.makeText(mContext, getString(R.string.network_invaild), Toast.LENGTH_SHORT).show();
        } else {
            StringBuffer sbImg = new StringBuffer();
            if (mImages == null || mImages.isEmpty()) {
                Toast.makeText(mContext, getString(R.string.publish_empty_picture), Toast.LENGTH_SHORT).show();
                return;
            }

            // URLs under the server's post-image prefix lose that prefix, others pass through
            // unchanged, and each is followed by ';'. Example: a URL at that prefix ending in
            // "/a.jpg" plus "b.jpg" gives "/a.jpg;b.jpg" once the trailing separator is removed
            // below.
            for (int i = 0; i < mImages.size(); i++) {
                String url = mImages.get(i);
                if (url.contains("http://service.example:9999/images/post")) {
                    sbImg.append(url.replace("http://service.example:9999/images/post", ""));
                } else {
                    sbImg.append(url);
                }
                sbImg.append(";");
            }
            if (sbImg.length() > 0) {
                sbImg.deleteCharAt(sbImg.length()-1);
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

            // Tag ids are joined the same way, so ids 3 and 7 give "3;7". With no tags selected,
            // an empty string is sent.
            StringBuffer tags = new StringBuffer();
            for (int i = 0; i < mSelectedTag.size(); i++) {
                ETagItem tag = mSelectedTag.get(i);
                tags.append(tag.getTagId());
                tags.append(";");
            }
            if (tags.length() > 0) {
                tags.deleteCharAt(tags.length()-1);
            }

            new PostEditActivity.EditTask(
                    desc.getText().toString(),
                    sbImg.toString(),
                    mType,
                    mCity.getId(),
                    mBrand.getPpid(),
                    tags.toString(),
                    mNewPrice,
                    mOldPrice
            ).doRequest(null);
        }
    }

    private void showBrandActivity() {
        launchActivityForResult(SelectBrandActivity.class, Constant.ViewDef.PUBLISH_BRAND);
    }

    /**
     * Passes a copy of the list so the preview cannot change mImages. The position travels as a
     * string under "tag".
     */
    private void showImagePreviewActivity(int position) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("PreviewImages", new ArrayList<>(mImages));
        bundle.putInt("PreviewType", 1);
        bundle.putString("tag", "" + position);
        launchActivity(ImagePreviewActivity.class, bundle);
    }

    /**
     * These values are stored in mType, parsed from the post's type in updateUI, and sent as text
     * by EditTask.
     */
    public interface PublishType {
        int EXCHANGE = 0;
        int SHOW = 1;
        int SALE = 2;
    }

    /**
     * Resets all three labels to grey and hides the price area first, so only the chosen type ends
     * up highlighted. Only the sale case shows the price area. Each case snaps the seek bar to its
     * position: show 0, exchange 50, sale 100.
     */
    private void changeType(int type) {
        showType.setTextColor(getResources().getColor(R.color.holder_item_grey));
        exchangeType.setTextColor(getResources().getColor(R.color.holder_item_grey));
        saleType.setTextColor(getResources().getColor(R.color.holder_item_grey));
        priceContainer.setVisibility(View.GONE);

        switch (type) {
            case PublishType.EXCHANGE:
                exchangeType.setTextColor(getResources().getColor(R.color.holder_item_dark));
                mType = 0;
                seekBar.setThumb(R.mipmap.icon_publish_exchange);
                seekBar.setProgress(50);
                break;
            case PublishType.SHOW:
                showType.setTextColor(getResources().getColor(R.color.holder_item_dark));
                mType = 1;
                seekBar.setThumb(R.mipmap.icon_publish_show);
                seekBar.setProgress(0);
                break;
            case PublishType.SALE:
                saleType.setTextColor(getResources().getColor(R.color.holder_item_dark));
                priceContainer.setVisibility(View.VISIBLE);
                mType = 2;
                seekBar.setThumb(R.mipmap.icon_publish_price);
                seekBar.setProgress(100);
                break;
        }
    }

    /**
     * A city id of 0 is treated as no city: mCity is cleared and the placeholder is shown, so
     * startToEdit will ask for a city.
     */
    private void updateCity() {
        if (mCity == null) {
            // With no city chosen, the post's created_at value is used as the city id for mApp's
            // lookup. EditTask sends the city id back under the matching "createdAt" name.
            if (!TextUtils.isEmpty(mPost.getCreated_at())) {
                mCity = mApp.getCityById(mPost.getCreated_at());
            }
        }

        if (mCity != null) {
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

    private void showProvinceActivity() {
        launchActivityForResult(ProvinceCityActivity.class, Constant.ViewDef.PUBLISH_CHANGE_CITY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or empty results leave the current city and brand as they are.
        if (Activity.RESULT_OK != resultCode) {
            TraceLog.W(TAG, "not RESULT_OK");
            return;
        }

        if (null == data) {
            TraceLog.W(TAG, "empty intent");
            return;
        }

        switch (requestCode) {
            case Constant.ViewDef.PUBLISH_CHANGE_CITY:
                TraceLog.W(TAG, "city result");
                EProvinceCity city = (EProvinceCity)data.getSerializableExtra("SelectedCity");
                if (city != null) {
                    mCity = city;
                    updateCity();
                }
                break;

            case Constant.ViewDef.PUBLISH_BRAND:
                TraceLog.W(TAG, "brand result");
                EBrand tmp = (EBrand)data.getSerializableExtra("SelectedBrand");
                // A new brand drops the selected tags, since they belong to the old brand's list,
                // and then loads the new brand's tags.
                if (tmp != null) {
                    mBrand = tmp;
                    brand.setText(mBrand.getPpmc());
                    mSelectedTag.clear();
                    startToLoadBrandTags(mBrand.getPpid());
                }
                break;
        }
    }

    /**
     * Fetches the tag list for one brand. The response replaces mBrandTags and then either hides
     * the tag group when the list is empty, or fills it with the tag names in the same order. That
     * order keeps the view-to-index mapping the click handler relies on.
     */
    private class TagTask implements HttpRequest.OnResponseReceived {
        private Gson mParser;
        private HttpRequest mRequest;
        private String brandId;

        public TagTask(final String id) {
            mParser = new Gson();
            mRequest = new HttpRequest.Builder().with(mContext).callback(this).build();
            brandId = id;
        }

        @Override
        public void prePost() {

        }

        @Override
        public void doRequest(RequestParams params) {
            if (null == params) {
                params = new RequestParams();
            }
            params.put("brandId", brandId);
            mRequest.doPost("http://service.example:9999/app/m/service/getBrandTags.do", params);
        }

        @Override
        public void handleResponse(int statusCode, final String content) {
            // Errors only show a toast, and the previous tags and tag group stay as they were.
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
                        //server error
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        mBrandTags = response.getResult();
                        if (mBrandTags == null || mBrandTags.isEmpty()) {
                            tagGroup.setVisibility(View.GONE);
                            TraceLog.D(TAG, "no brand tag");
                            return;
                        }
                        List<String> tags = new ArrayList<>();
                        tagGroup.setVisibility(View.VISIBLE);
                        for (int i = 0; i < mBrandTags.size(); i++) {
                            tags.add(mBrandTags.get(i).getTagName());
                        }
                        tagGroup.setTags(tags);
                    }
                }
            }
        }
    }

    /**
     * Carries a snapshot of the form taken in startToEdit, with type and city id converted to
     * text. Only the post id is read from mPost, at the time the request is built.
     */
    private class EditTask implements HttpRequest.OnResponseReceived {
        private Gson mParser;
        private HttpRequest mRequest;
        private String content;
        private String images;
        private String type;
        private String cityId;
        private String brandId;
        private String tags;
        private String price;
        private String oldPrice;

        public EditTask(final String content, final String imgs, final int type,
                        final int cityId, final String brandId, final String tags,
                        final String newPrice, final String oldPrice) {
            this.mParser = new Gson();
            this.mRequest = new HttpRequest.Builder().with(mContext).callback(this).build();
            this.images = imgs;
            this.content = content;
            this.type = type + "";
            this.cityId = cityId + "";
            this.brandId = brandId;
            this.tags = tags;
            this.price = newPrice;
            this.oldPrice = oldPrice;
        }

        @Override
        public void prePost() {
            showLoading();
        }

        @Override
        public void doRequest(RequestParams params) {
            if (null == params) {
                params = new RequestParams();
            }
            // Sends status 1, the loaded post's id and the validated form values. price and
            // oldPrice may be null.
            params.put("status", 1);
            params.put("postId", mPost.getId());
            params.put("content", content);
            params.put("createdAt", cityId);
            params.put("brandId", brandId);
            params.put("tags", tags);
            params.put("type", type);
            params.put("price", price);
            params.put("oldPrice", oldPrice);
            params.put("picList", images);
            mRequest.doPost("http://service.example:9999/app/m/service/updatePost.do", params);
        }

        @Override
        public void handleResponse(int statusCode, final String content) {
            // Pairs with showLoading in prePost, so the loading indicator is removed on every
            // outcome.
            hideLoading();
            if (200 != statusCode) {
                Toast.makeText(mContext, getString(R.string.internal_error), Toast.LENGTH_SHORT).show();
            } else {
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(mContext, getString(R.string.getdata_err), Toast.LENGTH_SHORT).show();
                } else {
                    PublishPostResponse response = mParser.fromJson(content, PublishPostResponse.class);
                    int code = response.getErr();
                    String msg = response.getErrMsg();
                    if (code != 0) {
                        //server error
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    } else {
                        //success
                        Toast.makeText(mContext, getString(R.string.publish_update_successful), Toast.LENGTH_SHORT).show();
                        // Both broadcasts go out before finish, so screens listening on these
                        // actions can refresh.
                        mLocalBroadcastManager.sendBroadcast(new Intent("action_post_detail_update"));
                        mLocalBroadcastManager.sendBroadcast(new Intent("action_post_list_update"));
                        finish();
                    }
                }
            }
        }
    }

    /**
     * Loads the post being edited. It keeps only its parser and request, and writes mPost and
     * mBrand on the activity.
     */
    private class DataTask implements HttpRequest.OnResponseReceived {
        private Gson mParser;
        private HttpRequest mRequest;


        public DataTask() {
            mParser = new Gson();
            mRequest = new HttpRequest.Builder().with(mContext).callback(this).build();
        }

        @Override
        public void doRequest(RequestParams params) {
            // A missing user, or a user id of 0, stops before any request and shows a retry tip
            // that reruns this check.
            UserBean user = mApp.getLoginUser();
            if (user == null || 0 == user.getUserid()) {
                TraceLog.W(TAG, "user not login");
                showTipView(R.mipmap.icon_empty_tip, getString(R.string.did_not_login), mRetryCallback);
                return;
            }

            if (null == params) {
                params = new RequestParams();
            }
            params.put("userId", user.getUserid());
            params.put("postId", mPostId);
            mRequest.doPost("http://service.example:9999/app/m/service/getPostDetails.do", params);
        }

        @Override
        public void prePost() {
            
        }

        @Override
        public void handleResponse(int statusCode, final String content) {
            // An HTTP failure or an empty body shows a retry tip and skips updateUI.
            if (200 != statusCode || TextUtils.isEmpty(content)) {
                showTipView(R.mipmap.icon_empty_tip, getString(R.string.internal_error), mRetryCallback);
                return;
            }

            PostDetailResponse response = mParser.fromJson(content, PostDetailResponse.class);
            int code = response.getErr();
            String msg = response.getErrMsg();
            if (code != 0) {
                //server error
                showTipView(R.mipmap.icon_empty_tip, msg, mRetryCallback);
            } else {
                //parse result
                mPost = response.getResult() == null || response.getResult().isEmpty() ? null : response.getResult().get(0);

                if (mPost != null) {
                    // The brand comes from the local brand table, not from the response. If it is
                    // found, its tags are requested before the fields are filled below.
                    if (mPost.getBrand_id() != null) {
                        mBrand = DbUtil.getBrandService().getBrand(mPost.getBrand_id());
                    }
                    if (mBrand != null) {
                        startToLoadBrandTags(mBrand.getPpid());
                    }
                }

                if (mPost != null) {
                    hideTipView();
                } else {
                    showTipView(R.mipmap.icon_empty_tip, getString(R.string.data_empty), mRetryCallback);
                }
            }
            // Also runs after a server error code, in which case updateUI returns early if no post
            // has been loaded.
            updateUI();
        }
    }
}
