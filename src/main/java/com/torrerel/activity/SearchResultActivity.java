/*
 * Searches users by nickname and posts by title for one key, and shows both in a single
 * pull-to-refresh list. onCreate runs the user search first, and its success handler starts the
 * post search, so each full load fetches users and then the first page of posts. Pulling down
 * clears both lists and starts again, while pulling up fetches only the next page of posts.
 * Answers come back through onSuccess or onFailed, matched by request id.
 */
package com.torrerel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.torrerel.R;
import com.torrerel.adapter.SearchResultAdapter;
import com.torrerel.database.bean.UserBean;
import com.torrerel.mode.CardInfo;
import com.torrerel.response.entity.EProvinceCity;
import com.torrerel.utils.HttpListener2;
import com.torrerel.utils.HttpPlug;
import com.torrerel.utils.ParseJson;
import com.torrerel.utils.Util;
import com.torrerel.view.Toolbar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResultActivity extends BaseActivity implements HttpListener2,PullToRefreshBase.OnRefreshListener2,
        android.widget.AdapterView.OnItemClickListener
{
    /**
     * Request ids that onSuccess switches on to tell the user search from the post search.
     */
    private static final int SEARCH_PA_YOU = 1;
    private static final int SEARCH_HUA_TI = 2;

    private Toolbar toolbar;
    private String keyWord;
    private PullToRefreshListView listView;
    private SearchResultAdapter adapter;

    /**
     * Both lists are handed to the adapter, which shows users and post cards together.
     */
    private ArrayList<UserBean> userList;
    private ArrayList<CardInfo> cardList;

    private boolean inCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_result_activty);

        keyWord = getIntent().getStringExtra("keyWord");
        inCity = getIntent().getBooleanExtra("inCity", false);
        userList = new ArrayList<UserBean>();
        cardList = new ArrayList<CardInfo>();

        initListView();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setHeaderTitle(keyWord);

        // With an empty key only a toast is shown and no request is made, so the list keeps its
        // loading view.
        if(Util.isEmpty(keyWord)){
            showToast("搜索内容不能为空呦~");
        }else{
            searchPY();
        }
    }

    public void initListView()
    {
        listView = (PullToRefreshListView) findViewById(R.id.pullRefresh);
        // Pulling stays off until the first page of posts arrives and onSuccess picks a mode.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        listView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");
        listView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新");

        listView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载");
        listView.setOnRefreshListener(this);
        // The loading view stands in while nothing is listed. refreshUI and onFailed swap in the
        // empty view.
        listView.setEmptyView(Util.getLoadingView(context));
        listView.setOnItemClickListener(this);

        adapter = new SearchResultAdapter(this);
        adapter.setData(userList, cardList);
        listView.setAdapter(adapter);
    }

    public void searchPY()
    {
        RequestParams params = new RequestParams();
        params.put("nickName", keyWord);
        HttpPlug.getInstance().init(this).setParam(params).setRequestId(SEARCH_PA_YOU).setJsonListener(this)
                .setUrl("http://api.example:9999/service/m/searchUser.do").request();
    }

    public void searchHT()
    {
        RequestParams params = new RequestParams();
        params.put("myFollow", 0);
        params.put("title", keyWord);

        // The paging cursor is the last card's post id, and "-1" asks for the first page.
        if (cardList.size()>0)
        {
            params.put("pageNumber",cardList.get(cardList.size() -1).postId);
        }else
        {
            params.put("pageNumber","-1");
        }

        // The city is sent only when the search screen passed inCity as true and a current city
        // with a positive id is known.
        if (inCity)
        {
            EProvinceCity city = mApp.getCurrentCity();
            if (city != null && city.getId() > 0) {
                params.put("locate", city.getId());
            }
        }

        HttpPlug.getInstance().init(this).setParam(params).setRequestId(SEARCH_HUA_TI).setJsonListener(this)
                .setUrl("http://api.example:9999/service/m/getPostLists.do").request();
    }

    @Override
    public void onSuccess(int requestId, JSONObject data)
    {
        switch (requestId)
        {
            case SEARCH_PA_YOU:
                // Users are appended here. A pull-down refresh clears the list before this runs
                // again.
                JSONArray userArray = data.optJSONArray("result");
                for (int i = 0; i < userArray.length(); i++)
                {
                    JSONObject json = userArray.optJSONObject(i);
                    UserBean user = new UserBean();
                    user.userid = json.optLong("id");
                    user.nickname = json.optString("nickname");
                    user.avatar = json.optString("avatar");
                    userList.add(user);
                }
                // The post search starts only after a successful user search.
                searchHT();
                break;
            case SEARCH_HUA_TI:
                listView.onRefreshComplete();
                JSONArray cardArray = data.optJSONArray("result");
                // Fewer than 20 posts marks the last page. With 20 cards held and 7 more received,
                // the no-more toast shows and, if users were found, only pull-down stays on. A
                // full page of 20 turns on both directions.
                if (cardArray.length() < 20)
                {
                    if (cardList.size() >= 20)
                        showToast("没有更多了");
                    if (!userList.isEmpty())
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else
                {
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                cardList.addAll(ParseJson.cardInfo(cardArray));
                refreshUI();
                break;
            default:
                break;
        }
    }

    public void refreshUI()
    {
        // With no users and no cards, the empty view replaces the loading view. Otherwise the
        // adapter gets both lists again.
        if (userList.isEmpty() && cardList.isEmpty())
        {
            listView.setEmptyView(Util.getEmptyView(context));
        } else
        {
            adapter.setData(userList, cardList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailed(int requestId, String msg)
    {
        // A failure of either request shows its message, sets the empty view and ends any running
        // refresh.
        showToast(msg);
        listView.setEmptyView(Util.getEmptyView(context));
        listView.onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView)
    {
        // Both directions are switched on again before the lists are cleared, because the last
        // page may have limited the list to pull-down.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        userList.clear();
        cardList.clear();
        searchPY();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView)
    {
        searchHT();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Only an item whose adapter id is 1 opens the user list screen for the same key.
        if (id == 1)
        {
            Intent intent = new Intent(this, SearchUserListActivity.class);
            intent.putExtra("key",keyWord);
            launchActivity(intent);
        }
    }

    /**
     * The layout is set directly in onCreate, so this base hook is left empty.
     */
    @Override
    protected void setContent() {

    }

    @Override
    protected void bindViews() {

    }

    @Override
    protected void initViews() {

    }
}
