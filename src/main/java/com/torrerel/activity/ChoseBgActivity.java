/*
 * Lets the user pick a background image from a server list. onCreate fetches the image list, each
 * "result" entry becomes a UserBg, and the entries are shown in a two-column staggered grid.
 * Tapping an item stores its url and posts its avatar value as "UserBG"; when that post succeeds,
 * the url goes back to the caller as the "url" extra with RESULT_OK and the screen closes. Both
 * requests report to the same listener and are told apart by request id.
 */
package com.torrerel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.loopj.android.http.RequestParams;
import com.torrerel.R;
import com.torrerel.adapter.ChoseBgAdapter;
import com.torrerel.mode.UserBg;
import com.torrerel.utils.HttpListener2;
import com.torrerel.utils.HttpPlug;
import com.torrerel.utils.RecyclerViewOnItemClickListener;
import com.torrerel.utils.SpacesItemDecoration;
import com.torrerel.utils.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChoseBgActivity extends BasicActivity implements RecyclerViewOnItemClickListener,HttpListener2 {
    private RecyclerView recyclerView;
    private ArrayList<UserBg> list;
    /**
     * Request ids passed to HttpPlug and switched on in onSuccess: ALL is the image-list request
     * and CHOSE the selection post.
     */
    private static final int ALL=0;
    private static final int CHOSE=1;
    /**
     * Set in onItemClick before the selection request and read when that request succeeds.
     */
    private String choseImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_img);
        list=new ArrayList<UserBg>();
        request();
    }
    public void request(){
        HttpPlug.getInstance()
                .init(this)
                .setRequestId(ALL)
                .setJsonListener(this)
                .setUrl("http://api.example:9999/shopapp/m/service/getSystemImage.do")
                .request();
    }
    @Override
    public void onFailed(int requestId, String msg) {
        // A failure from either request hides the loading indicator and shows the given message;
        // the screen stays open.
        hideLoading();
        showToast(msg);
    }


    @Override
    public void onSuccess(int requestId, JSONObject jsonObject) {
        switch(requestId){
            case ALL:
                // A missing "result" array is treated as zero entries, which ends in the
                // empty-list toast.
                JSONArray data=jsonObject.optJSONArray("result");
                int length=data == null ? 0 : data.length();
                if(length>0){
                    for(int i=0;i<length;i++){
                        JSONObject json=data.optJSONObject(i);
                        String avatar=json.optString("avatar");
                        String title=json.optString("title");
                        String backgroudImage=json.optString("backgroudImage");
                        UserBg userBg=new UserBg(backgroudImage,title,avatar);
                        list.add(userBg);
                    }
                    // The grid is set up only once data has arrived, so it is never built when the
                    // list is empty.
                    initView();
                    hideLoading();
                }else{
                    showToast("没有加载到东西，亲！");
                }
                break;
            case CHOSE:
                // The url stored at click time is returned, not a value from the response.
                Intent intent=new Intent();
                intent.putExtra("url",choseImg);
                setResult(RESULT_OK,intent);
                hideLoading();
                finish();
                break;
        }
    }

    public void initView(){
        recyclerView=(RecyclerView) findViewById(R.id.rv);
        // Two columns laid out vertically, separated by 5 dp converted to pixels.
        StaggeredGridLayoutManager manager=new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        int space= Util.dip2px(this,5);
        SpacesItemDecoration decoration=new SpacesItemDecoration(space);
        recyclerView.addItemDecoration(decoration);
        ChoseBgAdapter adapter=new ChoseBgAdapter(this,list,this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(int position) {
        // Records the item's url for the result, then sends its avatar field to the server.
        choseImg=list.get(position).url;
        chose(list.get(position).avatar);
    }

    public void chose(String avatar){
        RequestParams params=new RequestParams();
        params.put("UserBG",avatar);
        HttpPlug.getInstance()
                .init(this)
                .setParam(params)
                .setUrl("http://api.example:9999/shopapp/m/service/changeUserBG.do")
                .setRequestId(CHOSE)
                .setJsonListener(this)
                .request();
    }
}
