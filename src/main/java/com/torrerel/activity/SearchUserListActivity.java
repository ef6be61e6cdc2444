/*
 * Searches users by the nickname passed in the "key" intent extra, then marks which results the
 * current user already follows. Two HTTP requests run in a chain and share the users list. The
 * search response fills the list and starts the follow request. The follow response sets each
 * matching user's flag and only then attaches the adapter and hides the loading indicator. If the
 * follow request fails, the list is still shown without flags; if the search fails, only a toast
 * appears.
 */
package com.torrerel.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.loopj.android.http.RequestParams;
import com.torrerel.R;
import com.torrerel.adapter.SearchUserResultAdapter;
import com.torrerel.database.bean.UserBean;
import com.torrerel.utils.HttpListener;
import com.torrerel.utils.HttpPlug;
import com.torrerel.utils.RecyclerDivider;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchUserListActivity extends BaseActivity implements HttpListener {

  /**
   * Request ids passed to HttpPlug and echoed back, so onSuccess and onFailed can tell which of
   * the two chained requests answered.
   */
  private static final int SEARCH_PA_YOU = 0x01;
  private static final int SEARCH_MY_FOLLOWS = 0x02;

  private RecyclerView recyclerView;
  private String searchKey;
  /**
   * Filled by the search response and then updated in place by the follow response; nothing in
   * this class clears it.
   */
  private ArrayList<UserBean> users;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_search_user_result);
    searchKey = getIntent().getStringExtra("key");
    users = new ArrayList<>();
    recyclerView = (RecyclerView) findViewById(R.id.recycler);
    recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    recyclerView.addItemDecoration(new RecyclerDivider(Color.parseColor("#D5D5D5"), 1));
    // The search starts only after recyclerView is set up, because the follow response attaches
    // the adapter to it.
    searUserList();
  }

  public void searUserList() {
    // The indicator shown here is hidden only after the follow response arrives or in onFailed, so
    // it stays up across both requests.
    showLoading();
    RequestParams params = new RequestParams();
    params.put("nickName", searchKey);
    HttpPlug.getInstance().init(this).setParam(params).setRequestId(SEARCH_PA_YOU)
        .setArrayListener(this)
        .setUrl("http://api.example:9999/app/m/user/searchUser.do").request();
  }

  // Loads the users the current user follows, to mark them in the search results
  public void serMyFollowList() {
    RequestParams params = new RequestParams();
    // user is not declared in this class, so it comes from the superclass; appending "" turns its
    // numeric id into the string parameter.
    params.put("targetUserid", user.userid + "");
    params.put("type", "0");
    HttpPlug.getInstance().init(this).setParam(params).setRequestId(SEARCH_MY_FOLLOWS)
        .setArrayListener(this)
        .setUrl("http://api.example:9999/app/m/user/getFollowInfo.do").request();
  }

  @Override
  protected void setContent() {

  }

  @Override
  protected void bindViews() {

  }

  @Override
  protected void initViews() {

  }

  @Override
  public void onSuccess(int requestId, JSONArray data) {
    switch (requestId) {
      case SEARCH_PA_YOU:
        for (int i = 0; i < data.length(); i++) {
          JSONObject json = data.optJSONObject(i);
          UserBean user = new UserBean();
          // optLong yields 0 when "id" is absent, so such a user can only match a follow entry
          // whose user_id is "0".
          user.userid = json.optLong("id");
          user.nickname = json.optString("nickname");
          user.avatar = json.optString("avatar");
          user.signature = json.optString("signature");
          users.add(user);
        }
        // The follow request is sent only after every search result has been added, so the
        // flagging pass below sees the complete list.
        serMyFollowList();
        break;
      case SEARCH_MY_FOLLOWS:

        for (int i = 0; i < data.length(); i++) {
          // Ids are compared as strings: a follow entry "42" matches a user whose userid is 42.
          // Each follow entry is checked against every user, so duplicate users with the same id
          // are all flagged.
          String id = data.optJSONObject(i).optString("user_id");
          for (UserBean user : users) {
            if (id.equals(String.valueOf(user.userid))) {
              user.flag = true;
            }
          }
        }
        // The adapter is created after both responses, so the list appears with follow flags
        // already set.
        SearchUserResultAdapter adapter = new SearchUserResultAdapter(this, users);
        recyclerView.setAdapter(adapter);
        hideLoading();
        break;
    }

  }

  @Override
  public void onFailed(int requestId, String msg) {
    // Only a failed follow request shows the unflagged results; a failed search leaves the list
    // without an adapter.
    if (requestId == SEARCH_MY_FOLLOWS) {
      recyclerView.setAdapter(new SearchUserResultAdapter(this, users));
    }
    hideLoading();
    showToast(msg);
  }
}
