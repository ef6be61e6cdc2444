/*
 * Lets the user place stickers over a photo and then pass the result on. onCreate reads a photo
 * path and a numeric origin code from the launch extras, shows the photo through Glide, and
 * requests the sticker categories. A successful category response triggers a request for the first
 * category's sticker URLs, which are cached per category id so returning to a category needs no
 * request. Tapping a sticker loads its bitmap into stickerView. Save or next runs a
 * SaveStickersTask over currentBitmap and the photo matrix, and resultPhoto then either reloads
 * the new path for more editing or, when nextStep is set, forwards it according to from and
 * finishes.
 */
package com.torrerel.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.loopj.android.http.RequestParams;
import com.torrerel.R;
import com.torrerel.adapter.ChoseTzAdapter;
import com.torrerel.listener.OnItemClickListener;
import com.torrerel.listener.OnTieZhiClick;
import com.torrerel.mode.TieZhi;
import com.torrerel.utils.HttpListener;
import com.torrerel.utils.HttpPlug;
import com.torrerel.utils.L;
import com.torrerel.utils.ParseJson;
import com.torrerel.view.ChoseTieZhiView;
import com.torrerel.view.ImageViewTouch;
import com.torrerel.view.ImageViewTouchBase;
import com.torrerel.view.tiezhi.SaveStickersTask;
import com.torrerel.view.tiezhi.StickerView;
import com.torrerel.widget.dialog.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;

public class TieZhiActivity extends BasicActivity implements View.OnClickListener ,HttpListener ,OnItemClickListener ,OnTieZhiClick{

    public ImageViewTouch photo;
    public String photoPath;
    private LinearLayout close ;
    private LinearLayout next ;
    private LinearLayout save ;
    /**
     * Set once a saved result has replaced the photo; for origin 111 with no pending stickers,
     * next returns the path as a result only when this is true.
     */
    private boolean hasEdit;
    private ChoseTieZhiView tzView ;
    public StickerView stickerView;
    /**
     * Latest bitmap Glide decoded from photoPath and the one saveStickers hands to the task, so it
     * lags behind photoPath until the asynchronous load finishes.
     */
    private Bitmap currentBitmap;
    private RecyclerView recyclerView;
    private ChoseTzAdapter adapter;
    private ArrayList<TieZhi> options;
    private TextView retry;
    private String key;
    private LoadingDialog loadingDialog;
    /**
     * Request ids passed to HttpPlug and switched on in onSuccess and onFailed to tell the
     * category list apart from a category's sticker list.
     */
    private static final int GET_SORT = 1 ;
    private static final int GET_TZ_LIST = 2 ;
    /**
     * Sticker image URLs per category id, filled by GET_TZ_LIST responses and read in
     * onItemClicked.
     */
    private HashMap<String ,ArrayList<String >> cache ;
    /**
     * Origin code from the launch extras; 48, 49 and 111 choose how a finished photo is passed on,
     * and any other value makes next with no stickers do nothing.
     */
    private int from;
    private SaveStickersTask saveSticker;
    /**
     * True once next has started a save, telling resultPhoto to forward the saved path instead of
     * staying in the editor.
     */
    private boolean nextStep ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tie_zhi);
        // On API 19 and above the status bar is made translucent, so a plain view as tall as the
        // system status_bar_height dimension is inserted at the top of the layout root to keep
        // content from sliding under it; the root's first child must be a ViewGroup, and the
        // LinearLayout params expect a LinearLayout.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
            ViewGroup mChildView = (ViewGroup) mContentView.getChildAt(0);
            mChildView.setFitsSystemWindows(false);
            mChildView.setClipToPadding(true);
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            View statusBarView = new View(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
            statusBarView.setLayoutParams(layoutParams);
            statusBarView.setBackgroundColor(Color.parseColor("#F5F5F5"));
            mChildView.addView(statusBarView, 0);
        }

       // Both must exist before initView, because the adapter is built over options and the
       // network responses fill both.
       cache = new HashMap<>() ;
       options =  new ArrayList<>();

        // getExtras must be non-null here; a missing from reads as 0.
        Bundle bundle = getIntent().getExtras();
        from = bundle.getInt("from");
        photoPath = bundle.getString("photoPath");
        initView();
        getSort();
    }

    public void initView(){

        close = (LinearLayout) findViewById(R.id.close) ;
        next = (LinearLayout) findViewById(R.id.next) ;
        save = (LinearLayout) findViewById(R.id.save) ;
        tzView = (ChoseTieZhiView) findViewById(R.id.tieZhiList) ;
        recyclerView = (RecyclerView) findViewById(R.id.recycler) ;
        stickerView = (StickerView) findViewById(R.id.stickerView);
        photo = (ImageViewTouch) findViewById(R.id.photo) ;
        retry = (TextView) findViewById(R.id.retry) ;
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        adapter = new ChoseTzAdapter(this ,options);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        close.setOnClickListener(this);
        next.setOnClickListener(this);
        save.setOnClickListener(this);
        retry.setOnClickListener(this);
        tzView.setOnTieZhiClick(this);
        loadingDialog = new LoadingDialog(this);

        photo.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        setPhoto();

    }



    /**
     * Loads photoPath asynchronously as a bitmap; currentBitmap and the displayed image change
     * only when it is ready, so both keep the previous photo until then.
     */
    public void setPhoto(){

        SimpleTarget target = new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                currentBitmap = bitmap;
                photo. setImageBitmap(currentBitmap);

            }
        } ;

        Glide.with(TieZhiActivity.this).load(photoPath).asBitmap().into(target);

    }

    /**
     * Fetches the category list with no parameters; the same endpoint with a categoryId, in
     * getOptionData, returns that category's stickers.
     */
    public void getSort(){
        HttpPlug.getInstance().init(TieZhiActivity.this).setRequestId(GET_SORT)
                .setUrl("http://service.example:9999/app/m/getChartlet.do").setArrayListener(TieZhiActivity.this).request();
    }

    /**
     * Requests stickers for whichever category key names at call time; onSuccess caches the
     * response under key as it stands when the response arrives.
     */
    public void getOptionData(){

        RequestParams params = new RequestParams();
        params.put("categoryId",key);

        HttpPlug.getInstance().init(TieZhiActivity.this).setParam(params).setRequestId(GET_TZ_LIST)
                .setUrl("http://service.example:9999/app/m/getChartlet.do").setArrayListener(TieZhiActivity.this).request();
    }

  /**
   * Takes a newly saved photo path, clears the placed stickers and adopts the path. With nextStep
   * set, the path is forwarded as next does for origins 48, 49 and 111, except that 111 always
   * sets the result here; otherwise hasEdit is set and the new path is reloaded so editing
   * continues on it.
   */
  public   void resultPhoto(String result) {

      stickerView.clear();

      photoPath = result;
      loadingDialog.stop();

      if (nextStep){
          if (48 == from) {
              Bundle b = new Bundle();
              b.putString("SelectPhoto", photoPath);
              launchActivity(PublishActivity.class, b);
              finish();
          } else if (49 == from) {
              Intent intent = new Intent();
              intent.setAction("paqu.has.new.photo");
              intent.putExtra("SelectPhoto", photoPath);
              sendBroadcast(intent);
              finish();
          } else if (111 == from) {
              Intent intent = new Intent();
              intent.putExtra("SelectPhoto", photoPath);
              setResult(111, intent);
              finish();
          }
      }else {

          hasEdit = true ;
          setPhoto();
      }

    }






  /**
   * Ends the screen after a failed save, so the unsaved edit is dropped rather than retried.
   */
  public   void saveFailed() {
      loadingDialog.stop();
      showToast("未知错误！请重试~");
      finish();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.close:

                finish();

                break;
            case R.id.retry:

                // Retry refetches the categories and resets the sticker panel while showing a
                // loading message.
                getSort();
                retry.setText("数据请求中~");
                tzView.reSet();
                break;

            case R.id.save:

                // Saving runs only with at least one sticker placed; it leaves nextStep as it is,
                // so resultPhoto reloads the saved path for further editing.
                if (stickerView.imageCount > 0) {
                    loadingDialog.start();
                    saveStickers();
                }

                break;

            case R.id.next:

                // With stickers, next saves first and marks nextStep so the forwarding happens in
                // resultPhoto once the save reports back; without stickers the current path is
                // forwarded at once.
                if (stickerView.imageCount > 0) {
                    loadingDialog.start();
                    saveStickers();
                    nextStep = true ;
                } else {

                    // 48 opens PublishActivity with the path, 49 broadcasts it under the action
                    // paqu.has.new.photo, and 111 returns it as the activity result with code 111.
                    if (48 == from) {
                        Bundle b = new Bundle();
                        b.putString("SelectPhoto", photoPath);
                        L.e(photoPath);
                        launchActivity(PublishActivity.class, b);
                        finish();
                    } else if (49 == from) {
                        Intent intent = new Intent();
                        intent.setAction("paqu.has.new.photo");
                        intent.putExtra("SelectPhoto", photoPath);
                        sendBroadcast(intent);
                        finish();
                    } else if (111 == from) {
                        // With no saved edit, origin 111 finishes without setting a result, so the
                        // caller receives no new path.
                        if (hasEdit) {
                            Intent intent = new Intent();
                            intent.putExtra("SelectPhoto", photoPath);
                            setResult(111, intent);
                        }

                        finish();
                    }

                }

                break;


        }

    }


    /**
     * Formats the current time as year.month.day followed by 24-hour hours:minutes:seconds in the
     * default locale.
     */
    public String getDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        return str;
    }


    public void saveStickers() {
        // Cancels any save still running before a new one starts, then passes the current bitmap
        // and the photo's on-screen matrix to the new task.
        if (saveSticker != null) {
            saveSticker.cancel(true);
        }

        saveSticker = new SaveStickersTask(TieZhiActivity.this);
        saveSticker.execute(currentBitmap, photo.getImageViewMatrix());
    }


    @Override
    public void onSuccess(int requestId, JSONArray data) {

        switch (requestId){

            case GET_SORT :

                // Categories are appended to options; an empty result leaves the list and the
                // retry view untouched. Otherwise the first category is preselected and its
                // stickers are requested, chaining the second request off the first.
                options.addAll(ParseJson.tzOption(data));
                if (options.isEmpty()) {
                    break;
                }
                options.get(0).select = true ;
                recyclerView.setVisibility(View.VISIBLE);
                retry.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                key = options.get(0).id ;
                getOptionData();

                break;

            case GET_TZ_LIST :

                ArrayList<String > list = new ArrayList<>();
                // Each element's backgroudImage string is taken as one sticker URL, keeping the
                // array's order.
                for (int i = 0 ; i < data.length() ;i++){

                    list.add(data.optJSONObject(i).optString("backgroudImage"));
                }


                cache.put(key ,list);
                L.e("total",list.size());

                tzView.updateUI(list);

                break;



        }

    }

    @Override
    public void onFailed(int requestId, String msg) {

        switch (requestId){

            // Only a failed category request swaps the list for the tappable retry text; a failed
            // sticker request just marks the panel as errored and leaves the categories usable.
            case GET_SORT :
                recyclerView.setVisibility(View.GONE);
                retry.setVisibility(View.VISIBLE);
                retry.setText("加载失败了~ 点击重试下");
                tzView.setError();

                break;

            case GET_TZ_LIST :


               tzView.setError();

                break;



        }

    }

    @Override
    public void onItemClicked(View v, int position) {

        // Exactly one category stays selected: with four options and position 2, only index 2 ends
        // up true.
        for (int i = 0 ;i <options.size() ;i++){

            if (i==position){
                options.get(i).select = true ;

            }else {

                options.get(i).select = false ;
            }

        }

        adapter.notifyDataSetChanged();
        tzView.reSet();
        key = options.get(position).id ;

        // A cached category is shown without a request; otherwise the panel, already reset, waits
        // for the GET_TZ_LIST response.
        if (cache.get(key) !=null){

            tzView.updateUI(cache.get(key));

        }else {

            getOptionData();


        }




    }

    /**
     * Called with a sticker URL; the loading dialog covers the Glide load and is stopped on both
     * success and failure, and on success the bitmap is added to stickerView.
     */
    @Override
    public void click(String url) {


        loadingDialog.start();

        SimpleTarget target = new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {

                stickerView.addBitImage(bitmap);
                loadingDialog.stop();
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                loadingDialog.stop();
            }
        } ;

        Glide.with(TieZhiActivity.this).load(url).asBitmap().into(target);



    }
}
